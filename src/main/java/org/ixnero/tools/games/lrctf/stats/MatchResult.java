package org.ixnero.tools.games.lrctf.stats;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.ixnero.tools.games.lrctf.Constants;
import org.ixnero.tools.games.lrctf.html.LROutputHelperHTML;
import org.ixnero.tools.games.lrctf.logs.LRCTFLogEntry;

public class MatchResult 
implements Serializable
	{
	public static final int MATCHRESULT_STATE_UNDEFINED= -1;
	public static final int MATCHRESULT_STATE_EMPTY= 0;
	public static final int MATCHRESULT_STATE_INITIALIZED= 1;

	
	/**
	 * Arguments are {0} slot, {1} name, {2} score, {3} offense, {4} defense, {5} frags, {6} ping.
	 * The name is printed last even though its index is 1.
	 */
	static final String LINEFORMATSTRING= "#{0,number,##0.#}\t{2,number,###0.#}\t{3,number,###0.#}\t{4,number,###}\t{5,number,###}\t{6,number,####}\t{1}\n";
	
	static final String FIRSTLINEMESSAGE= "Slot\tscore\toffense\tdefense\tfrags\tping\n";
	
	static final String HTML_FIRSTLINEMESSAGE= "<tr><th>Slot</th><th>score</th><th>offense</th><th>defense</th><th>frags</th><th>ping</th></tr>";
	/**
	 * Same argument layout as LINEFORMATSTRING. The name cell receives HTML produced from the
	 * colour codes, not escaped text.
	 */
	static final String HTML_LINEFORMATSTRING= "<tr><td>#{0,number,##0.#}</td><td>{2,number,###0.#}</td><td>{3,number,###0.#}</td><td>{4,number,###}</td><td>{5,number,###}</td><td>{6,number,####}</td><td>{1}\n</td></tr>";

	
	public MatchResult()
		{
		super();
		slotData= new Vector();
		// Starts EMPTY, not at the field's initial UNDEFINED value.
		state= MATCHRESULT_STATE_EMPTY;
		}

	
/** reads the scoreboard info that follows the first scoreboard entry.
 * returns true once the exit entry is reached.
 * returns false if the log ends first, if a new init/red/capture entry
 * appears (then we don't have a single scoring table), or if an MVP
 * is reported twice.
 */
	public boolean readFromLog( Iterator it )
		{
		/*
		 * since info arrives twice, we hop to the first copy immediately.
		 * it's not our job to read out the second copy.
		 */
		while(it.hasNext())
			{
			LRCTFLogEntry e= (LRCTFLogEntry)it.next();
			// Everything up to and including the first Exit entry is skipped. Reading then
			// continues from the same iterator, so the caller's iterator ends up past this point.
			if (e.getKey()==Constants.KEY_Exit)
				break;
			}
		// An Exit entry that is the last entry also counts as having no scoreboard.
		if (!it.hasNext())
			{
			// end. no valid Scoreboard info.
			return false;
			}
		state= MATCHRESULT_STATE_UNDEFINED;
		while(it.hasNext())
			{
			LRCTFLogEntry e= (LRCTFLogEntry)it.next();
			int k= e.getKey();
			switch (k)
				{
				case Constants.KEY_InitGame:
				case Constants.KEY_Warmup:
				case Constants.KEY_Kill:
					{
					// found a new initial...?
					// or new red/captures?
					// then we don't have a single scoring table.
					return false;
					}
				// ShutdownGame ends the table. Only this path sets the state to INITIALIZED and
				// returns true.
				case Constants.KEY_ShutdownGame:
					{
					state= MATCHRESULT_STATE_INITIALIZED;
					return true;
					}
				case Constants.KEY_AWARD_MVPO:
					{
					// MVP fields start at -1. A second report within one read aborts, and so does
					// reusing the object for a second read.
					if (MVPO_player!=-1)
						{
						// uh?
						return false;
						}
					MVPO_player= e.getData(LRCTFLogEntry.D_PLAYER);
					break;
					}
				case Constants.KEY_AWARD_MVPD:
					{
					if (MVPD_player!=-1)
						{
						// uh?
						return false;
						}
					MVPD_player= e.getData(LRCTFLogEntry.D_PLAYER);
					break;
					}
				case Constants.KEY_red_blue:
					{
					// score line
					red= e.getData(LRCTFLogEntry.D_RED);
					blue= e.getData(LRCTFLogEntry.D_BLUE);
					break;
					}
				case Constants.KEY_MVP_Points:
					{
					int nr= e.getData(LRCTFLogEntry.D_PLAYER);
					// MVP_Points and score lines fill different fields of the same slot entry, so
					// they can arrive in either order.
					MatchResultSlotEntry se= getOrCreateSlotEntry(nr);
					se.slotNumber= nr;
					String sold=se.playerName;
					// A name mismatch is only reported; the newer name still wins. The null check
					// on sold prevents a NullPointerException when the first line seen for this
					// slot is an MVP_Points line.
					if (sold!=null && e.getText().compareTo(se.playerName)!=0)
						{
						System.err.println("name difference for slot #"+nr+": had "+se.playerName+", got "+e.getText());
						}
					se.playerName= e.getText();
					se.defense= e.getData(LRCTFLogEntry.D_DEFENSE);
					se.offense= e.getData(LRCTFLogEntry.D_OFFENSE);
					se.frags= e.getData(LRCTFLogEntry.D_FRAGS);
					break;
					}
				case Constants.KEY_score:
					{
					int nr= e.getData(LRCTFLogEntry.D_PLAYER);
					MatchResultSlotEntry se= getOrCreateSlotEntry(nr);
					se.slotNumber= nr;
					se.playerName= e.getText();
					se.score= e.getData(LRCTFLogEntry.D_SCORE);
					se.ping= e.getData(LRCTFLogEntry.D_PING);
					break;
					}
				}
			}
		
		return false;
		}
	
	/** Get number, create if not present so far.
	 * @param number
	 * @return
	 */
	private MatchResultSlotEntry getOrCreateSlotEntry(int number)
		{
		// Same growth scheme as the other slot vectors: null gaps up to number, and a negative
		// number throws.
		if (number>=slotData.size())
			{
			slotData.setSize(number+1);
			}
		MatchResultSlotEntry se= (MatchResultSlotEntry)slotData.get(number);
		if (se==null)
			{
			se= new MatchResultSlotEntry();
			slotData.setElementAt(se,number);
			}
		return se;
		}
	
	
	public String toString()
		{
		MessageFormat lformat= new MessageFormat(LINEFORMATSTRING);
		String s= FIRSTLINEMESSAGE;
		Iterator it= slotData.iterator();
		while (it.hasNext())
			{
			MatchResultSlotEntry entry= (MatchResultSlotEntry)it.next();
			// Gaps left by growing the vector are skipped, so only slots that were actually
			// reported are printed.
			if (entry==null)
				continue;
			Object[] objs= new Object[7];
			objs[0]= new Integer(entry.slotNumber);
			objs[1]= entry.playerName;
			objs[2]= new Integer(entry.score);
			objs[3]= new Integer(entry.offense);
			objs[4]= new Integer(entry.defense);
			objs[5]= new Integer(entry.frags);
			objs[6]= new Integer(entry.ping);
			s+= lformat.format(objs, new StringBuffer(), null);
			}
		return s;
		}

	
	public String toHTMLTable()
		{
		MessageFormat lformat= new MessageFormat(HTML_LINEFORMATSTRING);
		String s= "<table class=matchT>"+HTML_FIRSTLINEMESSAGE;
		Iterator it= slotData.iterator();
		while (it.hasNext())
			{
			MatchResultSlotEntry entry= (MatchResultSlotEntry)it.next();
			if (entry==null)
				continue;
			Object[] objs= new Object[7];
			objs[0]= new Integer(entry.slotNumber);
			objs[1]= LROutputHelperHTML.convertQ3ColoursToHTMLwithStyles(entry.playerName);
			objs[2]= new Integer(entry.score);
			objs[3]= new Integer(entry.offense);
			objs[4]= new Integer(entry.defense);
			objs[5]= new Integer(entry.frags);
			objs[6]= new Integer(entry.ping);
			s+= lformat.format(objs, new StringBuffer(), null);
			}
		s+= "</table>";
		return s;
		}
	
	
	/**
	 * Counts the padded size, so it is true as soon as any slot line was read.
	 */
	public boolean hasSlotEntries()
		{
		return !slotData.isEmpty();
		}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() 
		{
		// Uses only the fields that equals compares, and exitReason is not among them, so objects
		// that are equal per equals still hash the same.
		int r= 	red*17 +
				blue*23 +
				MVPO_player*59 +
				MVPD_player*117 +
				slotData.size();
		return r;
		}

	
	
	/** compares exit reason, red/blue score, MVPs and the number of slots.
	 * the slot entries themselves are not compared yet.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) 
		{
		if (obj==null)
			return false;
		// Compares class names, so a subclass is never equal to a MatchResult.
		if (obj.getClass().getName().compareTo(this.getClass().getName())!=0)
			return false;
		
		MatchResult mr= (MatchResult)obj;

		if (mr.exitReason!=exitReason)
			return false;
		if (mr.red!=red)
			return false;
		if (mr.blue!=blue)
			return false;
		if (mr.MVPO_player!=MVPO_player)
			return false;
		if (mr.MVPD_player!=MVPD_player)
			return false;
		if (mr.slotData.size()!=slotData.size())
			return false;

		// the slot entries.
		Iterator it1= slotData.iterator();
		Iterator it2= mr.slotData.iterator();
		while (it1.hasNext() && it2.hasNext())
			{
			// FIXME compare the slot entries themselves
			it1.next();
			it2.next();
			}
		
		return true;
		}




	
	
	/********************************************************************
	 * 
	 * nested classes; used as data holders.
	 * 
	 *
	 ********************************************************************/

	static class MatchResultSlotEntry implements Serializable
		{
		public int slotNumber= -1;
		public String playerName= null;
		public int score= -1;
		public int defense= -1;
		public int offense= -1;
		public int frags= -1;
		public int ping= -1;
		}
	
	
	/********************************************************************
	 * 
	 * data members.
	 * 
	 ********************************************************************/
	
	int state= MATCHRESULT_STATE_UNDEFINED;
	
	private Vector slotData;
	
	/* stored internally. Date giving match end time
	 */
	Date matchEnded= null;
	int exitReason= 0;

	/** 'capture score' for the 2 teams.
	 */
	int red= -1;
	int blue= -1;

	
	int MVPO_player= -1;
	int MVPD_player= -1;
	
	
	}
