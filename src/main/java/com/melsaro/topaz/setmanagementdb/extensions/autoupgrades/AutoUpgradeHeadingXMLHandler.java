package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler for parsing the heading of the XML file. This heading gives
 * information about the upgrader and is read to determine if this upgrader 
 * has already been installed and what needs to be updated.
 *
 */
class AutoUpgradeHeadingXMLHandler extends DefaultHandler
{
	/** These names correspond to the nodes available for this handler. */
	private static final String TAG_UPGRADER = "upgrader";
	private static final String TAG_DESCRIPTION = "description";
	
	/** These names correspond to the attributes available for this handler. */
	private static final String ATT_NAME = "name";
	private static final String ATT_MAJOR = "majorVersion";
	private static final String ATT_MINOR = "minorVersion";
	private static final String ATT_REVISION = "revisionVersion";
	private static final String ATT_PATCH = "patchVersion";
	private static final String ATT_CHECKPOINT = "checkpointVersion";
	
	/** Buffer used to read the description text. */
	private StringBuffer buffer = new StringBuffer();
	
	/** The XMLAutoupgrader this handler belongs to.*/
	private XMLAutoUpgrader upgrader;
	
	/** The tag closest to the current scope. */
	private String currentTag = "";
	
	/** Constructor. */
	AutoUpgradeHeadingXMLHandler(XMLAutoUpgrader upgrader)
	{
		this.upgrader = upgrader;
	}
	
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(String, String, String, Attributes)
	 */ 
	public void startElement (String namespaceURI, String localName,
	                          String qName, Attributes atts) throws SAXException
	{
		// Only qualified names are compared, so namespace prefixes on these tags are not
		// recognised.
		if(qName.equals(TAG_UPGRADER))
		{
			currentTag = TAG_UPGRADER;
			// All five version attributes are required; a missing one reaches parseInt as null and
			// throws NumberFormatException.
			parseUpgrader(atts);
		}
		else if (qName.equals(TAG_DESCRIPTION))
		{
			currentTag = TAG_DESCRIPTION;
		}
	}
	
	/**
	 * Parse XML section enclosed in <upgrader></upgrader> tag.
	 * 
	 * @param atts: contains the upgrader name and version attributes.
	 */
	private void parseUpgrader(Attributes atts)
	{
		this.upgrader.setUpgraderName(atts.getValue(ATT_NAME));
		this.upgrader.setUpgraderVersion(Integer.parseInt(atts.getValue(ATT_MAJOR)),
										 Integer.parseInt(atts.getValue(ATT_MINOR)),
										 Integer.parseInt(atts.getValue(ATT_REVISION)),
										 Integer.parseInt(atts.getValue(ATT_PATCH)),
										 Integer.parseInt(atts.getValue(ATT_CHECKPOINT)));
	}
	
	/**
	 * Handles character data.
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	public void  characters (char[] ch, int start, int length)
	            throws SAXException
	{
		// currentTag is never reset when an element ends, so after the description text, character
		// data from later elements is still appended to the buffer.
		if(currentTag.equals(TAG_DESCRIPTION))
		{
			buffer.append(ch, start , length);
		}
	}
	
	public void endElement(String namespaceURI, String localName,
	                       String qName) throws SAXException
	{	
		if (qName.equals(TAG_DESCRIPTION))
		{
			// Text inside the description may arrive in several characters calls, which is why the
			// buffer is only read here.
			upgrader.setUpgarderDescription(buffer.toString());
		}
	}
}
