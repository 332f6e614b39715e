package org.ixnero.tools.games.lrctf.logs;

import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class LogEntryHelper
{
	private LogEntryHelper()
	{}

	// Note: Does it now really make sense to distinguish between how these are used?
	/** parses log entries of the ClientConnect type. */
	public static Properties parseUserinfoChangeText(String text)
	{
		Properties prop = new Properties();
		if (text.startsWith("cp"))
		{
			prop.put("cp", "true");
			return prop;
		}
		// Backslashes come back as tokens. E.g. "name\Bob\t\1" yields name=Bob and t=1.
		StringTokenizer st = new StringTokenizer(text.trim(), "\\", true);
		while (st.hasMoreTokens())
		{
			try
			{
				String name=st.nextToken();
				String delim=st.nextToken(); // the "\"
				String value=st.nextToken();
				// Two backslashes in a row give an empty value, and the second one counts as the
				// separator before the next name.
				if (value.compareTo(delim) == 0)
				{
					value=""; // no value filled. DoubleBackslash. this means, "unset". 
					prop.put(name,value);
					continue;
				}
				prop.put(name,value);
				if (st.hasMoreTokens()) delim=st.nextToken(); // the "\"
			}
			catch (NoSuchElementException nose)
			{
				// A name without a value is dropped; the tokens are used up, so the loop ends.
				System.err.println("uneven number of parameters in ClientInfo: "+text);
			}
		}
		return prop;
	}

	/** this is for the rest of the log entries. -- no, wait. Seems I MISTOOK!
	 * WHY was this here in the first place??? It's the same parsing as the one above we apparently used only once!?
	 * OK, Client Info may indeed have NO backslash.
		TODO: clean this function up, so it's able to unify these two parsing classes.
	*/
	public static Properties parseQ3PropertyString(String text)
	{
		Properties prop = new Properties();
		// this is only testing for "old style" property strings.
		// the delimiters are returned too, so that two backslashes in a row give an empty value.
		StringTokenizer st = new StringTokenizer(text.trim(),"\\",true); // "\\" is a "\"-character.
		try
		{
			while (st.hasMoreTokens())
			{
				String key = st.nextToken();
				// E.g. "\a\\b\1": the leading backslash is skipped, a gets "" because the next
				// token is a backslash, and b gets 1.
				if (key.equals("\\")) continue; // the "\" before a key
				st.nextToken(); // the "\" after the key
				String value = st.nextToken();
				if (value.equals("\\")) value = ""; // no value; that "\" was the one before the next key
				prop.put(key, value);
			}
		}
		catch (NoSuchElementException nose)
		{
			// A key with no value is dropped, along with anything after it.
			System.err.println("uneven number of parameters in this: "+text);
		}
		
		return prop;
	}
	
	
}
