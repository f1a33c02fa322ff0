package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.tmc.datastore.sql.VersionCounterValidator;

/*
 *	This class is used to avoid concurrent access to
 *  the daily mail definitions storage.
 */

public class DailyMailCounterValidator extends VersionCounterValidator {

/**
 * Validates the "DAILY_MAIL_DEF_COUNTER" version counter
 * for the given profile.
 *
 * @param profileID The profile ID whose counter is checked.
 */

 public DailyMailCounterValidator(int profileID)
 {
   // The counter name and profile id are passed to VersionCounterValidator, which guards
   // concurrent changes to daily mail definitions per profile.
   super("DAILY_MAIL_DEF_COUNTER", profileID);
 }

} // end class DailyMailCounterValidator
