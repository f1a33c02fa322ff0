package com.melsaro.topaz.site.resources;

import com.melsaro.topaz.site.infra.TopazSiteSystemOut;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds a ResourceBundle together with the name and locale it was requested for.
 */
public class Resource {

	private String m_bundleName = null;
    private Locale m_locale = null;
    private ResourceBundle m_resourceBundle = null;

    /**
     * <p> Method Resource</p>
     * @param bundleName Name of resource file
     */
    public Resource(String bundleName) {
	this(bundleName, Locale.getDefault());
    }

    /**
     * The bundle is used as given. The recorded locale is always the JVM default, whatever the
     * bundle's own locale is.
     */
    public Resource(ResourceBundle res, String bundleName){
        m_resourceBundle = res;
        m_locale = Locale.getDefault();
        m_bundleName = bundleName;
    }

        /**
     * Loads the resource bundle of the given name for the given locale
     *
     * @param bundleName - Name of resource
     * @param locale - Locale of resource
     */
    public Resource(String bundleName, Locale locale) {
        m_bundleName = bundleName;
        m_locale=locale;
        m_resourceBundle=m_resourceBundle;
        // getBundle throws MissingResourceException when no bundle matches, so a missing file
        // surfaces as that exception from this constructor.
        m_resourceBundle = ResourceBundle.getBundle(m_bundleName, m_locale);

        if (m_resourceBundle == null) {
            TopazSiteSystemOut.debug("Could not load Resources file: " + bundleName + " language " + m_locale.getDisplayLanguage());
        } else {
            TopazSiteSystemOut.debug("Resource file \"" + bundleName + "\" loaded for " + m_locale.getDisplayLanguage() + " language ");
        }
    }



    /**
     * Obtain the string resource for the given locale
     *
     * @param key - key to resource necessary
     * @return resource string
     * @throws MissingResourceException - If there is a resource bundle missing
     */
    public String getString(String key) throws MissingResourceException {

        // Throws MissingResourceException when the key is not in the bundle or its parents.
        String result=m_resourceBundle.getString(key);

        return result ;

    }

    /**
     * Returns the keys available in the resource file
     * @return Keys for the particular resource file
     */
    public Enumeration getKeys() {
        return m_resourceBundle.getKeys();
    }

}
