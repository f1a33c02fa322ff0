package com.melsaro.infra.utils.logger;

/**
 * The logging abstraction that the whole program writes to; LogFactory hands out the
 * log4j-backed implementation.
 */
public interface Log {

    /**
     * Check these before building costly messages; each asks about the log4j level of the same
     * name.
     */
    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    boolean isFatalEnabled();

    /**
     * message may be any object; log4j turns it into text only when the level is enabled.
     */
    void trace(Object message);

    void trace(Object message, Throwable t);

    void debug(Object message);

    void debug(Object message, Throwable t);

    void info(Object message);

    void info(Object message, Throwable t);

    void warn(Object message);

    void warn(Object message, Throwable t);

    void error(Object message);

    void error(Object message, Throwable t);

    void fatal(Object message);

    void fatal(Object message, Throwable t);
}
