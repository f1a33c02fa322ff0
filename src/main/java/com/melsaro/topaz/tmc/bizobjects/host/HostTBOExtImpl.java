/*
 * Host value with ID, name, location ID and type mask, taken either from arguments or from the
 * current result-set row.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

import java.sql.ResultSet;
import java.sql.SQLException;

public class HostTBOExtImpl extends HostTBOImpl
                             implements HostTBOExt
{
	// Location ID
	private int _locationId;

	// Type mask of the host
	private int _hostTypeMask;

	HostTBOExtImpl(int hostID, String hostName, int locationId, int hostTypeMask)
	{
		super(hostID, hostName);
		_locationId = locationId;
		_hostTypeMask = hostTypeMask;
	}

	/**
	 * The base constructor logs its own SQL errors, but failures reading H_LOCID or H_HOSTTYPE_ID
	 * propagate to the caller instead.
	 */
	HostTBOExtImpl(ResultSet rs) throws SQLException
	{
		super(rs);
		_locationId = rs.getInt("H_LOCID");
		_hostTypeMask = rs.getInt("H_HOSTTYPE_ID");
	}

	public int getLocationID()
	{
		return _locationId;
	}

	public int getTypeMask()
	{
		return _hostTypeMask;
	}
}
