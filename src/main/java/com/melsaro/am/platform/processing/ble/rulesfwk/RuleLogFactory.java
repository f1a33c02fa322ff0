package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class RuleLogFactory {

    /**
     * Static, so one setting covers every caller of getLog in the JVM; it is read at each getLog
     * call, so logs obtained earlier keep their kind.
     */
    private static boolean isTesting = false;

    /**
     *
     * @param isTesting      if true, call to getLog will return a LogMock, otherwise it returns
     *                       the log from LogFactory.
     */
    public static void setTesting(boolean isTesting) {
        RuleLogFactory.isTesting = isTesting;
    }

    /**
     * Read on every LogMock level check, so changing it also affects LogMock instances that
     * already exist.
     */
    private static boolean showLog = false;
    /**
     *
     * @param showLog      if true, log messages will be printed to the screen.
     *                     otherwise it ignores them.
     *
     *                     ATTENTION, THIS IS RELEVANT ONLY IN TESTING ENVIRONMENT!!!
     */
    public static void setShowLog(boolean showLog) {
        RuleLogFactory.showLog = showLog;
    }

    /**
     * Returns a log to use.
     * If isTesting is false, the log from LogFactory is returned.
     * Otherwise a simple log-mock is returned with System.out.println
     * in info, debug and error.
     * @param clazz for which the log is retrieved.
     */
    public static Log getLog(Class clazz) {
        // Each call in testing mode returns a new LogMock; none is cached or shared.
        if(isTesting)
            return new LogMock();
        else
            return LogFactory.getEasyLog(clazz);
    }

    /**
     * A mock-log that implements Log abstraction.
     *   info
     *       when isInfoEnabled() is true, prints the message to the screen.
     *   debug
     *       when isDebugEnabled() is true, prints the message to the screen.
     *   error
     *       when isErrorEnabled() is true, prints the message to the screen.
     *
     *   All others do nothing.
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

        /**
         * Trace and warn are always reported as disabled, and their methods print nothing even
         * when showLog is true.
         */
        public boolean isTraceEnabled() {
            return false;
        }

        public boolean isWarnEnabled() {
            return false;
        }

        /**
         * Fatal methods print nothing even though isFatalEnabled follows showLog.
         */
        public void trace(Object message) {
        }

        public void trace(Object message, Throwable t) {
        }

        public void debug(Object message) {
            if(isDebugEnabled())
                System.out.println("Log.debug: <"+message+">");
        }

        /**
         * The throwable is printed through its toString only, with no stack trace.
         */
        public void debug(Object message, Throwable t) {
            if(isDebugEnabled())
                System.out.println("Log.debug: <"+message+">, throwable: <"+t+">");
        }

        public void info(Object message) {
            if(isInfoEnabled())
                System.out.println("Log.info: <"+message+">");
        }

        public void info(Object message, Throwable t) {
            if(isInfoEnabled())
                System.out.println("Log.info: <"+message+">, throwable: <"+t+">");
        }

        public void warn(Object message) {
        }

        public void warn(Object message, Throwable t) {
        }

        public void error(Object message) {
            if(isErrorEnabled())
                System.out.println("Log.error: <"+message+">");
        }

        public void error(Object message, Throwable t) {
            if(isErrorEnabled())
                System.out.println("Log.error: <"+message+">, throwable: <"+t+">");
        }

        public void fatal(Object message) {
        }

        public void fatal(Object message, Throwable t) {
        }
    }
}
