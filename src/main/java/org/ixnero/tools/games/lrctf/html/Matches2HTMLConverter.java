/*
 * Writes one HTML page per match from its parsed log, then an overview made of three files: a PHP
 * page filled in from a template, a PHP array of the converted matches and a plain HTML list. The
 * constructor fixes the output directory. convertFilesToHTML reads each log file into an
 * LRCTFMatch and hands it to convertMatchToHTML, which records a MatchListEntry for each page it
 * writes. generateOverviewPage lists only the entries collected so far, so it must run after the
 * conversions. All output goes through the single shared writer that openAFile sets and
 * closeTheFile clears, so only one file can be open at a time.
 */
package org.ixnero.tools.games.lrctf.html;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.ixnero.tools.games.lrctf.Constants;
import org.ixnero.tools.games.lrctf.LRCTFFileFilter;
import org.ixnero.tools.games.lrctf.logs.LRCTFLogEntry;
import org.ixnero.tools.games.lrctf.logs.LRCTFMatch;
import org.ixnero.tools.games.lrctf.stats.MatchResult;
import org.ixnero.tools.games.lrctf.stats.Statistics;

public class Matches2HTMLConverter 
{

	public Matches2HTMLConverter(File outputDirectory)
	throws IOException
	{
		matchlist=new Vector();
		outputDir=outputDirectory;
		// mkdirs may fail without throwing. The isDirectory check below catches that case, and
		// also a path that names an existing plain file.
		if (!(outputDir.exists())) /* should be made then */
		{
			outputDir.mkdirs();
		}
		if (!(outputDir.isDirectory())) /* something's wrong then. */
		{
			throw new IOException("outputDir is not a directory!");
		}
	}


	
	
	public String convertMatchToHTML(LRCTFMatch match, String filename)
	throws IOException
	{
		Iterator it=match.iterator();
		MatchResult mr=new MatchResult();
		// readFromLog consumes this iterator, which is why the chat section below asks the match
		// for a fresh one.
		mr.readFromLog(it);
		// A match without slot entries gets no file and no list entry, but its filename is still
		// returned.
		if (mr.hasSlotEntries())
		{
			openAFile(filename);
			out.write("<style>\n");
			out.write("Table.matchT { background-color: black; color: white }\n");
			out.write("</style>\n");
			out.write("<body>\n");
			out.write("<hr><h2>results achieved</h2><div>"+match.toString());
			out.write("<div>playing map: "+LROutputHelperHTML.escapeHTML(match.getSettings().getProperty("mapname", null))+"</div>\n");
			out.write(mr.toHTMLTable());
			out.write("</div>");

			out.write("<hr><h2>lines spoken</h2><div>");
			Iterator entryIter=match.iterator();
			while (entryIter.hasNext())
			{
				LRCTFLogEntry entry=(LRCTFLogEntry) entryIter.next();
				// Only chat lines are written; everything else is skipped.
				switch(entry.getKey())
				{
					case Constants.KEY_say:
						out.write("\n<br/>");
						out.write(Long.toString(entry.getMinute()));
						out.write(':');
						// Seconds are zero-padded, so 3 minutes 5 seconds prints as "3:05".
						if (entry.getSecond()<10) out.write('0');
						out.write(Long.toString(entry.getSecond()));
						out.write('\t');
						// The player id stored in the entry is looked up in the match; when no
						// name is found, the line is written without a speaker prefix. Names keep
						// their Q3 colours as font tags, while the spoken text is only
						// HTML-escaped.
						String pname=match.getPlayerName(entry.getData(LRCTFLogEntry.D_PLAYER));
						if (pname!=null)
						{
							out.write(LROutputHelperHTML.convertQ3ColoursToHTMLwithStyles(pname));
							out.write(':');
						}
						out.write(LROutputHelperHTML.escapeHTML(entry.getText()));
						break;
					default: // do nothing						
				}
			}
			out.write("</div>");
			out.write("</body>\n");
			
			closeTheFile();
			// add to page files list
			MatchListEntry mle=new MatchListEntry(match, filename);
			// Only matches that got a page here are entered, so generateOverviewPage lists exactly
			// these.
			matchlist.add(mle);

		}
		return filename;
	}

	
	
	public boolean convertFilesToHTML(File storedir, String extension)
	{
		if (!storedir.isDirectory())
		{
			return false;
		}
		LRCTFFileFilter tf=new LRCTFFileFilter(extension);
	
		File[] files = storedir.listFiles(tf);
		// listFiles returns null on an I/O error.
		if (files == null) {
			return false;
		}
		System.out.println("-- processing "+files.length+" files of type "+extension);
		// Returns false when the directory is missing, cannot be listed or holds no matching
		// files; otherwise it returns true, even if some files failed.
		if (files.length == 0) {
			return false;
		}
	
		for(int i=0;i<files.length;i++) {
			// Exceptions are caught and printed for each file, so one unreadable log does not stop
			// the rest.
			try {
				LRCTFMatch m = new LRCTFMatch();

				FileInputStream ifstr=new FileInputStream(files[i]);
				m.readFromStream(ifstr);
				if (m==null)
				{
					System.out.println(i+". :\t"+files[i].getName()+"\t could not be read");
				}
				else
				{
					String fname=m.getHTMLFilename();
					fname=convertMatchToHTML(m,fname);
				}

			}
			catch (ClassNotFoundException cnfe){System.err.println(cnfe.getLocalizedMessage());}
			catch (FileNotFoundException fnfe) {System.err.println(fnfe.getLocalizedMessage());}
			catch (IOException ioe) {System.err.println(ioe.getLocalizedMessage());}
		}
		return true;
	}  

	

	
	public boolean generateOverviewPage()
	throws IOException
	{
		/** first the php page generated from the match template **/

		Properties vars=new Properties();
		/** the date below the bar with mail-to link */
		Calendar calendar=new GregorianCalendar();
		calendar.setTime(new Date());
		// The now+24h value is one day after the current time, in Date.toString form.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		vars.put("now+24h", calendar.getTime().toString());
		vars.put("madeby" , "mailto:webmaster-at-stats.example");
		vars.put("pagetitle", "LRCTF stats: matches");
		// "match.html" has no leading slash, so it is looked up as phpcode/match.html relative to
		// LROutputHelperHTML. If any key is missing, match.php is not written; the missing keys
		// are only printed and the method goes on.
		String[] results=LROutputHelperHTML.generateFileFromTemplate("match.html", vars, outputDir, FILENAME_MATCHPHP, "***ERROR***");
		if (results.length>1)
		{
			System.err.println("errors filling in a template. These keys could not be found:");
			for (int i=1; i<results.length; i++)
			{
				System.err.println("- "+results[i]);
			}
		}
		
		
		/** now: php file with the list of matches */
		
		openAFile(FILENAME_MATCHLIST);
		out.println("<?php ");
		out.println("$matchlist = array(");
		Iterator it=matchlist.iterator();
		while (it.hasNext())
		{
			MatchListEntry mle=(MatchListEntry) it.next();
			out.print(mle.toPHPArrayEntry());
			// Commas go only between entries, so with no matches the file holds an empty array().
			if (it.hasNext())
				out.println (",");
		}
		out.println (");");
		out.println ("?>");
		closeTheFile();
		
		/** now the html page for matches */
		openAFile(FILENAME_MATCHPAGE);
		out.println("<html><head><title>");
		out.print("LRCTF Statistics ");
		out.println(" - matches");
		out.print("</title></head>");
		out.println("<body>");
		out.println("<ul>");
		it=matchlist.iterator();
		while (it.hasNext())
		{
			MatchListEntry mle=(MatchListEntry) it.next();
			out.print("<li>");
			out.print(mle.toHTMLString());
			out.println("</li>");
		}
		out.println("</ul>");
		out.println("</body></html>");
		closeTheFile();
		
		return true;
	}

	
	class MatchListEntry
	{
		public MatchListEntry(LRCTFMatch m, String fname)
		{
			// Takes the 15 characters at positions 6 to 20 of the file name, so the name must be
			// at least 21 characters long or substring throws.
			matchid=fname.substring(6, 21);
			filename=fname;
			matchstart=m.getMatchStart();
			matchend=m.getMatchEnd();
			entries=m.getNumEntries();
			settings=m.getSettings();
		}
		public String toHTMLString()
		{
			StringBuffer sb=new StringBuffer();
			sb.append("<a href=\""+filename+"\">");
			sb.append(matchstart.toString());
			sb.append("</a> ");
			sb.append("Duration ");
			// Duration in whole seconds; minutes and seconds are printed unpadded, so 125 seconds
			// shows as 2:5.
			long duration=(matchend.getTime()-matchstart.getTime())/1000L;
			sb.append(duration/60);
			sb.append(':');
			sb.append(duration%60);
			sb.append(", ");
			sb.append(entries);
			sb.append(" entries.");
			return sb.toString();
		}
		public StringBuffer toPHPArrayEntry()
		{
			// Builds "matchid"=>array("id"=>…,"file"=>…,"numE"=>…,"start"=>…,"dmin"=>…,"dsec"=>…),
			// one element of the $matchlist array written by generateOverviewPage.
			StringBuffer sb=new StringBuffer();
			sb.append('"');
			sb.append(matchid);
			sb.append('"');
			sb.append("=>array(");
			phpArrayAssignment(sb,"id", matchid);
			sb.append(',');
			phpArrayAssignment(sb,"file", filename);
			sb.append(',');
			phpArrayAssignment(sb,"numE",Integer.toString(entries));
			sb.append(',');
			phpArrayAssignment(sb,"start", matchstart.toString());
			sb.append(',');
			long duration=(matchend.getTime()-matchstart.getTime())/1000L;
			phpArrayAssignment(sb,"dmin",Long.toString(duration/60));
			sb.append(',');
			phpArrayAssignment(sb,"dsec",Long.toString(duration%60));
			sb.append(')');
			return sb;
		}
		
		/** append a quoted "name"=>"value" pair */
		public final void phpArrayAssignment(StringBuffer sb,String name, String value)
		{
			final char DQUOT='"';
			sb.append(DQUOT);
			sb.append(name);
			sb.append(DQUOT);
			sb.append("=>");
			sb.append(DQUOT);
			sb.append(value);
			sb.append(DQUOT);
		}
		
		public String matchid;
		public String filename;
		public Date matchstart;
		public Date matchend;
		public int entries;
		public Properties settings;
	}


	

	
	protected void openAFile(String filename)
	throws FileNotFoundException,IOException
	{
		currentFile=new File(outputDir, filename);
		// createNewFile returns false for an existing file, and the FileOutputStream then
		// truncates it, so earlier output is overwritten. A writer still held in out is replaced
		// without being closed, so closeTheFile must come first.
		currentFile.createNewFile();
		fos=new FileOutputStream(currentFile);
		out=new PrintWriter(fos);
	}
	
	
	protected void closeTheFile()
	throws IOException
	{
		if (out==null)
			return;
		// Closing the PrintWriter flushes pending text, which would otherwise be lost. It also
		// closes the stream beneath it, so the later fos.close finds that stream already closed.
		out.close();
		out=null;
		System.gc();
		fos.close();
		fos=null;
		System.gc();
		currentFile=null;
		System.gc();
	}
	
	
	public static final String FILENAME_MATCHPAGE="matches.html";
	public static final String FILENAME_MATCHPHP="match.php";
	public static final String FILENAME_MATCHLIST="matchlist.php";

	/* the data we work on */
	private Statistics stats=null;
	private File outputDir=null;
	/**
	 * Filled by convertMatchToHTML and read by generateOverviewPage.
	 */
	private List matchlist;   /* of MatchListEntry */
	private File currentFile=null;
	private FileOutputStream fos=null;
	private PrintWriter out=null;
}
