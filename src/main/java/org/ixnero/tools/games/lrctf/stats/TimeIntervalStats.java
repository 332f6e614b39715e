package org.ixnero.tools.games.lrctf.stats;

import java.util.Date;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.ixnero.tools.games.lrctf.logs.LRCTFLogEntry;
import org.ixnero.tools.games.lrctf.logs.LRCTFMatch;

/**
 * TimeIntervalStats is a store and iterator class for all the player statistics that exist
 * from/for one storage place (directory, file) and for one specific date interval.
 * Note: by default, it extracts ALL matches EVER.
 *
 */
public class TimeIntervalStats extends StatsSet
{
	/**
	 * full empty constructor; collects all matches EVER.
	* overhead without much use; only use if you're SURE you need it like this.
	*/
public TimeIntervalStats()
	{
	// An interval covering all times from the epoch on.
	fromTime=0;
	untilTime=Long.MAX_VALUE;
	}


	/**
	 * regular interval constructor
	 * @param startDate the date we start accepting matches from.
	 * @param endDate the date until which we process matches.
	 */
public TimeIntervalStats(final Date startDate, final Date endDate)
	{
	fromTime=startDate.getTime();
	untilTime=endDate.getTime();
	// Zero-length and reversed intervals are rejected.
	if (fromTime>=untilTime)
		{
		throw new IllegalArgumentException("start date must be before end date");
		}
	}


	/**
	 * regular interval constructor
	 * @param startDate the date we start accepting matches from.
	 * @param secondsAfterThat how long after that date our interval should last.
	 */
public TimeIntervalStats(final Date startDate, final long secondsAfterThat)
	{
	fromTime=startDate.getTime();
	// Seconds become milliseconds: 3600 s gives untilTime = fromTime + 3,600,000. There is no
	// ordering check here, so a negative length is accepted.
	untilTime=fromTime+(secondsAfterThat*1000);
	}


/**
 * Takes a match if it overlaps the interval: it must start before untilTime and end at or after
 * fromTime, even if it lies only partly inside. Returns false for undated or non-overlapping
 * matches; numMatches rises only when true is returned.
 */
public boolean processMatch(final LRCTFMatch match)
	{
	final Date msd=match.getMatchStart();
	final Date med=match.getMatchEnd();

	if ((msd==null) || (med==null))
		{
		System.err.println("we got a match without proper start or end date here!");
		System.err.println(match.toString());
		return false;
		}

	final long msl=msd.getTime();
	final long mel=med.getTime();

	// the match started after this interval ended
	if (msl>=untilTime)
		{
		return false;
		}

	// the match ended before this interval started
	if (mel<fromTime)
		{
		return false;
		}

	// Made fresh for each match, since slot numbers only hold within one match.
	SlotToNameMap slotNames=new SlotToNameMap();

	PlayerStats player=null;
	// extract all the data from this match. playerwise.
	String playerName=null;
	// first, collect names and bind slot numbers to them.
	for (final Iterator it=match.iterator();it.hasNext();)
		{
		final LRCTFLogEntry entry=(LRCTFLogEntry)it.next();
		final int slotNumber=slotNames.processLogEntry(entry);
		// A negative slot means the entry is not tied to any slot.
		if (slotNumber>=0)
			{
			playerName=slotNames.getName(slotNumber);
			if (playerName!=null)
				{
				/* Get a PlayerStats object for this player
				and let it process this log entry. */
				player=getPlayerStatsForName(playerName);
				player.processLogEntry(entry);
				}
			}
		}

	// at this place, we have gotten all players and their slot numbers and name;
	// we have also processed/accumulated the statistics.
	// Now, we can tell all these accts the length of this match, which corresponds to the time they were actually playing.
	// here, we have a "match" timestamp as the base.
	long durationInSeconds=(mel-msl)/1000;
	// count all slots we have ever heard of in this match, and bind
	// all of their names.
	final int num=slotNames.size();
	// Every named slot is credited with the whole match length in whole seconds, e.g. 90500 ms
	// gives 90.
	for (int i=0;i<num;i++)
		{
		playerName=slotNames.getName(i);
		if (playerName!=null)
			{
			player=getPlayerStatsForName(playerName);
			player.processMatchInGeneral(durationInSeconds);
			}
		}

	numMatches++;
	return true;
	}


public Date getIntervalStartDate()
	{
	return new Date(fromTime);
	}


public Date getIntervalEndDate()
	{
	return new Date(untilTime);
	}

	// -------------------------------------------------------------------------------------------------------
	// players section.
	// TODO: it might be nice to have an ordered list somewhere. but where?
	// like, some tree structure, one that automatically orders these as numbers change, and not with
	// each getter call. this class is not yet perfect.
	// note: the TreeMap is automatically ordered, just as expected, but I don't want its exact
	// order, I want ordering by number of played matches, number of won matches,
	// or the like.

	// slotnumber which is valid in scope of the current match->matchrelative slot number.
	// key: slot number in this match
	// object: player this slot belongs to
	// TODO that structure is not yet used/filled.
	protected Vector/*<PlayerStats>*/ matchrelative_slotNameMap=new Vector();


	// this is the player map.
	// updated whenever a new player is created.
	public PlayerStats getPlayerStatsForName(final String name, final boolean create)
		{
		// With create false this only looks up; with create true an empty PlayerStats is stored
		// under the name, so later calls return that same object.
		PlayerStats ps=null;
		final Object obj=namePlayerMap.get(name);
		if (obj==null)
			{
			if (!create)
				{
				return null;
				}
			ps=new PlayerStats();
			namePlayerMap.put(name,ps);
			}
		else
			{
			ps=(PlayerStats)obj;
			}
		return ps;
		}


	public final PlayerStats getPlayerStatsForName(final String name)
		{
		return getPlayerStatsForName(name, true);
		}


	public final Iterator getPlayerStatsIterator()
		{
		// Players come in name order, since the map is a TreeMap.
		return namePlayerMap.values().iterator();
		}


	/** ----Map with player data.
	 * Contains all processed players, ordered by their name. */
	protected SortedMap/*<String,PlayerStats>*/ namePlayerMap = new TreeMap();


	protected long fromTime;
	protected long untilTime;
	protected long numMatches;
	}
