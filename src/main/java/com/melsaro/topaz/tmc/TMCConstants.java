package com.melsaro.topaz.tmc;

import com.melsaro.topaz.util.DatabaseProducts;

/**
 * Default values of the TMC settings, used when the configuration does not give one.
 */
public interface TMCConstants
{
	/** database product of the management database (ManagementDb.dbType) */
	int MANAGEMENT_DB_TYPE_DEF_VAL = DatabaseProducts.MS_SQL;

	/** default action of a new profile (profile.defaults.action), as kept in SESSIONS.SESSION_ACTION */
	String PROFILE_DEF_ACTION_DEF_VALUE = "4";
}
