package org.ixnero.tools.games.lrctf.stats;

import java.util.Properties;
import java.util.Vector;

import org.ixnero.tools.games.lrctf.Constants;
import org.ixnero.tools.games.lrctf.logs.LRCTFLogEntry;
import org.ixnero.tools.games.lrctf.logs.LogEntryHelper;

/** As Quake 3 doesn't do unique slots anymore,
 * in comes this data structure, mapping slot numbers to player names.
 */
public class SlotToNameMap
	{
	/**
	 * Stores the name at index number, growing the vector with null gaps. A later name for the
	 * same slot replaces the earlier one.
	 */
	public void putName(int number, String name)
		{
		if (number>=slots.size())
			{
			slots.setSize(number+1);
			}
		slots.set(number, name);
		}
	
	public String getName(int number)
		{
		if (number>=slots.size())
			return null;
		return (String)slots.get(number);
		}
	
	/**
	 * Returns the lowest slot holding this name, or -1. A null name throws NullPointerException.
	 */
	public int getNumber(String name)
		{
		for (int i= 0; i<slots.size(); i++)
			{
			if (name.equals(getName(i)))
				{
				return i;
				}
			}
		return -1;
		}
	
	/** return the number if a slot was found or implied
	 * (-1 if no slot was related).
	 * @param logEntry
	 * @return
	 */
	public int processLogEntry( LRCTFLogEntry logEntry )
		{
		int key= logEntry.getKey();
		switch (key)
			{
			// bail out to avoid slot 0 false positive.
			case Constants.KEY_ClientConnect:
			case Constants.KEY_ClientBegin:
			case Constants.KEY_ClientDisconnect:
				{
				break;
				}
			// Returns the slot even if no name was stored.
			case Constants.KEY_ClientUserinfoChanged:
				{
				return process_ClientUserInfoChanged( logEntry );
				}
			case Constants.KEY_say:
				{
				return process_say( logEntry );
				}
			default:
				{
				// Other keys count only if Constants marks them as relevant to player stats;
				// otherwise the method returns -1.
				if (Constants.isKeyPlayerStatsRelevant(key))
					{
					int playerNumber= logEntry.getData(LRCTFLogEntry.D_PLAYER);
					return playerNumber;
					}
				}
			}
		return -1;
		}
	
	
	private int process_ClientUserInfoChanged( LRCTFLogEntry logEntry )
		{
		int playerID= logEntry.getData(LRCTFLogEntry.D_PLAYER);
		String text= logEntry.getText();

		Properties prop= LogEntryHelper.parseUserinfoChangeText(text);

		String playerName= prop.getProperty("n", null);
		if (playerName!=null)
			putName(playerID,playerName);
		
		return playerID;
		}
	
	
	/** extract the player name from the text before the first ':'.
	 * returns -2 if there is no name before a ':'.
	 * 
	 * @param logEntry
	 * @return
	 */
	private int process_say( LRCTFLogEntry logEntry )
		{
		int playerID= logEntry.getData(LRCTFLogEntry.D_PLAYER);
		String text= logEntry.getText();
		// extract name from say text:
		int sepIdx= text.indexOf(':');
		// Also returns -2 when the ':' is the first character.
		if (sepIdx<=0)
			return -2;
		String pname= text.substring(0,sepIdx);
		
		// be sure it's not "Server:"
		if (playerID==0)
			{
			// Server, or dude with slot 0.
			return playerID;
			}
		
		// Names made only of whitespace are not stored; the untrimmed text before ':' is stored
		// otherwise.
		if (pname.trim().length()>0)
			putName(playerID,pname);
		
		return playerID;
		}
	
	
	public boolean isEmpty()
		{
		return slots.isEmpty();
		}
	
	/** return size, meaning the maximum slot number + 1.
	 * 
	 * @return
	 */
	public int size()
		{
		return slots.size();
		}
	
	
	public String toString()
		{
		StringBuffer sb= new StringBuffer();
		sb.append("SlotToNameMap with "+slots.size()+" entries:");
		for (int i= 0; i<slots.size(); i++)
			{
			sb.append(i);
			sb.append('\t');
			sb.append(": ");
			sb.append(getName(i));
			sb.append("\n");
			}
		return sb.toString();
		}

	
	
	
	
	/********************************************************************
	 * 
	 * data members.
	 * 
	 ********************************************************************/
	
	private Vector slots= new Vector();
	
	}
