/*
 * Defines the common contract for statistics values: a type code from these constants, a container
 * flag, child elements and a debug text.
 */
package org.ixnero.tools.games.lrctf.stats;

import java.util.Iterator;

public interface StatsItem
{
public final static int TYPE_BASE=0;
public final static int TYPE_COUNTER=1;
public final static int TYPE_INTEGER=2;
public final static int TYPE_TIME=3;

public final static int TYPE_STATSSET=16;


public int getType();
public boolean isContainer();
public Iterator getElements();

public String toDebugString();
}
