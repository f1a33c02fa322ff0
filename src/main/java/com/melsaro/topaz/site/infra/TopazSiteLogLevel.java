package com.melsaro.topaz.site.infra;

import java.util.Properties;

/**
 * Accesable data structure that accesses the log level properties from the
 * site.xml file assigned in the LogLevels section.
 */
public class TopazSiteLogLevel
{
    private Properties attributes;

    public TopazSiteLogLevel(Properties attributes)
    {
        this.attributes=attributes;
    }

    /**
     * A name that is not already present is ignored without any error.
     */
    public void setAttribute(String attributeName,String value)
    {
        if(!attributes.containsKey(attributeName))
        {
            return;
        }

        attributes.put(attributeName,value);
    }

    /**
     * Returns null for an unknown name; a stored value that is not a String throws
     * ClassCastException.
     */
    public String getAttribute(String attributeName)
    {
        if(!attributes.containsKey(attributeName))
        {
            return null;
        }

        return (String)attributes.get(attributeName);
    }
}
