package org.ixnero.tools.games.lrctf.stats;

/** We need to be able to establish a complex identity for a player throughout different parts of this stats collecting.
 */
public class PlayerIdentity
{
}
