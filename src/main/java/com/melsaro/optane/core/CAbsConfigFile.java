package com.melsaro.optane.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.jdom.Element;

/**
 * <p>
 * Base class for Java config files to implements the IConfigFile interface.
 * 
 */

public abstract class CAbsConfigFile extends Observable implements IConfigFile
{
    /** Class for parsing the Xml config file */
    private CXmlConfigFileReader m_configFileReader = new CXmlConfigFileReader();

    /**
     * This maps "sectionPath/keyName" to the value read. It is a synchronized map because
     * getProfileValue itself is not synchronized.
     */
    private Map       		m_cache 		= Collections.synchronizedMap(new HashMap());

    /**
     * Constructor
     */
    protected CAbsConfigFile()
    {
        // This runs from the base constructor, so getConfigFileName, getConfigFileDirProperty and
        // getConfigFileUrl execute before subclass fields are initialized and must not depend on
        // them.
        refresh();
    }

    /**
     * gets the last modification time of the underlying file of this config file.
     * @return The last modification time of the underlying file of this config file. Zero if no such file exists.
     */
    public long getConfigFileLastModifiedTime()
    {
        // This returns zero both when the path cannot be resolved and when the file does not
        // exist.
        String configFilePath = getConfigFilePath();
        if(configFilePath == null)
            return 0;

        File file = new File(configFilePath);
        if(file.exists())
        {
            return file.lastModified();
        }
        return 0;
    }


    /**
     * Re-reads internal data from the config file.
     * @throws CTdException
     */
    public synchronized void refreshConfigFromFile() throws CTdException
    {
        // Observers are notified only after the data is re-read, so they see the new values.
        refresh();//must be first
        setChanged();
        notifyObservers();
    }


    /**
     * Re-reads internal data members from internal configuration objects (rather than file)
     * @throws CTdException
     */
    public void refreshConfigFromInternalData() throws CTdException
    {
        // Nothing is re-read and the cache is kept; only the observers are notified.
        setChanged();
        notifyObservers();
    }


    /**
     *public method for 'this' type of config file - get profile value
     * 
     * @param sectionPath String specifying section to which the value belongs.
     * @param keyName String indicating the keyName of value to be retrieved.
     * @param defKeyValue String used as default value in case the key does not exist.
     * @return The String that corresponds to given sectionPath and keyName.
     */
    public String getProfileValue(String sectionPath, String keyName, String defKeyValue)
    {
        if (m_configFileReader != null)
        {
        	// For example, section "Server" and key "Port" give "Server/Port".
        	String key = (new StringBuffer()).append(sectionPath).append('/').append(keyName).toString();
        	String value;
        	if(m_cache.containsKey(key))
        		value = (String)m_cache.get(key);
        	else
        	{
        		// On a miss the returned value, possibly the default, is cached. Later calls
        		// return it whatever default they pass, until the next refresh.
        		value = m_configFileReader.getProfileValue(sectionPath, keyName, defKeyValue);
        		m_cache.put(key, value);
        	}
        		
            return value;
        }
        else
            return defKeyValue;
    }

    /**
     *public method for 'this' type of config file - children of given parent
     */
    public final List getChildrenOfSection(String parentName)
    {
        if (m_configFileReader != null)
          return m_configFileReader.getChildrenOfSection(parentName);
        else
          return null;
    }

    /**
     *public method for 'this' type of config file - return jdom element for given section path
     */
    public final Element getSectionElement(String sectionPath)
    {
        if (m_configFileReader != null)
           return m_configFileReader.getSectionElement(sectionPath);
        else
           return null;
    }

    /**
     * Method for 'this' type of config - returns the 'default' name of the config file.
     * 
     * @return The name of the default config file.
     */
    public abstract String getConfigFileName();

    /**
     * Method for 'this' type of config - returns the name of the system property by which we can find the location of
     * the config file.
     * 
     * @return The name of the system property holding the config file directory.
     */
    public abstract String getConfigFileDirProperty();

    /**
     *public method for 'this' - returns the Absolute path of the config file.
     * 
     * @return The full path of the config file.
     */
    public final String getConfigFilePath()
    {
        // search for the config file in the relevant places
        return CFileSystemUtils.searchFile(getConfigFileName(), getConfigFileDir(), getConfigFileDirProperty());
    }

    /** returns the URL of the config file
     * @return the URL of the config file, or null to read it from the file system
     */
    public java.net.URL getConfigFileUrl()
    {
        return null;
    }

    /**
     *public method for 'this' - returns string representation of
     * getting the Absolute path of the config file.
     * 
     * @return The Absolute path of the config file.
     */
    public String toString()
    {
        try
        {
            return getConfigFilePath();
        }
        catch (Exception e)
        {
            return "Failed to resolve config file absolute path";
        }
    }

    /**
     * Check if the config file dir exists and the given file is readable.
     * @param configFileDir
     * @param configFileName
     * @throws CTdException
     */
    public static void checkConfigFileDir(String configFileDir, String configFileName) throws CTdException
    {
        // The checks run from general to specific, so the message names the first thing that is
        // missing or unreadable.
        File cd = new File(configFileDir);
        if(!cd.exists())
        {
            throw new CTdException("Path '" + configFileDir + "' for config file directory does not exists");
        }
        File f = new File(cd, configFileName);
        if(!f.exists())
        {
            throw new CTdException("Config file '" + f.getAbsolutePath() + "' does not exists");
        }
        if(!f.canRead())
        {
            throw new CTdException("Have no permissins to read config file '" + f.getAbsolutePath() + "'");
        }
    }

    /** Re-reads internal data members from the config url, or from the config file if no url is given.
     */
    public final void refresh()
    {
        InputStream is = null;

        try
        {
            // try to read from url
            java.net.URL url = getConfigFileUrl();
            // A URL, when one is given, takes priority over the file system.
            if (url != null)
            {
                try
                {
                    is = getConfigFileUrl().openStream();
                }
                catch (Exception e)
                {
                    // print a verbose error message
                    System.err.println("Failed to read from url '" + url.toString() + "' : " + e.getMessage());
                }
                // This message is printed even when opening the URL failed.
                System.out.println((new StringBuffer()).append("Reading configuration from url ").append(
                        url.toString()).toString());
            }
            else
            {
                // get the path of the config file
                String configFilePath = getConfigFilePath();
                // When the path is empty or the file cannot be opened, is stays null and is still
                // passed to the reader below.
                if (configFilePath != null && configFilePath.length() != 0)
                {
                    try
                    {
                        is = new FileInputStream(configFilePath);
                    }
                    catch (Exception e)
                    {
                        // print a verbose error message
                        System.err.println("Failed to read file '" + getConfigFileName() + "' : " + e.getMessage());
                    }
                }
                else
                {
                    System.err.println("Cannot find config file '" + getConfigFileName() + "' using system property '"
                            + getConfigFileDirProperty() + "'");
                }
                System.out.println((new StringBuffer()).append("Reading configuration from file ").append(
                        configFilePath).toString());
            }

            //the order is important here - first clean the cache and then refresh
            m_cache.clear();
            // The cache is already empty if the reader throws, so stale values never outlive a
            // refresh.
            m_configFileReader.refresh(is);
        }
        catch (Exception e)
        {
            // Any failure is only printed; refresh never throws, so construction always completes.
            System.out.println((new StringBuffer()).append("Cann't build from config file '").append(
                    getConfigFileName()).append("' : ").append(e.getMessage()).toString());
        }
        finally
        {
            // close the config file input stream
            if (is != null)
            {
                // refresh opens the stream, so it closes it here whether or not reading succeeded.
                try
                {
                    is.close();
                }
                catch (IOException ioe)
                {
                	//ignore
                }
            }
        }
    }

}
