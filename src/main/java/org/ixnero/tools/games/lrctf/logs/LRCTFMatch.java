package org.ixnero.tools.games.lrctf.logs;

import com.ixnero.naming.util.SimpleNameContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.ixnero.tools.games.lrctf.Constants;
import org.ixnero.tools.games.lrctf.stats.SlotToNameMap;

/**
 * basically a collection of LRCTFLogEntries, which represent one match
 * (and can be read in from log files).
 * TODO: make this class smaller and more focused.
 */
public class LRCTFMatch implements Serializable, Comparable
{
/**
 * Filled by postLoadProcessing from ClientUserinfoChanged and say entries, so player names exist
 * only after that has run.
 */
private SlotToNameMap slotnamemap = new SlotToNameMap();

/**
 * One counter per weapon index, sized and zeroed by init(); getStatsString pairs index i with
 * deathReasons.lookupName(i).
 */
private int[] stats_generalKillsWithWeapon;

private String serverName;
private Date serverStart;
private Date matchStart;
private Date matchEnd;
private long duration;

private Properties gameSettings;

private LRCTFLogEntry[] logEntries;

private String fileName;

/**
 * Log-clock minute and second of the InitGame entry; setMatchEnd measures the duration from these,
 * not from matchStart.
 */
private long matchStartMins;
private long matchStartSecs;

// version. pointless, I hate Java+Serializable.
private static int MATCHFILE_VERSION = 2;
/** magic number. required, but I hate it, for Serializable. */
static final long serialVersionUID = 2;

private static int MAXWEAPON = Constants.getWeaponCount();

/**
 * Shared by all matches and filled once, by the first init() call.
 */
private static SimpleNameContext deathReasons = null;

/** classes that may occur in a match file. */
private static final ObjectInputFilter MATCHFILE_FILTER = ObjectInputFilter.Config.createFilter(
	"java.lang.*;java.util.*;org.ixnero.tools.games.lrctf.**;com.ixnero.**;!*");
	
/**
 * True only when both start and end are known; postParseEntries sets them, or readObject restores
 * them.
 */
public boolean isSane()
{
	if (this.matchStart == null)
	{
		return false;
	}
	if (this.matchEnd == null)
	{
		return false;
	}
	return true;
}

		
public String getFileName()
{
	return fileName;
}

public Date getMatchStart()
{
	return matchStart;
}

public Date getMatchEnd()
{
	return matchEnd;
}

public Date getServerStart()
{
	return serverStart;
}

public String getServerName()
{
	return (serverName);
}

public Properties getSettings()
{
	return gameSettings;
}

public int getNumEntries()
{
	return logEntries.length;
}

/**
 * Orders by server name, but only when both names are non-null, then by matchStart, which must be
 * non-null. MatchCollection's TreeSet uses this order, so two matches with the same server and
 * start time count as one.
 */
public int compareTo(Object o)
{
	LRCTFMatch m2 = (LRCTFMatch) o;
	if (this.serverName != null && m2.getServerName() != null)
	{
		int val = this.serverName.compareTo(m2.getServerName());
		if (val != 0)
		{
			return val;
		}
	}
	Date otherStart = m2.getMatchStart(); 
	return this.matchStart.compareTo(otherStart);
}

public boolean equals(Object obj)
{
	// obj must be an LRCTFMatch; any other type throws ClassCastException, and null throws
	// NullPointerException.
	LRCTFMatch m2 = (LRCTFMatch) obj;
	if (m2.logEntries.length != this.logEntries.length)
	{
		return false;
	}
		if (!Objects.equals(m2.matchStart, matchStart))
		{
			return false;
		}
		if (!Objects.equals(m2.matchEnd, matchEnd))
		{
			return false;
		}
		if (!Objects.equals(m2.serverStart, serverStart))
		{
			return false;
		}
		if (!Objects.equals(m2.serverName, serverName))
		{
			return false;
		}
		// don't test for internals. this might spook into repeat testing, but we'll risk that.
	return true;
}

public String toString()
{
	String s = "LRCTF match on server '";
	s += this.serverName;
	s += "', started ";

	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	if (matchStart != null)
	{
		s += df.format(matchStart);
	}
	else
	{
		s += "[start time unknown.]";
	}
	if (matchEnd != null)
	{
		s += ", ended ";
		s += df.format(matchEnd);
	}
	else
	{
		s += "[end time unknown.]";
	}

	s += ", with ";
	s += this.getNumEntries();
	s += " entries.";
	return s;
}

/** returns the HTML filename for this match, based on its start time.
*/
public String getHTMLFilename()
{
	// matchStart must be set; the result looks like "match_<yyyyMMdd>T<HHmmss>.html".
	Date matchStart = this.getMatchStart();
	DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
	String filename = "match_"+df.format(matchStart)+".html";

	return filename;
}


/** to be used by each constructor for startup. */
protected void init()
{
	// initialize Quake3 namespace registry:
	if (deathReasons == null)
	{
		// Only the first instance fills the registry; later ones reuse it.
		deathReasons = new SimpleNameContext();
		Constants.initDeathReasons(deathReasons);
	}

	gameSettings = null;
	// and statistics for this match:
	stats_generalKillsWithWeapon = new int[this.MAXWEAPON];
	for (int i = 0; i < MAXWEAPON; i++) // collect general info by weapon.
	{
		stats_generalKillsWithWeapon[i] = 0;
	}
}

/** create an (empty) match object.	*/
public LRCTFMatch()
{
	init();
}

/** 
* (Extract) entries from the vector. These entries should
* only be for 1 match; if more match starts are found, this will just stop looking for entries.
* The vector will have any found entries removed from it.
*/
public LRCTFMatch(List entries)
{
	init();
	// Removal goes through this iterator, so the caller's list must support remove(), and consumed
	// entries vanish from it.
	Iterator it = entries.iterator();
	// find the start
	LinkedList temp = new LinkedList();
	boolean firstInit = true;
	boolean properEnd = false;
	boolean continueLoop = true;
	do
	{
		if (it.hasNext())
		{
			LRCTFLogEntry entry = (LRCTFLogEntry) it.next();
			int key = entry.getKey();
			switch(key)
			{
			// The first InitGame opens the match. A second one ends the loop and stays in the
			// caller's list for the next match. Entries before any InitGame are consumed too.
			case Constants.KEY_InitGame:
				if (firstInit)
				{
					firstInit = false;
					temp.add(entry);
					it.remove();
				}
				else
				{
					continueLoop = false;
				}
				break;
			// Falls through to default so the ShutdownGame entry itself is stored and removed.
			case Constants.KEY_ShutdownGame:
				continueLoop = false; // end of this match parsing stage.
				properEnd = true;
				// but break is NOT intended here! the shutdown entry must be added!
			default:
				temp.add(entry);
				it.remove();
		        break;
			}
		}
		else
		{
			continueLoop = false;
		}
	} while (continueLoop);

	// and copy content to the array.
	int numEntries = temp.size();
	// The array is sized to exactly the consumed entries; it has length zero if the list was
	// empty.
	logEntries = new LRCTFLogEntry[numEntries];
	it = temp.iterator();
	int i = 0;
	while (it.hasNext())
	{
		logEntries[i++] = (LRCTFLogEntry) it.next();
	}
	temp.clear();
	temp = null;
}

/**
 * Returns false when no start time could be derived; the match then has no usable dates.
 */
public boolean postParseEntries()
{
	postLoadProcessing();
	/**
	 * second iteration on the entries; the only way to get hold of the accurate "duration" of the match.
	 */
	int num = logEntries.length;
	for (int i = 0; i < num; i++)
	{
		int key = logEntries[i].getKey();
		switch(key)
		{
		case Constants.KEY_InitGame:
		{
			// Only the first InitGame is used; a repeat is reported and its settings ignored.
			if (gameSettings != null)
			{
				System.err.println("INTERNAL ERROR: InitGame occurring twice in a Match!"+this.fileName);
				break;
			}
			gameSettings = LogEntryHelper.parseQ3PropertyString(logEntries[i].getText());
			// An empty name when sv_hostname is missing; the file name below then has no server
			// prefix.
			this.serverName = gameSettings.getProperty("sv_hostname", "");
			// NOW we got a serverName!! so, let's now calculate the starting and ending time fields!
			try
			{
				long min = logEntries[i].getMinute();
				long sec = logEntries[i].getSecond();
				
				// TODO: serverstart is too complicated atm.
				serverStart = new Date();
				DateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				// Without gamestartup the current time is formatted and parsed back, so
				// serverStart becomes "now" cut to whole seconds.
				String serverstartStr = gameSettings.getProperty("gamestartup", df.format(serverStart));
				serverStart = df.parse(serverstartStr);
				// now, how much of that DID the server run already?
				long tmp = serverStart.getTime();
				// matchStart = serverStart + log offset; e.g. minute 3, second 20 adds 200000 ms.
				tmp += sec*1000;
				tmp += min*60*1000;
				matchStart = new Date(tmp);
				matchStartMins = min;
				matchStartSecs = sec;
			}
			catch (ParseException pe)
			{
				// matchStart stays null, so the method returns false below.
				System.err.println("FAILURE! could not calculate date!");
			}

			// and also calculate the fileName, since this is a good time.
			DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			if (matchStart != null)
			{
				// Up to the first 8 characters of the server name, then the start stamp; e.g.
				// "abc" gives "abc<yyyyMMdd>T<HHmmss>.ulm".
				fileName = serverName.substring(0, Math.min(8, serverName.length()))+df.format(matchStart)+".ulm";
			}
			
			break;
		}
		case Constants.KEY_ShutdownGame:
		// The loop keeps going, so the last ShutdownGame or Exit entry sets the final end.
		case Constants.KEY_Exit: // same effect as shutdown, just branch.
			setMatchEnd(logEntries[i]);
			break;
		default:
			break;
		}
	}
	if (matchStart == null)
	{
		// Dumps every entry to stderr so the unusable match can be inspected.
		PrintWriter iCantBelieveThis = new PrintWriter(System.err);
		this.printEntries(iCantBelieveThis);
		iCantBelieveThis.flush();
		return false; // this is unusable, since there is no valid startupTime
	}
	if (matchEnd == null) // e.g. didn't find ShutdownGame...
	{
		// Falls back to the last entry's time. num is at least 1 here, since a start time needs an
		// InitGame entry.
		setMatchEnd(logEntries[num-1]);
	}
	
	return true;
}


/** set the field matchEnd. That is harder to do than I'd hoped.
* Again, the matchStart date has to exist; without it, no end is set.
*/
public void setMatchEnd(LRCTFLogEntry entry)
{
	if (matchStart == null)
	{
		System.err.println("no matchStart given, so no matchEnd set!");
		return;
	}
	long min = entry.getMinute();
	long sec = entry.getSecond();
	long endTimeL = min*60+sec;
	long startTimeL = matchStartMins*60+matchStartSecs;
	// Duration in seconds on the log clock; e.g. start 3:20 and end 18:05 give 1085 - 200 = 885 s,
	// so matchEnd = matchStart + 885000 ms.
	duration = endTimeL-startTimeL;
	// and set the Date value accordingly.
	long matchStartTime = matchStart.getTime();
	long matchEndTime = matchStartTime+(duration*1000);
	matchEnd = new Date(matchEndTime);
}

public String getStatsString()
{
	String s = "match statistics";

	s += "\ngeneral weapon usage";
	for (int i = 0; i < MAXWEAPON; i++)  // not perfect, no.
	{
		String t = deathReasons.lookupName(i);
		if ((t != null) && (stats_generalKillsWithWeapon[i] != 0))
		{
			s += "\ndeath by "+t+": "+stats_generalKillsWithWeapon[i];
		}
	}
	s += '\n';
	return (s);
}



public void printEntries(PrintWriter pw)
{
	for (int i = 0; i < logEntries.length; i++)
	{
		pw.write("#"+i+": "+logEntries[i]+"\n");
	}
	pw.flush();
}

/**
* 	convenience function.
	@return Vector containing this Match's logEntries.
*/
protected Vector getEntriesAsVector()
{	
	if (logEntries.length == 0)
	{
		return (new Vector()); // empty rather than null.
	}
	// A copy, so changes made through the returned iterator do not touch logEntries.
	Vector v = new Vector(logEntries.length);
	v.setSize(logEntries.length);
	for (int i = 0; i < logEntries.length; i++)
	{
		v.setElementAt(logEntries[i], i);
	}
	return v;
}

public Iterator iterator()
{
	Vector v = getEntriesAsVector();
	return v.iterator();
}

/** post-loading (fixing, enhancing, preparing) of raw data.
* feeds the player (i.e. slot) naming entries into the slot-to-name map.
* That is far easier done here than in the middle of the parser/
* loader process.
* NOT public, that's handled by readFromStream() .
 */
protected boolean postLoadProcessing()
{
	// Entries are fed in log order. Only ClientUserinfoChanged and say entries reach the slot map.
	int num = logEntries.length;
	for (int i = 0; i < num; i++)
	{
		int key = logEntries[i].getKey();
		switch(key)
		{
			case Constants.KEY_ClientUserinfoChanged:
			{
				slotnamemap.processLogEntry(logEntries[i]);
				break;
			}
			case Constants.KEY_say:
			{
				slotnamemap.processLogEntry(logEntries[i]);
				break;
			}
			default:
			  break;
		}
	}

	return true;
}


/** this is only for Serialisable. */
private void writeObject(ObjectOutputStream out) throws IOException
{
	// The write order here must match the read order in readObject exactly. Fields not written
	// here come back at their defaults.
	out.writeObject(this.serverName);
	out.writeObject(this.matchStart);
	out.writeObject(this.matchEnd);
	out.writeObject(this.serverStart);
	out.writeObject(this.gameSettings);

	int numEntries = logEntries.length;
	out.writeInt(numEntries);
	for (int i = 0; i < numEntries; i++)
	{
		out.writeObject(logEntries[i]);
	}

	return;
}

private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
{
	this.serverName = (String) in.readObject();
	this.matchStart = (Date) in.readObject();
	this.matchEnd = (Date) in.readObject();
	this.serverStart = (Date) in.readObject();
	this.gameSettings = (Properties) in.readObject();

	int numEntries = in.readInt();
	if (numEntries < 0)
	{
		throw new InvalidObjectException("negative number of entries: "+numEntries);
	}
	// The list grows per entry read, so a huge count in the stream allocates nothing up front; a
	// short stream fails in readObject instead.
	List readEntries = new ArrayList();

	for (int i = 0; i < numEntries; i++)
	{
		readEntries.add((LRCTFLogEntry) in.readObject());
	}
	logEntries = (LRCTFLogEntry[]) readEntries.toArray(new LRCTFLogEntry[readEntries.size()]);

	this.postLoadProcessing();
	
	return;
}

public void writeToStream(OutputStream ostr) throws IOException
{
	DeflaterOutputStream dout = new DeflaterOutputStream(ostr);
	try
	{
		ObjectOutputStream oout = new ObjectOutputStream(dout);

		// Only the fields are written, with no class header for LRCTFMatch, so the result can only
		// be read back through readFromStream.
		this.writeObject(oout);

		// clean up
		oout.flush();
		// finish() emits the remaining compressed data. Closing also closes the caller's stream.
		dout.finish();
		dout.flush();
	}
	finally
	{
		dout.close();
	}
	
	return;
}

public void readFromStream(InputStream istr)
	throws IOException, ClassNotFoundException
{
	InflaterInputStream iistr = new InflaterInputStream(istr);
	try
	{
		ObjectInputStream oin = new ObjectInputStream(iistr);
		// Must be set before the first read. It rejects every class outside java.lang, java.util
		// and this project's packages.
		oin.setObjectInputFilter(MATCHFILE_FILTER);

		this.readObject(oin);

		oin.close();
	}
	finally
	{
		// Also closes the caller's stream.
		iistr.close();
	}

	this.postLoadProcessing();
	
	return;
}	

/** looks up the player name for a slot in the slot-to-name map. */
public String getPlayerName(int slotNumber)
{
	return slotnamemap.getName(slotNumber);
}

}
