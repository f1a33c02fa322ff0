package com.melsaro.infra.utils.exceptions;

/**
 * Thrown when a configuration (file, setting, driver definition) is missing or invalid.
 */
public class MConfigurationException extends MercuryRuntimeException {

    public MConfigurationException() {
        super();
    }

    public MConfigurationException(String message) {
        super(message);
    }

    public MConfigurationException(Throwable cause) {
        super(cause);
    }

    /**
     * Keep the cause, as the settings reader does with its IOException, so both traces print
     * together.
     */
    public MConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
