/*
 * Holds one location set's ID and name, either set directly or read from the LS_ID and LS_NAME
 * columns of a result set's current row. A read failure is logged, not thrown, so the object is
 * still returned.
 */
package com.melsaro.topaz.tmc.bizobjects.locationset;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class LocationSetTBOImpl implements LocationSetTBO
{
    private static Category _cat = Log4jCategoryFactory.getInstance(
            LocationSetTBOImpl.locationSetTBOImplClass == null 
                ? LocationSetTBOImpl.locationSetTBOImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBOImpl") 
                : LocationSetTBOImpl.locationSetTBOImplClass );


	private int    _id;
	private String _name;

	LocationSetTBOImpl(int locationSetID, String locationSetName)
	{
		_id = locationSetID;
		_name = locationSetName;
	}

	/**
	 * The cursor must already be on a row. On SQLException the object keeps _id 0 and a null name,
	 * or keeps the ID if only the name read failed.
	 */
	LocationSetTBOImpl(ResultSet rs)
	{
		_name  = null;
		try
		{
			_id    =  rs.getInt("LS_ID");
			_name  =  rs.getString("LS_NAME");
		}
		catch(SQLException sqle)
		{
			_cat.error("Couldn't consruct LocationSetTBOImpl",sqle);
		}
	}

	public int getID()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}
	
	/**
	 * Copies through LocationSetTBOFactory.create rather than Object.clone. The copy gets the same
	 * ID and shares the same name String.
	 */
	public Object clone()
	{
		LocationSetTBO locationsetTBO = null;
		
		locationsetTBO = 
			LocationSetTBOFactory.create(this.getID(),this.getName());

		return locationsetTBO;
	}

	/**
	 * For example, ID 7 and name "North" give "Location ID: 7\tLocation Name: North\t", with a
	 * trailing tab.
	 */
	public String toString()
	{
        final StringBuffer sb = new StringBuffer();
        sb.append("Location ID: "+_id+"\t");
        sb.append("Location Name: "+_name+"\t");
		return sb.toString();
	}
    
    static Class classForName( final String className )
    {
        try
        {
            return Class.forName(className);
        }
        catch(final java.lang.ClassNotFoundException e)
        {
            // should not happen
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

	/** cached class for the logger category */
    static Class locationSetTBOImplClass;
}
