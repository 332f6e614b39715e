package org.ixnero.tools.games.lrctf.logs;

import com.ixnero.naming.util.SimpleNameContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixnero.tools.games.lrctf.Constants;

/**
 * LRCTFLogParser parses a log stream into LRCTFLogEntry instances
 * and groups them into LRCTFMatch instances.
 *
 * @see LRCTFMatch
 * @see LRCTFLogEntry
 */

public class LRCTFLogParser
  {
  /**
   * Constructor for when we are given an InputStream to read from.
   *
   * @param ins  InputStream to read the log from.
   */
  public LRCTFLogParser(InputStream ins)
    {
    // The lookup tables are static and filled by the first parser built; later parsers reuse them.
    // The null checks are not synchronised.
    if (deathReasons==null)
      {
      deathReasons = new SimpleNameContext();
      Constants.initDeathReasons(deathReasons);
      }
    if (keywords==null)
      {
      keywords     = new SimpleNameContext();
      Constants.initKeywords(keywords);
      }
    if (itemNames==null)
      {
      itemNames    = new SimpleNameContext();
      Constants.initItems(itemNames);
      }

    isr=new InputStreamReader(ins);
    in=new LineNumberReader(isr);

    playerInfos=new LinkedList();
    }

  public void finalize()
    {
    if (playerInfos!=null)
      {
      playerInfos.clear();
      playerInfos=null;
      }
    if (in!=null) in=null;
    if (isr!=null)isr=null;
    }

  ////////////////////////////////////////////////////////////////////////////
  // main parse worker process

  /**
   * This method parses just one match.  Since that means keeping only one match in memory,
   * it's good for large logfiles.
   *
   * Can be called until it returns null, which it does when there is no more input left.
   */
  public Object singlePassParseMatch() throws IOException
    {
    LRCTFMatch match                = null;
    // The list is handed to LRCTFMatch, so each call uses a fresh one.
    LinkedList entries              = new LinkedList();
    boolean loopflag                = true;
    boolean atstart                 = true;
    String line;
    while (loopflag && (line = in.readLine())!=null)
      {
      LRCTFLogEntry entry     = processLineToEntry(line);
      // processLineToEntry returns null only when processLine returns null; parse errors come back
      // as KEY_PARSEEXCEPTION entries instead.
      if (entry==null) continue;
      entries.add(entry);
      switch (entry.getKey())
        {
        case Constants.KEY_NOT_RECOGNIZED:
                      System.err.println("not recognized:"+line);
                      break;
        // InitGame is treated as the match start; any keyed line seen earlier clears atstart and
        // triggers the warning.
        case Constants.KEY_InitGame:
                      if (!atstart) System.err.println("match start seems skewed here");
                      atstart=false;
                      break;
        // A separator line is kept in the list but does not change state.
        case Constants.KEY_Separator:
                      break;
        // ShutdownGame ends the match, and the entries read so far, including this one, go to the
        // match.
        case Constants.KEY_ShutdownGame:
                      match=new LRCTFMatch(entries);
                      loopflag=false;
                      // LRCTFMatch takes its entries out of the list, so this warns only when some
                      // are left over, i.e. after a second InitGame.
                      if (entries.size()>0) System.err.println("match not completely parsed");
                      break;
        default:      if (atstart) System.err.println("BEFORE START:"+line);
                      atstart=false;
                      break;
        }
      }
    // Stays null if input runs out before a ShutdownGame line.
    return match;
    }

  private LRCTFLogEntry processLineToEntry(String line)
    {
    try
      {
      LRCTFLogEntry entry = processLine(line);
      if (entry==null)
        { System.err.println("problem in parsing line #"+in.getLineNumber()+", line reads:"+line);
          return null;
        }
      else
        {
        boolean ok = processLogEntry(entry,line);
        if (!ok)
          { System.err.println("problem in processing this line:\n"+line+" - still accepting that entry");
          }
        return entry;
        }
      }
    catch (ParseException pe)
      {
      String s = "Parse Exception in line #"+in.getLineNumber()+":\n";
      s=s+pe.getLocalizedMessage()+'\n';
      s=s+"Line: "+line+'\n';
      System.err.println(s);
      pe=null;
      // On a parse error, an entry with minute -1 and KEY_PARSEEXCEPTION stands in for the line;
      // the second slot holds the line number and the text holds the error report.
      return new LRCTFLogEntry(-1,in.getLineNumber(),Constants.KEY_PARSEEXCEPTION,s);
      }
    }

  /**
   * processLine parses a single logfile line into an LRCTFLogEntry.
   */
  public LRCTFLogEntry processLine(String line) throws ParseException
    {
    int hour = -1;
    int minute = -1;

    // Lines shorter than 8 characters can't hold a 7-character time stamp plus a keyword, so they
    // come back as KEY_PARSEEXCEPTION with time 0:00.
    if (line.length()<8)
      return new LRCTFLogEntry(0,0,Constants.KEY_PARSEEXCEPTION,line);
    // The time stamp is taken as the first 7 characters exactly; for example " 12:05 " gives 12
    // and 05.
    String timeSnip   = line.substring(0,7);
    String rest       = line.substring(7);
    Matcher timeMatcher    = timePattern.matcher(timeSnip);
    // The loose pattern accepts a missing colon or missing seconds digits; missing seconds count
    // as 0.
    Matcher timeMatcherFix = buggyTimePattern.matcher(timeSnip);
    if (timeMatcher.matches())
      {
      hour     = Integer.parseInt(timeMatcher.group(1));
      minute   = Integer.parseInt(timeMatcher.group(2));
      }
    else if (timeMatcherFix.matches())
      {
      // tolerate malformed time stamps.
      hour     = Integer.parseInt(timeMatcherFix.group(1));
      minute   = timeMatcherFix.group(2).length()==0 ? 0 : Integer.parseInt(timeMatcherFix.group(2));
      }
    else
      {
      throw new ParseException("lines are expected to start with time stamp. '"+timeSnip+"' didn't match.",0);
      }
    // Everything before the first colon in the rest is the keyword, and everything after it is the
    // text that the handlers parse.
    int idx = rest.indexOf(':');
    if (idx<0)
      {
      // the separator line is the only line without a keyword
      if (SEPARATORLINE.compareTo(rest)==0)
        return new LRCTFLogEntry(hour,minute,Constants.KEY_Separator,null);
      throw new ParseException("could not parse this: '"+rest+"'",idx);
      }
    String keyword   = rest.substring(0,idx);
    int key          = keywords.lookupID(keyword);
    // Any lookup result of zero or below is rejected, so KEY_NOT_RECOGNIZED never comes out of
    // this method.
    if (key<=0)
      throw new ParseException("KEYWORD NOT RECOGNIZED: "+keyword,idx);
    return new LRCTFLogEntry(hour,minute,key,rest.substring(idx+1));
    }

  ////////////////////////////////////////////////////////////////
  // log handler methods
  // returns true, if successfully processed.
  // that doesn't mean no error message can occur in here;
  // we may still want to print minor errors, in a manner
  // decided upon in a context that doesn't know (and must
  // not make assumptions about) the rest of the log.
  //
  // throws a ParseException if the entry cannot be parsed.
  public boolean processLogEntry(LRCTFLogEntry entry, String line) throws ParseException
    {
    int code = entry.getKey();
    PrintWriter out         = new PrintWriter(System.out);
    switch (code)
      {
      case Constants.KEY_NOT_RECOGNIZED:
                              System.out.println("Bah! Key not recognized!\n"+line);
                              return false;
      // keywords without data to parse
      case Constants.KEY_InitGame:
      case Constants.KEY_Warmup:
      case Constants.KEY_ShutdownGame:
      case Constants.KEY_say:
      case Constants.KEY_Separator:
                              break;
      case Constants.KEY_Exit:
                              if (!event_Exit(entry)) System.err.println(line);
                              break;
      case Constants.KEY_ClientConnect:
      case Constants.KEY_ClientBegin:
      case Constants.KEY_ClientDisconnect:
                              // For these keys, a text that is not a number is reported, but
                              // the entry is still accepted.
                              if (!event_SingleParameterPlayer(entry)) System.err.println(entry.toString());
                              break;
      case Constants.KEY_ClientUserinfoChanged:
                              String text=entry.getText();
                              StringTokenizer st = new StringTokenizer(text," ");
                              try
                                {
                                String t1=st.nextToken();
                                String t2=st.nextToken("").trim();  // the rest of the line, names may hold spaces
                                int pnum=Integer.parseInt(t1);
                                entry.setData(LRCTFLogEntry.D_PLAYER,pnum);
                                entry.setText(t2);
                                }
                              catch (NumberFormatException nfe)
                                {
                                throw new ParseException(nfe.getLocalizedMessage(), 0);
                                }
                              catch (NoSuchElementException nsee)
                                {
                                throw new ParseException("too few parameters", 0);
                                }
                              break;
      case Constants.KEY_Item:
                              event_Item(entry);
                              break;
      case Constants.KEY_Kill:
                              event_Kill(entry);
                              break;
      case Constants.KEY_AWARD_FlagSteal:
      case Constants.KEY_AWARD_FlagCapture:
      case Constants.KEY_AWARD_FlagCaptureAssist:
      case Constants.KEY_AWARD_FlagDefense:
      case Constants.KEY_AWARD_CarrierKill:
      case Constants.KEY_AWARD_FlagRecovery:
      case Constants.KEY_AWARD_CarrierProtection:
      case Constants.KEY_AWARD_CarrierDangerProtect:
      case Constants.KEY_AWARD_FlagCarrierKillAssist:
                              event_Award(entry);
                              break;
      case Constants.KEY_AWARD_EXCELLENT:
                              event_Excellent(entry);
                              break;
      case Constants.KEY_AWARD_MVPO:
      case Constants.KEY_AWARD_MVPD:
                              // The MVP awards ignore the parse result, so a bad player number
                              // leaves slot 3 at 0 and keeps the text.
                              event_SingleParameterPlayer(entry);
                              break;
      case Constants.KEY_MVP_Points:
                              event_MVP_Points(entry);
                              break;
      case Constants.KEY_red_blue:
                              event_redblue(entry);
                              break;
      case Constants.KEY_score:
                              event_Score(entry);
                              break;
      case Constants.KEY_tell:
                              event_tell(entry);
                              break;
      default:
                              System.out.println("This entry was not processed properly! ==>"+entry.toString());
                              break;
      }
    out.flush();
    // Returns false only for KEY_NOT_RECOGNIZED; handler failures are printed but still count as
    // success.
    return true;
    }

  protected boolean event_Exit(LRCTFLogEntry entry)
    {
    String text = entry.getText().trim();
    // Only these two texts are recognised, with case ignored. Anything else leaves slot 3 at 0.
    if (text.compareToIgnoreCase("Timelimit hit.")==0)
      { entry.setData(LRCTFLogEntry.D_REASON,Constants.EXIT_REASON_TIMELIMIT); }
    else if (text.compareToIgnoreCase("Capturelimit hit.")==0)
      { entry.setData(LRCTFLogEntry.D_REASON,Constants.EXIT_REASON_CAPTURELIMIT); }
    else
      return false;
    return true;
    }

  /**
   * parses entries whose text is a single player number.
   */
  protected boolean event_SingleParameterPlayer(LRCTFLogEntry entry)
    {
    try
      {
      int pnum = Integer.parseInt( entry.getText().trim() );
      entry.setData(LRCTFLogEntry.D_PLAYER,pnum);
      // The text is cleared once the number is taken, so toString then shows "null".
      entry.setText(null);
      return true;
      }
    catch (NumberFormatException nfe)
      {
      }
    return false;
    }

  protected void event_Award(LRCTFLogEntry entry) throws ParseException
    {
    try
      {
      String text=entry.getText();
      StringTokenizer st = new StringTokenizer(text," ");
      String t1=st.nextToken();
      String t2=st.nextToken();
      int pnum=Integer.parseInt(t1);
      entry.setData(LRCTFLogEntry.D_PLAYER,pnum);
      entry.setText(t2);
      return;
      }
    catch (NumberFormatException nfe)
      {
      throw new ParseException(
                               nfe.getLocalizedMessage(), 0);
      }
    catch (NoSuchElementException nsee)
      {
      throw new ParseException("too few parameters", 0);
      }
    }

  //excellent: 1 0 2
  static protected void event_Excellent(LRCTFLogEntry entry) throws ParseException
    {
    int client = -1;
    int ex1    = -1;
    int ex2    = -1;
    // Needs three digit groups in a row; \s* lets "102" match too, and the split then falls to
    // regex backtracking.
    Matcher excellentMatcher = excellentPtrn.matcher(entry.getText());
    if (excellentMatcher.matches())
      {
      client       = Integer.parseInt(excellentMatcher.group(1));
      ex1          = Integer.parseInt(excellentMatcher.group(2));
      ex2          = Integer.parseInt(excellentMatcher.group(3));
      entry.setData(LRCTFLogEntry.D_PLAYER,client);
      entry.setData(LRCTFLogEntry.D_EX1,ex1);
      entry.setData(LRCTFLogEntry.D_EX2,ex2);
      entry.setText(null);
      }
    else
      System.err.println("ERROR: SCORE not parsed :"+entry.toString());
    }

  // redblue: 0 blue:5
  static protected void event_redblue(LRCTFLogEntry entry) throws ParseException
    {

    int red    = -1;
    int blue   = -1;
    Matcher rbMatcher=rbPattern.matcher(entry.getText());
    if (rbMatcher.matches())
      {
      red          = Integer.parseInt(rbMatcher.group(1));
      blue         = Integer.parseInt(rbMatcher.group(2));
      entry.setData(LRCTFLogEntry.D_RED,red);
      entry.setData(LRCTFLogEntry.D_BLUE,blue);
      entry.setText(null);
      }
    else
      System.err.println("ERROR: SCORE not parsed :"+entry.toString());
    }

  //score: 1 ping:  1 client:  0 look:'Player'
  protected void event_Score(LRCTFLogEntry entry) throws ParseException
    {
    int score   = -1;
    int ping    = -1;
    int client  = -1;
    String name = null;
    // Score may be negative, while ping and client may not. The rest of the line, for example
    // "look:'Player'", is kept whole as the text.
    Matcher scoreMatcher=scorePattern.matcher(entry.getText());
    if (scoreMatcher.matches())
      {
      score      = Integer.parseInt(scoreMatcher.group(1));
      ping       = Integer.parseInt(scoreMatcher.group(2));
      client     = Integer.parseInt(scoreMatcher.group(3));
      name       = scoreMatcher.group(4);
      entry.setData(LRCTFLogEntry.D_SCORE,score);
      entry.setData(LRCTFLogEntry.D_PING,ping);
      entry.setData(LRCTFLogEntry.D_PLAYER,client);
      entry.setText(name);
      }
    else
      System.err.println("ERROR: SCORE not parsed :"+entry.toString());
    }


  // mvpPoints: client: 2 defense:  0 offense:  0 frags:  6 name:Player
  protected void event_MVP_Points(LRCTFLogEntry entry) throws ParseException
    {
    int client   = -1;
    int offense  = -1;
    int defense  = -1;
    int frags    = -1;
    String name  = null;
    // The capture order is client, defense, offense, frags, name; D_DEFENSE is slot 4 and
    // D_OFFENSE slot 5.
    Matcher mvpMatcher=mvpPattern.matcher(entry.getText());
    if (mvpMatcher.matches())
      {
      client     = Integer.parseInt(mvpMatcher.group(1));
      defense    = Integer.parseInt(mvpMatcher.group(2));
      offense    = Integer.parseInt(mvpMatcher.group(3));
      frags      = Integer.parseInt(mvpMatcher.group(4));
      name       = mvpMatcher.group(5);
      entry.setData(LRCTFLogEntry.D_PLAYER,client);
      entry.setData(LRCTFLogEntry.D_DEFENSE,defense);
      entry.setData(LRCTFLogEntry.D_OFFENSE,offense);
      entry.setData(LRCTFLogEntry.D_FRAGS,frags);
      entry.setText(name);
      }
    else
      System.err.println("ERROR: mvpPoints not parsed :"+entry.toString());
    }

  // parser for "KILL" entries in logfile.
  protected void event_Kill(LRCTFLogEntry entry)
    {
    int taeter = 0;
    int opfer = 0;
    int waffe = 0;
    String taeterS = null;
    String opferS = null;
    String waffeS = null;

    Matcher killMatcher=killPattern.matcher(entry.getText());
    if (killMatcher.matches())
      {
      taeter         = Integer.parseInt(killMatcher.group(1));
      opfer          = Integer.parseInt(killMatcher.group(2));
      waffe          = Integer.parseInt(killMatcher.group(3));

      String rest    = killMatcher.group(4);
      Matcher kill2Matcher = killPatternSub.matcher( rest);
      // The named form ("A killed B by W") is optional; if it doesn't match, the numeric ids are
      // still stored.
      if (kill2Matcher.matches())
        {
        taeterS    = kill2Matcher.group(1);
        opferS     = kill2Matcher.group(2);
        waffeS     = kill2Matcher.group(3);
        }

      // cross-check the numeric weapon id against the weapon name in the text
      if (waffeS!=null)
        {
        // The weapon name is looked up among the death reasons, and only a mismatch with the
        // numeric id is reported; the numeric id is kept either way.
        int wnum=deathReasons.lookupID(waffeS);
        if (wnum!=waffe) System.err.println("REPORT: unknown weapon:"+waffe+" "+waffeS);
        }

      entry.setData(LRCTFLogEntry.D_PLAYER,taeter);
      entry.setData(LRCTFLogEntry.D_VICTIM,opfer);
      entry.setData(LRCTFLogEntry.D_WEAPON,waffe);
      }
    else
      System.err.println("ERROR: KILL not parsed :"+entry.toString());
    }

  // "pk (number) (iteminfo)"
  protected boolean event_Item(LRCTFLogEntry entry) throws ParseException
    {
    String text=entry.getText();
    StringTokenizer st = new StringTokenizer(text," ");
    String t2;
    try
      {
      String t1=st.nextToken();
      t2=st.nextToken().trim();
      int pnum=Integer.parseInt(t1);
      entry.setData(LRCTFLogEntry.D_PLAYER,pnum);
      }
    catch (NumberFormatException nfe)
      {
      throw new ParseException(nfe.getLocalizedMessage(), 0);
      }
    catch (NoSuchElementException nsee)
      {
      throw new ParseException("too few parameters", 0);
      }
    int itemcode = itemNames.lookupID(t2);
    if (itemcode>=0)
      {
      entry.setData(LRCTFLogEntry.D_ITEMCODE,itemcode);
      entry.setText(null);
      return true;
      }
    else
      {
      // not recognized - leave the original text and return a faulty code.
      System.err.println("Item not recognized: "+itemcode+" : "+t2+" \t("+entry.toString()+")");
      // An unknown item gets code 0 and keeps the raw name as its text.
      entry.setData(LRCTFLogEntry.D_ITEMCODE,0);
      entry.setText(t2);
      return false;
      }
    }

  protected boolean event_tell(LRCTFLogEntry entry)
    {
    // for now, we have nothing to put here.
    // this is only here to keep the warning message clean when this type gets dropped.
    return true;
    }

  public List pass1() throws IOException
    {
    LinkedList entries = new LinkedList();
    String line;
    while ((line=in.readLine())!=null)
      {
      // Runs when the line count is a multiple of 1000.
      if ((in.getLineNumber()%1000)==0)
        {
        // TODO: notify if anyone is interested
        }
      try
        {
        LRCTFLogEntry entry = processLine(line);
        if (entry==null)
          System.err.println("problem in parsing line #"+in.getLineNumber()+", line reads:"+line);
        else
          {
          boolean ok = processLogEntry(entry,line);
          // Unlike singlePassParseMatch, entries whose handler reports failure are dropped here,
          // while entries for lines that failed to parse are still kept as KEY_PARSEEXCEPTION.
          if (ok)
            entries.add(entry);
          else
            System.err.println("problem in parsing this line:\n"+line);
          }
        }
      catch (ParseException pe)
        {
        String s = "Parse Exception in line #"+in.getLineNumber()+":\n";
        s=s+pe.getLocalizedMessage()+'\n';
        s=s+"Line: "+line+'\n';
        System.err.println(s);
        pe=null;
        entries.add(new LRCTFLogEntry( -1, in.getLineNumber(), Constants.KEY_PARSEEXCEPTION, s));
        }
      }
    System.out.println();
    return entries;
    }

  // parses (array of) log entries into Vector of LRCTFMatch instances.
  public Vector pass2(List /* of LRCTFLogEntry */ logEntries)
    {
    Vector matches = new Vector();

    // Each LRCTFMatch is expected to take its entries out of the list it is given; if it doesn't,
    // this loop never ends.
    while (!logEntries.isEmpty())
      {
      LRCTFMatch match = new LRCTFMatch(logEntries);
      match.postParseEntries();
      // A match that fails isSane is printed and dropped, entries and all.
      if (match.isSane())
        matches.addElement(match);

      else
        {
        System.out.println("ERROR. Had to drop this match and all of its entries. Sorry.");
        // TODO: implement a pass3() that can pull off another match from the set.
        PrintWriter peewee=new PrintWriter(System.out);
        match.printEntries(peewee);
        peewee.flush();
        peewee=null;
        }
      }
    return matches;
    }

  /////////////////////////////////////////////////////
  public static String SEPARATORLINE="------------------------------------------------------------";
  /**
   * Minutes may have any number of digits, while seconds need exactly two.
   */
  private static Pattern timePattern=Pattern.compile("\\s*(\\d+):(\\d\\d)\\s*");
  private static Pattern buggyTimePattern=Pattern.compile("\\s*(\\d+):*(\\d*)\\s*");   // malformed time stamps
  private static Pattern killPattern=Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s+(\\d+):(.*)");
  private static Pattern killPatternSub=Pattern.compile("\\s*(.+) killed (.+) by (.+)");
  private static Pattern scorePattern=Pattern.compile("\\s*(-?\\d+)\\s+ping:\\s*(\\d+)\\s+client:\\s*(\\d+)\\s+(.*)");
  private static Pattern mvpPattern=Pattern.compile("\\s*client:\\s*(\\d+)\\s*defense:\\s*(\\d+)\\s*offense:\\s*(\\d+)\\s*frags:\\s*(\\d+)\\s*name:\\s*(.*)");
  private static Pattern excellentPtrn=Pattern.compile("\\s*(\\d+)\\s*(\\d+)\\s*(\\d+)\\s*");              // excellent: 1 0 2
  private static Pattern rbPattern=Pattern.compile("(\\d+)\\s*blue:(\\d+)\\s*");                           // redblue: 0 blue:5
  private static Pattern tellPattern=Pattern.compile("\\s*(.+) to (.+): (.*)");


  private static int MAXWEAPON = Constants.getWeaponCount();
  private static SimpleNameContext deathReasons=null;
  private static SimpleNameContext keywords    =null;
  private static SimpleNameContext itemNames   =null;


  private InputStreamReader isr;
  private LineNumberReader in;

  private LinkedList playerInfos;

  }
