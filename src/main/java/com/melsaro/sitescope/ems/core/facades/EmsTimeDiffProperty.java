package com.melsaro.sitescope.ems.core.facades;

import COM.freshtech.HTTP.IHTTPRequest;
import COM.freshtech.Properties.NumericProperty;
import COM.freshtech.Properties.StringProperty;
import COM.freshtech.SiteScope.AtomicMonitor;

import jgl.HashMap;

/**
 * The difference, in seconds, between the clock of the EMS and the clock of this host.
 */
public class EmsTimeDiffProperty extends NumericProperty
{
	public static final String PROPERTY_NAME = "_emsTimeDiff";

	public EmsTimeDiffProperty()
	{
		super(PROPERTY_NAME, "0");
		setDisplayText("Time difference", "Seconds to add to this host's time to get the time of the EMS (may be negative)");
	}

	/**
	 * @return the value to store ("0" when empty); a value that is not a whole number is put in
	 *         errors under this property
	 */
	public String verify(StringProperty property, String value, IHTTPRequest request, HashMap errors)
	{
		if (value == null || value.trim().length() == 0)
		{
			return "0";
		}
		try
		{
			// Only the form is checked; a leading minus sign is accepted, so negative differences
			// pass.
			Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			errors.put(this, "Time difference must be a whole number of seconds");
		}
		// The trimmed value is returned even when the check failed; the entry in errors is what
		// marks it as rejected.
		return value.trim();
	}

	/** @return the time difference of the monitor, 0 when it is not a number */
	public long getEmsTimeDiff(AtomicMonitor monitor)
	{
		try
		{
			return Long.parseLong(monitor.getProperty(this).trim());
		}
		catch (NumberFormatException e)
		{
			// A stored value that is not a number counts as no difference.
			return 0;
		}
	}
}
