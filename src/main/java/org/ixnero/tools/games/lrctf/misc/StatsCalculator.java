package org.ixnero.tools.games.lrctf.misc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.ixnero.tools.games.lrctf.Constants;
import org.ixnero.tools.games.lrctf.logs.LRCTFLogEntry;
import org.ixnero.tools.games.lrctf.logs.LRCTFMatch;
import org.ixnero.tools.games.lrctf.logs.LogEntryHelper;
import org.ixnero.tools.games.lrctf.logs.MatchCollection;
import org.ixnero.tools.games.lrctf.stats.MatchResult;

public class StatsCalculator
	{

	/** this is the primary product of these stats; it reads matches and dumps them on disk
	 * as matches.html.
	 */
	public void evaluateMatches( MatchCollection mc ) throws IOException
		{
		// Writes into the current working directory and replaces any existing matches.html there.
		File f= new File("matches.html");
		FileWriter fw= new FileWriter(f);
		// html headers etc.
		fw.write("<style>\n");
		fw.write("Table.matchT { background-color: black; color: white }\n");
		fw.write("</style>\n");
		// Every match gets its own MatchResult and its own pass through processEntry, in
		// collection order.
		Iterator it= mc.iterator();
		while (it.hasNext())
			{
			LRCTFMatch m= (LRCTFMatch)it.next();
			evaluateSingleMatch(m, fw);
			}
		fw.flush();
		fw.close();
		}

	/**
	 * Writes the scoreboard table for one match if any slot lines were found, then feeds every
	 * entry of the match to processEntry. The match is walked three times, each pass with a fresh
	 * iterator, because readFromLog consumes the first one.
	 */
	public void evaluateSingleMatch(LRCTFMatch match, Writer out) throws IOException
		{
		Iterator it= match.iterator();
		MatchResult mr= new MatchResult();
		mr.readFromLog(it);
		// Matches without slot lines produce no HTML at all, though their entries are still
		// processed below.
		if (mr.hasSlotEntries())
			{
			out.write("<hr><div>"+match.toString());
			// mapname:
			out.write("<div>playing map: "+match.getSettings().getProperty("mapname", null)+"</div>\n");
			out.write(mr.toHTMLTable());
			out.write("</div>");
			}
		it= match.iterator();
		while (it.hasNext())
			{
			LRCTFLogEntry entry= (LRCTFLogEntry)it.next();
			processEntry(entry);
			}
		it= match.iterator();
		while (it.hasNext())
			{
			LRCTFLogEntry entry= (LRCTFLogEntry)it.next();
			}
		}
	
	/** processes a single log entry; currently always returns 0.
	 * @param entry
	 * @return
	 */
	public int processEntry(LRCTFLogEntry entry)
		{
		int key= entry.getKey();
		int player= entry.getData(LRCTFLogEntry.D_PLAYER);
		String text= entry.getText();
		switch (key)
			{
			// information about a match
			case Constants.KEY_InitGame:
				{
				// drop per-match slot data left over from previous matches.
				perMatch_clearSlotNames();
				break;
				}
			// Exit is also the scoreboard marker that readFromLog searches for; here the entry is
			// only echoed to stdout.
			case Constants.KEY_Exit:
				{
				System.out.println(entry);
				break;
				}
			case Constants.KEY_ClientUserinfoChanged:
				{
				
				// The slot name is overwritten even when the userinfo has no "n" property, so it
				// can become null.
				Properties prop= LogEntryHelper.parseUserinfoChangeText(text);
				// save the name and the whole property set into the perMatch state
				// for the respective slot, so we have immediate access to the name
				// as well as the ID.
				String playerName= prop.getProperty("n", null);
				perMatch_setSlotName(player,playerName);
				perMatch_setSlotUserinfo(player,prop);
				break;
				}
			
			case Constants.KEY_AWARD_FlagCapture:
				{
				// Goes through getOrCreateSlotEntry, so a capture by a slot never seen in this
				// match creates an empty entry and prints a null name.
				String playerName= perMatch_getSlotName(player);
				System.out.println("CAPTURE! (#"+player+") "+playerName);
				break;
				}
			default:
			}
		
		
		
		return 0;
		}
	
	
	/************************************************************
	 * 
	 * stuff for per-match data of slots (e.g. names).
	 *
	 ************************************************************/
	/** slots are not unique and players can switch names,
	 * so this list is kept per match only.
	 */
	protected void perMatch_clearSlotNames()
		{
		// Replaces the vector rather than clearing it, so older ClientData objects stay valid for
		// anyone still holding them.
		perMatch_slotData= new Vector();
		}
	
	/** assign a player name to a slot number in a per-match-only memory.
	 * @param slot
	 * @param name
	 */
	protected void perMatch_setSlotName(int slot, String name)
		{
		ClientData client= getOrCreateSlotEntry(slot);
		client.nameAssign(name);
		}
	
	protected String perMatch_getSlotName(int slot)
		{
		ClientData client= getOrCreateSlotEntry(slot);
		return client.getCurrentName();
		}
	
	protected void perMatch_setSlotUserinfo(int slot, Properties prop)
		{
		ClientData client= getOrCreateSlotEntry(slot);
		client.clientInfo= prop;
		}
	
	/**
	 * Grows the vector to slot+1 with null padding; for example, slot 7 on an empty vector gives
	 * size 8 with indices 0 to 6 null. A negative slot throws ArrayIndexOutOfBoundsException.
	 */
	protected ClientData getOrCreateSlotEntry(int slot)
		{
		if (slot>=perMatch_slotData.size())
			{
			perMatch_slotData.setSize(slot+1);
			}
		ClientData client= (ClientData)perMatch_slotData.get(slot);
		if (client==null)
			{
			client= new ClientData(slot);
			perMatch_slotData.setElementAt(client, slot);
			}
		return client;
		}
	
	
	/** per-match client data, indexed by slot number.
	 */
	Vector perMatch_slotData= new Vector();
	
	class ClientData {
		public ClientData(int slot)
			{
			slotNumber= slot;
			}
		/** assign a current name to this client.
		 * called by userinfo parsing in processEntry.
		 * @param name
		 */
		public void nameAssign(String name)
			{
			// Every assignment is appended, including repeats and nulls, so the history keeps
			// duplicates.
			nameHistory.addElement(name);
			currentName= name;
			}
		
		public final String getCurrentName()
			{
			return currentName;
			}
		
		public int slotNumber= 0;
		public String currentName= null;
		/** parsed properties of the last userinfo change.
		 */
		public Properties clientInfo= null;
		public Vector nameHistory= new Vector();
		}

	
	
	}
