/*
 * TrinityException subtype for configuration failures; AbstractCmdbTQLBuilder.getPattern throws it
 * when no pattern exists or can be created, and every constructor just forwards to the superclass.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.TrinityException;

public class BLEConfigurationException extends TrinityException {
    public BLEConfigurationException() {
        super();
    }

    public BLEConfigurationException(String message) {
        super(message);
    }

    public BLEConfigurationException(Throwable cause) {
        super(cause);
    }

    public BLEConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
