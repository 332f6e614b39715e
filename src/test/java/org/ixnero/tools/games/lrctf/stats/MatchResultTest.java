/*
 * Builds a MatchResult from the first sample match, sends it through Java serialization, and
 * checks that the copy prints and compares equal to the original.
 */
package org.ixnero.tools.games.lrctf.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;

import org.ixnero.tools.games.lrctf.logs.LRCTFLogParser;
import org.ixnero.tools.games.lrctf.logs.LRCTFMatch;
import org.junit.jupiter.api.Test;

class MatchResultTest
{
	@Test
	void aScoreboardIsSerializedAndEqualsItsCopy() throws Exception
	{
		String log = MatchResultTest.class.getResource("/q3lrctf-games.log").getPath();
		// singlePassParseMatch returns the first match of the log; the cast assumes it is an
		// LRCTFMatch.
		LRCTFMatch match = (LRCTFMatch) new LRCTFLogParser(new FileInputStream(log)).singlePassParseMatch();
		MatchResult result = new MatchResult();
		// readFromLog returns true once it has built the scoreboard from the entries.
		assertTrue(result.readFromLog(match.iterator()));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(result);
		out.close();
		MatchResult copy = (MatchResult) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// Comparing the toString output shows any field lost in serialization in a readable
		// failure message.
		assertEquals(result.toString(), copy.toString());
		// equals runs on another thread and fails after 5 seconds, so an equals that never returns
		// fails the test instead of hanging the build.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquals(result, copy));
	}
}
