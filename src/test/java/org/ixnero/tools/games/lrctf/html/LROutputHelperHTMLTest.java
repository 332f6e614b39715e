/*
 * Checks that LROutputHelperHTML fills templates, refuses to write a page when a key is missing,
 * never rescans a filled-in value, and turns Q3 colour codes into escaped, balanced font markup.
 */
package org.ixnero.tools.games.lrctf.html;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LROutputHelperHTMLTest
{
	@Test
	void templateWithAKeyNotGivenWritesNoFileAndNamesTheKey(@TempDir Path dir) throws Exception
	{
		Properties vars = new Properties();
		vars.put("pagetitle", "matches");
		vars.put("now+24h", "tomorrow");
		// Entries after the first name the template keys that vars lacks; an extra key such as
		// now+24h is not reported.
		String[] result = LROutputHelperHTML.generateFileFromTemplate("match.html", vars, dir.toFile(), "match.php", "?");
		assertArrayEquals(new String[] { "madeby" }, Arrays.copyOfRange(result, 1, result.length));
		// A missing key means the page is not written at all.
		assertFalse(dir.resolve("match.php").toFile().exists());
	}

	@Test
	void aFilledInValueIsNotFilledInAgain()
	{
		Properties vars = new Properties();
		vars.put("brace", "${");
		// The inserted value is not scanned again, so the ${ it holds stays literal text.
		assertEquals("a ${ b", LROutputHelperHTML.fillInVariables("a ${brace} b", vars, "?")[0]);
	}

	@Test
	void q3ColourCodesBecomeBalancedFontMarkupAndTextIsEscaped()
	{
		// ^1 opens a red span, and the same code repeated is marked with a comment instead of a
		// new span. ^7 closes red and opens white, the trailing lone ^ is dropped, and < becomes
		// &lt;.
		assertEquals("<font color=\"#ff1924\">R&lt;d<!-- colour code ^1 not recognised -->x</font><font color=\"#FFFFFF\">F</font>",
			LROutputHelperHTML.convertQ3ColoursToHTMLwithStyles("^1R<d^1x^7F^"));
	}
}
