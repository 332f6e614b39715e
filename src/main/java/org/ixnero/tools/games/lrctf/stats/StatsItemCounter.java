/*
 * Counts events: increment adds one to an int that starts at zero, and the item reports itself as
 * a non-container TYPE_COUNTER leaf.
 */
package org.ixnero.tools.games.lrctf.stats;

import java.util.Iterator;

public class StatsItemCounter implements StatsItem
{
public final int getType()
	{
	return TYPE_COUNTER;
	}


public boolean isContainer()
	{
	return false;
	}


/**
 * Returns null rather than an empty iterator, so callers should check isContainer before
 * iterating.
 */
public Iterator getElements()
	{
	// there are actually no elements like that.
	return null;
	}


private int counter=0;


public final void increment()
	{
	counter++;
	}


public final int getValue()
	{
	return counter;
	}


public String toDebugString()
	{
	StringBuffer sb=new StringBuffer();
	sb.append(counter);
	return sb.toString();
	}


}
