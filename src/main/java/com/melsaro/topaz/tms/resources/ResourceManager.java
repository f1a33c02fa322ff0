package com.melsaro.topaz.tms.resources;

import org.apache.log4j.Category;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of the TMS jobs (sandbox reports and their mails), read from the
 * com.melsaro.topaz.tms.resources.TMSResources bundle. A missing key yields the key itself.
 */
public class ResourceManager
{
    private static final Category CAT = Category.getInstance(ResourceManager.class.getName());

    static final String BUNDLE_NAME = "com.melsaro.topaz.tms.resources.TMSResources";

    public static String getString(String key)
    {
        // Uses the JVM default locale.
        return getString(key, Locale.getDefault());
    }

    public static String getString(String key, Locale locale)
    {
        try
        {
            // A null locale falls back to the default. getBundle also throws
            // MissingResourceException when the bundle itself is missing, so that case also
            // returns the key. A null key throws NullPointerException rather than being returned.
            return ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? Locale.getDefault() : locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            CAT.warn("Missing TMS resource [" + key + "]");
            return key;
        }
    }
}
