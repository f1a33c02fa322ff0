/*
 * Defines the fixed set of license status values, each a symbolic name paired with an integer
 * code, on top of the valued-enum base class. Instances can be looked up by name or by code, and
 * unlike EnLicenseType these lookups don't catch what the base class throws for an unknown key.
 */
package com.melsaro.optane;

import com.melsaro.optane.core.common.CAbsEnum;
import com.melsaro.optane.core.common.CAbsValuedEnum;

import java.util.Map;

public final class EnLicenseStatus extends CAbsValuedEnum
{
	public static final String UNLIMITED_NAME = "UNLIMITED";
	/**
	 * Uses the same -2 that CLicenseInfo stores for an unlimited license count.
	 */
	public static final int UNLIMITED_STATUS = -2;

	public static final String APPROVED_NAME = "APPROVED";
	public static final int APPROVED_STATUS = 0;

	public static final String MUID_REVOKED_NAME = "MUID_REVOKED";
	/**
	 * Shares code 0 with APPROVED, so asInt() alone can't tell these two statuses apart; compare
	 * instances or names instead.
	 */
	public static final int MUID_REVOKED_STATUS = 0;

	public static final String OVERFLOW_ALERT_NAME = "OVERFLOW_ALERT";
	/**
	 * The failure codes run 1056 to 1062 in a different order from the declarations, so don't
	 * assume a status's position matches its code.
	 */
	public static final int OVERFLOW_ALERT_STATUS = 1057;

	public static final String DENIED_NAME = "DENIED";
	public static final int DENIED_STATUS = 1056;

	public static final String NOT_INITILIZED_NAME = "NOT_INITILIZED";
	public static final int NOT_INITILIZED_STATUS = 1058;

	public static final String GENERROR_NAME = "GENERROR";
	public static final int GENERROR_STATUS = 1059;

	public static final String KEY_EXPIRED_NAME = "KEY_EXPIRED";
	public static final int KEY_EXPIRED_STATUS = 1060;

	public static final String DOMAIN_NOT_FOUND_NAME = "DOMAIN_NOT_FOUND";
	public static final int DOMAIN_NOT_FOUND_STATUS = 1061;

	public static final String MUID_NOT_FOUND_NAME = "MUID_NOT_FOUND";
	public static final int MUID_NOT_FOUND_STATUS = 1062;

	public static final EnLicenseStatus UNLIMITED = new EnLicenseStatus(UNLIMITED_NAME,UNLIMITED_STATUS);
	public static final EnLicenseStatus APPROVED = new EnLicenseStatus(APPROVED_NAME,APPROVED_STATUS);
	public static final EnLicenseStatus MUID_REVOKED = new EnLicenseStatus(MUID_REVOKED_NAME,MUID_REVOKED_STATUS);
	public static final EnLicenseStatus OVERFLOW_ALERT = new EnLicenseStatus(OVERFLOW_ALERT_NAME,OVERFLOW_ALERT_STATUS);
	public static final EnLicenseStatus DENIED = new EnLicenseStatus(DENIED_NAME,DENIED_STATUS);
	public static final EnLicenseStatus NOT_INITILIZED = new EnLicenseStatus(NOT_INITILIZED_NAME,NOT_INITILIZED_STATUS);
	public static final EnLicenseStatus GENERROR = new EnLicenseStatus(GENERROR_NAME,GENERROR_STATUS);
	public static final EnLicenseStatus KEY_EXPIRED = new EnLicenseStatus(KEY_EXPIRED_NAME,KEY_EXPIRED_STATUS);
	public static final EnLicenseStatus DOMAIN_NOT_FOUND = new EnLicenseStatus(DOMAIN_NOT_FOUND_NAME,DOMAIN_NOT_FOUND_STATUS);
	public static final EnLicenseStatus MUID_NOT_FOUND = new EnLicenseStatus(MUID_NOT_FOUND_NAME,MUID_NOT_FOUND_STATUS);


	/////////////////////////////////////////////////////////////////////////////////////////////////
	private EnLicenseStatus(String name, int licStatus)
	{
		// The constructor is private, so the constants below are the only instances; each
		// registers its name and boxed code with the base under this class.
		super(name, new Integer(licStatus), EnLicenseStatus.class);
	}



	/////////////////////////////////////////////////////////////////////////////////////////////////
	public int asInt()
	{
		// Unboxes the Integer code that the constructor passed to the base class.
		return ((Integer)getValue()).intValue();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static EnLicenseStatus getEnum(String name)
	{
		// Any IllegalArgumentException from the base lookup for an unknown name propagates to the
		// caller unchanged.
		return (EnLicenseStatus) CAbsEnum.getEnum(EnLicenseStatus.class, name);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static EnLicenseStatus getEnum(Integer value)
	{
		return (EnLicenseStatus) CAbsValuedEnum.getEnum(EnLicenseStatus.class, value);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static EnLicenseStatus getEnum(int licStatus)
	{
		// Boxes the code and delegates to the Integer overload.
		return getEnum(new Integer(licStatus));
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static Map getEnumMap()
	{
		// Returns the base class's registry of status instances for this class.
		return CAbsEnum.getEnumMap(EnLicenseStatus.class);
	}


}
