package org.ixnero.tools.games.lrctf.logs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * class LRCTFLogEntry is the in-memory representation of individually parsed lines of the log.
 *
 * The relevant information is held as ints in an array that can be directly inserted into a row;
 * additional information that is not numeric is kept as text.
 *
 * It also keeps the time stamps of the entries.
 *
 */
public class LRCTFLogEntry implements Serializable
  {

  /**
   * Stores the key first, then minute and second, in the fixed slots shared by every entry type;
   * slots 3 to 7 start at zero until a handler fills them.
   */
  public LRCTFLogEntry(int min, int sec, int key, String other)
    {
    data[D_KEY]=key;
    data[D_MINUTE]=min;
    data[D_SECOND]=sec;
    otherText=other;
    }

  public String toString()
    {
    // Prints all eight slots raw, so the meaning of slots 3 to 7 depends on the key; the text part
    // prints "null" when a handler has cleared it.
    return data[D_MINUTE]+":"+data[D_SECOND]+"\t#"+data[D_KEY]+" "+data[3]+" "+data[4]+" "+data[5]+" "+data[6]+" "+data[7]+" |"+otherText;
    }

  public final int getKey()
    { return data[D_KEY]; }

  public final String getText()
    { return otherText; }

  public final String getTimeStamp()
    { return data[D_MINUTE]+":"+data[D_SECOND]; }

  public final int getMinute()
    { return data[D_MINUTE]; }

  public final int getSecond()
    { return data[D_SECOND]; }

  protected final void setText(String s)
    { otherText=s; }

  //////////////////////////////////////////////////////////////////////////

  public int getData(int index)
    {
    // Only the upper bound is checked: a negative index still throws
    // ArrayIndexOutOfBoundsException, while an index of 8 or more yields -1.
    if (index>=NUMENTRIES) return -1;
    return data[index];
    }

  /**
   * Returns the backing array itself, so writes through it change this entry.
   */
  public int[] getData()
    { return data; }

  public void setData(int index, int value)
    {
    // Out-of-range indexes of 8 or more are dropped silently; negative ones throw.
    if (index>=NUMENTRIES) return;
    data[index]=value;
    }

  /**
   * Copies exactly NUMENTRIES values, so src must hold at least 8 ints or arraycopy throws.
   */
  public void setData(int[] src)
    { System.arraycopy(src, 0, data, 0, NUMENTRIES); }

  /////////////////////////////////////////////////////////////////////////
  private void writeObject(ObjectOutputStream out) throws IOException
    {
    // Custom stream format: eight ints, then the text object; readObject must read in the same
    // order and count.
    for (int i=0;i<NUMENTRIES;i++)
      out.writeInt(data[i]);
    out.writeObject(otherText);
    }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    // The array is rebuilt here because the default field initialiser does not run during
    // deserialisation.
    data=new int[NUMENTRIES];
    for (int i=0;i<NUMENTRIES;i++)
      data[i]=in.readInt();
    otherText=(String)in.readObject();
    }

  /////////////////////////////////////////////////////////////////////////
  private static int NUMENTRIES = 8;

  // in all of the following, the first 3 entries are the same.
  // this is a simple precaution against pieces of code that assume a certain arrangement,
  // and it makes sure everybody agrees on the "D_ABC" semantics.
  private static int D_KEY         = 0;        // matching KEY, generated from keyword
  private static int D_MINUTE      = 1;
  private static int D_SECOND      = 2;

  // they take up different roles later on, though, depending on type.
  public static int D_PLAYER       = 3;        // player, acting (a lot of entries involve but one player)
  public static int D_VICTIM       = 4;        // victim of kill
  public static int D_WEAPON       = 5;        // weapon for death

  /**
   * Slots are reused across entry types: D_REASON shares slot 3 with D_PLAYER, and slot 4 means
   * victim, ping, defense, red, ex1 or item code depending on the key.
   */
  public static int D_REASON       = 3;        // exit
  public static int D_SCORE        = 5;        // rankings
  public static int D_PING         = 4;        // rankings
  public static int D_DEFENSE      = 4;        // mvppoints
  public static int D_OFFENSE      = 5;        // mvppoints
  public static int D_FRAGS        = 6;        // mvppoints
  public static int D_RED          = 4;        // points etc
  public static int D_BLUE         = 5;        // points etc
  public static int D_EX1          = 4;        // excellent
  public static int D_EX2          = 5;        // excellent
  public static int D_ITEMCODE     = 4;        // pickup

  /**
   * Always NUMENTRIES long; getData and setData rely on that length.
   */
  private int[] data = new int[NUMENTRIES];

  // other stuff that was treated as string; may be null depending on the event type
  private String otherText;

  }
