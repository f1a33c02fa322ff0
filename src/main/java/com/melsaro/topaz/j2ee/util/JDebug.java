/*
 * Routes diagnostic messages either to a log4j Category from the Topaz logging factory or, if that
 * setup fails, to the console. The static initializer decides the mode once, at class load,
 * through mInsideTopaz, and every print and level-check method branches on that flag. Info and
 * debug output is written only while mProduction is false; warnings and errors are written
 * regardless.
 */
package com.melsaro.topaz.j2ee.util;

import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

public class JDebug {

    private static Category _category;
    /**
     * Becomes true only after every initializer step succeeds, including the startup message, so
     * _category is set whenever it is used.
     */
    private static boolean mInsideTopaz = false;
    private static boolean mProduction = true;
    /**
     * Read by isDebug only in console mode; with log4j the Category's level decides.
     */
    private static boolean mIsDebug = false;

    static {
        Class category = null;
        // Catching Throwable also covers class-loading errors, so a failure in any step falls back
        // to console output instead of failing JDebug's own loading.
        try {
            ServerFactory.create();
            // Fails when the Topaz logging classes are not on the classpath
            category = Class.forName("com.melsaro.topaz.util.Log4jCategoryFactory");
            _category = Log4jCategoryFactory.getInstance(JDebug.class);
            _category.info("Log4J for J2EE Started");
            mInsideTopaz = true;
        } catch (Throwable e) {
            mInsideTopaz = false;
        }
    }

    public static void printInfo(String message) {
        if (!mProduction) {
            if(mInsideTopaz) {
                _category.info(message);
            }
            else {
                System.out.println(message);
            }
        }
    }

    /**
     * Changes only isDebug's console-mode answer; printDebug is gated by mProduction, not by this
     * flag.
     */
    public static void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public static void printInfo(String message, Throwable t) {
        if (!mProduction) {
            if(mInsideTopaz) {
                _category.info(message, t);
            }
            else {
                System.out.println(message);
                // printStackTrace writes to standard error, while the message went to standard
                // out.
                t.printStackTrace();
            }
        }
    }

    public static void printDebug(String message) {
        if (!mProduction) {
            if(mInsideTopaz) {
                _category.debug(message);
            }
            else {
                System.out.println(message);
            }
        }
    }

    public static void printDebug(String message, Throwable t) {
        if (!mProduction) {
            if(mInsideTopaz) {
                _category.debug(message, t);
            }
            else {
                System.out.println(message);
                t.printStackTrace();
            }
        }
    }

    public static void printWarning(String message) {
        if(mInsideTopaz) {
	        _category.warn(message);
        }
        else {
            System.err.println(message);
        }
    }

    public static void printWarning(String message, Throwable t) {
        if(mInsideTopaz) {
	        _category.warn(message, t);
        }
        else {
            System.err.println(message);
            t.printStackTrace();
        }
    }

    public static void printError(String message) {
        if(mInsideTopaz) {
	        _category.error(message);
        }
        else {
            System.err.println(message);
        }
    }

    public static void printError(String message, Throwable t) {
        if(mInsideTopaz) {
            _category.error(message, t);
        }
        else {
            System.err.println(message);
            t.printStackTrace();
        }
    }

    /**
     * For example, after setDebug(true) this returns true in console mode, but in log4j mode the
     * result still comes from the Category.
     */
    public static boolean isDebug() {
        if(mInsideTopaz) {
            return _category.isDebugEnabled();
        }
        else {
            return mIsDebug;
        }
    }

    /**
     * In console mode this is false even after setDebug(true).
     */
    public static boolean isInfo() {
        if(mInsideTopaz) {
            return _category.isInfoEnabled();
        }
        else {
            return false;
        }
    }

}
