/*
 * Looks up a single profile's type in the management database and stubs out the user-list queries.
 * The profile ID is fixed at construction and used as the SESSION_ID key of the sessions table.
 * getProfileType builds a one-column select, runs it through a query executor and recycles both
 * objects afterwards. The three user methods only report the call to IntegrationManager as
 * unsupported and then return null.
 */
package com.melsaro.topaz.tmc.bizprocess.profile.helpers;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * This class is intent to be the helper class for the Profile bussines object
 * All "business" manipulations that should be done on the profile related data should be here
 *
 */

public class ProfileHelper
{
    /**
     * Profile ID set once by the constructor and used as the SESSION_ID filter in getProfileType.
     */
    private int _profileId;

//////////////////////////////////////////////////////////////////////////////////////////
    public ProfileHelper(int profileId, Category cat) throws SQLExceptionTMC
    {
	_profileId = profileId;
    }

//////////////////////////////////////////////////////////////////////////////////////////
    public int getProfileType() throws SQLException, TMCException
    {
	DbContext mngContext = null;
        SelectQuery select = null;
        QueryExecutor executor = null;
        // Obtained before the try block, so if this call fails there is no select or executor yet
        // to recycle.
        mngContext = TMCUtil.getManagementDbContext();
        try
        {
	    select = DatabaseQueryFactory.createSelect(mngContext.getDbType());
	    select.addTable(DBScheme.MngObj.SESSIONS);
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID);
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, _profileId);

            executor = QueryExecutorFactory.create(mngContext, select);
            ResultSet rs = executor.executeAndGetResultSet();
            // No matching session row means the ID is unknown; for example, profile 42 with no row
            // gives the message "Profile 42 doesn't exist".
            if (!rs.next())
            {
	        throw new TMCException("Profile " + _profileId + " doesn't exist");
	    }
	    return rs.getInt("SESSION_TYPE_ID");
        }
        finally
        {
            // Runs both on success and when an exception leaves the try block, so the select and
            // executor are recycled even when the result set was empty.
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }
    }

///////////////////////////////////////////////////////////////////////////////////////
    public List getUsersList () throws SQLException
    {
	// The message is passed to IntegrationManager; if that call returns normally, the caller
	// receives null rather than a list, so callers must handle null.
	IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
	return null;
    }

////////////////////////////////////////////////////////////////////////////////////////////
    public int[] getUsers () throws SQLException
    {
	IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
	return null;
    }

//////////////////////////////////////////////////////////////////////////////////////////
    public Set getUsersSet () throws SQLException
    {
    	IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
	return null;
    }
}
