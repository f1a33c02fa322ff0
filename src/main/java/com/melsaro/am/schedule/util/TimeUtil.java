/*
 * Lazily creates one shared instance that reports the system clock in milliseconds. getInstance
 * uses double-checked locking on the class object, which is looked up by name on first use.
 */
package com.melsaro.am.schedule.util;

public class TimeUtil {

    private static TimeUtil _instance = null;

    public static TimeUtil getInstance() {
        if (_instance == null) {
            // The inner null check skips construction when another thread created the instance
            // while this one waited for the lock.
            synchronized (timeUtilClass == null ? timeUtilClass = loadClass("com.melsaro.am.schedule.util.TimeUtil") : timeUtilClass) {
                if (_instance == null) {
                    _instance = new TimeUtil();
                }
            }
        }
        return _instance;
    }

    private TimeUtil() {
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Cached by the first getInstance call that needs the lock.
     */
    static Class timeUtilClass;

    // Resolves a class by name, turning a missing class into a linkage error
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
