package com.melsaro.infra.config.legacy.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * JAVA class extending java.util.Properties to read/write INI files
 * support MSWindows format strings
 */
public class INIProperties extends Properties {

	private static final String keyValueSeparators = "= \t\r\n\f";
	private static final String strictKeyValueSeparators = "=";

	private static final String whiteSpaceChars = " \t\r\n\f";

	private boolean _parseQuotes = true;

	private static final char SECTION_NAME_START = '[';
	private static final char SECTION_NAME_END = ']';
	private static final char COMMENT_CHAR = ';';

	/**
	 * Creates an empty property list with no default values, 
	 * @param parseQuotes whether to parse quotes in the property value
	 */
	public INIProperties( boolean parseQuotes ) {
	    this();
	    _parseQuotes = parseQuotes;
	}
	
	/**
	 * Creates an empty property list with the specified defaults, 
	 * @param parseQuotes whether to parse quotes in the property value
	 */
	public INIProperties(Properties props, boolean parseQuotes ) {
	    this(props);
	    _parseQuotes = parseQuotes;
	}
	
	/**
	 * Creates an empty property list with no default values.
	 */
	public INIProperties() {

	}

	/**
	 * Creates an empty property list with the specified defaults.
	 */
	public INIProperties(Properties defaults) {
		super(defaults);
	}

	/**
	 * Reads a property list (key and element pairs) from the input stream.
	 */
	public synchronized void load( InputStream inStream ) throws IOException {
	    load(inStream, "");
	}
	
	/**
	 * Reads a property list (key and element pairs) from the input stream.
	 */
	public synchronized void load( InputStream inStream, String parseEncoding ) throws IOException {
		// get srteam, default encoding - use locale default
	    String currentSectionName = "";
		BufferedReader in;
		// Compared by reference, so only the literal empty string (as passed by load(InputStream))
		// selects the platform default charset; any other empty string is treated as a charset
		// name.
		if (parseEncoding == "")
			in = new BufferedReader(new InputStreamReader(inStream));
		else
			in = new BufferedReader(new InputStreamReader(inStream, parseEncoding));				

		// Later lines overwrite earlier entries with the same full key; a repeated section header
		// resumes that section rather than clearing it.
		while (true) {
			
			// read line
			String line = in.readLine();
			
			// no more lines, EOF - return
			if (line == null)
				return;

			// empty line, skip
			if (line.length() <= 0)
				continue;
			
			// look for first char
			char firstChar = line.charAt(0);

			// section starts, update current section
			if (firstChar == SECTION_NAME_START)
			{
			    // The line must contain a closing bracket; without one indexOf gives -1 and
			    // substring throws. Text after the bracket is ignored, so "[db] x" opens section
			    // "db".
			    int sectionNameEndIndex = line.indexOf(SECTION_NAME_END);
			    // Section names carry a trailing dot so keys become "section.key"; key "host"
			    // under "[db]" is stored as "db.host". Keys before any section have no prefix.
			    currentSectionName = line.substring(1,sectionNameEndIndex) + ".";
			    continue;
			}
			
			// comment, skip
			if (firstChar == COMMENT_CHAR)
			    continue;

			// parse property
			int len = line.length();
			// key (property) offset
			int keyStart;
			
			// output iteration index (properties string)
			int separatorIndex;
			// output iteration index (value string)
			int valueIndex;
						
			// iterate property line, look for key start
			for (keyStart = 0; keyStart < len; keyStart++) { 
			    // Leading whitespace is skipped before the key, so an indented "[" or ";" line is
			    // parsed as a property, not as a section or comment.
			    if (whiteSpaceChars.indexOf(line.charAt(keyStart)) == -1)
			        break;
			}
			
			// empty line, skip
			if (keyStart == len)
			    continue;

			// iterate property string, parse until separator
			for (separatorIndex = keyStart; separatorIndex < len; separatorIndex++) {
				char currentChar = line.charAt(separatorIndex);
				// The key ends at the first "=" or whitespace, so keys cannot contain spaces; "a
				// b=c" yields key "a" and value "b=c".
				if (keyValueSeparators.indexOf(currentChar) != -1)
					break;
			}

			///////////////////////////////////////////
			// (separatorIndex = first separator)    //
			///////////////////////////////////////////

			// iterate to value start, skip whitespaces before metachar
			for (valueIndex = separatorIndex; valueIndex < len; valueIndex++) {
			    // Whitespace between the key and the separator is skipped, then at most one "=" is
			    // consumed, so "k = v" and "k=v" give the same value.
			    if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1)
			        break;
			}
			
			// skip metacharacter
			if ( valueIndex < len ) {
			    if( strictKeyValueSeparators.indexOf(line.charAt(valueIndex)) != -1 )
			        valueIndex++;			    
			}
			

			////////////////////////////////
			// (valueIndex = first value) //
			////////////////////////////////
			
			// value started with quote 
			// iterate to read the whole value with its spaces
			if( valueIndex < len &&
			    line.charAt(valueIndex) == '\"' &&
			    _parseQuotes ) {
			    // In quoted mode the value runs to the next quote, keeping inner spaces; "k=\" a b
			    // \"" gives " a b ". A line with no closing quote makes len -1 and substring
			    // throws.
			    valueIndex++;
			    
			    // last containing quote
			    len = line.indexOf('\"', valueIndex);
			}

			////////////////////////////////
			// (len = last value pos)     //
			////////////////////////////////
			
			// value was not encapsulated with quotes
			// cutspaces from value
			else {
			    // Unquoted values have leading whitespace trimmed but trailing whitespace kept, up
			    // to the end of the line; ";" inside a value is not a comment.
			    for (; valueIndex < len; valueIndex++) { 
			        if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1)
			            break;
			    }
			}
			
			// get the key from offset to last output index
			String key = currentSectionName + line.substring(keyStart, separatorIndex);

			// get the value from value start to len
			String value = (separatorIndex < len) ? line.substring(valueIndex, len) : "";

			// update string table (override entries)
			put(key, value);
		}
	}

    /**
     * Class representing section-key pair
     */
	public class SectionKeyPair
	{
	    private String _section = null;
	    private String _key     = null;
	        
	    public String getSection() { return _section; }
	    public String getKey() { return _key; }
	    
	    public SectionKeyPair( String section, String key )
	    {
	        _section = section;
	        _key = key;
	    }
	    
	    public SectionKeyPair( String sectionAndKey )
	    {
	        int sectionSeperator = sectionAndKey.indexOf('.');
	        if( sectionSeperator > 0 &&
	            sectionSeperator < sectionAndKey.length() - 1 )
	        {
	            _section = sectionAndKey.substring( 0, sectionSeperator );
	            _key = sectionAndKey.substring( sectionSeperator + 1 );
	        }
	    }
	    
	    public boolean isValid()
	    {
	        return (_section != null && _key != null );
	    }
	}
	
	/**
	 * Groups entries by section for writing, as section to list of "key=value" lines. Keys with no
	 * section part are dropped, so top-level entries from load are not written back.
	 */
	private Hashtable _getPropertiesBySections()
	{
	    Hashtable sections = new Hashtable();
	    Enumeration keys = keys();
	    while( keys.hasMoreElements() )
	    {
	        String sectionAndKey = keys.nextElement().toString();
	        SectionKeyPair sectionKeyPair = new SectionKeyPair( sectionAndKey );
	        if( sectionKeyPair.isValid() )
	        {
	            // getProperty also consults defaults, but only keys of this table are iterated, so
	            // defaults are never written.
	            String value = getProperty( sectionAndKey );
	            if( value != null )
	            {
	                String quotesIfRequired = "";
	                // With quote parsing on, each value is wrapped in quotes so spaces survive
	                // reloading; a value holding a quote will be cut short on reload.
	                if( _parseQuotes )
	                    quotesIfRequired = "\"";
	                
	                String keyEqValue = sectionKeyPair.getKey() + "=" + quotesIfRequired + value + quotesIfRequired;
	                List sectionElements = null;
	                if( (sectionElements = (List)sections.get(sectionKeyPair.getSection())) == null )
	                {
	                    sectionElements = new Vector();
	                    sections.put( sectionKeyPair.getSection(), sectionElements );
	                }
	                sectionElements.add( keyEqValue );
	            }     
	        }
	            
	    }
	    return sections;
	}
	
	/**
	 * The header is ignored and no comment lines are written. Section and key order follow hash
	 * order, not load order. The platform default charset is used; the stream is flushed but not
	 * closed.
	 */
	public synchronized void store(OutputStream out, String header)
		throws IOException {
			
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(out));
		Hashtable sections = _getPropertiesBySections();
	    Enumeration sectionsEnum = sections.keys();
	    while( sectionsEnum.hasMoreElements() )
	    {
	        String currSection = sectionsEnum.nextElement().toString();
	        writer.println('[' + currSection + ']');
	        List sectionElements = (List)sections.get(currSection);
	        int sectionElementsNum = sectionElements.size();
	        for (int i=0; i < sectionElementsNum; i++)
	            writer.println((String)sectionElements.get(i));
	    }
	    writer.flush();
	}
	
	public Object setProperty( String section, String key, String value )
	{
	    // Joins with a dot to match the "section.key" form load produces.
	    return setProperty( section + "." + key, value );
	}
}
