/*
 * Runs the command-line jobs end to end through LRCTFStats.main, capturing what they print to
 * stdout and stderr. Each run first writes its own ./lrctfstats.cfg, or none, and removes the file
 * again afterwards, so one test's settings cannot reach the next. cfgFor points storeDir,
 * outputDir and Q3logfile at a JUnit temp directory and the bundled sample log. The tests then
 * check the messages, the stored .ulm matches read back through LRCTFMatch, and the generated HTML
 * pages.
 */
package org.ixnero.tools.games.lrctf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.ixnero.tools.games.lrctf.logs.LRCTFMatch;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs started from the command line, run through main() as a user runs them, in the
 * working directory that surefire sets under target/.
 */
class LRCTFStatsTest
{
	/** @return what call printed to stdout and stderr. */
	static String[] capture(Executable call) throws Throwable
	{
		// The original streams are kept so the finally block can put them back, even if call
		// throws.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		try
		{
			// Every print from the call lands in these buffers until the streams are restored.
			System.setOut(new PrintStream(outBytes, true));
			System.setErr(new PrintStream(errBytes, true));
			call.execute();
		}
		finally
		{
			// Without this restore, every later test would print into a buffer nobody reads.
			System.setOut(out);
			System.setErr(err);
		}
		// Index 0 is stdout and index 1 is stderr; the bytes are decoded with the platform default
		// charset.
		return new String[] { outBytes.toString(), errBytes.toString() };
	}

	/**
	 * runs main with cfg as ./lrctfstats.cfg (none if null), which is removed afterwards.
	 * @return stdout and stderr.
	 */
	static String[] runMain(String cfg, String... args) throws Throwable
	{
		// Config.CFGFILENAME is relative, so it resolves against the working directory that main
		// also reads.
		File cfgFile = new File(Config.CFGFILENAME);
		// Deleting first keeps a file left by an earlier failed run from leaking settings into
		// this one.
		cfgFile.delete();
		if (cfg != null)
		{
			Files.writeString(cfgFile.toPath(), cfg);
		}
		try
		{
			return capture(() -> LRCTFStats.main(args));
		}
		finally
		{
			cfgFile.delete();
		}
	}

	static String sampleLog(String name) throws Exception
	{
		// Going through the URI turns escaped characters such as %20 back into a plain file path.
		return new File(LRCTFStatsTest.class.getResource("/" + name).toURI()).getPath();
	}

	/** settings for a run on the sample log, with the matches stored in dir/store and pages written to dir/html. */
	static String cfgFor(Path dir) throws Exception
	{
		// The keys are newline-separated, so a caller can append further lines that come after
		// these ones.
		return "storeDir=" + dir.resolve("store") + "\noutputDir=" + dir.resolve("html")
			+ "\nQ3logfile=" + sampleLog("q3lrctf-games.log") + "\n";
	}

	static LRCTFMatch readMatch(Path file) throws Exception
	{
		LRCTFMatch m = new LRCTFMatch();
		m.readFromStream(new FileInputStream(file.toFile()));
		return m;
	}

	/** a players.html row, line breaks left out. */
	static String playerRow(String name, String timeConnected, int... counts)
	{
		// A row is the name header, the connected time, then one right-aligned cell per count; it
		// matches page text only after newlines are removed, as done in the stats test.
		StringBuilder sb = new StringBuilder("<th align=left bgcolor=grey>" + name + "</th><td align=right>" + timeConnected + "</td>");
		for (int count : counts)
		{
			sb.append("<td align=right>").append(count).append("</td>");
		}
		return sb.append("</tr>").toString();
	}

	@Test
	void helpSpellingsPrintHelpTextAndActionsAndWrongWordIsReported() throws Throwable
	{
		// All four help spellings must give the same version line, cfg hint and action list.
		for (String word : new String[] { "help", "--help", "/?", "-?" })
		{
			String out = runMain(null, word)[0];
			assertTrue(out.contains("Version: 1.41"), word);
			assertTrue(out.contains("settings in ./lrctfstats.cfg"), word);
			assertTrue(out.contains("possible actions are: help --help /? -? test list parse stats quiet \n"), word);
		}
		// Surrounding spaces and upper case are still taken as help, and a key=value argument
		// produces no stderr output.
		String[] result = runMain(null, " HELP ", "verbose=true");
		assertTrue(result[0].contains("possible actions are"));
		assertEquals("", result[1]);
		// An unknown word is reported on stderr, and the help text is not printed.
		result = runMain(null, "halp");
		assertTrue(result[1].contains("command line option 'halp' not recognised."));
		assertFalse(result[0].contains("possible actions are"));
	}

	@Test
	void cfgFileWinsOverDefaultsAndOptionsAndQuietApply() throws Throwable
	{
		// A title set in the cfg file replaces the default first line of the help output.
		String out = runMain("title=Club Stats\n", "help")[0];
		assertTrue(out.startsWith("Club Stats\nVersion: 1.41\n"), out);

		// With no arguments at all, the options key in the cfg supplies the action.
		out = runMain("options=help\n")[0];
		assertTrue(out.contains("possible actions are"));

		// quiet given as an action, or as quiet=true in the cfg, drops the version banner but
		// still runs help.
		out = runMain(null, "quiet", "help")[0];
		assertFalse(out.contains("Version:"));
		assertTrue(out.contains("possible actions are"));
		out = runMain("quiet=true\n", "help")[0];
		assertFalse(out.contains("Version:"));
		// getString falls back to its second argument when the key is absent.
		assertEquals("fallback", new Config(new String[0]).getString("noSuchKey", "fallback"));
	}

	@Test
	void parseStoresEachMatchWithNamesWholeAndGoesOnAfterAnUnknownLine(@TempDir Path dir) throws Throwable
	{
		// The sample log holds a line with an unknown keyword; parsing reports it and goes on to
		// store both matches, and verbose=true adds the per-file messages.
		String err = runMain(cfgFor(dir) + "verbose=true\n", "parse")[1];
		assertTrue(err.contains("KEYWORD NOT RECOGNIZED: Hello"));
		assertTrue(err.contains("writing file FragClub20040525T200000.ulm, 37 entries."));
		assertTrue(err.contains("writing file FragClub20040525T202000.ulm, 26 entries."));

		LRCTFMatch first = readMatch(dir.resolve("store/FragClub20040525T200000.ulm"));
		assertEquals(37, first.getNumEntries());
		// Names that contain spaces are kept whole rather than cut at the first blank.
		assertEquals("Blue Jay", first.getPlayerName(1));
		assertEquals("Blue Baron", first.getPlayerName(2));
		assertEquals(26, readMatch(dir.resolve("store/FragClub20040525T202000.ulm")).getNumEntries());
	}

	@Test
	void parseReportsLinesWithTooFewParametersAndStoresMatchesWithEmptyOrMissingSettings(@TempDir Path dir) throws Throwable
	{
		String err = runMain(cfgFor(dir) + "Q3logfile=" + sampleLog("q3lrctf-faults.log") + "\n", "parse")[1];
		// split with limit -1 keeps trailing empty pieces, so pieces minus one counts the phrase
		// even at the very end: "x too few parameters" splits into 2 pieces, giving 1.
		assertEquals(3, err.split("too few parameters", -1).length - 1, err);
		// the empty g_motd leaves the settings after it in place, and a time stamp without seconds is taken.
		LRCTFMatch faults = readMatch(dir.resolve("store/Faults I20040601T200000.ulm"));
		assertEquals(13, faults.getNumEntries());
		assertEquals("q3dm1", faults.getSettings().getProperty("mapname"));
		// a match without gamestartup is dated from now.
		String[] stored = dir.resolve("store").toFile().list();
		Arrays.sort(stored);
		assertEquals(2, stored.length);
		assertTrue(stored[0].startsWith("Arena Tw"), stored[0]);
	}

	@Test
	void parseAgainKeepsAnEqualStoredMatchAndReplacesACorruptOne(@TempDir Path dir) throws Throwable
	{
		runMain(cfgFor(dir), "parse");
		File equal = dir.resolve("store/FragClub20040525T200000.ulm").toFile();
		// A fixed past modification time; if the second parse rewrote this equal file, the time
		// would change.
		equal.setLastModified(946684800000L);
		// Overwriting with text that is not a match makes the second parse replace it with the
		// full 26 entries.
		Path corrupt = Files.writeString(dir.resolve("store/FragClub20040525T202000.ulm"), "no match");
		runMain(cfgFor(dir), "parse");
		assertEquals(946684800000L, equal.lastModified());
		assertEquals(26, readMatch(corrupt).getNumEntries());
	}

	@Test
	void parseSkipsAMatchCutAtTheLogStartAndStoresTheWholeOneAfterIt(@TempDir Path dir) throws Throwable
	{
		// the sample log without its first 9 lines begins inside the first match.
		List<String> lines = Files.readAllLines(Path.of(sampleLog("q3lrctf-games.log")));
		// Dropping the first 9 lines leaves the first match without its start.
		Path log = Files.write(dir.resolve("cut.log"), lines.subList(9, lines.size()));
		String out = runMain(cfgFor(dir) + "Q3logfile=" + log + "\n", "parse", "list")[0];
		// The cut match has neither a server name nor a start time, so both print as placeholders.
		assertTrue(out.contains("had to skip this match because it lacks start and/or end: LRCTF match on server 'null', started [start time unknown.]"), out);
		assertTrue(out.contains("0. :\tFragClub20040525T202000.ulm\t has 26 entries."), out);
		// Only the whole second match is written.
		assertEquals(1, dir.resolve("store").toFile().list().length);
	}

	@Test
	void listAfterParseShowsEachStoredFileWithItsEntries(@TempDir Path dir) throws Throwable
	{
		// The store directory starts empty, yet list shows both files, so parse must run before
		// list even though list comes first in the arguments.
		String out = runMain(cfgFor(dir), "list", "parse")[0];
		assertTrue(out.contains("FragClub20040525T200000.ulm\t has 37 entries."), out);
		assertTrue(out.contains("FragClub20040525T202000.ulm\t has 26 entries."), out);
	}

	@Test
	void statsWritesPlayerMatchAndOverviewPages(@TempDir Path dir) throws Throwable
	{
		runMain(cfgFor(dir), "parse", "stats");
		Path html = dir.resolve("html");

		// Removing newlines lets whole rows be compared as single strings.
		String players = Files.readString(html.resolve("players.html")).replace("\n", "");
		int july = players.indexOf("<h3>from Thu Jul 01");
		// The text before the Jul 01 heading is the first, all-time table.
		String allTime = players.substring(0, july);
		assertTrue(allTime.contains(playerRow("Blue Baron", "0h 10m 0s", 1, 1, 0, 0, 1, 0)), allTime);
		assertTrue(allTime.contains(playerRow("Blue Jay", "0h 25m 30s", 2, 3, 0, 2, 1, 2)), allTime);
		// The player's Q3 colour codes appear as font markup in the name cell.
		assertTrue(allTime.contains(playerRow("<font color=\"#ff1924\">Red</font><font color=\"#FFFFFF\">Fox</font>", "0h 25m 30s", 2, 4, 1, 1, 2, 1)), allTime);
		// Four players were seen, but Grim has no kills and is left out of the visible rows.
		assertTrue(allTime.contains("overall 4 players in this interval, visible (>0 kills) of these: 3"));
		assertFalse(allTime.contains("Grim"));
		assertTrue(players.substring(july).contains("overall 0 players"));

		String matchPage = Files.readString(html.resolve("match_20040525T200000.html"));
		assertTrue(matchPage.contains("<tr><td>#1</td><td>14</td><td>10</td><td>1</td><td>1</td><td>60</td><td>Blue Jay"));
		assertTrue(matchPage.contains("^1Red^7Fox: nice shot"));

		for (String page : new String[] { "matches.html", "matchlist.php" })
		{
			String text = Files.readString(html.resolve(page));
			assertTrue(text.contains("match_20040525T200000.html") && text.contains("match_20040525T202000.html"), page);
		}
		String php = Files.readString(html.resolve("match.php"));
		assertTrue(php.contains("<title>LRCTF stats: matches</title>"));
		// The footer must have the webmaster link followed by a Date.toString-style time stamp,
		// such as "Tue May 25 20:00:00 UTC 2004".
		assertTrue(php.matches("(?s).*<a href=\"mailto:webmaster-at-stats.example\">webmaster</a> \\w{3} \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d .* \\d{4}</div>.*"), php);
		// No placeholder may be left unfilled in the generated PHP page.
		assertFalse(php.contains("${"));
	}

	@Test
	void testActionFillsTheDemoTemplateAndListsStoredLrmFiles(@TempDir Path dir) throws Throwable
	{
		runMain(cfgFor(dir), "parse");
		Path store = dir.resolve("store");
		// The copy with the .lrm suffix is the file that the test action lists.
		Files.copy(store.resolve("FragClub20040525T200000.ulm"), store.resolve("FragClub20040525T200000.lrm"));

		String[] result = runMain(cfgFor(dir), "test");
		assertTrue(result[0].contains("bla fasel some test value"));
		assertTrue(result[0].contains("123456789 fail: ERROR $ { } end test."));
		// The test action prints its sum on stderr, not stdout.
		assertTrue(result[1].contains("Summe= 857"));
		assertTrue(result[0].contains("0. :\tFragClub20040525T200000.lrm\t has 37 entries."));
	}
}
