package com.melsaro.topaz.tmc.bizobjects.host;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Represents a Host JavaBean
 */
public class HostTBOImpl implements HostTBO
{
	/**
	 * Same lazy class lookup as in HostTBOFactory, used only to name the logging category.
	 */
	private static Category _cat =
		Log4jCategoryFactory.getInstance(
			(
				(HostTBOImpl.hostTBOImplClass == null)
					? (HostTBOImpl.hostTBOImplClass =
						HostTBOImpl.loadClass(
							"com.melsaro.topaz.tmc.bizobjects.host.HostTBOImpl"))
					: HostTBOImpl.hostTBOImplClass));
	private int _id;
	private String _name = null;
	static Class hostTBOImplClass;

	HostTBOImpl(int hostID, String hostName)
	{
		_id = hostID;
		_name = hostName;
	}
	/**
	 * Creates a HostTBOImpl from a ResultSet
	 * @param rs the ResultSet
	 */
	HostTBOImpl(ResultSet rs)
	{
		try
		{
			_id = rs.getInt("H_ID");
			_name = rs.getString("H_NAME");
		}
		catch (SQLException sqle)
		{
			_cat.error("Couldn't consruct HostTBOImpl", sqle);
		}
	}
	/**
	 * Returns the host id
	 * @return the host id
	 */
	public int getID()
	{
		return _id;
	}
	/**
	 * Returns the host name
	 * @return the host name
	 */
	public String getName()
	{
		return _name;
	}
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
