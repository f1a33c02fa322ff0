/*
 * Version-counter validator fixed to the PROFILE_DEF_COUNTER counter of a single profile, with all
 * checking inherited from VersionCounterValidator.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.datastore.sql.VersionCounterValidator;

public class ProfileCounterValidator extends VersionCounterValidator
{

    public ProfileCounterValidator(int profileID)
    {
        super("PROFILE_DEF_COUNTER", profileID);
    }
}
