/*
 * Calls the static entry points of LRCTFStats and MatchCollection directly instead of going
 * through main. Two sample logs are parsed and merged into one MatchCollection, which is then cut
 * by day and by time span. Other tests check the PunkBuster GUID report, compare the two-pass
 * store byte for byte with the files the parse action writes, and check the per-day report that
 * testSomeOutput writes into the working directory.
 */
package org.ixnero.tools.games.lrctf;

import static org.ixnero.tools.games.lrctf.LRCTFStatsTest.capture;
import static org.ixnero.tools.games.lrctf.LRCTFStatsTest.sampleLog;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.ixnero.tools.games.lrctf.logs.MatchCollection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that a caller starts through the public calls of LRCTFStats and MatchCollection.
 */
class PublicCallsTest
{
	/** the two sample matches of 2004-05-25, and one of 2004-05-27 on another server. */
	static MatchCollection threeMatches() throws Exception
	{
		// Each log is parsed on its own, and addAll merges the match from the second log into the
		// first collection.
		MatchCollection mc = LRCTFStats.doLogParsingOnFile(sampleLog("q3lrctf-games.log"));
		mc.addAll(LRCTFStats.doLogParsingOnFile(sampleLog("q3lrctf-0527.log")));
		return mc;
	}

	@Test
	void periodSelectionHoldsEveryMatchStartingInThePeriodBothEndsIncluded() throws Exception
	{
		MatchCollection mc = threeMatches();
		assertEquals(3, mc.size());
		assertEquals(2, mc.getDaySubset(2004, 5, 25).size());
		assertEquals(1, mc.getDaySubset(2004, 5, 27).size());
		// A day with no match gives null, not an empty collection.
		assertNull(mc.getDaySubset(2004, 5, 26));
		// GregorianCalendar months count from 0, so 4 here is May, while getDaySubset takes 5;
		// both matches start exactly at the two ends of this span and are still counted.
		assertEquals(2, mc.getSubset(new GregorianCalendar(2004, 4, 25, 20, 0).getTime(),
			new GregorianCalendar(2004, 4, 25, 20, 20).getTime()).size());
	}

	@Test
	void punkBusterReportMapsGuidsToNamesAndReportsCollisions() throws Throwable
	{
		String out = capture(() -> LRCTFStats.doPBLogParsingOnFile(sampleLog("pb-console.log")))[0];
		assertTrue(out.contains("ID collision between FoxRed and RedFox for same GUID."), out);
		assertTrue(out.contains("GUID collision for BlueJay between 4e5f6a7b and new 9c8d7e6f - possibly nick stealing."), out);
		assertTrue(out.contains("GUID:0a1b2c3d => FoxRed\nGUID:4e5f6a7b => BlueJay\nGUID:9c8d7e6f => BlueJay\n"), out);
	}

	@Test
	void twoPassParseStoresTheSameFilesAsParse(@TempDir Path dir) throws Throwable
	{
		LRCTFStatsTest.runMain(LRCTFStatsTest.cfgFor(dir), "parse");
		Path twoPass = Files.createDirectory(dir.resolve("two-pass"));
		// The two-pass path writes straight into the given directory, with no cfg involved.
		LRCTFStats.parseAndStoreQ3File(sampleLog("q3lrctf-games.log"), twoPass.toFile());

		String[] stored = dir.resolve("store").toFile().list();
		String[] storedTwoPass = twoPass.toFile().list();
		Arrays.sort(stored);
		Arrays.sort(storedTwoPass);
		assertEquals(2, stored.length);
		assertArrayEquals(stored, storedTwoPass);
		for (String name : stored)
		{
			// Same names alone are not enough; the stored bytes must match as well.
			assertArrayEquals(Files.readAllBytes(dir.resolve("store").resolve(name)), Files.readAllBytes(twoPass.resolve(name)), name);
		}
	}

	@Test
	void dayReportWritesAScoreboardPerMatchOfTheDayAndPrintsEachCapture() throws Throwable
	{
		MatchCollection mc = threeMatches();
		// The report lands in the working directory; deleting it first makes sure the read below
		// sees this run's output.
		File report = new File("matches.html");
		report.delete();
		String out = capture(() -> LRCTFStats.testSomeOutput(mc, new File(".")))[0];
		// Three captures over the collection, each printed with its number and the capturing
		// player's raw name.
		assertEquals(3, out.split("CAPTURE!", -1).length - 1, out);
		assertTrue(out.contains("CAPTURE! (#1) Blue Jay") && out.contains("CAPTURE! (#1) ^1Red^7Fox"), out);
		assertEquals(2, Files.readString(report.toPath()).split("<table class=matchT>", -1).length - 1);
	}
}
