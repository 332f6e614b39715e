/*
 * Holds statistics items in an index-addressed Vector: callers first create a counter, int or time
 * item at an index, then update it through that same index. Each update method casts the stored
 * item to one class, so an index must hold an item of the matching kind before its update is
 * called.
 */
package org.ixnero.tools.games.lrctf.stats;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * A simple container for a variable number of StatsItem objects.
 * It provides getter and setter types, and an iterator, but does nothing else at all
 * on its own.
 */
public class StatsSet implements StatsItem
{
public int getType()
	{
	return TYPE_STATSSET;
	}


public boolean isContainer()
	{
	return true;
	}


public Iterator getElements()
	{
	return containedStatsItems.iterator();
	}


public StatsSet()
	{
	containedStatsItems=new Vector();
	}


/**
 * maxIndex only sets the initial capacity; the size stays zero until items are initialised.
 */
public StatsSet(int maxIndex)
	{
	containedStatsItems=new Vector(maxIndex);
	}


public void initSingleItem(int index, StatsItem obj)
	{
	// the container grows as needed.
	if (index>=containedStatsItems.size())
		{
		// setSize pads with nulls, e.g. size 2 and index 5 give size 6 with slots 2 to 4 null,
		// before set fills slot 5.
		containedStatsItems.setSize(index+1);
		}
	containedStatsItems.set(index,obj);
	}


public void createCounterItem(int index)
	{
	initSingleItem(index, new StatsItemCounter());
	}


public void createIntItem(int index)
	{
	initSingleItem(index, new StatsItemInt());
	}


public void createTimeItem(int index)
	{
	initSingleItem(index, new StatsItemTime());
	}


public StatsItem getItem(int index)
	{
	// An index at or beyond the size throws ArrayIndexOutOfBoundsException; a padded slot that was
	// never initialised returns null.
	return (StatsItem)containedStatsItems.get(index);
	}


public String toDebugString()
	{
	StringBuffer sb=new StringBuffer();
	for (Iterator it=containedStatsItems.iterator();it.hasNext();)
		{
		// Every slot up to the highest index must be initialised, since a padded null slot makes
		// si null here.
		Object obj=it.next();
		StatsItem si=(StatsItem)obj;
		sb.append(si.toDebugString());
		sb.append("\n");
		}
	return sb.toString();
	}


// some namesakes doing the work on sets -------------------------------------------------------


public void updateCounterItem(int index)
	{
	// A null or differently typed item at this index ends in a NullPointerException or
	// ClassCastException.
	StatsItem si=getItem(index);
	StatsItemCounter sic=(StatsItemCounter)si;
	sic.increment();
	}


public void updateIntItem(int index, int value)
	{
	StatsItem si=getItem(index);
	StatsItemInt sii=(StatsItemInt)si;
	sii.update(value);
	}


public void updateTimeItem(int index, long seconds)
	{
	StatsItem si=getItem(index);
	StatsItemTime sit=(StatsItemTime)si;
	sit.update(seconds);
	}


public void updateTimeItemWithDateInterval(int index, Date start, Date end)
	{
	StatsItem si=getItem(index);
	StatsItemTime sit=(StatsItemTime)si;
	sit.updateWithDateInterval(start,end);
	}

protected Vector containedStatsItems;
}
