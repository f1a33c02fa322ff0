package com.melsaro.topaz.site.resources;

import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Manages the access to multi lingual resource bundles
 */
public class ResourceManager{
    public static final String DEFAULT_RESOURCE_FILE = "Strings";
    public static final String WEB_REPLAY_ERROR_MESSAGE_FILE = "TransactionError";

	private HashMap m_resources=null;
	private static String m_flavorName = null;
    /** current instance of this class */
    private static ResourceManager m_currObj = null;

    /**
     * The single instance is created on first call. The flavor name is read again on every call,
     * so later getResource calls use the current flavor.
     */
    public static ResourceManager getInstance(){
		if (m_currObj == null){
			m_currObj = new ResourceManager();
		}
		m_flavorName = ApplicationsFramework.getFlavor().getFlavorName();
        return m_currObj;
    }

	/**
	 * private constructor to force the use of this as a singleton
	 */
	private ResourceManager() {
	   m_resources= new HashMap();
	   TopazSiteSystemOut.debug("Resource Manager Object created");
	}

	public Resource getResource(String bundleName){
		return getResource(bundleName, Locale.getDefault());
	}
	/**
	 * Get the reference to strings file
     * <p>
     * The bundle lookup respects the flavor code:
     * for "Strings" the bundle "Strings_<Flavor>" is tried first, falling back to "Strings"
	 * @param baseBundleName - name of the resource.  E.g. "com.melsaro.topaz.site.browser.resources.Strings"
	 * @param locale - locale object
	 * @return Object carrying the info about the resource
	 */
	public Resource getResource(String baseBundleName, Locale locale)
	 throws MissingResourceException{
        ResourceBundle b = null;

        // Reads the flavor when it has not been read yet.
        if (m_flavorName == null )
		m_flavorName = ApplicationsFramework.getFlavor().getFlavorName();

        // The cache key is the base name only. The bundle first loaded for a name is returned for
        // every later locale and flavor.
        synchronized (m_resources) {
        b = (ResourceBundle)m_resources.get(baseBundleName);

		if (b == null ){
            try{
                // With base name "Strings" and flavor X, "Strings_X" is tried first. Any failure
                // falls back to the plain base name. If that also fails, MissingResourceException
                // reaches the caller.
                b = ResourceBundle.getBundle(baseBundleName+"_"+m_flavorName,locale);
            } catch(Exception e){
                b = ResourceBundle.getBundle(baseBundleName,locale);
            }
			m_resources.put(baseBundleName,b);
		}
        }

        Resource res=null;

		// This constructor records the JVM default locale, not the locale passed in.
		res = new Resource(b,baseBundleName);
        return res;
	}

}
