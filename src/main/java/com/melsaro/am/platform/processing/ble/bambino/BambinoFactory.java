package com.melsaro.am.platform.processing.ble.bambino;

import com.melsaro.am.platform.processing.ble.core.impl.engine.offline.Bambino;

/**
 * Gives access to the offline engine of this server.
 */
public class BambinoFactory {

    /**
     * Only the static accessor is meant to be used.
     */
    private BambinoFactory() {
    }

    /**
     * Returns the started engine singleton, starting it on first use.
     */
    public static BambinoAPI getBambinoAPI() {
        // Hands out the Bambino singleton itself, seen through BambinoAPI.
        return Bambino.getInstance();
    }
}
