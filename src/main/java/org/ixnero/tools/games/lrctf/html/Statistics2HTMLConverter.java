/*
 * Writes the statistics pages: a fixed index page that links to the match and player pages, and a
 * player page with one table per time interval of a Statistics object. convertStatisticsToHTML
 * drives the work. It first calls createMainPage, then walks the intervals twice: once to print
 * each to standard output and once to write the tables. Each table row comes from
 * writePlayerStats, which turns stats items into cell text through getStatsItemString and
 * statsItemToString. Files are written one at a time through the shared writer that openAFile sets
 * and closeTheFile clears.
 */
package org.ixnero.tools.games.lrctf.html;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import org.ixnero.tools.games.lrctf.Constants;
import org.ixnero.tools.games.lrctf.stats.KeyToStatsItemMap;
import org.ixnero.tools.games.lrctf.stats.PlayerStats;
import org.ixnero.tools.games.lrctf.stats.Statistics;
import org.ixnero.tools.games.lrctf.stats.StatsItem;
import org.ixnero.tools.games.lrctf.stats.StatsItemCounter;
import org.ixnero.tools.games.lrctf.stats.StatsItemTime;
import org.ixnero.tools.games.lrctf.stats.TimeIntervalStats;

public class Statistics2HTMLConverter 
{
	
	public Statistics2HTMLConverter(File outputDirectory)
	throws IOException
	{
		outputDir=outputDirectory;
		
		if (!(outputDir.exists())) /* should be made then */
		{
			outputDir.mkdirs();
		}
		if (!(outputDir.isDirectory())) /* something's wrong then. */
		{
			throw new IOException("outputDir is not a directory!");
		}
	}
	

	

	public void convertStatisticsToHTML(Statistics st)
	{
		stats=st;
		
		try
		{ 
			createMainPage();
			
			Iterator it=stats.iterator();
			while (it.hasNext())
			{
				TimeIntervalStats tis=(TimeIntervalStats) it.next();
				System.out.println(tis.toString());
			}
			
			openAFile(FILENAME_PLAYERPAGE);
			out.println("<html><head><title>");
			out.print("LRCTF Statistics ");
			out.println(" - player stats");
			out.print("</title></head>");
			out.println("<body>");
			
			
			it=stats.iterator();
			while (it.hasNext())
			{
				int numPlayers=0;
				int numVisiblePlayers=0;
				TimeIntervalStats tis=(TimeIntervalStats) it.next();
				
				out.println("</hr><h3>from "+tis.getIntervalStartDate()+" to "+tis.getIntervalEndDate()+"</h3>");
				
				// make a table for player x event 
				out.println("<table>");
				out.println("<tr><th>name</th><th>time connected</th><th>matches played</th><th>kills</th><th>excellent!</th><th>captures</th><th>rail kill</th><th>rocket kill</th></tr>");
				
				Iterator pit=tis.getPlayerStatsIterator();
				while (pit.hasNext())
				{
					PlayerStats ps=(PlayerStats) pit.next();
					// Players without kills are counted in numPlayers but get no row; the summary
					// line below shows both counts.
					if (ps.hasKills())
					{
						writePlayerStats(ps);
						numVisiblePlayers++;
					}
					numPlayers++;
				}
										
				out.println("</table>");
				out.println("<div>overall "+numPlayers+" players in this interval, visible (>0 kills) of these: "+numVisiblePlayers+"</div>");
			}
			out.println("</body></html>");
			closeTheFile();
		}
		catch(FileNotFoundException fnfe)
		{
			System.err.println(fnfe.getLocalizedMessage());
			fnfe.printStackTrace(System.err);
		}
		catch(IOException ioe)
		{
			System.err.println(ioe.getLocalizedMessage());
			ioe.printStackTrace(System.err);
		}
}
	
	
	public void writePlayerStats(PlayerStats ps)
	{
		out.print("<tr><th align=left bgcolor=grey>");
		String pname=ps.getPrimaryName();
		if (pname!=null)
			out.print(LROutputHelperHTML.convertQ3ColoursToHTMLwithStyles(pname));
		else
			out.print("(nameless player)");
		out.println("</th>");
		
		// The cell order below must follow the header row written in convertStatisticsToHTML: time
		// connected, matches played, kills, excellent, captures, rail kills, rocket kills.
		KeyToStatsItemMap psitems=ps.getStatsItemMap();
		String t;
		// time connected
		t=statsItemToString(ps.getItem(PlayerStats.PS_TIME_CONNECTED));
		out.print("<td align=right>");
		out.print(t);
		out.print("</td>");
		// matches played
		t=statsItemToString(ps.getItem(PlayerStats.PS_NUMBER_MATCHES_PLAYED));
		out.print("<td align=right>");
		out.print(t);
		out.print("</td>");
		// kills
		out.print("<td align=right>");
		out.print(getStatsItemString(psitems, Constants.KEY_Kill));
		out.print("</td>");
		// excellent!
		out.print("<td align=right>");
		out.print(getStatsItemString(psitems, Constants.KEY_AWARD_EXCELLENT));
		out.print("</td>");
		// captures
		out.print("<td align=right>");
		out.print(getStatsItemString(psitems, Constants.KEY_AWARD_FlagCapture));
		out.print("</td>");
		// kills by railgun and by rocket
		KeyToStatsItemMap wi=ps.getWeaponsMap();
		out.print("<td align=right>");
		out.print(getStatsItemString(wi, Constants.MOD_RAILGUN));
		out.print("</td>");
		out.print("<td align=right>");
		out.print(getStatsItemString(wi, Constants.MOD_ROCKET));
		out.print("</td>");
		
		out.println("</tr>");
	}

	
	public String getStatsItemString(KeyToStatsItemMap map, int key)
	{
		StatsItem si=map.get(key);
		// A key with no recorded item shows as "0" instead of an empty cell.
		if (si==null)
			return "0";
		return statsItemToString(si);
	}
	
	

	public String statsItemToString(StatsItem si)
	{
		switch (si.getType())
		{
			case StatsItem.TYPE_COUNTER:
				StatsItemCounter sic=(StatsItemCounter) si;
				return Integer.toString(sic.getValue());
			case StatsItem.TYPE_TIME:
				StatsItemTime sit=(StatsItemTime) si;
				int numGamesPlayed=sit.getCount();
				// A time item with no counted games reads "0h 0m 0s" whatever its sum holds.
				if (numGamesPlayed==0)
					return "0h 0m 0s";
				long sekunden=sit.getSum();
				StringBuffer sb=new StringBuffer();
				// The sum is split as seconds; for example 3725 gives 1 hour, (3725-3600)/60 = 2
				// minutes and 3725%60 = 5 seconds, printed as "1h 2m 5s".
				long stunden=sekunden/3600;
				int minuten=(int)((sekunden-(stunden*3600))/60);
				int restsek=(int)(sekunden%60);
				sb.append(stunden);
				sb.append("h ");
				sb.append(minuten);
				sb.append("m ");
				sb.append(restsek);
				sb.append("s");
				return sb.toString();
			default: return  si.toString(); 
		}
	}
	
	
	public void  createMainPage()
	throws IOException
	{
		openAFile(FILENAME_MAINPAGE);
		out.println("<html><head><title>");
		out.print("LRCTF Statistics ");
		out.println(" - main page");
		out.print("</title></head>");
		out.println("<body>");
		out.println("statistics go here.");
		// The link targets are literals, so they must stay equal to
		// Matches2HTMLConverter.FILENAME_MATCHPAGE and to FILENAME_PLAYERPAGE here.
		out.println("<hr/>=><a href=\"matches.html\">Matches</a>");
		out.println("<hr/>=><a href=\"players.html\">Players</a>");
		out.println("</body></html>");
		
		closeTheFile();

	}
	
	protected void openAFile(String filename)
	throws FileNotFoundException,IOException
	{
		currentFile=new File(outputDir, filename);
		// An existing file is truncated by the FileOutputStream. Any writer still held in out is
		// replaced without being closed, so closeTheFile must come first.
		currentFile.createNewFile();
		fos=new FileOutputStream(currentFile);
		out=new PrintWriter(fos);
	}
	
	
	protected void closeTheFile()
	throws IOException
	{
		if (out==null)
			return;
		// Closing the PrintWriter flushes pending text and also closes the stream beneath it.
		out.close();
		out=null;
		System.gc();
		fos.close();
		fos=null;
		System.gc();
		currentFile=null;
		System.gc();
	}

	
	static final String FILENAME_MAINPAGE="index.html";
	static final String FILENAME_PLAYERPAGE="players.html";

	/* the data we work on */
	private Statistics stats=null;
	private File outputDir=null;
	private File currentFile=null;
	
	private FileOutputStream fos=null;
	private PrintWriter out=null;
}
