/*
 * Checked exception that signals a failure while generating dynamic-node products, optionally
 * wrapping its cause.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.TrinityException;

public class DNodeGeneratingException extends TrinityException {
    public DNodeGeneratingException(String s) {
        super(s);
    }

    public DNodeGeneratingException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
