package org.ixnero.tools.games.lrctf.logs;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/** this is a collection of LRCTF Matches. It is intended to do only a very few
* simple tasks; therefor, it's "just some class", not as powerful
* as e.g. Vector(), and you will not necessarily be able to replace
* Java builtin collection classes with it -- though I tried to be compatible
* with most of them.
* The class makes it easy to find matches within a timespan (which is
* the timespan added to the earliest date for e.g. getSubset(), not the numerically
* biggest value!
 */
public class MatchCollection implements Collection
{
/**
 * Ordered by LRCTFMatch.compareTo: server name, then matchStart. Every match needs a matchStart,
 * and matches comparing equal are kept once.
 */
private SortedSet matches;

  /** no restrictions */
	public MatchCollection()
	{
		matches = new TreeSet();
	}
	
	/**
	 * The set is used as given, not copied, and its own comparator applies.
	 */
	public MatchCollection(SortedSet contents)
	{
		matches = contents;
	}
	
  /** add a match. @return false if already present or no match. */
	public boolean addMatch(LRCTFMatch match)
	{
		if (match == null)
		{
			return false;
		}
		// Also false when a match with the same server and start time is already present.
		return matches.add(match);
	}

  /** isolate a region. inclusive (startDate and endDate). */
	public MatchCollection getSubset(Date earliest, Date latest)
	{
		// the set is ordered by server before start time, so each match is checked.
		MatchCollection subset = new MatchCollection();
		Iterator it = matches.iterator();
		
		while (it.hasNext())
		{
			LRCTFMatch tmp = (LRCTFMatch) it.next();
			// Inclusive at both ends and based on matchStart only. E.g. getDaySubset also takes a
			// match that starts exactly at the next midnight.
			if (earliest.compareTo(tmp.getMatchStart()) <= 0 && latest.compareTo(tmp.getMatchStart()) >= 0)
			{
				subset.addMatch(tmp);
			}
		}
		// Returns null rather than an empty collection; callers must check.
		if (subset.isEmpty())
		{
			return null;
		}
		return subset;
	}
	
	/** isolate a region, starting at a given date. Timespan
	 * specified in milliseconds. If the 2nd argument is negative,
	 * subtract timespan instead of adding it.
	 */
	public MatchCollection getSubset(Date earliest, long delta)
	{
		// With a negative delta, latest precedes earliest, so no match fits and the result is
		// null.
		Date latest = new Date(earliest.getTime() + delta);
		return getSubset(earliest, latest);	
	}
	
	/** get a single DAY's matches
	 *  @param year 1992 top
	 *  @param month 1-12
	 * @param day 1-31, even though...
	*/
	public MatchCollection getDaySubset(int year, int month, int day)
	{
		// The month is 1-12 here, but GregorianCalendar counts from 0.
		GregorianCalendar gc = new GregorianCalendar(year, month-1, day);
		Date from = gc.getTime();
		gc.add(GregorianCalendar.DAY_OF_MONTH, 1);
		Date until = gc.getTime();
		return this.getSubset(from, until);
	}

	/** legacy. get a whole WEEK's matches!
	*/
	public MatchCollection getWeekSubset(int year, int month, int day)
	{
		GregorianCalendar gc = new GregorianCalendar(year, month-1, day);
		// yes, I need to differentiate the months. 1-12.
		
		Date from = gc.getTime();
		gc.add(GregorianCalendar.DAY_OF_MONTH, 7);
		Date until = gc.getTime();
		return this.getSubset(from, until);
	}
	
	/** isolate a whole month.	*/
	public MatchCollection getMonthSubset(int year, int month, int day)
	{
		GregorianCalendar gc = new GregorianCalendar(year, month-1, day);
		Date from = gc.getTime();
		// One calendar month from the given day, e.g. from the 15th to the 15th of the next month.
		gc.add(GregorianCalendar.MONTH, 1);
		Date until = gc.getTime();
		return this.getSubset(from, until);
	}

	
	/** needed a lot lately.	*/
	public void printOut(PrintStream out)
	{
		Iterator it = this.matches.iterator();
		out.println("----- Match collection start -----");
		while (it.hasNext())
		{
			LRCTFMatch m = (LRCTFMatch) it.next();
			out.println(m.toString());
		}
		out.println("------ Match collection end ------");
	}

/* Collection methods, delegating to the underlying sorted set. */
	public boolean add(Object o)
	{
		// A non-LRCTFMatch argument throws ClassCastException; null returns false.
		return this.addMatch((LRCTFMatch) o);
	}
	
	/** clears all the matches in the collection. */
	public final void clear()
	{
		matches.clear();
	}
	/** determines whether this object is a member of this collection. 	*/
	public final boolean contains(Object o)
	{
		return matches.contains(o);
	}
	
	public final boolean containsAll(Collection c)
	{
		return matches.containsAll(c);
	}
	
	public final boolean equals(Object o)
	{
		// Equal to another MatchCollection with equal contents, or to any Set holding the same
		// matches.
		return matches.equals(o instanceof MatchCollection ? ((MatchCollection) o).matches : o);
	}
	public final int hashCode()
	{
		return matches.hashCode();
	}

	public final boolean remove(Object o)
	{
		return matches.remove(o);
	}

	public final Object[] toArray()
	{
		return matches.toArray();
	}

	public final Object[] toArray(Object[] a)
	{
		return matches.toArray(a);
	}
	
	/** don't needs this, you code, if you do, and remember that this is no
	Vector or List or Set, but a very small thing. 	*/
	public final boolean addAll(Collection c)
	{
		return matches.addAll(c);
	}
	
	public final boolean removeAll(Collection c)
	{
		return matches.removeAll(c);
	}
	
	public final boolean retainAll(Collection c)
	{
		return matches.retainAll(c);
	}
	
	public final boolean isEmpty()
	{
		return matches.isEmpty();
	}
	
	public final int size()
	{
		return matches.size();
	}
	
  /** iterator over all matches in this set, in sorted order. 	*/
	public final Iterator iterator()
	{
		return matches.iterator();
	}

	
	
	
}
