package com.melsaro.topaz.tmc.bizprocess.slm;

import com.melsaro.topaz.tmc.datastore.sql.VersionCounterValidator;

/**
 * The DailyMailCounterValidator class is used to validate all definition data 
 * related to the Daily Mail facility.
 */
public class DailyMailCounterValidator extends VersionCounterValidator 
{
    /**
     * Constructor for the DailyMailCounterValidator class given a profile id.
     *
     * @param iProfileID The id of the profile.
     */
    public DailyMailCounterValidator(int iProfileID)
    {
        // Daily Mail definitions are checked against this counter name rather than the SLA or
        // monitor counters.
        super("DAILY_MAIL_DEF_COUNTER", iProfileID);
    }
}
