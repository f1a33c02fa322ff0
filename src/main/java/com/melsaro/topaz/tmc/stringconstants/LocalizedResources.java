package com.melsaro.topaz.tmc.stringconstants;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 Central point to handle localized static strings embedded in Java code.
 Instead of defining static strings in Java code one needs to define a key
 into Resources.properties along with the desired localized value and load it
 from this class.
 */
public class LocalizedResources {


    /**
     * Uses the JVM default locale; see the overload for fallback rules.
     */
    public static String getString(String key, String defVal) {
        return getString(key, Locale.getDefault(), defVal);
    }

    /**
     * Returns defVal when the bundle or the key is missing for this locale and its fallbacks. The
     * bundle is looked up on every call, with caching left to ResourceBundle.
     */
    public static String getString(String key, Locale locale, String defVal) {
        try
        {
            ResourceBundle rb =
                    ResourceBundle.getBundle("com.melsaro.topaz.tmc.stringconstants.Resources", locale);
            return rb.getString(key);
        }
        catch(MissingResourceException ex)
        {
            return defVal;
        }
    }
}
