package com.melsaro.topaz.tmc.bizobjects.servicelevel;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds ServiceLevelTBO instances from plain values or from rows whose columns were added by
 * addQueryFields.
 */
public class ServiceLevelTBOFactory
{

    /**
     * Creates a new ServiceLevelTBO instance.
     * @param serviceLevelID the id of the service level
     * @param serviceLevelName the human understandable name of the service level
     * @return the newly created service level instance
     */
	public static ServiceLevelTBO create(final int serviceLevelID,
                                 final String serviceLevelName)
	{
        return new ServiceLevelTBOImpl(serviceLevelID, serviceLevelName);
	}


    /**
     * Creates a new ServiceLevelTBO instances and populates it with the current row of the result set.
     * Does not advance the cursor.
     * @param rs the result set to construct the instance from
     * @return the newly created service level instance
     */
    public static ServiceLevelTBO create(ResultSet rs)
	{
        return new ServiceLevelTBOImpl(rs);
	}

    /**
     * Creates a set of ServiceLevelTBO instances.
     * @param rs the result set to construct the instance from
     * @return list of the newly created service level instances
     */

    public static List createMultiple(ResultSet rs)
	{
        ServiceLevelTBO serviceLevel = null;
        List serviceLevels = new ArrayList();
        try
        {
            // Reads every remaining row. On SQLException the error is logged and the rows gathered
            // so far are returned, so callers can get a partial or empty list but never an
            // exception.
            while(rs.next())
            {
			    serviceLevel = create(rs);
                serviceLevels.add(serviceLevel);
            }//while
        }
        catch( SQLException sqle)
        {
            _cat.error("Could not create Multiple ServiceLevelTBO List", sqle);
        }
        return serviceLevels;
    }//createMultiple

    /**
     * Adds the two customer status columns that ServiceLevelTBOImpl reads by name; both must
     * change together.
     */
    public static void addQueryFields(SelectQuery query)
    {
        //
        // Adds the appropriate fields to the specified query,
        // so that a ServiceLevelTBO instance could later be created from the
        // result set.
        query.addField(DBScheme.MngObj.CUSTOMER_STATUS_cols.CT_STATUS_ID);
        query.addField(DBScheme.MngObj.CUSTOMER_STATUS_cols.CT_STATUS_DESC);
	}


    /**
     * Shared logger; failures are logged rather than thrown.
     */
    private static Category _cat = Log4jCategoryFactory.getInstance(ServiceLevelTBOFactory.class);
}
