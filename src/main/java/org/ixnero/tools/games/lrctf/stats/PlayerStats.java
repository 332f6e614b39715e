package org.ixnero.tools.games.lrctf.stats;

import java.util.Iterator;
import java.util.Properties;

import org.ixnero.tools.games.lrctf.Constants;
import org.ixnero.tools.games.lrctf.logs.LRCTFLogEntry;
import org.ixnero.tools.games.lrctf.logs.LogEntryHelper;

public class PlayerStats 
extends StatsSet
	{
	public static final int PS_TIME_CONNECTED= 0;
	public static final int PS_NUMBER_MATCHES_PLAYED= 1;

	
	public PlayerStats()
		{
		super();
		playerstatitems= new KeyToStatsItemMap();
		weapons= new KeyToStatsItemMap();

		// counters.
		createTimeItem(PS_TIME_CONNECTED);
		createCounterItem(PS_NUMBER_MATCHES_PLAYED);
		}

	public PlayerStats( String name )
		{
		this();
		myName= name;
		}


	/**
	 * The slot argument is not stored.
	 */
	public PlayerStats( int slot, String name )
		{
		this();
		myName= name;
		}


	/** process a log entry and adapt internal stats.
	 * @param logEntry
	 */
	public int processLogEntry( LRCTFLogEntry logEntry )
		{
		int actions= 0;
		
		int key= logEntry.getKey();
		
		switch (key)
			{
			// The weapons map gets a counter per weapon number, and the general map counts the
			// kill under KEY_Kill, which hasKills reads.
			case Constants.KEY_Kill:
				{
				// kill: count it, and count the weapon used.
				event_incrementCounter(playerstatitems,key);
				event_incrementCounter(weapons,logEntry.getData(LRCTFLogEntry.D_WEAPON));
				break;
				}
			case Constants.KEY_AWARD_FlagSteal:
			case Constants.KEY_AWARD_FlagCapture:
			case Constants.KEY_AWARD_FlagCaptureAssist:
			case Constants.KEY_AWARD_FlagDefense:
			case Constants.KEY_AWARD_CarrierKill:
			case Constants.KEY_AWARD_FlagRecovery:
			case Constants.KEY_AWARD_CarrierProtection:
			case Constants.KEY_AWARD_CarrierDangerProtect:
			case Constants.KEY_AWARD_FlagCarrierKillAssist:
				event_incrementCounter(playerstatitems,key);
				break;

			// Overwrites the current name, with null if the userinfo has no "n" property.
			case Constants.KEY_ClientUserinfoChanged:
				event_UserinfoChanged(logEntry);
				break;

			case Constants.KEY_AWARD_EXCELLENT:
				event_incrementCounter(playerstatitems,key);
				break;

			default: // don't know.
			}

		// Always 0; no branch changes actions.
		return actions;
		}

	public void processMatchInGeneral( long durationInSeconds )
		{
		updateTimeItem(PS_TIME_CONNECTED,durationInSeconds);
		updateCounterItem(PS_NUMBER_MATCHES_PLAYED);
		}
	
	
	/**
	 * Creates a counter starting at 1 on first use. If an existing item is not a counter, the event
	 * is dropped after the message.
	 */
	public void event_incrementCounter(KeyToStatsItemMap ktsim, int actionKey)
		{
		// check for a stats item...
		StatsItem si= ktsim.get(actionKey);
		if (si==null)
			{
			// create.
			StatsItemCounter sic= new StatsItemCounter();
			// update...
			sic.increment();
			ktsim.put(actionKey, sic );
			}
		else
			{
			if (si.getType()!=TYPE_COUNTER)
				{
				System.err.println("problem. a StatsItem changed its type runtime... to: "+si.getType());
				}
			else
				{
				StatsItemCounter sic= (StatsItemCounter) si;
				// update...
				sic.increment();
				}
			}

		}
	
	
	public void event_UserinfoChanged(LRCTFLogEntry entry)
		{
		String text= entry.getText();

		Properties prop= LogEntryHelper.parseUserinfoChangeText(text);

		String playerName= prop.getProperty("n", null);
		myName= playerName;
		}
	
	
	public String getPrimaryName()
		{
		return myName;
		}

	
	public boolean hasKills()
		{
		StatsItem si= playerstatitems.get( Constants.KEY_Kill );
		if (si==null)
			return false;
		if (si.getType()!=TYPE_COUNTER)
			{
			System.err.println("Stats item KILL changed its type!");
			return false;
			}
		StatsItemCounter sic= (StatsItemCounter)si;
		return sic.getValue()>0;
		}
	
	
	public String toDebugString()
		{
		StringBuffer sb= new StringBuffer("PlayerStats\n");
		Iterator it= playerstatitems.getKeys();
		while (it.hasNext())
			{
			Integer ikey= (Integer)it.next();
			sb.append("#");
			sb.append(ikey);
			sb.append(":");
			sb.append(playerstatitems.get(ikey.intValue()).toDebugString());
			sb.append("\n");
			}
		return sb.toString();
		}
	
	
	public KeyToStatsItemMap getStatsItemMap()
		{
		return playerstatitems;
		} 

	public KeyToStatsItemMap getWeaponsMap()
		{
		return weapons;
		} 
	
	
	
	
	String myName;
	String GUID;


	KeyToStatsItemMap playerstatitems;
	/** kill counters per weapon, keyed by weapon number.
	 */
	KeyToStatsItemMap weapons;
	}
