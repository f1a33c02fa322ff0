package com.melsaro.infra.utils.logger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Hands out the program's logs, one log4j logger for each name.
 */
public class LogFactory {

    /**
     * Shared instance; every getter is static, so it holds no state.
     */
    private static final LogFactory INSTANCE = new LogFactory();

    /**
     * Protected rather than private so a subclass can still be made.
     */
    protected LogFactory() {
    }

    public static LogFactory getInstance() {
        return INSTANCE;
    }

    public static Log getLog(String name) throws LogConfigurationException {
        try {
            // A new wrapper on each call, although log4j returns the same Logger for the same
            // name.
            return new Log4JLog(Logger.getLogger(name));
        } catch (RuntimeException e) {
            // The failure is wrapped with the log's name so the message shows which log failed.
            throw new LogConfigurationException("Can not create the log " + name, e);
        }
    }

    public static Log getLog(Class clazz) throws LogConfigurationException {
        return getLog(clazz.getName());
    }

    /**
     * Like getLog, but a log4j failure comes through unwrapped instead of as
     * LogConfigurationException.
     */
    public static Log getEasyLog(String name) {
        return new Log4JLog(Logger.getLogger(name));
    }

    public static Log getEasyLog(Class clazz) {
        return getEasyLog(clazz.getName());
    }

    private static final class Log4JLog implements Log {

        /**
         * Handed to log4j as the wrapper's class name: frames up to it are skipped, so location
         * info names the code that called trace, debug and the rest, not this wrapper.
         */
        private static final String FQCN = Log4JLog.class.getName();

        private final Logger _logger;

        Log4JLog(Logger logger) {
            _logger = logger;
        }

        public boolean isTraceEnabled() {
            return _logger.isTraceEnabled();
        }

        public boolean isDebugEnabled() {
            return _logger.isDebugEnabled();
        }

        public boolean isInfoEnabled() {
            return _logger.isInfoEnabled();
        }

        /**
         * log4j's Logger has enabled checks only for trace, debug and info; the other levels go
         * through isEnabledFor.
         */
        public boolean isWarnEnabled() {
            return _logger.isEnabledFor(Priority.WARN);
        }

        public boolean isErrorEnabled() {
            return _logger.isEnabledFor(Priority.ERROR);
        }

        public boolean isFatalEnabled() {
            return _logger.isEnabledFor(Priority.FATAL);
        }

        public void trace(Object message) {
            // Logged through log with FQCN rather than _logger.trace so the caller's location is
            // kept; a null throwable prints no trace.
            _logger.log(FQCN, Level.TRACE, message, null);
        }

        public void trace(Object message, Throwable t) {
            _logger.log(FQCN, Level.TRACE, message, t);
        }

        public void debug(Object message) {
            _logger.log(FQCN, Level.DEBUG, message, null);
        }

        public void debug(Object message, Throwable t) {
            _logger.log(FQCN, Level.DEBUG, message, t);
        }

        public void info(Object message) {
            _logger.log(FQCN, Level.INFO, message, null);
        }

        public void info(Object message, Throwable t) {
            _logger.log(FQCN, Level.INFO, message, t);
        }

        public void warn(Object message) {
            _logger.log(FQCN, Level.WARN, message, null);
        }

        public void warn(Object message, Throwable t) {
            _logger.log(FQCN, Level.WARN, message, t);
        }

        public void error(Object message) {
            _logger.log(FQCN, Level.ERROR, message, null);
        }

        public void error(Object message, Throwable t) {
            _logger.log(FQCN, Level.ERROR, message, t);
        }

        public void fatal(Object message) {
            _logger.log(FQCN, Level.FATAL, message, null);
        }

        public void fatal(Object message, Throwable t) {
            _logger.log(FQCN, Level.FATAL, message, t);
        }
    }
}
