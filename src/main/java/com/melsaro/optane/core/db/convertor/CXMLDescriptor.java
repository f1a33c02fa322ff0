/*
 * Holds map and data directory settings and rejects missing ones at construction. It copies them
 * into a Properties object under fixed keys when loadProperties is called.
 */
package com.melsaro.optane.core.db.convertor;

import java.util.Properties;

/**
*   this class contains the descriptor based on xml files
*/

public  class CXMLDescriptor implements IDescriptor
{
    /**
     * Public and mutable; loadProperties reads whatever they hold at call time, and a null here
     * would make setProperty throw.
     */
    public    String   m_mapDir = null;
    public    String   m_map = null;
    public    String   m_tableDir = null;

    /**
    * source and destination directories of the project
    */
    private String     m_sourceDir = null;
    private String     m_destinationDir = null;

    /**
    * Constructor
    */
    public CXMLDescriptor(String mapDir, String map, String tableDir,  String sDir, String dDir)
    {
        if (mapDir == null ||mapDir.length() == 0)
            throw new IllegalArgumentException("Map storage directory not specified");
        else
            m_mapDir = mapDir;
        if (map == null ||map.length() == 0)
            throw new IllegalArgumentException("Map sotrage file not specified");
        else
            m_map = map;
        if (tableDir == null ||tableDir.length() == 0)
            throw new IllegalArgumentException("Data sotrage directory not specified");
        else
            m_tableDir = tableDir;
        // Only the case where both directories are missing is rejected; either one alone may be
        // null.
        if (sDir == null && dDir == null)
            throw new IllegalArgumentException("File system of project not specified properly");
        else
        {
            // A null directory is stored as the text "null", so loadProperties never hands a null
            // to setProperty, which would throw NullPointerException.
            m_sourceDir = sDir == null? "null":sDir;
            m_destinationDir = dDir  == null? "null":dDir;
        }
    }

    public void  loadProperties(Properties props)
    {
        props.setProperty("mapdir", m_mapDir);
        props.setProperty("map", m_map);
        props.setProperty("tabledir", m_tableDir);
        props.setProperty("sourceDir", m_sourceDir);
        props.setProperty("destinationDir", m_destinationDir);
    }
}
