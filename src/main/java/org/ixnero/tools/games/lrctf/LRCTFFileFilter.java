package org.ixnero.tools.games.lrctf;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter accepting file names ending in the given postfix.
 */
public class LRCTFFileFilter implements FilenameFilter
{
	/**
	 * The postfix is fixed for the filter's lifetime; matching is case sensitive.
	 */
	public LRCTFFileFilter(String postfix)
	{
		this.postfix = postfix;
	}
	
	public boolean accept(File dir, String name)
	{
		// Exact suffix test, so a name equal to the postfix is also accepted.
		if (name.endsWith(postfix))
		{
			return true;
		}
		return false;
	}
	
	private String postfix = null;
}
