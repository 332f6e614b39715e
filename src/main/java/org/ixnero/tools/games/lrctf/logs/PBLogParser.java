/*
 * Reads a PunkBuster log line by line, splits each line at its first colon, looks the prefix up in
 * a shared keyword table and dispatches to an event handler. Server messages are tried against
 * three whole-line patterns to pull out slot numbers, GUIDs and player names. The GUID handler
 * fills two maps, GUID to name and name to GUID, and prints a note when a new pairing disagrees
 * with a stored one. After the stream ends, every GUID/name pair is printed. All counters and maps
 * live on the instance and are never cleared, so several parseStream calls on one parser add up.
 */
package org.ixnero.tools.games.lrctf.logs;

import com.ixnero.naming.util.SimpleNameContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixnero.tools.games.lrctf.Constants;

/** this type of Parser analyzes PunkBuster log files .
 */
public class PBLogParser
{
	/**
	 * Static and filled lazily by the first constructor, so every parser shares one keyword table.
	 */
	static SimpleNameContext PBkeywords = null;
	
	public PBLogParser()
	{
		if (PBkeywords == null)
		{
			PBkeywords = new SimpleNameContext();
			Constants.initPBKeywords(PBkeywords);
		}
	}

	private static final Pattern newconnectionPattern = Pattern.compile("\\s*New Connection \\(slot #(\\d+)\\)\\s+(\\S+)\\s+(.*)");
	//                                                                  1                         2       3
	private static final Pattern playerGUIDPattern = Pattern.compile("\\s*Player GUID Computed ([0-9a-f]+)\\(\\-\\) \\(slot #(\\d+)\\)\\s+(\\S+)\\s+(.*)");
	//                                                                  1                                              2                       3       4
	private static final Pattern GUIDAUTHPattern = Pattern.compile("\\s*GUID AUTH:\\s+([0-9a-f]+)\\s+(.*)");
	private static final Pattern localCheckPattern = Pattern.compile("\\[From #(\\d+) ([0-9a-f]+)\\((.*)\\) (.*) My gl (.*) size=(\\d+) md5=([0-9a-f]+)\\s*");

	public void parseStream(InputStream is) throws IOException
	{
		InputStreamReader isr = new InputStreamReader(is);
		LineNumberReader in = new LineNumberReader(isr);
		
		String s;
		// The matchers start on an empty string and are reset for each line, so they are built
		// only once per stream.
		Matcher newconn = newconnectionPattern.matcher("");
		Matcher playerGUID = playerGUIDPattern.matcher("");
		Matcher guidAuth = GUIDAUTHPattern.matcher("");
		while ((s = in.readLine()) != null)
		{
			// Only the first colon splits the line, so "X: GUID AUTH: ab ok" gives the prefix "X"
			// and " GUID AUTH: ab ok". The patterns begin with \s* to absorb that leading space.
			int idx = s.indexOf(':');
			if (idx < 0)
			{
				continue;
			}
			String firstPart = s.substring(0,idx);
			String secondPart = s.substring(idx+1); // from idx
			int id = PBkeywords.lookupID(firstPart);
			switch (id)
			{
			case Constants.PB_INIT_GAME:
				this.event_InitGame(secondPart);
				break;
			case Constants.PB_SHUTDOWN_GAME:
				this.event_ShutdownGame(secondPart);
				break;
			case Constants.PB_SERVER_MESSAGE: // player events
			{
				newconn.reset(secondPart);
				playerGUID.reset(secondPart);
				guidAuth.reset(secondPart);
				// matches() must consume the whole remainder, so a line fitting none of the three
				// patterns is dropped without notice.
				if (newconn.matches())
				{
					int slotNr = Integer.parseInt(newconn.group(1));
					event_NewConnection(slotNr, newconn.group(2), newconn.group(3));
				}
				else if (playerGUID.matches())
				{
					int slotNr = Integer.parseInt(playerGUID.group(2));
					event_PlayerGUIDComputed(playerGUID.group(1), slotNr, playerGUID.group(3), playerGUID.group(4));
				}
				else if (guidAuth.matches())
				{
					event_GUID_AUTH(guidAuth.group(1), guidAuth.group(2));
				}	
				break;
			}
			default:
				break;
			}
		}
		// close streams
		in.close();
		isr.close();
		
		// Printed in the order each GUID was first stored, because a later put on an existing key
		// keeps its position.
		Set entries = guidNameMapping.entrySet();
		Iterator it = entries.iterator();
		while (it.hasNext())
		{
			Map.Entry me =	(Map.Entry) it.next();
			System.out.println("GUID:"+me.getKey()+" => "+me.getValue());
		}
	}
	
	protected void event_InitGame(String s)
	{
		// Counts InitGame lines over the parser's whole life; it is never reset.
		this.internalMatchNumber++; // count that.
	}

	protected void event_ShutdownGame(String s)
	{
	}


	protected void event_NewConnection(int slotNr, String ip_port, String playerName)
	{
	}



	/** records the GUID/name pairing and reports collisions in either direction. */
	protected void event_PlayerGUIDComputed(String guid, int slotNr, String ip_port, String playerName)
	{
		guidLUT.getOrAddString(guid);
		if (guidNameMapping.containsKey(guid))
		{
			// get the stored name for that guid
			String chkname = (String) guidNameMapping.get(guid);
			if (chkname.compareTo(playerName) != 0)
			{
				System.out.println("ID collision between "+playerName+" and "+chkname+" for same GUID.");
			}
		}
		// now reverse. phew.
		if (nameGUIDMapping.containsKey(playerName))
		{
			// get the stored guid for that name
			String chkGUID = (String) nameGUIDMapping.get(playerName);
			if (chkGUID.compareTo(guid) != 0)
			{
				System.out.println("GUID collision for "+playerName+" between "+chkGUID+" and new "+guid+" - possibly nick stealing.");
			}
		}
		// The pairing is stored after the checks, so the latest name wins. The previous name's
		// entry stays in the reverse map, still pointing at this GUID.
		guidNameMapping.put(guid, playerName);
		nameGUIDMapping.put(playerName, guid);

	}

	protected void event_GUID_AUTH(String guid, String validity)
	{
	}




	int internalMatchNumber = 0;
	SimpleNameContext guidLUT = new SimpleNameContext();
	Vector slotLUT = new Vector();
	
	/**
	 * Insertion-ordered, so the final report follows the order in which the log first showed each
	 * key.
	 */
	Map guidNameMapping = new LinkedHashMap();
	Map nameGUIDMapping = new LinkedHashMap();


}
