package org.ixnero.tools.games.lrctf.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * Static helpers for the HTML converters: loading text resources, filling ${key} templates,
 * escaping HTML and turning Q3 colour codes into font markup.
 */
public class LROutputHelperHTML {




	
	/** load a text-based resource and return it as a simple multiline string. 
	 * @param resname path to the resource; if it starts with '/', it is taken as it is, otherwise it is looked up below "phpcode/" relative to this class.
	 * @return A string containing the resource's lines, each terminated by "\n"; null if the resource was not found.
	 */
	public static String getTextResourceAsString(String resname)
	{
		StringBuffer result=new StringBuffer();
		Class thisclass=LROutputHelperHTML.class;
		String resourcename;

		// A leading '/' makes Class.getResourceAsStream resolve from the classpath root; any other
		// name resolves relative to this class's package, under "phpcode/".
		if (resname.startsWith("/")) 
			resourcename=resname;
		else
			resourcename="phpcode/"+resname;

		try {
			InputStream in=thisclass.getResourceAsStream(resourcename);
			if (in==null)
				return null;
			BufferedReader br=new BufferedReader(new InputStreamReader(in));
			String line;
			// readLine drops the original line terminators, so each line gets "\n" back; "\r\n"
			// input therefore comes out as "\n" and an empty resource yields "".
			while ((line=br.readLine())!=null)
			{
				result.append(line);
				result.append("\n");
			}
			br.close();
		}
		catch (IOException ioe){ /* swallow */}

		// If reading fails midway, the lines read so far are returned as though the resource were
		// complete.
		return result.toString();
	}
	
	
	/** take a template, and fill in the variables from the supplied set of properties.<br/>
	 * @param template A string containing the template, e.g. a PHP file, as a whole.
	 * @param variables a set of properties; the values will be filled into the ${key} places, like with a macro expansion. The braces should not be given here.
	 * @param defaultstr A string to substitute for missing keys.
	 * @return String[0] is the complete result. String[i] (i>0) are the keys that could not be found.
	 */
	public static String[] fillInVariables(String template, Properties variables, String defaultstr)
	{
		StringBuffer result=new StringBuffer(template);
		
		Vector fails=new Vector();
		// Slot 0 is reserved for the filled-in text, so the failed keys start at index 1 and
		// length>1 means at least one key was missing.
		fails.addElement("");
		int idx;
		// The search goes on behind each filled-in value, so a value that itself contains "${" is
		// not expanded again.
		int from=0;
		while ((idx=result.indexOf("${", from))>=0)
		{
			// A "${" with no later "}" gives idx2 = -1 and substring throws
			// StringIndexOutOfBoundsException.
			int idx2=result.indexOf("}", idx);
			// Example: "a${x}b" gives idx=1, idx2=4, key "x", and replace(1,5,value) swaps out all
			// four characters "${x}".
			String key=result.substring(idx+2, idx2);
			String value=variables.getProperty(key, null);
			if (value==null)
			{
				// A key missing several times is listed once per occurrence.
				fails.addElement(key);
				value=defaultstr;
			}
			result.replace(idx, idx2+1, value);
			from=idx+value.length();
		}
		String[] failedVars=new String[fails.size()];
		fails.copyInto(failedVars);
		failedVars[0]=result.toString();
		return failedVars;
	}
	
	
	/** generate one php file from its template.
	 * @param templateResource Path to the template resource.
	 * @param variables values to be substituted.
	 * @param directory Directory in which to store the generated file.
	 * @param filename much like in FileWriter, the name of the target file 
	 * @param defaultstring substitution string for keys that are not found in the variables.
	 * @return the result of fillInVariables: element 0 is the filled-in text, further elements are the keys that could not be found.
	 */
	public static String[] generateFileFromTemplate(String templateResource, Properties variables, File directory, String filename, String defaultstring)
	throws IOException
	{
		String template=LROutputHelperHTML.getTextResourceAsString(templateResource);
		String[] result=LROutputHelperHTML.fillInVariables(template, variables, defaultstring);
		/** if any substitution failed, the length will be > 1 and no file was generated. */
		boolean isOK=true;
		// Any missing key means no file is written at all; callers get the failed keys back in
		// result[1..].
		if (result.length>1)
			return result;

		File file=new File(directory, filename);
		// createNewFile returns false for an existing file; the FileOutputStream then truncates
		// it, so a prior file is overwritten.
		file.createNewFile();
		FileOutputStream fos=new FileOutputStream(file);
		PrintWriter out=new PrintWriter(fos);
		out.print(result[0]);

		// clean up streams carefully
		out.close();
		out=null;
		System.gc();
		fos.close();
		fos=null;
		System.gc();
		file=null;
		System.gc();

		return result;
	}
	
	
	
	
	/** takes an original name (with q3 colour encoding) and converts it into a string containing markup with html colours.
	 *  In  the Result:<br/>
	 *  <font color="#ff00ff">magenta text</font>
	 *
	 */
	public static String convertQ3ColoursToHTMLwithStyles(String q3text)
	{
		int currentColourID=-1;
		int len=q3text.length();
		StringBuffer result=new StringBuffer(len);
		for (int i=0; i<len; i++)
		{
			char c=q3text.charAt(i);
			if (c=='^')
			{
				// A trailing lone '^' is dropped and ends the loop.
				if (++i>=len) break;
				c=q3text.charAt(i);
				int t=getQ3ColourCodeNumber(c);
				// A repeat of the active colour falls through to the else and gets the "not
				// recognised" comment, as do '*' and unknown characters; the caret and code
				// character are not emitted as text.
				if (t>=0 && t!=currentColourID)
				{
					// Only one font element is open at a time, so the previous one is closed
					// before the next is opened, keeping the tags balanced.
					if (currentColourID>=0) {
						result.append(getQ3ColourMarkupStringClosing());
						currentColourID=-1;
					}
					currentColourID=t;
					result.append(getQ3ColourMarkupStringOpening(currentColourID));
				}
				else
					result.append("<!-- colour code ^"+c+" not recognised -->");
			}
			else
				appendEscaped(result, c);
		}
		// Closes the element left open at the end of the text, so the output never holds an
		// unclosed font tag.
		if (currentColourID>=0)
		{
			result.append(getQ3ColourMarkupStringClosing());
		}
		return result.toString();
	}

	/** escape the characters that have a meaning in HTML. */
	static final String escapeHTML(String text)
	{
		if (text==null)
			return null;
		// Escapes the four characters <, >, & and "; the single quote passes through.
		StringBuffer sb=new StringBuffer(text.length());
		for (int i=0; i<text.length(); i++)
			appendEscaped(sb, text.charAt(i));
		return sb.toString();
	}

	static final void appendEscaped(StringBuffer sb, char c)
	{
		switch (c)
		{
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
		}
	}

	/**
	 * The position of each character is its colour number; Q3HEXCOLOURCODES must stay aligned with
	 * it index for index.
	 */
	static final String Q3COLOURCHARS="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz@|<>()[]{}?!#:_,.-=\\/+$%^&*";
	/** one colour per character of Q3COLOURCHARS, in the same order. */
	static final String[] Q3HEXCOLOURCODES={
		/* 0 black*/   "000000", /*1 red*/   "ff1924", /*2 green*/   "a0b965", /*3 yellow*/ "f5f501",
		/*4 blue*/     "4a54ea",  /* 5 cyan*/  "05ffff", /* 6 magenta*/  "ff02fc",  /* 7 white*/  "FFFFFF",
		/*8 purple*/   "7b00d5", "38cda5", "4601ef", "3ddd31", "dd5835", "354c80", 
		"69b127", "01226f", "4cb02a", "98727d", "4dbee0", "97ae9e", "a6d77e",  
		"aa83d6", "0bd67a", "df910b", "bdbeea", "00ff01", "e744b7", "293cd6", 
		"45ec2c", "c84f35", "8649d8", "8ac9ac", "7f00b1", "22b8b6", "8dd600", 
		"ae96e2", "30dbb9", "d79244", "b461a5", "87a8d3", "bb1080",     
		"70c2d0", "92e154", "6a0e25", "374d7f", "5ccb24", "cdb78e", "a1bdd3", "ae32a4",
		"577b3d", "a36c71", "259364", "a29894", "b254aa", "280176", "690b25", 
		"332089", "07d944", "000000", "000829", "1093bf", "b08537", 
		"b58a2e", "7adc4b", "00fc02", "24b6ab", "e417e2", "01ffff", "3fad92", 
		"24ba94", "b2150c", "30414b", "8cd746",
		"000000", "000000",
		"ccb8ad", "a42627", "7d827b", "614a82", "42433b", "92bea7", "a95d77",
		"2b0163", "c3c2bd", "ff1924", "5844b3", "5949a2", "0000f8",
 
		"ffffff" //this one is never even tried...
};
	
	static final String OPENC_A="<font color=\"#";
	static final String OPENC_B="\">";
	static final String CLOSE="</font>";
	
	final static String getQ3ColourMarkupStringOpening(int codeNum)
	{
		return OPENC_A+getQ3ColourValuesByNumber(codeNum)+OPENC_B; 
	}
	
	final static String getQ3ColourMarkupStringClosing()
	{
		return CLOSE;
	}
	
	
	/** convert a q3 colour code. 
	 * 0 -> 0;  1->1; "A"->10; "a"->36
	 *
	 * @param codeChar character right behind the code start char '^'
	 * @return the index of the character in Q3COLOURCHARS, or -1 for '*' and unknown characters.
	 */
	final static int getQ3ColourCodeNumber(char codeChar)
	{
		if (codeChar=='*') return -1;
		return Q3COLOURCHARS.indexOf(codeChar);
	}
	
	final static String getQ3ColourValuesByNumber(int codeNum)
	{
		// A negative codeNum is not checked here and would throw; getQ3ColourCodeNumber returns
		// -1, but convertQ3ColoursToHTMLwithStyles only calls this with t>=0.
		if (codeNum<Q3HEXCOLOURCODES.length)
			return Q3HEXCOLOURCODES[codeNum];
		
		return null;  	
	}


}
