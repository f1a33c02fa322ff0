package com.melsaro.sitescope.ems.netiq.xml;

import java.util.Iterator;
import java.util.Map;

/**
 * Collection of string encoding utilities.
 * <p>
 * The methods include XML character encoding,
 * start/end tag generation.
 * <p>
 */
public class StringEncoder
{
	/**
	 * returns the xml escaped version
	 * 
	 * @param s
	 * @return String
	 * 
	 * 
	 */
	public static String xmlEncode( final String s )
	{
		// Walk through the string and replace unsafe XML constructs

		char c;
		// A null input stays null so callers can tell it apart from an empty string.
		StringBuffer rc = null;

		if ( null != s )
		{
			rc = new StringBuffer();
			for ( int i = 0 ; i < s.length() ; i++ )
			{
				c = s.charAt( i );
				// Escapes the five characters XML reserves, so for example a&b becomes a&amp;b and
				// the result can be placed inside double or single quoted attributes.
				switch ( c )
				{
					case '<':
						rc.append( "&lt;" );
						break;
					case '>':
						rc.append( "&gt;" );
						break;
					case '&':
						rc.append( "&amp;" );
						break;
					case '"':
						rc.append( "&quot;" );
						break;
					case '\'':
						rc.append( "&apos;" );
						break;
					default:
						rc.append( c );
				}
			}
		}
		return rc == null ? null : rc.toString();
	}

	/**
	 * appends an xml start tag to the stringbuffer
	 * 
	 * @param xml
	 *            StringBuffer to which data should be appended
	 * @param tag
	 *            tag to append
	 * @param attributes
	 *            Map if attribute,value pairs
	 * 
	 * 
	 */
	public static void appendOpenTag( StringBuffer xml , String tag , Map attributes )
	{
		/*
		 * Creates a tag of the form <tag att="val" att="val"[above is repeated]
		 * >
		 */
		xml.append( '<' );
		xml.append( tag );

		// Attribute order follows the map's iteration order; a null value throws here.
		Iterator itr = attributes.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry attribute=(Map.Entry) itr.next();
			xml.append( ' ' );
			xml.append(attribute.getKey());
			xml.append( "=\"" );
			xml.append( xmlEncode(attribute.getValue().toString()));
			xml.append( "\"" );

		}

		// The tag is left open; the caller adds the content and the closing tag.
		xml.append( '>' );
	}

	/**
	 * appends an xml end tag to the stringbuffer
	 * 
	 * @param xml
	 *            StringBuffer to which data should be appended
	 * @param tagName
	 *            tag to append
	 * 
	 * 
	 */
	public static void appendCloseTag( StringBuffer xml , String tagName )
	{
		xml.append( "</" );
		xml.append( tagName );
		xml.append( '>' );
	}


}
