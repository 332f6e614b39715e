package org.ixnero.tools.games.lrctf.stats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.ixnero.tools.games.lrctf.LRCTFFileFilter;
import org.ixnero.tools.games.lrctf.logs.LRCTFMatch;

/**
 * This class represents one complete set of Statistics derived from LRCTF logs.
 * It may contain any number of TimeIntervalStats objects, all together making one interpretation of LRCTF logs.
 * @see TimeIntervalStats
 */
public class Statistics
{
	public Statistics()
		{
		}


	/**
	 * Empties and drops the collected intervals; after this the object cannot be used, since
	 * intervalStats is then null.
	 */
	public void finalize()
		{
		intervalStats.clear();
		intervalStats=null;
		System.gc();
		}


	/**
	 * Yields the TimeIntervalStats in the order they were added.
	 */
	public Iterator iterator()
		{
		return intervalStats.iterator();
		}


	public void add(final TimeIntervalStats tis)
		{
		intervalStats.addElement(tis);
		}


	public String toString()
		{
		final StringBuffer sb=new StringBuffer();
		sb.append("LRCTF Statistics: \n");
		for (Iterator it=intervalStats.iterator();it.hasNext();)
			{
			sb.append("-\t");
			TimeIntervalStats tis=(TimeIntervalStats)it.next();
			sb.append(tis.toString());
			sb.append("\n");
			}
		return sb.toString();
		}


	/**
	 * Lists ANY directory for files of selected extension and calculates our statistics for them all.
	 * BEWARE! this code probably fails with directories containing big file sets!
	 *
	 * @param storedir the directory to add all files of (specified) extension from.
	 * @param extension some text contained in the file name, presumably ".log".
	 * @return true if it worked, false otherwise.
	 */
	public boolean processFilesForStats(final File storedir, final String extension)
		{
		return processFilesForStats(storedir, extension, intervalStats);
		}


	/**
	 * Feeds every matching file in storedir to each entry of stats, so all intervals see the same
	 * matches. Returns false if storedir is not a directory or no file matches. A file that cannot
	 * be opened or parsed is reported on stderr and skipped while the rest go on, so true only
	 * means at least one file was listed.
	 */
	public static boolean processFilesForStats(final File storedir, final String extension, final List stats)
		{
		if (!storedir.isDirectory())
			{
			return false;
			}
		LRCTFFileFilter tf=new LRCTFFileFilter(extension);
		File[] files=storedir.listFiles(tf);
		if (files==null)
			{
			return false;
			}
		System.out.println("-- processing "+files.length+" files of type "+extension);
		if (files.length==0)
			{
			return false;
			}
		for (int i=0;i<files.length;i++)
			{
			LRCTFMatch m;
			FileInputStream ifstr;
			try
				{
				m = new LRCTFMatch();
				ifstr=new FileInputStream(files[i]);
				m.readFromStream(ifstr);
				if (m==null)
					{
					System.out.println(""+i+". :\t"+files[i].getName()+"\t could not be read");
					// this file could not be read.
					continue;
					}
				else
					{
					// Every interval gets every match; each interval decides on its own whether
					// the match falls inside it.
					for (Iterator statsIterator=stats.iterator();statsIterator.hasNext();)
						{
						TimeIntervalStats tis=(TimeIntervalStats)statsIterator.next();
						tis.processMatch(m);
						}
					}
				}
			catch (ClassNotFoundException cnfe)
				{
				System.err.println(cnfe.getLocalizedMessage());
				}
			catch (FileNotFoundException fnfe)
				{
				System.err.println(fnfe.getLocalizedMessage());
				}
			catch (IOException ioe)
				{
				System.err.println(ioe.getLocalizedMessage());
				}
			}
		return true;
		}



	private Vector intervalStats=new Vector();
	}
