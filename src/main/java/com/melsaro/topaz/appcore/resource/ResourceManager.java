package com.melsaro.topaz.appcore.resource;

import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webcore.framework.FlavorInfo;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class for loading any resource in Topaz, this is a convenience class to facilitate the generation of resources
 * for all the flavors.
 */
public class ResourceManager
{
    /**
     * Convenience method to load Strings
     */
    public static String getString(String bundleBaseName, String keyName, Locale locale) throws MissingResourceException {
        // Throws MissingResourceException when the key is absent from both the flavor bundle and
        // any parent it falls back to.
        ResourceBundle rb = getResource(bundleBaseName, locale);
        return rb.getString(keyName);
    }

    /**
     * Convenience method to load standard property files for localization purposes. Note, it will try
     * first to load the subclassed file depending on the global flavor and if it doesn't find it then
     * it will fallback to the common project name
     */
    public static ResourceBundle getResource(String baseBundleName, Locale locale) throws MissingResourceException {
        // A null flavor means the framework has not started yet, so no bundle name can be built
        // and the lookup fails instead of guessing.
        FlavorInfo f = ApplicationsFramework.getFlavor();
        if(f == null){
            throw new MissingResourceException("Got null flavor definition, probably because of ApplicationsFramework still didn't start. " +
                "To solve it you should define EJB dependencies ", "AppCore:Resource", baseBundleName + locale);
        }

        String flavorName = f.getFlavorName();
        ResourceBundle b = null;
        try{
            // The flavored name is tried first, e.g. base "Msgs" with flavor "X" looks up "Msgs_X"
            // before "Msgs".
            b = ResourceBundle.getBundle(baseBundleName + "_" + flavorName, locale);
        }catch(MissingResourceException e){
            // Only a missing flavored bundle falls back here; if the base bundle is also missing,
            // this exception reaches the caller.
            b = ResourceBundle.getBundle(baseBundleName, locale);
        }
        return b;
    }

}
