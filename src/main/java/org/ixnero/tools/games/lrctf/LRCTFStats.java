package org.ixnero.tools.games.lrctf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.ixnero.tools.games.lrctf.html.LROutputHelperHTML;
import org.ixnero.tools.games.lrctf.html.Matches2HTMLConverter;
import org.ixnero.tools.games.lrctf.html.Statistics2HTMLConverter;
import org.ixnero.tools.games.lrctf.logs.LRCTFLogParser;
import org.ixnero.tools.games.lrctf.logs.LRCTFMatch;
import org.ixnero.tools.games.lrctf.logs.MatchCollection;
import org.ixnero.tools.games.lrctf.logs.PBLogParser;
import org.ixnero.tools.games.lrctf.misc.StatsCalculator;
import org.ixnero.tools.games.lrctf.stats.Statistics;
import org.ixnero.tools.games.lrctf.stats.StatsSet;
import org.ixnero.tools.games.lrctf.stats.TimeIntervalStats;

/**
 * LRCTF Log Parser and Statistics Generator. For Loki's Revenge CTF.
 * main class with main() for command line.
 */
public class LRCTFStats
{
	// get tag automatically replaced on checkin with reference to new revision.
	// warning: don't even think about changing any of these two lines.
	static final String DATE = "$Date: 2004/07/30 19:12:48 $";
	/**
	 * The RCS keyword lines are rewritten by version control on checkin; getProgramRevision()
	 * strips the keyword wrapper, so a value like "$Revision: 1.41 $" is shown as "1.41".
	 */
	static final String REVISION = "$Revision: 1.41 $";

	/**
	 * get program revision number as string, readied for external user display.
	 * for internal use, it is recommended to use the RCS entry directly.
	 * (that also allows date retrieval)
	 *
	 * @return a String containing the program revision without RCS tag remainders.
	 */
	public static final String getProgramRevision()
	{
		// Every '$' becomes a space and the "Revision:" label is dropped, then trim() removes the
		// padding this leaves, so only the number remains.
		String t = new String(REVISION);
		t = t.replace('$', ' ');
		t = t.replaceFirst("Revision:", " ");
		return t.trim();
	}

	/**
	 * main(). parse arguments, and start program functions.
	 * this is the external / user interface to the program.
	 *
	 * @param args the command line arguments.
	 */
	public static void main(String[] args)
	{
		Config cfg=null;
		File storeDir = null;
		File outputDir = null;
		
		try
		{
			cfg = new Config(args);
		}
		catch (Exception e)
		{
			System.err.println("internal error. We need at least some settings.");
			System.err.println(e.getLocalizedMessage());
			return;
		}
		if (cfg==null)
		{
			System.err.println("internal error initializing config. aborting");
			return;
		}
		
		// The banner is skipped when quiet is set, as a setting or as an action.
		if (!cfg.getBoolean("quiet")&&!cfg.checkAction(Constants.COMMANDLINE_QUIET))
		{
			System.out.println(cfg.getString("title"));
			System.out.println("Version: " + getProgramRevision());
			String greeting = LROutputHelperHTML.getTextResourceAsString("/org/ixnero/tools/games/lrctf/greeting.txt");
			if (greeting!=null)
			{
				System.out.print(greeting);
			}
		}
		
		try
		{
			// Both directories are created before any action runs, including help, so even a help
			// call can create them on disk.
			storeDir = getOrCreateDirectory(cfg.getString("storeDir"));
			outputDir = getOrCreateDirectory(cfg.getString("outputDir"));
		}
		catch (IOException ioe)
		{
			System.err.println(ioe.getLocalizedMessage());
			return;
		}

		// The actions are independent checks, not a switch: several can run in one call, always in
		// the order help, test, parse, list, stats. Parse therefore finishes before list and stats
		// read the store directory.
		if (cfg.checkAction(Constants.COMMANDLINE_HELP))
		{
			System.out.println("fooStats");
			System.out.println("parser and statistics generator for Lokis Revenge CTF");
			System.out.println("2004 by A.Example @ examplesoft for fragclub.example");
			System.out.println("");
			
			String helptext = LROutputHelperHTML.getTextResourceAsString("/org/ixnero/tools/games/lrctf/help.txt");
			if (helptext!=null) System.out.println(helptext);
			
			System.out.println("give names of actions LRCTFstats should perform");
			System.out.print("possible actions are: ");
			String actions[] = cfg.getValidActions();
			for (int i=0; i<actions.length; i++)
			{
				System.out.print(actions[i]+" ");
			}
			System.out.println();
		}
		
		if (cfg.checkAction(Constants.COMMANDLINE_TEST))
		{
			System.out.println("working on: TEST");
			String template = "bla fasel ${test} s\u00fclz 1234${suck}89 fail: ${fail} $ { } end test.";
			Properties varset = new Properties();
			varset.put("test","some test value");
			varset.put("suck","567");
			String results[] = LROutputHelperHTML.fillInVariables(template, varset, "ERROR");
			System.out.println(results[0]);
			
			testStuff(storeDir);
		}
		
		if (cfg.checkAction(Constants.COMMANDLINE_PARSE))
		{
			// When no log file name is configured, the default "q3lrctf-games.log" in the working
			// directory is used.
			String filename = cfg.getString("Q3logfile", "q3lrctf-games.log");
			System.out.println("working on: PARSE, file to parse is '"+filename+"'.");
			doStreamingLogParsingOnFile(cfg,filename,storeDir);
		}
		
		if (cfg.checkAction(Constants.COMMANDLINE_LIST))
		{
			System.out.println("working on: LIST");
			listFiles(storeDir);
		}
		
		if (cfg.checkAction(Constants.COMMANDLINE_STATS))
		{
			System.out.println("working on: STATS");
			actionStats(storeDir,outputDir);
			System.out.println("STATS done.");
		}
	}

	
	public static void doPBLogParsingOnFile (String filename)
	{
		try (FileInputStream pbfile = new FileInputStream(filename))
		{
			PBLogParser pbparser = new PBLogParser();
			
			pbparser.parseStream(pbfile);
		}
		catch (IOException ioe)
		{
			System.err.println("IOException occurred.");
			System.err.println(ioe.getLocalizedMessage());
			ioe.printStackTrace(System.err);
			ioe=null;
		}
	}

	public static boolean actionStats(File storeDir, File outputDir)
	{
		if (!storeDir.isDirectory()) return false;
		if (!outputDir.isDirectory()) return false;
		
		Statistics stats = new Statistics();
		
		System.out.println("- setting up time frames for stats");
		stats.add(new TimeIntervalStats()); // overall
		// a month at most: 31 days, in seconds.
		GregorianCalendar somewhen = new GregorianCalendar(2004,6,1);
		stats.add(new TimeIntervalStats(somewhen.getTime(), 60L*60*24*31));
		
		System.out.println("- processing matches");
		// Both unchecked (.ulm) and complete (.lrm) match files feed the same statistics, read
		// from the store directory.
		stats.processFilesForStats(storeDir,".ulm");
		stats.processFilesForStats(storeDir,".lrm");
		
		System.out.println("- calculating statistics (not implemented yet)");
		System.out.println("- generating output");
		try
		{
			Statistics2HTMLConverter stats2html = new Statistics2HTMLConverter(outputDir);
			stats2html.convertStatisticsToHTML(stats);
			Matches2HTMLConverter matches2html = new Matches2HTMLConverter(outputDir);
			// Match pages are written for both file types before the overview page, which comes
			// last.
			matches2html.convertFilesToHTML(storeDir,".ulm");
			matches2html.convertFilesToHTML(storeDir,".lrm");
			matches2html.generateOverviewPage();
		}
		catch (IOException ioe)
		{
			System.err.println(ioe.getLocalizedMessage());
			ioe.printStackTrace(System.err);
			return false;
		}

		return true;
	}
	
	
	/**
	 * test stuff. run some random functions, printouts should tell me if they work.
	 *
	 * @param storedir the directory where files are stored.
	 * @return true on success, false on failure.
	 */
	public static boolean testStuff(File storedir)
	{
		
		// quick testcase for StatsSet.
		StatsSet set1 = new StatsSet();
		set1.createIntItem(0);
		set1.createIntItem(1);
		set1.createIntItem(2);
		set1.updateIntItem(1,345);
		set1.updateIntItem(1,56);
		set1.updateIntItem(1,456);
		System.err.println(set1.toDebugString());
		
		
		// quick test for listing stored matches
		
		if (!storedir.isDirectory()) return false;
		
		System.out.println("processing stored files");
		LRCTFFileFilter tf = new LRCTFFileFilter(".lrm");
		File files[] = storedir.listFiles(tf);
		if (files==null) return false;
		
		for (int i=0; i<files.length; i++)
		{
			try
			{
				LRCTFMatch m = new LRCTFMatch();
				FileInputStream ifstr = new FileInputStream(files[i]);
				m.readFromStream(ifstr);
				// m is assigned just above and never reassigned before this test, so the "could
				// not be read" branch cannot run; read failures end up in the catch blocks
				// instead.
				if (m==null)
				{
					System.out.println(i+". :\t"+files[i].getName()+"\t could not be read");
				}
				else
				{
					System.out.println(i+". :\t"+files[i].getName()+"\t has "+m.getNumEntries()+" entries.");
				}
				m=null;
			}
			catch (ClassNotFoundException cnfe)
			{
				System.err.println(cnfe.getLocalizedMessage());				
			}
			catch (FileNotFoundException fnfe)
			{
				System.err.println(fnfe.getLocalizedMessage());
			}
			catch (IOException ioe)
			{
				System.err.println(ioe.getLocalizedMessage());
			}
		}
		System.out.println("processing of stored files finished.");
		return true;
	}
	
	protected static void doStreamingLogParsingOnFile(Config cfg, String filename, File storeDir)
	{
		boolean verbose = cfg.getBoolean("verbose");
		
		try (FileInputStream fis = new FileInputStream(filename))
		{
			LRCTFLogParser lparser = new LRCTFLogParser(fis);
			// Matches are parsed and stored one at a time until the parser returns null, so only
			// one match is held in memory at a time.
			Object o = lparser.singlePassParseMatch();
			while (o!=null)
			{
				LRCTFMatch match = (LRCTFMatch)o;
				// postParseEntries() runs before the file name is asked for and before storing,
				// since storing relies on the processed match.
				match.postParseEntries();
				if (verbose)
				{
					System.err.println("writing file "+match.getFileName()+", "+match.getNumEntries()+" entries.");
				}
				// Storing is always verified here; a failed store is reported and parsing
				// continues with the next match.
				boolean r = storeMatchIntoFile(match,storeDir,true);
				if (!r)
				{
					System.err.println("problem storing match");
				}
				o=lparser.singlePassParseMatch();
			}
		}
		catch (IOException ioe)
		{
			System.err.println("IO Exception:");
			System.err.println(ioe.getLocalizedMessage());
			ioe.printStackTrace(System.err);
		}
	}

	/**
	 * store a single LRCTFMatch, complete or not.
	 * This is meant to be called after the match has been fully parsed.
	 *
	 * @param m the LRCTF match to save.
	 * @param storeDir the directory to store the matches.
	 * @param verifywriting if true, reread file, compare numEntries, for error check.
	 * @return false if the directory is unusable or the match is incomplete, true otherwise.
	 */
	public static boolean storeMatchIntoFile(LRCTFMatch m, File storeDir, boolean verifywriting)
	{
		try
		{
			if (!storeDir.isDirectory())
			{
				System.err.println(storeDir.getCanonicalPath()+" is not a directory.");
				return false;
			}
			if (!storeDir.canWrite())
			{
				System.err.println(storeDir.getCanonicalPath()+" is not writable.");
				return false;
			}
			// A match without both a start and an end is never written to disk.
			if (!m.isSane())
			{
				System.out.println("had to skip this match because it lacks start and/or end: "+m.toString());
				return false;
			}
			String ofname = m.getFileName();
			
			if (ofname!=null)
			{
				File ofile = new File(storeDir, ofname);
				boolean overwrite = true;
				// When the stored file holds an equal match, it is left untouched and the write is
				// skipped. If the stored file cannot be deserialized, it is overwritten.
				if (ofile.exists())
				{
					// compare to currently stored - if it is the same, don't overwrite.
					LRCTFMatch m2 = new LRCTFMatch();
					FileInputStream ifstr = new FileInputStream(ofile);
					try
					{
						m2.readFromStream(ifstr);
						boolean same = m.equals(m2);
						if (same) overwrite=false;
					}
					catch (ClassNotFoundException cnfe)
					{
						System.err.println(cnfe.getLocalizedMessage());
						overwrite = true;
					}
					catch (IOException ioe)
					{
						System.err.println(ioe.getLocalizedMessage());
						overwrite = true;
					}
				}
				
				if (overwrite)
				{
					FileOutputStream ofstr =
					   new FileOutputStream(ofile);
					m.writeToStream(ofstr);
					ofstr.flush();
					ofstr.close();
					ofstr=null;
				}
				
				// Verification runs even when the write was skipped, so it checks the file that
				// was already on disk against the current entry count.
				if (verifywriting)
				{
					int numBefore = m.getNumEntries();
					
					FileInputStream ifstr =
					   new FileInputStream(ofile);
					// re-read into the same instance, replacing the processed match data
					try
					{
						// After this call, the caller's match object holds the data read back from
						// disk, not the data it passed in.
						m.readFromStream(ifstr);
					}
					catch (ClassNotFoundException cnfe)
					{
						System.err.println(cnfe.getLocalizedMessage());
					}
					
					int numAfter=m.getNumEntries();
					if (numBefore != numAfter)
					{
						System.err.println(ofname+" had errors when writing. Should have been "+
						   numBefore+" entries, was "+numAfter);
					}				
				}
			}
			else
			{
				System.err.println("emptyname! "+m.getNumEntries());
				m.printEntries(new PrintWriter(System.out));
			}
		}
		catch (IOException ioe)
		{
			System.err.println("IO Exception:");
			System.err.println(ioe.getLocalizedMessage());
			ioe.printStackTrace(System.err);
		}
		
		// IO errors are caught and logged, so this still returns true even when the write or the
		// verification failed.
		return true;		
	}
	
	/**
	 * parse a Q3 log file and store the matches found in it.
	 *
	 * @param filename the name of the file to parse.
	 * @param storeDir the directory in which to store files.
	 */
	public static void parseAndStoreQ3File(String filename, File storeDir)
	{
		// This is the two-pass alternative to streaming parsing: all log entries are read into
		// memory first, then grouped into matches.
		MatchCollection mc = doLogParsingOnFile(filename);
		System.out.println("- storing matches");
		storeMatchesIntoFiles(mc,storeDir);
	}
	
	public static MatchCollection doLogParsingOnFile(String filename)
	{
		MatchCollection lc = new MatchCollection();
		
		try (FileInputStream fis = new FileInputStream(filename))
		{
			LRCTFLogParser lparser = new LRCTFLogParser(fis);
			System.out.println("- pass 1: parsing log file");
			List entries = lparser.pass1();
			System.out.println("  read "+entries.size()+" log file entries.");
			System.out.println("- pass 2: grouping log entries to matches");
			Vector v = lparser.pass2(entries);
			System.out.println("  parsed "+v.size()+" LRCTF matches");
			
			for (int i=0; i<v.size(); i++)
			{
				LRCTFMatch m = (LRCTFMatch)v.get(i);
				lc.addMatch(m);
			}
			lparser=null;
			System.out.println("- parsing finished.");
		}
		catch (IOException ioe)
		{
			System.err.println("IO Exception:");
			System.err.println(ioe.getLocalizedMessage());
			ioe.printStackTrace(System.err);
		}
		
		return lc;
	}

	public static void storeMatchesIntoFiles(MatchCollection mc, File storeDir)
	{
		try
		{
			if (!storeDir.isDirectory())
			{
				System.err.println(storeDir.getCanonicalPath()+" is not a directory.");
				return;
			}
			if (!storeDir.canWrite())
			{
				System.err.println(storeDir.getCanonicalPath()+" is not writable.");
				return;
			}
			
			Iterator it = mc.iterator();
			while (it.hasNext())
			{
				LRCTFMatch m = (LRCTFMatch)it.next();
				if (!m.isSane())
				{
					System.out.println("had to skip this match because it lacks start and/or end: "+m.toString());
					continue;
				}
				String ofname = m.getFileName();
				
				if (ofname!=null)
				{
					File ofile = new File(storeDir, ofname);
					boolean overwrite = true;
					// This follows the same skip-if-equal, then write, then reread sequence as
					// storeMatchIntoFile(), but with verification always on and with loop-level
					// skipping of matches that are not sane.
					if (ofile.exists())
					{
						// compare to currently stored - if it is the same, don't overwrite.
						LRCTFMatch m2 = new LRCTFMatch();
						FileInputStream ifstr = new FileInputStream(ofile);
						try
						{
							m2.readFromStream(ifstr);
							boolean same = m.equals(m2);
							if (same) overwrite=false;
						}
						catch (ClassNotFoundException cnfe)
						{
							System.err.println(cnfe.getLocalizedMessage());
							overwrite = true;
						}
						catch (IOException ioe)
						{
							System.err.println(ioe.getLocalizedMessage());
							overwrite = true;
						}
					}
					
					if (overwrite)
					{
						FileOutputStream ofstr =
						   new FileOutputStream(ofile);
						m.writeToStream(ofstr);
						ofstr.flush();
						ofstr.close();
						ofstr=null;
					}
					
					int numBefore = m.getNumEntries();
					
					FileInputStream ifstr =
					   new FileInputStream(ofile);
					// re-read into the same instance, replacing the processed match data
					try
					{
						m.readFromStream(ifstr);
					}
					catch (ClassNotFoundException cnfe)
					{
						System.err.println(cnfe.getLocalizedMessage());
					}
					
					int numAfter=m.getNumEntries();
					if (numBefore != numAfter)
					{
						System.err.println(ofname+" had errors when writing. Should have been "+
						   numBefore+" entries, was "+numAfter);
					}				
				}
				else
				{
					System.err.println("emptyname! "+m.getNumEntries());
					m.printEntries(new PrintWriter(System.out));
				}
			}
			System.out.println("- matches stored.");
			System.out.flush();
		}
		catch (IOException ioe)
		{
			System.err.println("IO Exception:");
			System.err.println(ioe.getLocalizedMessage());
			ioe.printStackTrace(System.err);
		}
	}

	public static void testSomeOutput(MatchCollection lc,
	                           File outputDir)
	{

		// D E B U G G I N G
		
		MatchCollection test1 = lc.getDaySubset(2004,5,25);
		if (test1!=null)
		{
			System.out.println("jetzt nur der 25.");
			test1.printOut(System.out);
			Iterator it = test1.iterator();
			while (it.hasNext())
			{
				LRCTFMatch m = (LRCTFMatch)it.next();
			}
			System.out.println();
		}

		// E N D   D E B U G G I N G
		
		if (test1!=null)
		{
			StatsCalculator scalc = new StatsCalculator();
			try
			{
				scalc.evaluateMatches(test1);
			}
			catch (IOException ioe)
			{
				System.err.println(ioe.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * list stored files.
	 *
	 * @param storedir the directory where files are stored.
	 */
	public static void listFiles(File storedir)
	{
		System.out.println("listing stored files:");
		System.out.println("* listing unchecked matches");
		listFilesofType(storedir,".ulm");
		System.out.println("* listing punkbuster data");
		// .pbl files are read here as LRCTFMatch objects, the same as the other types.
		listFilesofType(storedir,".pbl");
		System.out.println("* listing complete lrctf matches");
		listFilesofType(storedir,".lrm");
		System.out.println("listing of stored files finished.");
	}

	public static boolean listFilesofType(File storedir, String extension)
	{
		if (!storedir.isDirectory()) return false;
		
		LRCTFFileFilter tf = new LRCTFFileFilter(extension);
		File files[] = storedir.listFiles(tf);
		if (files==null) return false;
		if (files.length==0) System.out.println("- no files of this type -");
		for (int i=0; i<files.length; i++)
		{
			try
			{
				LRCTFMatch m = new LRCTFMatch();
				FileInputStream ifstr = new FileInputStream(files[i]);
				m.readFromStream(ifstr);
				if (m==null)
				{
					System.out.println(i+". :\t"+files[i].getName()+"\t could not be read");
				}
				else
				{
					System.out.println(i+". :\t"+files[i].getName()+"\t has "+m.getNumEntries()+" entries.");
				}
				m=null;
			}
			catch (ClassNotFoundException cnfe)
			{
				System.err.println(cnfe.getLocalizedMessage());				
			}
			catch (FileNotFoundException fnfe)
			{
				System.err.println(fnfe.getLocalizedMessage());
			}
			catch (IOException ioe)
			{
				System.err.println(ioe.getLocalizedMessage());
			}
		}
		return true;
	}
	
	public static File getOrCreateDirectory(String dirname) throws IOException
	{
		File dir =new File(dirname);
		
		if (!dir.exists())
		{
			// The mkdir() result is not checked and parent directories are not created, so the
			// returned File can refer to a path that does not exist; callers check isDirectory()
			// themselves.
			dir.mkdir();
		}
		return dir;
	}

}

/* EOF */
