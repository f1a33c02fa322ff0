package com.melsaro.topaz.tmc.bizobjects.host;

import com.melsaro.topaz.tmc.TMCException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @see com.melsaro.topaz.tmc.bizobjects.host.TypedHostTBO
 */
public class TypedHostTBOImpl extends HostTBOImpl implements TypedHostTBO
{

	private String _ip;
	private long _lastPing;
	private int _hostType;
	
	/**
	 * Creates new TypedHostTBO
	 * @param  hostId
	 * @param  hostName
	 * @param  ip
	 * @param  lastPing
	 * @param  hostType		Host type
	 */
	public TypedHostTBOImpl(int hostId, String hostName, String ip, long lastPing, int hostType) 
	{
		super(hostId,hostName);
		_ip = ip;
		_lastPing = lastPing;
		_hostType = hostType;
	}

	/**
	 * Creates a TypedHostTBOImpl from a ResultSet
	 * @param rs the ResultSet
	 * @throws SQLException 
	 */
	TypedHostTBOImpl(ResultSet rs) throws SQLException, TMCException 
	{
		super(rs);
		_ip = rs.getString("H_IP");
		_hostType = rs.getInt("HHT_HOST_TYPE_ID");
		
		try
		{
			// The ping is stored as text; a null or non-numeric value becomes a TMCException
			// naming the host, whose id and name the base constructor has already read.
			_lastPing = Long.parseLong(rs.getString("HHTP_PROP_VALUE"));
		}
		catch (NumberFormatException nfe)
		{
			throw new TMCException("Failed to parse the last ping time for the typed host " + super.getName() + ", ID: " + super.getID());
		}
	}

	/**
	 * Returns the host IP
	 * @return the host IP
	 * */
	public String getIP()
	{
		return _ip;
	}

	/**
	 * Returns the last ping time
	 * @return the last ping time
	 * */
	public long getLastPing()
	{
		return _lastPing;
	}
	
	/**
	 * Gets the host type
	 * @return the host type
	 */
	public int getType()
	{
		return _hostType;
	}
}
