/*
 * Acts as the static entry point to the BLE logging classes. It creates log instances, sets the
 * calling thread's log context, and exposes the per-context warning, error and fatal counts.
 * getLog returns a new instance on every call, so category caching happens per instance and not
 * per name.
 */
package com.melsaro.am.platform.processing.ble.core.impl.log;

import com.melsaro.infra.utils.logger.Log;

import org.apache.log4j.Level;

public class BLELogFactory {

    /**
     * Returns a log4j-backed log named after the given class.
     */
    public static Log getLog(Class clazz) {
        return getLog(clazz.getName());
    }

    /**
     * Returns a log4j-backed log with the given name.
     */
    public static Log getLog(String name) {
        return new BLELog4JCategoryLog(name);
    }

    public static final void setThreadLogContext(LogContextType logContextType){
        BLELog4JCategoryLog.setContext(logContextType);
    }

    public static int getWarningsCounter(LogContextType type){
        return BLELog4JCategoryLog.getWarningsCounter(type);
    }

    public static int getErrorsCounter(LogContextType type){
         return BLELog4JCategoryLog.getErrorsCounter(type);
    }

    public static int getFatalsCounter(LogContextType type){
        return BLELog4JCategoryLog.getFatalsCounter(type);
    }

    public static Level getLogLevel(Log log){
        // Only logs created by this factory can be passed here; any other Log implementation
        // throws ClassCastException.
        return ((BLELog4JCategoryLog) log).getLevel();
    }

}
