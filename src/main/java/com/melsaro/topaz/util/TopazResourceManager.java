package com.melsaro.topaz.util;

import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Category;

/**
 * This class is used for internalization.<br>
 * It is a wrapper to Java's ResourceBundle.<br>
 */

public class TopazResourceManager
{

    public static final String DEFAULT_RESOURCE_FILE = "Strings";

    private HashMap m_resources = null;
    private static TopazResourceManager m_currObj = null;
    protected Category _cat = Category.getInstance(CachManager.class.getName());

    /**
     * This is used to get instance of this singlton, if it doesn't exist you get new one.<br>
     */
    public static TopazResourceManager getInstance()
    {
        // Lazy creation without synchronization; concurrent first calls can build separate
        // instances.
        if( m_currObj == null)
        {
            m_currObj = new TopazResourceManager();
        }
        return m_currObj;
    }

    /**
     * CONSTRUCTOR.<br>
     */
    private TopazResourceManager()
    {
        m_resources = new HashMap();
        _cat.debug("Topaz Resource Manager Object created");
    }

     /**
     * This is used to get resource for given resource name.<br>
     * If you only need resource name filename it eqals to the resource name.<br>
     */
    public TopazResource getResource( String bundleName )
    {
        return getResource( bundleName, Locale.getDefault() );
    }

    /**
     * This is used to get resource for given resource name, and Locale.<br>
     * If you only need resource name filename it eqals to the resource name.<br>
     */
    public TopazResource getResource( String bundleName, Locale locale)
    {
        TopazResource resource = null;

        // Key is bundle name joined to the locale string, e.g. "Strings" and en_US give
        // "Stringsen_US".
        String resourceKey = bundleName + locale.toString();

        synchronized( m_resources )
        {
        resource = (TopazResource)(m_resources.get( resourceKey ));

        // Cache is a plain HashMap, so lookups and stores are done while holding its lock.
        if( resource == null )
        {
            resource = new TopazResource( bundleName, locale );
            m_resources.put( resourceKey, resource );
        }
        }

        return resource;
    }
}
