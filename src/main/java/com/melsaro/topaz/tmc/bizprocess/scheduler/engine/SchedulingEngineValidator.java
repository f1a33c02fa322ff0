package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.datastore.sql.VersionCounterValidator;

/**
 The Scheduling Engine Resource Validator that derives from the
 VersionCounterValidator. The constructor should by passed the
 profile id as resource id and the a boolean flag which decides
 whether to read from cache or directly from the DB.
 */
public class SchedulingEngineValidator extends VersionCounterValidator {

    public  SchedulingEngineValidator(String counterName, int profileID, boolean useCache) {

        super(counterName,profileID, useCache);
    }

    /**
     * Valid when the saved version matches the current one, or when the current counter is -1. Any
     * exception also leaves the result valid.
     */
    public boolean validate() {

        boolean valid = true;

        try {
            int currVersionCounter = getVersionCounter();
            valid = (getSavedVersionNumber() == currVersionCounter) || ( currVersionCounter == -1 );

        } catch ( Exception e ) {
            // on failure the resource is treated as valid
        }

        return valid;
    }
}
