/*
 * Hands out loggers for classes. Normally each logger is the library's easy log, but once testing
 * mode is on it is a LogMock that prints to standard output. The two static flags are shared by
 * the whole JVM. The testing flag is read only inside getLog, so it must be set before a class
 * obtains its logger. showLog is read on every level check, so flipping it also changes mocks
 * already handed out.
 */
package com.melsaro.am.platform.act.common;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Date;

public class AMLogFactory {
    private static boolean isTesting = false;
    private static boolean showLog = false;

    public static void setTesting(boolean testing) {
        isTesting = testing;
    }

    public static void setShowLog(boolean showLog) {
        AMLogFactory.showLog = showLog;
    }

    public static Log getLog(Class aClass) {
        if (isTesting)
            return new LogMock();
        return LogFactory.getEasyLog(aClass);
    }

    /**
     * Only debug, info and error produce output, and each is gated by showLog; trace, warn and
     * fatal calls are discarded whatever the flag says.
     */
    public static class LogMock implements Log {
        public boolean isDebugEnabled() {
            return showLog;
        }

        public boolean isErrorEnabled() {
            return showLog;
        }

        public boolean isFatalEnabled() {
            return showLog;
        }

        public boolean isInfoEnabled() {
            return showLog;
        }

        public boolean isTraceEnabled() {
            // Trace and warn report disabled regardless of showLog, which matches their empty
            // methods.
            return false;
        }

        public boolean isWarnEnabled() {
            return false;
        }

        public void trace(Object object) {

        }

        public void trace(Object object, Throwable throwable) {

        }

        private String formatLine(String errorLevel, Object message, Throwable throwable) {
            // Builds '<Date.toString()> LEVEL - message'. A throwable adds a newline and its
            // toString(), so its class and message appear but not its stack trace.
            String ret = new StringBuffer().append(new Date().toString()).append(" ").append(errorLevel).append(" - ").append(message).toString();
            if (throwable != null)
                ret = new StringBuffer().append(ret).append("\n").append(throwable.toString()).toString();
            return ret;
        }

        public void debug(Object object) {
            if (isDebugEnabled())
                System.out.println(formatLine("DEBUG", object, null));
        }

        public void debug(Object object, Throwable throwable) {
            if (isDebugEnabled())
                System.out.println(formatLine("DEBUG", object, throwable));
        }

        public void info(Object object) {
            if (isInfoEnabled())
                System.out.println(formatLine("INFO", object, null));
        }

        public void info(Object object, Throwable throwable) {
            if (isInfoEnabled())
                System.out.println(formatLine("INFO", object, throwable));
        }

        public void warn(Object object) {

        }

        public void warn(Object object, Throwable throwable) {

        }

        public void error(Object object) {
            if (isErrorEnabled())
                System.out.println(formatLine("ERROR", object, null));
        }

        public void error(Object object, Throwable throwable) {
            if (isErrorEnabled())
                System.out.println(formatLine("ERROR", object, throwable));
        }

        public void fatal(Object object) {

        }

        public void fatal(Object object, Throwable throwable) {

        }
    }
}
