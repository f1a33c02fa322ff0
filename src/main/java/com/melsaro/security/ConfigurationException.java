package com.melsaro.security;

/**
 * Thrown when the security configuration cannot be read or is invalid.
 */
public class ConfigurationException extends MercurySecurityException {

    /**
     * Each constructor passes its arguments unchanged to MercurySecurityException.
     */
    public ConfigurationException() {
        super();
    }

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
