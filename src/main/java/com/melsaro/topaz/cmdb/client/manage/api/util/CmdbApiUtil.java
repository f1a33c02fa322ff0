package com.melsaro.topaz.cmdb.client.manage.api.util;

import java.util.List;

/**
 * Keeps, for the thread that runs an operation, the stack trace of the caller that issued it, so
 * that errors of the operation can be traced back to their caller.
 */
public class CmdbApiUtil {

    /**
     * The value is per thread: other threads never see it, and it stays until this thread sets it
     * again.
     */
    private static final ThreadLocal _currentStackTrace = new ThreadLocal();

    public static void setCurrentStackTrace(List stackTrace) {
        _currentStackTrace.set(stackTrace);
    }

    public static List getCurrentStackTrace() {
        return (List) _currentStackTrace.get();
    }
}
