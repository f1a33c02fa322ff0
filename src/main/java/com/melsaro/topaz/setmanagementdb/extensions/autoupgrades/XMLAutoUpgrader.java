package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

import com.melsaro.infra.utils.environment.Environment;
import com.melsaro.infra.utils.lang.SystemUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is responsible for automatically upgrade the Management
 * database. It configures itself using a given XML file.
 * 
 * 
 */
class XMLAutoUpgrader extends AbstractAutoUpgrader
{
    /**
     * Name of the directory where are stored AutoUpgrade files for Site
     * Management.
     */
    private static final String AUTO_UPGRADE_DIR_NAME = "AutoUpgrade";

    /**
     * Name of the directory where are stored XML auto-upgrade files for Site
     * Management.
     */
    private static final String XML_DIR_NAME = "xml";

    /**
     * This is resolved once when the class loads; every file name is taken relative to the
     * configuration path's AutoUpgrade/xml directory.
     */
    private static final String XML_DIR_PATH = Environment.getInstance().getConfigurationPath() + SystemUtils.FILE_SEPARATOR +
											   AUTO_UPGRADE_DIR_NAME + SystemUtils.FILE_SEPARATOR + XML_DIR_NAME + 
											   SystemUtils.FILE_SEPARATOR;
    
    
    /**
     * The class is compared by name, so subclasses of AutoUpgradeException are not unwrapped in
     * parse.
     */
    private final static String AUTO_UPGRADE_EXCEPTION = 
    								"com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeException";
    
    /** Name of the upgrader. */
    private String upgraderName = "";
    
    /** Description of the upgrader. */
    private String upgarderDescription = "";
    
    /** Name of the XML file used for the upgrades. */
    private String xmlFileName;
    
    /** Used for parsing of the XML file. */
    private SAXParser parser;   
    
    /**
     * Constructor.
     * It initializes the object by parsing the heading of the xml 
     * file (to get generic informations about the upgrader).
     * @param fileName : name of the XML file containing the information
     * for the upgrade (also with the suffix).
     * @throws AutoUpgradeException: If the heading of the file cannot be parsed.
     */
    public XMLAutoUpgrader(String fileName) throws AutoUpgradeException
    {
        this.xmlFileName = fileName;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        
        try
        {
        	// Disabling external entities stops parsed files from pulling in outside content.
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	// If configuration fails, parser stays null and the later parse fails with a
        	// NullPointerException, caught there as an unknown error.
        	parser = factory.newSAXParser();
        }
        catch (ParserConfigurationException pce)
        {
            log.error("Parser cannot be constructed in XMLAutoUpgrader: "
                + fileName, pce);
        }
        catch (SAXException sxe)
        {
            log.error("SAX error in XMLAutoUpgrader: " + fileName, sxe);
        }				
        
        // The header is read at construction, so the name and version exist before runUpgrade
        // checks whether the upgrader is installed.
        parse(new AutoUpgradeHeadingXMLHandler(this));
    }
    

    public String getUpgraderName()
    {
        return upgraderName;
    }

    public String getUpgraderDescription()
    {
        return upgarderDescription;
    }

    public void upgrade (Connection conn) throws AutoUpgradeException
    {
        // The whole file is parsed again, and records are written while the parse proceeds.
        parse(new AutoUpgradeXMLHandler(conn));
    }

	/**
	 * This could be hard to read but it is very useful to have only one
	 * method which reads every file. The handler used to upgrade the data
	 * or to read the file header is passed by the caller.
	 * 
	 * @param handler: either an AutoUpgradeHeadingXMLHandler or AutoUpgradeXMLHandler.
	 * @throws AutoUpgradeException: any type of exception.
	 */
	private void parse(DefaultHandler handler) throws AutoUpgradeException
	{
        try
        {
			// The stream is closed only on success; when parsing throws, it is left open.
			InputStream xmlInputFile = new FileInputStream(XML_DIR_PATH + this.xmlFileName);
            parser.parse(xmlInputFile, handler);
            xmlInputFile.close();
        }
		catch (SAXException se)
		{
			Exception e = se.getException();		
			// Only an AutoUpgradeException wrapped by a handler is rethrown as is; any other SAX
			// failure becomes a new exception with no message.
			if (e == null || !e.getClass().getName().equals(AUTO_UPGRADE_EXCEPTION))
			{
				log.error("SAX error in XMLAutoUpgrader: " + this.xmlFileName, se);
				throw new AutoUpgradeException();
			}			
			else
				throw (AutoUpgradeException) e; 
		}
		catch (IOException ioe)
		{
				log.error("I/O error in XMLAutoUpgrader: " + xmlFileName, ioe);
				throw new AutoUpgradeException();		
		}
		catch (Throwable t)
		{
			log.error("Unknown error in XMLAutoUpgrader: " + xmlFileName, t);
			throw new AutoUpgradeException();
		}

	}
    
    /** 
     * Helper method only available from AutoUpgradeHeadingXMLHandler.
     * 
     * @param name: of this XMLAutoUpgrader.
     */
    void setUpgraderName(String name)
    {
    	this.upgraderName = name;
    }
    
    /** 
     * Helper method only available from AutoUpgradeHeadingXMLHandler.
     * 
     * @param description: of this XMLAutoUpgrader.
     */
    void setUpgarderDescription(String description)
    {
    	this.upgarderDescription = description;
    }
}
