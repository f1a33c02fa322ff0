package com.melsaro.topaz.tmc.bizobjects.locationset;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
	This factory class makes a LocationSet Object from either an 
	ID and name or a Result Set.
*/

public class LocationSetTBOFactory
{
    private static Category _cat = Log4jCategoryFactory.getInstance(
            LocationSetTBOFactory.locationSetTBOFactoryClass == null 
                ? LocationSetTBOFactory.locationSetTBOFactoryClass = classForName("com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBOFactory") 
                : LocationSetTBOFactory.locationSetTBOFactoryClass );


    /**
        Returns a LocationSetTBO impl from a locationSet tuple.
	*/
    public static LocationSetTBO create( final int locationSetID , final String locationSetName )
	{
        return new LocationSetTBOImpl(locationSetID,locationSetName);
	}

    /**
        Returns a LocationSetTBO impl from a result set.
	*/
	public static LocationSetTBO create(ResultSet rs)
	{
        return new LocationSetTBOImpl(rs);
	}

	/**
        Returns a list of LocationSetTBO impls from a result set.
	*/
	public static List createMultiple(ResultSet rs)
	{
		LocationSetTBO locationSet = null;
		// A SQL failure stops the loop and the sets read so far are returned, possibly none, with
		// the error only logged.
		List locationSets = new ArrayList();
		try
		{
			// Every row advanced to becomes one LocationSetTBO, built from the cursor's current
			// row.
			while(rs.next())
			{
				locationSet = LocationSetTBOFactory.create(rs);
				locationSets.add(locationSet);
			}
		}
		catch(SQLException sqle)
		{
			_cat.error("Could not create Multiple LocationSetTBO List",sqle);
		}
		return locationSets;
	}

    /**
        Adds the query fields needed to create a LocationSetTBO
    */
	public static void addQueryFields(SelectQuery query)
	{		
		// These fields must carry the labels LS_ID and LS_NAME that LocationSetTBOImpl reads, or
		// each built object is left at ID 0 and a null name.
		query.addField(DBScheme.MngObj.LOCATION_SETS_cols.LS_ID);
		query.addField(DBScheme.MngObj.LOCATION_SETS_cols.LS_NAME);
	}
    
    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the static logger
     * initializer need not handle it.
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
    static Class locationSetTBOFactoryClass;
}
