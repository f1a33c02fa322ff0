package com.melsaro.sitescope.ems.ca;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Singleton mapping from CA severity names to numeric severity IDs, loaded from an XML file.
 */
public class CAToMercuryMapper
{
	static final String SEVERITY     = "Severity";
	static final String DEFAULT_SEVERITY = "DefaultMercurySeverity";
	static final String NAME         = "name";
	static final String ID           = "id";
	
	private static CAToMercuryMapper s_Instance = null;		// the singleton instance
	private static Log s_Logger = LogFactory.getEasyLog( CAToMercuryMapper.class );
	
	private int m_iDefaultSeverity = 0;
	private String m_sDefaultSeverityName = "unknown";		// default severity
	
	private Map m_mSeverities = new HashMap();				// severities hashmap 
	
	/**
	 * Print the mappings to the log
	 */
	public void print()
	{
    	print( m_mSeverities );
	}
	
	/**
	 * Puts one key-value pair in the given map.
	 * @param map  One of the maps defined in this class
	 * @param sId  The key in the given map
	 * @param sName  The value stored for the key
	 */
	public void put( Map map, String sId, String sName )
	{
		map.put( sId, sName );
	}
	
	/**
	 * Returns the relevant map.
	 * @param sName  The requested map's name
	 * @return The relevant map
	 * @throws IllegalArgumentException in case the requested map doesn't exist
	 */
	public Map getMap( String sName ) throws IllegalArgumentException
	{
		if ( SEVERITY.equals( sName ) )
		{
			return m_mSeverities;	
		}
        
		throw new IllegalArgumentException( "The map named " + sName + " doesn't exist" );        
	}
	
	/**
     * Gets the Mercury's severity ID according to the CA's severity name 
	 * @param sName  The CA severity name
	 * @return The relevant severity ID in Mercury format
	 */
	public int getSeverity( String sName )
	{
        // Used when the name is null or empty, or when its mapped ID does not parse.
        int iSeverity = getDefaultSeverity();
		String sSeverity = null;
		Set keys = m_mSeverities.keySet();
		Iterator iter = keys.iterator();
		
		if ( sName == null || sName.length() == 0 )
		{
			return iSeverity;
		}
		
		s_Logger.debug( "CAToMercuryMapper: Trying to translate CA severity " + sName + " to Mercury severity" );
		
		// The match ignores case and the loop does not stop at the first hit, so if two keys
		// differ only in case, the last one iterated wins.
		while ( iter.hasNext() )
		{
			String sSeverityName = (String)iter.next();
			
			if ( sSeverityName != null )
			{		
			   	if ( sName.compareToIgnoreCase( sSeverityName ) == 0 )
				{
					sSeverity = (String)m_mSeverities.get( sSeverityName );
				}
			}
			
		}
		
		// Falls back to the ID mapped under the default severity name.
		if ( sSeverity == null )
		{
			sSeverity = (String)m_mSeverities.get( getDefaultSeverityName() );
		}
		
		try
		{
			// If neither lookup found an entry, sSeverity is null and parseInt throws
			// NumberFormatException, so the default severity is returned.
			iSeverity = Integer.parseInt( sSeverity );
		}
		catch( NumberFormatException e )
		{
			s_Logger.error( "CAToMercuryMapper: Invalid severity ID " + sSeverity + " found for the CA severity " + sName + " assuming " + getDefaultSeverityName() );
			iSeverity = getDefaultSeverity();
		}
		
		s_Logger.debug( "CAToMercuryMapper: returning Mercury severity " + iSeverity );
		
        return iSeverity;
	}
	
	public int getDefaultSeverity()
	{
		return m_iDefaultSeverity;
	}
	
	public String getDefaultSeverityName()
	{
		return m_sDefaultSeverityName;
	}
	
	public void setDefaultSeverity( int iDefaultSeverity )
	{
		m_iDefaultSeverity = iDefaultSeverity;
	}
	
	public void setDefaultSeverityName( String sDefaultSeverityName )
	{
		m_sDefaultSeverityName = sDefaultSeverityName;
	}
	
	/**
	 * Refresh the mapping configuration - this method should be used by the monitor when 
	 * saving new configuration.
	 * @param sConfigurationFilePath  The full path to the configuration file 
	 */
	public static void refreshConfiguration( String sConfigurationFilePath )
	{
		try
		{
			// Builds a fresh mapper and swaps it in only after a successful parse, so a failed
			// parse keeps the previous mapping.
			CAToMercuryMapper mapper = new CAToMercuryMapper();
			ConfigurationXMLHandler handler = new ConfigurationXMLHandler( mapper );
			XMLReader parser = XMLReaderFactory.createXMLReader( "org.apache.xerces.parsers.SAXParser" );
			
			// do not resolve external entities
			parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			
			parser.setContentHandler( handler );
			
			// The stream is never closed on either path.
			InputStream stream = new FileInputStream( sConfigurationFilePath );
			InputSource source = new InputSource( stream );
			
			parser.parse( source );
			
			// Assigned without synchronization, so other threads may not see the new instance at
			// once.
			s_Instance = mapper;
			s_Instance.print( s_Instance.m_mSeverities );
		}
		catch ( SAXException e )
		{
			s_Logger.error( "CAToMercuryMapper: Failed to parse mappings file " + sConfigurationFilePath + 
							", exception " + e, e );
		} 
		catch ( IOException e )
		{
			s_Logger.error( "CAToMercuryMapper: Failed to read mappings file " + sConfigurationFilePath +
							", exception " + e, e );
		}	
	}
	
	public static CAToMercuryMapper getInstance()
	{
		if ( s_Instance == null )
		{
			// refreshConfiguration must succeed once before any lookup.
			throw new IllegalStateException( "The CAToMercuryMapper must be initialized first" );
		}
		
		return s_Instance;
	}
	
	private CAToMercuryMapper()
	{	
		// Can't be instanciated/subclassed directly from outside
	}
	
	private void print( Map map )
	{
		Iterator iter = map.entrySet().iterator();
		s_Logger.debug( "CAToMercuryMapper: printing mappings" );
		
		while ( iter.hasNext() )
		{
			Map.Entry entry = (Map.Entry) iter.next();
			if ( entry != null && ( entry.getKey() != null || entry.getValue() != null ) )
			{
    			s_Logger.debug( "Mapping: " + entry.getKey() + "=" + entry.getValue() );
			}
		}
	}	
}
