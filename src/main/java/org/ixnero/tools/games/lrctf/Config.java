/*
 * Gathers the program's run options: it registers the command-line words in a SimpleNameContext,
 * loads settings from a compiled resource bundle and from the lrctfstats.cfg file, and turns
 * command words into a boolean table indexed by command ID. The constructor parses the
 * space-separated "options" setting first and the real arguments after, and because parsing only
 * ever sets flags, the two sources add up. Callers then query checkAction with COMMANDLINE_ IDs
 * and read settings through getString and getBoolean.
 */
package org.ixnero.tools.games.lrctf;

import com.ixnero.naming.util.SimpleNameContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class Config
{
	public final static String CFGFILENAME = "./lrctfstats.cfg";
	
	/////////////////////////////////////////////////////////////////////////////////////////

	public Config(String[] argv)
	{
		if (commandlineCommands == null)
		{
			commandlineCommands = new SimpleNameContext();
			Constants.initCommandlineCommands(commandlineCommands);
		}
	
		if (actions == null)
		{
			// One slot per registered command ID plus one; with IDs 0 to 8 registered that gives 9
			// + 1 = 10 slots, so any COMMANDLINE_ value indexes it directly.
			actions = new boolean[commandlineCommands.getNumberOfEntries()+1];	// 0..n
			for (int i=0; i<actions.length; ++i)
			{
				actions[i] = false;
			}
		}
		
		try
		{
			// bundle with defaults
			compiledDefaults = PropertyResourceBundle.getBundle("org.ixnero.tools.games.lrctf.defaultSettings");
			// Reached only after the defaults bundle has loaded; a missing config file lands in
			// the IOException branch and leaves settingsFromFile null.
			FileInputStream cfgStream = new FileInputStream(CFGFILENAME);
			settingsFromFile = new PropertyResourceBundle(cfgStream);
			cfgStream.close();
		}
		catch (MissingResourceException mre)
		{ // no compiled defaults available.
		}
		catch (IOException ioe)
		{
			System.out.println("Note: you can set parameters for this program in the "+CFGFILENAME+" file.");
		}
		String defaultOptions = getString("options");
		StringTokenizer st = new StringTokenizer(defaultOptions, " ");
		int num = st.countTokens();
		if (num > 0)
		{
			String[] defaultCommandsArg = new String[num];
			for (int i=0; i<num && st.hasMoreTokens(); i++)
			{
				defaultCommandsArg[i] = st.nextToken();
			}
			parseArgs(defaultCommandsArg);
		}
		parseArgs(argv);
	}


	protected void parseArgs(String[] argv)
	{
		for (int argc=0; argc<argv.length; argc++)
		{
			String opt = argv[argc];
			// Arguments with '=' after their first character are skipped; one that starts with '='
			// gives index 0 and is looked up as a command.
			if (opt.indexOf('=') > 0)
			{					// param. not used yet.
			}
			else															// process command line options
			{
				// An unknown word yields ID_INVALID (-1), which falls to the default branch.
				int cmdKey = commandlineCommands.lookupID(opt.toLowerCase().trim());
				switch (cmdKey)
				{
					case Constants.COMMANDLINE_HELP:
					case Constants.COMMANDLINE_HELP1:
					case Constants.COMMANDLINE_HELP2:
					case Constants.COMMANDLINE_HELP3:
						// All four help spellings set the single COMMANDLINE_HELP slot, so
						// checkAction(COMMANDLINE_HELP) answers for each of them.
						actions[Constants.COMMANDLINE_HELP] = true;
						break;
					
					case Constants.COMMANDLINE_TEST:
					case Constants.COMMANDLINE_LIST:
					case Constants.COMMANDLINE_STATS:
					case Constants.COMMANDLINE_PARSE:
					case Constants.COMMANDLINE_QUIET:
						actions[cmdKey] = true;
						break;
					
					default:
						System.err.println("command line option '"+opt+"' not recognised.");
				}
			}
		}

	}
	
	
	public boolean checkAction(int key)
	{
		if (key >= 0 && key < actions.length)
		{
			return actions[key];
		}
		return false;
	}
	
	
	public String[] getValidActions()
	{
		int num = commandlineCommands.getNumberOfEntries();
		// Index i holds the name registered for ID i.
		String[] actionNames = new String[num];	// 0..n-1
		for (int i=0; i<num; ++i)
		{
			actionNames[i] = commandlineCommands.lookupName(i);
		}
		return actionNames;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	
	public String getString(String key)
	{
		// The config file wins over the compiled defaults; null comes back when neither holds the
		// key.
		if (settingsFromFile != null)
		{
			try
			{
				return settingsFromFile.getString(key);
			}
			catch (MissingResourceException mre)
			{
			}
		}
		if (compiledDefaults != null)
		{
			try
			{
				return compiledDefaults.getString(key);
			}
			catch (MissingResourceException mre)
			{
			}
		}
		return null;
	}


	public String getString(String key, String defaultString)
	{
		String result = getString(key);
		return (result == null ? defaultString : result);
	}
	
	
	public boolean getBoolean(String key)
	{
		String value = getString(key);
		if (value == null)
		{
			return false;
		}
		// A case-insensitive "true" gives true; any other text, such as "yes", gives false.
		return Boolean.valueOf(value).booleanValue();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	boolean[] actions = null;
	SimpleNameContext commandlineCommands = null;
	ResourceBundle compiledDefaults = null;
    ResourceBundle settingsFromFile = null;
}
