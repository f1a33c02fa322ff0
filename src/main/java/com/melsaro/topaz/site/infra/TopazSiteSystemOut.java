/*
 * Static logging helpers that all write through one shared Log obtained from LogFactory.getEasyLog
 * for the class com.melsaro.topaz.site.TopazSite, so messages from any caller land in that one
 * category. That class is loaded once, while this class initializes; if it cannot be found, the
 * NoClassDefFoundError raised there stops initialization.
 */
package com.melsaro.topaz.site.infra;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * The TopazSiteSystemOut class holds method that are used internally to write
 * several types of logs files.
 */
public class TopazSiteSystemOut
{
    /**
     * This runs while topazSiteClass is still null, so the ternary takes the classForName branch
     * and caches the loaded class in the field.
     */
    private static Log CAT = LogFactory.getEasyLog(TopazSiteSystemOut.topazSiteClass==null ? (TopazSiteSystemOut.topazSiteClass = classForName("com.melsaro.topaz.site.TopazSite")) : TopazSiteSystemOut.topazSiteClass);

    public static void debug(String message)
    {
        CAT.debug(message);
    }

    public static void info(String message)
    {
        CAT.info(message);
    }

    public static void error(String message)
    {
        // The Exception is created only so the log entry carries the caller's stack trace; it is
        // never thrown.
        Exception e = new Exception();
        CAT.error(message,e);
    }

    public static void error(String message,Throwable t)
    {
        CAT.error(message,t);
    }

    public static void error(Throwable t)
    {
        CAT.error("",t);
    }

    public static void warn(String message)
    {
        CAT.warn(message);
    }

    public static Log getCategory() {
        return CAT;
    }

    // lazily resolved class used as the logger category
    static Class topazSiteClass;
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
