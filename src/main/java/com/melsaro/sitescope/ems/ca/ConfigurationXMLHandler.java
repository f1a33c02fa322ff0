package com.melsaro.sitescope.ems.ca;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills the mapper's Severity map and default severity from the configuration
 * XML.
 */
public class ConfigurationXMLHandler extends DefaultHandler
{
	private String m_sCurrentName;
	private String m_sCurrentID;
	private String m_sCurrentMapName;
	
	private Map    m_mCAMercuryConstants;
	
	private CAToMercuryMapper m_CAToMercuryMapper;
	
	private static Log s_Logger = LogFactory.getEasyLog( ConfigurationXMLHandler.class );
	
	public ConfigurationXMLHandler( CAToMercuryMapper caToMercuryMapper )
	{
		m_CAToMercuryMapper = caToMercuryMapper;
	}

	public void startElement( String uri, String local, String qName, Attributes attr )	throws  SAXException
	{
		if ( isMap( local ) )
		{
			setMap( local );
			// Maps the name attribute to the id attribute, for example name "critical" with id "5"
			// gives critical -> 5.
			m_mCAMercuryConstants.put( attr.getValue( CAToMercuryMapper.NAME ), attr.getValue( CAToMercuryMapper.ID ) );
		}
		else
			if ( CAToMercuryMapper.DEFAULT_SEVERITY.equalsIgnoreCase( local ) )
			{
				try
				{		
					m_CAToMercuryMapper.setDefaultSeverityName( attr.getValue( CAToMercuryMapper.NAME ) );
					// If the id does not parse, the name has already been set but the numeric
					// default keeps its old value.
					m_CAToMercuryMapper.setDefaultSeverity( Integer.parseInt( attr.getValue( CAToMercuryMapper.ID ) ) );
				}
				catch ( Exception e )
				{
					s_Logger.error( "Exception thrown when trying to read value " + local + ": " + e, e );
				}
			}
	}

	public void endElement( String uri, String local, String raw ) throws SAXException
	{
		if ( isMap( local ) )
		{
			// Always adds a null -> null entry, because the current ID and name fields are never
			// set anywhere.
			m_mCAMercuryConstants.put( m_sCurrentID, m_sCurrentName );	// put in the map
			m_sCurrentID   = null;
			m_sCurrentName = null;
		}
	}
	
	/**
	 * Sets the pointer to the current map
	 * @param sName  The name of the current map
	 */
	private void setMap( String sName )
	{
		// Caches the map lookup so getMap runs only when the element name changes.
		if ( !sName.equals( m_sCurrentMapName ) )
		{
			m_mCAMercuryConstants = m_CAToMercuryMapper.getMap( sName );
			m_sCurrentMapName = sName;
		}
	}
	
	/**
	 * Check if the symbol is one of the mapped symbols
	 * @param sName  The symbol name
	 * @return true if this is one of the mapped symbol, false otherwise
	 */
	private boolean isMap( String sName )
	{
		// The match is exact and case-sensitive, unlike the default-severity check.
		return CAToMercuryMapper.SEVERITY.equals( sName );
	}
}
