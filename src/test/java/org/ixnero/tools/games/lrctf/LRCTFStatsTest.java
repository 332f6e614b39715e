package org.ixnero.tools.games.lrctf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The jobs started from the command line, run through main() as a user runs them, in the
 * working directory that surefire sets under target/.
 */
class LRCTFStatsTest
{
	/**
	 * runs main with cfg as ./lrctfstats.cfg (none if null), which is removed afterwards.
	 * @return stdout and stderr.
	 */
	static String[] runMain(String cfg, String... args) throws Exception
	{
		File cfgFile = new File(Config.CFGFILENAME);
		cfgFile.delete();
		if (cfg != null)
		{
			Files.writeString(cfgFile.toPath(), cfg);
		}
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		try
		{
			System.setOut(new PrintStream(outBytes, true));
			System.setErr(new PrintStream(errBytes, true));
			LRCTFStats.main(args);
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
			cfgFile.delete();
		}
		return new String[] { outBytes.toString(), errBytes.toString() };
	}

	@Test
	void helpSpellingsPrintHelpTextAndActionsAndWrongWordIsReported() throws Exception
	{
		for (String word : new String[] { "help", "--help", "/?", "-?" })
		{
			String out = runMain(null, word)[0];
			assertTrue(out.contains("Version: 1.41"), word);
			assertTrue(out.contains("settings in ./lrctfstats.cfg"), word);
			assertTrue(out.contains("possible actions are: help --help /? -? test list parse stats quiet"), word);
		}
		String[] result = runMain(null, "halp");
		assertTrue(result[1].contains("command line option 'halp' not recognised."));
		assertFalse(result[0].contains("possible actions are"));
	}

	@Test
	void cfgFileWinsOverDefaultsAndOptionsAndQuietApply() throws Exception
	{
		String out = runMain("title=Club Stats\n", "help")[0];
		assertTrue(out.startsWith("Club Stats\nVersion: 1.41\n"), out);

		out = runMain("options=help\n")[0];
		assertTrue(out.contains("possible actions are"));

		out = runMain(null, "quiet", "help")[0];
		assertFalse(out.contains("Version:"));
		assertTrue(out.contains("possible actions are"));
		out = runMain("quiet=true\n", "help")[0];
		assertFalse(out.contains("Version:"));
	}
}
