package com.melsaro.sitescope.ems.framework;

/**
 * A class to run when the agent runs standalone (not inside SiteScope)
 */
public class LocalRuntimeServices extends RuntimeServices {

    /**
     * Fixed root used whenever this class is the runtime. It does not depend on any installation.
     */
    @Override
    public String getRoot() {
        return "d:/temp/test";
    }

}
