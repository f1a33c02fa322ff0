/*
 * Finds the IDs of the profiles linked to one user in the management database, optionally narrowed
 * by profile type and by a case-insensitive name pattern. Each public method funnels into
 * _getUserProfiles, which builds a distinct select on the user-sessions table and returns boxed
 * Integers. The sessions table is joined only when a filter applies. Callers then unpack the list
 * into an int array or a set. The user id is fixed at construction and used by every query.
 */
package com.melsaro.topaz.tmc.bizprocess.user.helpers;

import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

public class UserHelper
{
	private int _userId;

	public UserHelper(final int userId , final Category logger)
	{
		_userId = userId;
	}

	public int[] getUserProfileIds(final int profileType) throws SQLException
	{
		// A null name filter adds no name condition, so only the type narrows the result; a type
		// of 0 or less adds no type condition either.
		return getUserProfileIds(profileType, null);
	}

	public int[] getUserProfileIds(final String profileNameFilter) throws SQLException
	{
		// ID_FOR_GLOBAL_STATIC_FILTER is -1, which fails the profileType > 0 test, so only the
		// name filter applies here.
		return getUserProfileIds(UserTBP.ID_FOR_GLOBAL_STATIC_FILTER, profileNameFilter);
	}

	public int[] getUserProfileIds(final int profileType, final String profileNameFilter)	throws SQLException
	{
		List profileIdsList = _getUserProfiles(profileType, profileNameFilter);
		final int numOfProfileIds = profileIdsList.size();
		int[] profileIds = new int[numOfProfileIds];
		for (int i = 0; i < numOfProfileIds; i++)
		{
			// Every element was added as an Integer by _getUserProfiles, so the cast holds; the
			// order follows the result set.
			profileIds[i] = ((Integer) profileIdsList.get(i)).intValue();
		}
		return profileIds;
	}
	
	private List _getUserProfiles(final int profileType, final String profileNameFilter) throws SQLException
	{
		IntegrationManager.getInstance().apiNotSupported(null);
		final DbContext mngDbContext = TMCUtil.getManagementDbContext();
		SelectQuery select = null;
		QueryExecutor executor = null;
		try
		{			
			select = DatabaseQueryFactory.createSelect(mngDbContext.getDbType());
			// Join with the sessions table only when filtering by profile type or name
			if (profileType > 0 || profileNameFilter != null)
			{
				select.addTable(DBScheme.MngObj.SESSIONS);
				// This join links user-session rows to their sessions, so the type and name
				// conditions can test session columns.
				select.addCondition(DBScheme.MngObj.USERSESSIONS_cols.US_SESSIONID , Condition.EQ, DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
				if (profileType > 0)
				{
					select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID , Condition.EQ, profileType);
				}
				if (profileNameFilter != null)
				{
					final ToUpper upperProfileName = new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
					// Both sides are uppercased, so matching ignores case: the pattern "abc%"
					// becomes "ABC%" and matches a name such as "Abc1". Wildcards come only from
					// the caller's pattern.
					select.addCondition(new ConditionImpl(upperProfileName, Condition.LIKE, profileNameFilter.toUpperCase()));
				}				
			}
			select.addTable(DBScheme.MngObj.USERSESSIONS);
			select.addField(DBScheme.MngObj.USERSESSIONS_cols.US_SESSIONID);
			select.addCondition(DBScheme.MngObj.USERSESSIONS_cols.US_USERID , Condition.EQ, _userId);			
			// DISTINCT returns a profile linked to the user more than once only one time.
			select.setDistinct(true);
			executor = QueryExecutorFactory.create(mngDbContext, select);
			final ResultSet rs = executor.executeAndGetResultSet();
			ArrayList profileIds = new ArrayList();
			while (rs.next())
			{
				profileIds.add(new Integer(rs.getInt("US_SESSIONID")));
			}
			
			return profileIds;
		}
		finally
		{	
			// The rows are copied into the list before this runs, so recycling the query and
			// executor here is fine; it also runs when the query throws.
			DSUtil.recycle(select);
			DSUtil.recycle(executor);
		}
	}

	public Set getProfileIdsSet(final int profileType) throws SQLException
	{
		List profileIds = _getUserProfiles(profileType, null);
		return (new HashSet(profileIds));
	}

	
}
