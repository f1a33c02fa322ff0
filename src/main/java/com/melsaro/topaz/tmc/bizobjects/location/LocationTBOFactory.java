package com.melsaro.topaz.tmc.bizobjects.location;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
	This factory class makes a Location Object from either an 
	ID and name or a Result Set.
*/ 
public class LocationTBOFactory
{
    /**
     * The logger category is keyed by this class, looked up once by name and cached in
     * locationTBOFactoryClass so later reads skip Class.forName.
     */
    private static Category _cat = Log4jCategoryFactory.getInstance(
            LocationTBOFactory.locationTBOFactoryClass == null 
                ? LocationTBOFactory.locationTBOFactoryClass = classForName("com.melsaro.topaz.tmc.bizobjects.location.LocationTBOFactory") 
                : LocationTBOFactory.locationTBOFactoryClass );


    /**
        Returns a LocationTBO impl from a location tuple.
	*/
    public static LocationTBO create( final int locationID , final String locationName )
	{
        return new LocationTBOImpl(locationID,locationName);
	}

    /**
        Returns a LocationTBO impl from a result set.
	*/
	public static LocationTBO create(ResultSet rs)
	{
        return new LocationTBOImpl(rs);
	}
    
    /**
        Returns a list of LocationTBO impls from a result set.
	*/
	public static List createMultiple(ResultSet rs)
	{
		LocationTBO location = null;
		// On a SQL failure the rows read so far are kept and returned, so a caller may get a
		// partial or empty list rather than an exception.
		List locations = new ArrayList();
		try
		{
			// Each row is read from the cursor's current position, so rs must not have been
			// advanced past the first wanted row.
			while(rs.next())
			{
				location = LocationTBOFactory.create(rs);
				locations.add(location);
			}
		}
		catch(SQLException sqle)
		{
			_cat.error("Could not create Multiple LocationTBO List",sqle);
		}
		return locations;
	}	
	
    /**
        Adds the query fields needed to create a LocationTBO
    */
	public static void addQueryFields(SelectQuery query)
	{		
		// These column names must match the labels LocationTBOImpl reads from the result set, or
		// its constructor logs an error.
		query.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
		query.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
	}
    
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can run inside a
     * static field initializer.
     */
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
    static Class locationTBOFactoryClass;
}
