/*
 * Stores StatsItem objects in a Vector indexed directly by int key, so keys must be non-negative;
 * unused keys hold null.
 */
package org.ixnero.tools.games.lrctf.stats;

import java.util.Iterator;
import java.util.Vector;

public class KeyToStatsItemMap
	{
	public void put(int key, StatsItem item)
		{
		if (key>=mySimpleMap.size())
			{
			mySimpleMap.setSize(key+1);
			}
		mySimpleMap.set(key, item);
		}
	
	public StatsItem get(int key)
		{
		// A key past the end reads as null, just like an unset key.
		if (key>=mySimpleMap.size())
			return null;
		return (StatsItem)mySimpleMap.get(key);
		}
	
	public Iterator getKeys()
		{
		Vector v= new Vector();
		for (int i= 0; i<mySimpleMap.size(); i++)
			{
			if (mySimpleMap.elementAt(i ) != null)
					v.addElement(new Integer(i));
			}
		return v.iterator();
		}
	
	/** items indexed by key; unused keys hold null.
	 */
	private Vector mySimpleMap= new Vector();
	}
