/*
 * Keeps, per user and profile, a list of item IDs for each dimension in the USER_DIMENSION_FILTERS
 * table, and reads those lists back. A lazily created singleton builds one shared insert with
 * bound parameters. The public setter opens a transactional connection and, for each dimension,
 * deletes the stored rows and inserts the new items. It commits once after every dimension, or
 * rolls back on an SQLException. The public getter uses a plain connection and selects distinct
 * item IDs per dimension, optionally adding the rows stored under user -1.
 */
package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Category;

public class StaticFilterHelper
{
	/**
	 * The class object comes from staticFilterHelperClass, which is loaded through loadClass on
	 * first use; the same object also serves as the singleton lock.
	 */
	private static Category _category = Log4jCategoryFactory.getInstance((StaticFilterHelper.staticFilterHelperClass == null)?(staticFilterHelperClass = loadClass("com.melsaro.topaz.tmc.bizprocess.user.StaticFilterHelper")):(StaticFilterHelper.staticFilterHelperClass));

	/**
	 * Built once by the constructor and shared by all callers; its four bound values are
	 * profileID, userID, dimension and itemID, in that order.
	 */
	private static InsertQuery _setFiltersQuery;

	private static StaticFilterHelper _singleton = null;

	/**
	 * Assigns the static insert, so it only runs inside getInstance; the field order here must
	 * match the parameter Vector filled in the private setStaticFilters.
	 */
	private StaticFilterHelper()
	{
		_setFiltersQuery = DatabaseQueryFactory.createInsert("USER_DIMENSION_FILTERS");
		_setFiltersQuery.addFieldValue(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.SESSION_ID, new BoundParameter("profileID"));
		_setFiltersQuery.addFieldValue(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.UDF_USER_ID, new BoundParameter("userID"));
		_setFiltersQuery.addFieldValue(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.UDF_DIMENSION_ID,
			new BoundParameter("dimension"));
		_setFiltersQuery.addFieldValue(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.UDF_DIMENSION_ROW_ID,
			new BoundParameter("itemID"));
	}

	/**
	 * Double-checked locking on the class object, so only one instance, and one shared insert, is
	 * built when threads race on the first call.
	 */
	public static StaticFilterHelper getInstance()
	{
		StaticFilterHelper tmp = null;
		if (null == _singleton)
		{
			synchronized ((staticFilterHelperClass == null)?(staticFilterHelperClass = loadClass("com.melsaro.topaz.tmc.bizprocess.user.StaticFilterHelper")):(staticFilterHelperClass))
			{
				if (null == _singleton)
				{
					_singleton = new StaticFilterHelper();
				}
			}
		}
		return _singleton;
	}

	/**
	 * itemsArray is indexed by a dimension's position, not its ID: with dimensions {7, 9},
	 * itemsArray[0] holds the items for dimension 7 and itemsArray[1] those for 9. Returns a
	 * success with no payload, or a failure carrying the exception and message.
	 */
	public TMCResponse setStaticFilters(int userID, int profileID, DbContext profDbCtx, int[] dimensions, int[][] itemsArray)
	{
		ProfileTBP profile = null;
		Connection profConn = null;
		TMCResponse resp = null;
		QueryExecutor exec = null;
		try
		{
			profConn = DSUtil.getConnectionTransaction(profDbCtx);
			int dimensionsCount = dimensions.length;
			for (int currDimensionIndex = 0; currDimensionIndex < dimensionsCount; currDimensionIndex++)
			{
				setStaticFilters(userID, profileID, dimensions[currDimensionIndex], currDimensionIndex, itemsArray, profDbCtx,
					profConn);
			}
			// Commits only after every dimension is written, so an SQLException in any dimension
			// rolls back the deletes and inserts of the earlier ones too.
			profConn.commit();
			resp = new TMCResponseSuccess();
		}
		catch (SQLException e)
		{
			String msg = "Failed to perform setStaticFilters, due to a SQL exception";
			try
			{
				profConn.rollback();
			}
			catch (SQLException se)
			{
				msg = msg + "... and failed to rollback the transaction.";
				// Chains the rollback failure onto the original exception so that the log and the
				// failure response carry both.
				e.setNextException(se);
			}
			_category.error(msg, e);
			resp = new TMCResponseFailure(e, msg);
		}
		catch (Exception e)
		{
			String msg = "Failed to perform setStaticFilters, due to an exception";
			_category.error(msg, e);
			resp = new TMCResponseFailure(e, msg);
		}
		finally
		{
			if (null != profConn)
			{
				// Runs on success and failure alike, so the connection goes back to the pool in
				// every case.
				DSUtil.releaseTransactionConnection(profDbCtx, profConn);
			}
		}
		return resp;
	}

	/**
	 * Defaults to including the global rows stored under user -1.
	 */
	public TMCResponse getStaticFilters(int userID, int profileID, DbContext profDbCtx, int[] dimensions)
	{
		return getStaticFilters(userID, profileID, profDbCtx, dimensions, true);
	}

	public TMCResponse getStaticFilters(int userID, int profileID, DbContext profDbCtx, int[] dimensions, boolean bIncludeGlobal)
	{
		Connection profConn = null;
		try
		{
			int dimensionsCount = dimensions.length;
			profConn = DSUtil.getConnection(profDbCtx);
			int[][] retMatrix = new int[dimensionsCount][];
			int maxLineSize = 0;
			int[] userIds = null;
			// User -1 stands for the global rows. For userID 42 with bIncludeGlobal true the query
			// covers {-1, 42}; when userID is already -1 or bIncludeGlobal is false, only userID
			// is queried.
			if ((userID != -1) && (bIncludeGlobal))
			{
				userIds = new int[2];
				userIds[0] = -1;
				userIds[1] = userID;
			}
			else
			{
				userIds = new int[1];
				userIds[0] = userID;
			}
			for (int currDimensionIndex = 0; currDimensionIndex < dimensionsCount; currDimensionIndex++)
			{
				// The private getter returns null when its query fails, so an entry of retMatrix
				// can be null rather than empty.
				int[] excludedIDs = getStaticFilters(userIds, profileID, dimensions[currDimensionIndex], currDimensionIndex,
					profDbCtx, profConn);

				retMatrix[currDimensionIndex] = excludedIDs;
			}
			// Row i of the matrix holds the items for dimensions[i].
			return new TMCResponseSuccess(retMatrix);
		}
		catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
		{
			String msg = "Failed to perform getStaticFilters, due to a SQL exception";
			_category.error(msg, e);
			return new TMCResponseFailure(e, msg);
		}
		finally
		{
			if (null != profConn)
			{
				DSUtil.releaseConnection(profDbCtx, profConn);
			}
		}
	}

	/**
	 * Builds a fresh select on each call instead of sharing one, so calls need no lock.
	 */
	private static int[] getStaticFilters(int[] userIDs, int profileID, int dimension, int dimensionIndexID, DbContext dbCtx,
		Connection conn)
	{
		int[] resultArray = null;
		QueryExecutor exec = null;
		ArrayList tmpDims = new ArrayList(10);

		try
		{
			SelectQuery getFiltersQuery = DatabaseQueryFactory.createSelect("USER_DIMENSION_FILTERS");
			getFiltersQuery.addField(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.UDF_DIMENSION_ROW_ID);
			// add filter
			getFiltersQuery.addCondition(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.SESSION_ID, Condition.EQ, profileID);
			getFiltersQuery.addCondition(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.UDF_DIMENSION_ID, Condition.EQ, dimension);
			getFiltersQuery.addCondition(new In(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.UDF_USER_ID, userIDs));
			// DISTINCT makes an item stored for both -1 and the user come back once.
			getFiltersQuery.setDistinct(true);

			exec = QueryExecutorFactory.create(dbCtx, conn, getFiltersQuery);
			ResultSet rs = exec.executeAndGetResultSet();
			int rowNum = 0;
			// The row count is unknown until the result set is read, so IDs are gathered in a list
			// and then copied into an int array of exact size.
			while (rs.next())
			{
				int itemID = rs.getInt(1);
				tmpDims.add(new Integer(itemID));
				rowNum++;
			}

			resultArray = new int[rowNum];
			for (int index = 0; index < rowNum; index++)
			{
				resultArray[index] = ((Integer) tmpDims.get(index)).intValue();
			}
		}
		catch (SQLException e)
		{
			_category.warn(new StringBuffer().append("Failed to get filtered items for user (id=").append(Arrays.toString(userIDs)).append("), profile (ID=").append(
				profileID).append("), dimension (ID=").append(dimension).append(") due to an exception.").toString(), e);
		}
		finally
		{
			try
			{
				if (null != exec)
				{
					// Recycling in finally returns the executor even when reading the result set
					// fails.
					exec.recycle();
				}
			}
			catch (SQLException e)
			{
				_category.warn("Failed to recycle a query executor", e);
			}
		}
		return resultArray;
	}

	/**
	 * Replaces the stored set for one user, profile and dimension. It deletes first, then inserts
	 * the new items on the caller's connection, and leaves the commit to the caller.
	 */
	private static void setStaticFilters(int userID, int profileID, int dimension, int dimensionIndexID, int[][] itemsArray,
		DbContext dbCtx, Connection conn) throws SQLException
	{
		QueryExecutor insertExec = null;
		QueryExecutor deleteExec = null;
		try
		{
			DeleteQuery removeFiltersQuery = DatabaseQueryFactory.createDelete("USER_DIMENSION_FILTERS");
			// add filter
			removeFiltersQuery.addCondition(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.SESSION_ID, Condition.EQ, profileID);
			removeFiltersQuery.addCondition(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.UDF_USER_ID, Condition.EQ, userID);
			removeFiltersQuery.addCondition(DBScheme.ProfObj.USER_DIMENSION_FILTERS_cols.UDF_DIMENSION_ID, Condition.EQ, dimension);
			deleteExec = QueryExecutorFactory.create(dbCtx, conn, removeFiltersQuery);
			deleteExec.execute();
			// A null or empty entry leaves the dimension cleared: its rows are deleted and nothing
			// is inserted.
			if (null == itemsArray[dimensionIndexID] || 0 == itemsArray[dimensionIndexID].length){
				if(_category.isDebugEnabled())
				{
					_category.debug(new StringBuffer().append("no static filters for dimension: ").append(dimension).append(", while calling to setStaticFilters. This dimension items are deleted, and nothing is set instead.").toString());	
				}				
			}else{
				Vector params = new Vector(5);
				// Slot 0 stays null. Slots 1 to 4 carry profileID, userID, dimension and the item,
				// matching the insert's bound parameter order.
				params.add(null);
				params.add(new Integer(profileID));
				params.add(new Integer(userID));
				params.add(new Integer(dimension));
				insertExec = QueryExecutorFactory.create(dbCtx, conn, _setFiltersQuery);
				int itemIndex = 0;
				int item = itemsArray[dimensionIndexID][itemIndex];
				// Reserves slot 4, which is overwritten for each item.
				params.add(null);
				// A zero item ends the list: for {5, 8, 0, 3}, only 5 and 8 are inserted.
				while (itemIndex < itemsArray[dimensionIndexID].length && itemsArray[dimensionIndexID][itemIndex] != 0)
				{
					item = itemsArray[dimensionIndexID][itemIndex];
					params.set(4, new Integer(item));
					// The insert is static and shared by every thread, so its executions are
					// serialized on it.
					synchronized (_setFiltersQuery)
					{
						insertExec.execute(params);
					}
					++itemIndex;
				}

			}
		}
		catch (SQLException e)
		{
			_category.warn(new StringBuffer().append("Failed to set filtered items for user (id=").append(userID).append("), profile (ID=").append(
				profileID).append("), dimension (ID=").append(dimension).append(") due to an exception.").toString(), e);
			// Rethrown so that the public setter rolls back the whole transaction.
			throw e;
		}
		finally
		{
			try
			{
				if (null != deleteExec)
				{
					deleteExec.recycle();
				}
				// Both executors are recycled independently; insertExec is still null when the
				// items entry was empty.
				if (null != insertExec)
				{
					insertExec.recycle();
				}
			}
			catch (SQLException e)
			{
				_category.warn("Failed to recycle a query executor", e);
			}
		}
	}

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so the static initializer and
	 * getInstance need no checked-exception handling.
	 */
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

	/**
	 * Caches the class object filled on first use by the logger setup and by getInstance.
	 */
	static Class staticFilterHelperClass;
}
