package com.ixnero.naming.util;

import java.util.LinkedHashMap;

/**
 * basic class for handling unique naming.
 */
public class SimpleNameContext
{
	/**
	 * Returned by lookupID for unknown names and by getOrAddString while locked.
	 */
	public static final int ID_INVALID = -1;

	/**
	 * When set, getOrAddString refuses to add names; putPair still adds.
	 */
	private boolean flag_locked;
	/**
	 * The two maps are kept as exact inverses: every pair is put into both or neither.
	 */
	private LinkedHashMap storeID2Name;
	private LinkedHashMap storeName2ID;

	/**
	 * The last ID handed out by generateNewID; the next one starts one above it.
	 */
	private int /* next highest ID assigned */ highestUsedID;

	//////////////////////////////////////////////////////////////////////////////////////

	public SimpleNameContext()
	{
		flag_locked = false;
		this.constructor();
	}


	/**
	 * Clears and drops both maps, so no lookup works on this object afterwards.
	 */
	public void finalize()
	{
		this.destructor();
	}


	//////////////////////////////////////////////////////////////////////////////////////
	// essentially just an extern facade to the private code.

	public final int lookupID(String s)
	{
		return this.findIDByName(s);
	}


	public final String lookupName(int id)
	{
		return findNameByID(id);
	}


	/**
	 * Returns the existing ID for a known name, a fresh ID for a new one, or ID_INVALID while
	 * locked.
	 */
	public int getOrAddString(String s)
	{
		if (flag_locked)
		{
			return ID_INVALID;
		}
		else
		{
			return put(s);
		}
	}


	/**
	 * False if the name or the ID is already bound to something else; an identical pair is
	 * accepted again as true.
	 */
	public boolean putPair(String sName, int id)
	{
		return put(sName, id);
	}


	public void lock()
	{
		flag_locked = true;
	}


	public void unlock()
	{
		flag_locked = false;
	}


	public int getNumberOfEntries()
	{
		return this.getNumEntries();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////

	private void constructor()
	{
		storeID2Name = new LinkedHashMap();
		storeName2ID = new LinkedHashMap();
		highestUsedID = 0;
	}


	private void destructor()
	{
		storeID2Name.clear();
		storeName2ID.clear();
		storeID2Name = null;
		storeName2ID = null;
	}


	/**
	 * Auto IDs start at 1, so an ID of 0 only ever comes from putPair. Example: with 1 and 2 set
	 * by putPair, the first auto ID is 3.
	 */
	private synchronized Integer generateNewID()
	{
		Integer newID;
		do
		{
			newID = new Integer(++highestUsedID);
		}
		while (storeID2Name.containsKey(newID)); // skip IDs already assigned via putPair
		return newID;
	}


	private int findIDByName(String s)
	{
		Object o = storeName2ID.get(s);
		if (o == null)
		{
			return ID_INVALID;
		}
		Integer num = (Integer) o;
		return num.intValue();
	}


	private String findNameByID(int id)
	{
		Object o = storeID2Name.get(new Integer(id));
		if (o == null)
		{
			return null;
		}
		return (String) o;
	}


	private int put(String s)
	{
		// A known name keeps its ID, so adding the same string twice yields one entry.
		if (storeName2ID.containsKey(s))
		{
			return findIDByName(s);
		}
		else
		{
			Integer id = generateNewID();
			storeName2ID.put(s, id);
			storeID2Name.put(id, s);
			return id.intValue();
		}
	}


	/**
	 * When the string or its ID already exists, and the IDs match, returns true.
	 * When the string exists with another ID, or the ID exists with another string, returns false.
	 * When neither exists yet, assigns and returns true.
	 */
	private boolean put(String s, int id)
	{
		Integer num = new Integer(id);
		// The ID is checked first, so a taken ID reports false even if the name is also taken
		// elsewhere.
		if (storeID2Name.containsKey(new Integer(id)))
		{
			if (s.compareTo((String) storeID2Name.get(num)) == 0)
			{
				return true;    // ID and string match - completely identical. OK
			}
			else
			{
				return false;   // ID was already assigned to a different string - NOT OK.
			}
		}
		if (storeName2ID.containsKey(s))
		{
			return false;       // string already assigned to different ID - NOT OK.
		}
		// else neither previously used.
		storeName2ID.put(s, num);
		storeID2Name.put(num, s);
		return true;
	}


	private int getNumEntries()
	{
		return storeID2Name.size();
	}

//////////////////////////////////////////////////////////////////////////////////////////////
}
