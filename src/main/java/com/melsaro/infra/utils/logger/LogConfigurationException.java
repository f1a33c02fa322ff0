package com.melsaro.infra.utils.logger;

/**
 * Thrown when a log can not be created from the logging configuration.
 */
public class LogConfigurationException extends RuntimeException {

    /**
     * Unchecked; LogFactory.getLog wraps any runtime failure of log4j in it.
     */
    public LogConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
