/*
 * Accumulates durations in whole seconds: each update adds to the inherited sum and count, so the
 * arithmetic mean is the average duration.
 */
package org.ixnero.tools.games.lrctf.stats;

import java.util.Date;

public class StatsItemTime extends StatsItemNumberBase
{
public StatsItemTime()
	{
	}


public int getType()
	{
	return TYPE_TIME;
	}


public boolean isContainer()
	{
	return false;
	}


public void update(final long sekunden)
	{
	summe+=sekunden;
	count++;
	}


public void updateWithDateInterval(final Date start, final Date end)
	{
	final long duration=end.getTime()-start.getTime();
	// Integer division truncates toward zero, e.g. 2500 ms becomes 2 seconds; an end before the
	// start gives a negative duration.
	update(duration / 1000);
	}


public String toDebugString()
	{
	StringBuffer sb=new StringBuffer();
	sb.append(count);
	sb.append(" Einträge,\tGesamtdauer= ");
	sb.append(summe);
	sb.append(" Sekunden,\teinfacher Mittelwert: ");
	sb.append(getArithmeticMean());
	return sb.toString();
	}
}
