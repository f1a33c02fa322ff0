package com.melsaro.optane.core;

import java.net.URL;
import java.util.List;

/**
 * This interface enables the access to the info inside the configuration file.
 *
 */
public interface IConfigFile {

    /**
     * @return the configuration file last modify date.
     */
    public abstract long getConfigFileLastModifiedTime();

    /**
     * Refresh the buffer values from file.
     * @throws  CTdException
     */
    public abstract void refreshConfigFromFile() throws CTdException;

    /**
     * Refresh the fields based on the internal data.
     * @throws  CTdException
     */
    public void refreshConfigFromInternalData() throws CTdException;

    /**
     * Get a configuration value from section key.
     * @param sectionName section name
     * @param key section key
     * @param defaultVal default value
     * @return value of the key
     */
    public abstract String getProfileValue(String sectionName, String key, String defaultVal);

    /**
     * Returns a list of string values for the values in a section.
     * @param sectionName Name of the section we want to read.
     * @return a list of String.
     */
    public abstract List getChildrenOfSection(String sectionName);

    /**
     * Return the path of the configuration file.
     * @return String path.
     */
    public abstract String getConfigFilePath();

    /**
     * Return the config file directory
     * @return String directory.
     */
    public abstract String getConfigFileDir();

    /**
     * Return the URL of the configuration file.
     * @return the URL of the configuration file
     */
    public abstract URL getConfigFileUrl();

}
