/*
 * Looks up localized strings in a resource bundle chosen by locale and bundle type, and fills
 * placeholders with MessageFormat when arguments are given. The constructor picks the bundle once.
 * translate returns the key itself when no bundle was loaded, the key is null, or the bundle lacks
 * the key. getTranslation builds a new schedule-bundle translator on each call.
 */
package com.melsaro.am.schedule.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Translator {
    /**
     * The logger's class is looked up by name through loadClass and cached in translatorClass.
     */
    private static Log s_logger = LogFactory.getEasyLog(Translator.translatorClass == null ? (Translator.translatorClass = loadClass("com.melsaro.am.schedule.util.Translator")) : Translator.translatorClass);

    private Locale m_userLocale;
    private ResourceBundle m_resources;

    public Translator(Locale userLocale, int bundleType) {
        //check for null locale
        if (userLocale == null) {
            throw new IllegalArgumentException("Trying to translate with null locale.");
        }
        else {
            m_userLocale = userLocale;
        }

        // An unknown bundle type leaves m_resources null instead of failing, so every later
        // translate call returns its key unchanged.
        switch (bundleType) {
            case BUNDLE_TYPE.SCHEDULE:
                m_resources = ResourceBundle.getBundle("schedulesResources", m_userLocale);
                break;

            case BUNDLE_TYPE.TOPAZ:
                m_resources = ResourceBundle.getBundle("Strings", m_userLocale);
                break;

            default:
                m_resources = null;
                s_logger.error("translate(): unknown bundle type (" + bundleType + ").");
                break;
        }
    }

    /**
     * Integer codes passed as bundleType to the constructor; UNDEFINED falls into the default
     * branch.
     */
    public class BUNDLE_TYPE {
        public final static int UNDEFINED = -1;
        public final static int SCHEDULE = 0;
        public final static int TOPAZ = 1;
    }

    public String translate(String key, Object[] replacingStrings) {
        if ((m_resources != null) && (key != null)) {
            String str = null;
            try {
                str = m_resources.getString(key);
            } catch (MissingResourceException mre) {
                if (s_logger.isDebugEnabled()) {
                    s_logger.debug("translate(): could not fetch string for key (" + key + ").");
                }
                return key;
            }

            // With no arguments the raw bundle string is returned unformatted. For example, a
            // value "Saved {0}" with argument "job" becomes "Saved job" only through the
            // formatting branch.
            if ((replacingStrings == null) || (replacingStrings.length == 0)) {
                if (s_logger.isDebugEnabled()) {
                    s_logger.debug("translate(): fetch from resource for key [" + key + "] to string [" + str + "]");
                }
                return str;
            } else {
                // Formatting uses the user's locale, so numbers and dates among the arguments
                // follow it.
                MessageFormat msgFrmtr = new MessageFormat(str, m_userLocale);
                String finalStr = msgFrmtr.format(replacingStrings);

                if (s_logger.isDebugEnabled()) {
                    s_logger.debug("translate(): formated resource key [" + key + "] to string [" + finalStr + "]");
                }

                return finalStr;
            }
        } else
            return key;
    }

    public String translate(String key) {
        return this.translate(key, null);
    }

    public static String getTranslation(String key, Locale loc){
        // A null locale makes the constructor throw IllegalArgumentException.
        Translator trans = new Translator(loc, Translator.BUNDLE_TYPE.SCHEDULE);
        return trans.translate(key, null);
    }

    static Class translatorClass;

    // Resolves a class by name, turning a missing class into a linkage error
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
