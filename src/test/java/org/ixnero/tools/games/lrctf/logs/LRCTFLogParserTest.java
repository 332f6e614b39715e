/*
 * Checks how LRCTFLogParser reads single lines: time stamp, keyword code, and the ParseException
 * for a line without a time stamp or keyword. It also checks that LRCTFLogParser and PBLogParser
 * read streams to their end even when available() reports nothing buffered.
 */
package org.ixnero.tools.games.lrctf.logs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

class LRCTFLogParserTest
{
	@Test
	void processLineReadsTimeStampAndKeywordAndRejectsLinesWithoutThem() throws Exception
	{
		LRCTFLogParser parser = new LRCTFLogParser(new ByteArrayInputStream(new byte[0]));

		// The minutes and seconds are printed as plain numbers, so 12:05 comes back as 12:5; Kill
		// has key 12.
		LRCTFLogEntry kill = parser.processLine(" 12:05 Kill: 0 1 10: A killed B by MOD_RAILGUN");
		assertEquals("12:5 12", kill.getTimeStamp() + " " + kill.getKey());
		// Extra spaces around the time stamp are accepted; ClientBegin has key 7.
		LRCTFLogEntry malformed = parser.processLine("  3:7  ClientBegin: 1");
		assertEquals("3:7 7", malformed.getTimeStamp() + " " + malformed.getKey());
		assertEquals(63, parser.processLine("  0:00 " + LRCTFLogParser.SEPARATORLINE).getKey());
		// The separator line and an empty line each get a key of their own, 63 and 95.
		assertEquals(95, parser.processLine("").getKey());

		// A line without a time stamp, or with a time stamp but no known keyword, throws instead
		// of returning an entry.
		assertThrows(ParseException.class, () -> parser.processLine("garbage Kill: 1"));
		assertThrows(ParseException.class, () -> parser.processLine("  1:00 no keyword here"));
	}

	/** the test resource name, as a stream that has nothing buffered yet, like a pipe. */
	static InputStream notReady(String name) throws Exception
	{
		// available() always returns 0 here, so a reader that stopped once nothing was buffered
		// would read nothing.
		return new FilterInputStream(new FileInputStream(LRCTFLogParserTest.class.getResource("/" + name).getPath()))
		{
			public int available()
			{
				return 0;
			}
		};
	}

	@Test
	void aStreamWithNothingBufferedYetIsReadToItsEnd() throws Exception
	{
		assertNotNull(new LRCTFLogParser(notReady("q3lrctf-games.log")).singlePassParseMatch());
		// pass1 must still collect every entry of the sample log.
		assertEquals(64, new LRCTFLogParser(notReady("q3lrctf-games.log")).pass1().size());
		PBLogParser pb = new PBLogParser();
		pb.parseStream(notReady("pb-console.log"));
		assertEquals(3, pb.guidNameMapping.size());
	}
}
