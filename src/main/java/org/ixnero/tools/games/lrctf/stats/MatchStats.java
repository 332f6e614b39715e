/*
 * Holds per-match data: map name, duration, start and end dates, and one PlayerStats per slot,
 * kept in a Vector indexed by slot number. getOrCreateSlotEntry grows that Vector with null
 * padding, so readers such as toDebugString and getSlotEntryOrNull must allow for null gaps.
 * toString simply delegates to toDebugString.
 */
package org.ixnero.tools.games.lrctf.stats;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.ixnero.tools.games.lrctf.logs.LRCTFLogEntry;

public class MatchStats
	{


	/** process a log entry and adapt internal stats.
	 * entries related to a player are passed on to that player's stats.
	 * 
	 * @param logEntry
	 */
	public int processLogEntry(LRCTFLogEntry logEntry)
		{
		int actions= 0;
		
		// find out which player was involved.
		int playerNum= -1; // the player number is not determined yet.
		if (playerNum>=0)
			{
			PlayerStats player= getOrCreateSlotEntry(playerNum);
			actions+= player.processLogEntry(logEntry);
			}
		
		// done.
		return actions;
		}
	
	public String toDebugString()
		{
		StringBuffer sb= new StringBuffer();
		sb.append("Match Stats");
		sb.append("\nMapname = ");
		sb.append(mapName);
		sb.append("\nDuration: ");
		sb.append(duration);
		sb.append("\t(Start ");
		sb.append(startDate);
		sb.append(", End");
		sb.append(endDate);
		sb.append(")\n");
		
		// Padding from getOrCreateSlotEntry leaves null elements, which are skipped.
		Iterator it= slots.iterator();
		while (it.hasNext())
			{
			PlayerStats ps= (PlayerStats)it.next();
			if (ps==null)
				continue;
			sb.append(ps.toDebugString());
			sb.append("\n");
			}
		return sb.toString();
		}

	
	
	public PlayerStats getOrCreateSlotEntry(int slotNumber)
		{
		if (slotNumber>=slots.size())
			{
			// setSize pads with nulls; asking for slot 3 on an empty Vector makes its size 4, with
			// elements 0 to 2 left null until they are requested.
			slots.setSize(slotNumber+1);
			}
		PlayerStats se= (PlayerStats)slots.get(slotNumber);
		if (se==null)
			{
			se= new PlayerStats();
			slots.setElementAt(se,slotNumber);
			}
		return se;
		}

	
	public PlayerStats getSlotEntryOrNull(int slotNumber)
		{
		// Unlike getOrCreateSlotEntry this never grows the Vector, and a slot that is in range but
		// was never created also gives null from the padding.
		if (slotNumber>=slots.size())
			{
			return null;
			}
		return (PlayerStats)slots.get(slotNumber);
		}

	
	
	public Date getEndDate()
		{
		return endDate;
		}


	public void setEndDate(Date endDate)
		{
		this.endDate = endDate;
		}


	public Date getStartDate()
		{
		return startDate;
		}


	public void setStartDate(Date startDate)
		{
		this.startDate = startDate;
		}


	public long getDuration()
		{
		return duration;
		}


	public void setDuration(long duration)
		{
		this.duration = duration;
		}


	public String getMapName()
		{
		return mapName;
		}


	public void setMapName(String mapName)
		{
		this.mapName = mapName;
		}



	public String toString()
		{
		return toDebugString();
		}

	
	
	private String mapName= null;
	/**
	 * Stays -1 until setDuration is called, and toDebugString prints it as is.
	 */
	private long duration= -1;
	private Date startDate= null;
	private Date endDate= null;
	
	
	/**
	 * The index is the slot number, and gaps left by padding hold null.
	 */
	private Vector slots= new Vector();
	}
