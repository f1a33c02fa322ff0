package com.melsaro.topaz.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

/**
 * This class is used for internalization.<br>
 * It is a wrapper to Java's ResourceBundle.<br>
 */
public class TopazResource
{

     private String m_bundleName     = null;
     private Locale m_locale         = null;
     private ResourceBundle m_resourceBundle = null;
     /**
      * Logs under the CachManager category name, not this class.
      */
     protected Category _cat = Category.getInstance(CachManager.class.getName());

     /**
     * CONSTRUCTOR.<br>
     */
    public TopazResource( String bundleName )
    {
          this( bundleName, Locale.getDefault() );
    }

      /**
     * CONSTRUCTOR.<br>
     */
    public TopazResource(String bundleName, Locale locale)
    {
          m_bundleName = bundleName;
          m_locale = locale;

          m_resourceBundle = null;
          // getBundle throws MissingResourceException when no bundle is found, so the null branch
          // below is not reached by that path.
          m_resourceBundle = ResourceBundle.getBundle( m_bundleName, m_locale );
          if( m_resourceBundle == null )
               _cat.debug("Could not load Resources file: "+bundleName+" language "+ m_locale.getDisplayLanguage());
          else
               _cat.debug("Resource file \""+bundleName+"\" loaded for " + m_locale.getDisplayLanguage() + " language ");
    }

    /**
     * This is used to get string from resource file, thow exception if string not found.<br>
     */
    public String getString( String key ) throws MissingResourceException
    {
          // Throws MissingResourceException when the key is absent.
          String returnString = m_resourceBundle.getString( key );
          return returnString;
    }

}
