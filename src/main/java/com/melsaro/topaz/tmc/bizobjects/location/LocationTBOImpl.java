/*
 * Holds one location's integer ID and name, either given directly or read from the current row of
 * a result set, where a read failure is logged rather than thrown. The constructors are
 * package-private, so LocationTBOFactory in this package creates the instances.
 */
package com.melsaro.topaz.tmc.bizobjects.location;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class LocationTBOImpl implements LocationTBO
{   
    /**
     * The class is looked up by name only once and cached in locationTBOImplClass; that class
     * names the log category.
     */
    private static Category _cat = Log4jCategoryFactory.getInstance(
            LocationTBOImpl.locationTBOImplClass == null 
                ? LocationTBOImpl.locationTBOImplClass = classForName("com.melsaro.topaz.tmc.bizobjects.location.LocationTBOImpl") 
                : LocationTBOImpl.locationTBOImplClass );


	private int    _id;
	private String _name;

    LocationTBOImpl(int locationID, String locationName)
    {
        _id = locationID;
        _name = locationName;
        return;
    }

	/**
	 * The caller must already have moved the cursor onto a row with next(). If getInt fails, _id
	 * keeps its default 0 and _name stays null.
	 */
	LocationTBOImpl(ResultSet rs)
	{
		_name  = null;
		try
		{
			_id    =  rs.getInt("L_LOCID");
			_name  =  rs.getString("L_LOCNAME");
		}
		catch(SQLException sqle)
		{
			_cat.error("Couldn't construct LocationTBOImpl",sqle);
		}

        return;
	}

	public int getID()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}
    
    static Class classForName( final String className  )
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
    static Class locationTBOImplClass;    
}
