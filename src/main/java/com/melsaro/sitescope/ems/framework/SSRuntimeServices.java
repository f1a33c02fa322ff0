package com.melsaro.sitescope.ems.framework;

import COM.freshtech.SiteScope.AtomicMonitor;
import COM.freshtech.SiteScope.PlatformNew;

/**
 * A RuntimeServices class to use when running inside a SiteScope.
 */

public class SSRuntimeServices extends RuntimeServices {

    /**
     * Get the root of the SiteScope used for running
     */
    @Override
    public String getRoot() {
        // Delegates to the hosting platform's root, the same source that Configuration uses.
        return PlatformNew.getRoot();
    }

    /**
     * True only when the monitor is its own runtime object, compared by identity. Null gives
     * false.
     */
    public static boolean isRuntimeObject(AtomicMonitor monitor) {
        return ((monitor != null) && (monitor == monitor.getRuntime()));
    }


}
