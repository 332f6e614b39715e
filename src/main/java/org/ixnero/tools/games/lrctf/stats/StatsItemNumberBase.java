/*
 * Shared base for numeric items: subclasses add each value to summe and increase count, and the
 * mean is derived from those two fields.
 */
package org.ixnero.tools.games.lrctf.stats;

import java.util.Iterator;

public abstract class StatsItemNumberBase implements StatsItem
{
public StatsItemNumberBase()
	{
	}


protected int count=0;
protected long summe=0;


public int getCount()
	{
	return count;
	}


public long getSum()
	{
	return summe;
	}

/**
 * Float division by count, e.g. summe 7 and count 2 give 3.5; with nothing recorded, 0/0 yields
 * NaN.
 */
public float getArithmeticMean()
	{
	return (float)summe/count;
	}

/**
 * the arithmetic mean, rounded to the nearest int.
 */
public int getRoundedArithmeticMean()
	{
	return Math.round(getArithmeticMean());
	}


public String toDebugString()
	{
	StringBuffer sb=new StringBuffer();
	sb.append(count);
	sb.append(" Einträge, Summe= ");
	sb.append(summe);
	sb.append(", einfacher Mittelwert: ");
	sb.append(getArithmeticMean());
	return sb.toString();
	}


public abstract int getType();
public abstract boolean isContainer();
public Iterator getElements()
	{
	return null;
	}
}
