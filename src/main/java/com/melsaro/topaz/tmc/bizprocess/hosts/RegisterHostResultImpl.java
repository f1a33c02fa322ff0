/*
 * Package-private holder of a host ID and location ID, fixed at construction and returned
 * unchanged by the getters.
 */
package com.melsaro.topaz.tmc.bizprocess.hosts;

class RegisterHostResultImpl implements RegisterHostResult
{
	private int _hostID;
	private int _locationID;

	public RegisterHostResultImpl(int hostID, int locationID)
	{
		_hostID = hostID;
		_locationID = locationID;
	}

	public int getHostID()
	{
		return _hostID;
	}

	public int getLocationID()
	{
		return _locationID;
	}
}
