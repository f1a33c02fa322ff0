/*
 * Handles the SM_DEF_MEASUREMENT table for one session. Row values arrive in two steps:
 * setMonitorValues fills the monitor-level ids and setMeasurementValues the measurement-level
 * ones. _setBoundValues then copies all seven fields into the inherited bound-parameter map. The
 * insert and update built by _getInsert and _getUpdate refer to those parameters, so
 * _prepareBoundParams must run before either of them. deleteMeasurement and deleteMonitor append
 * literal DELETE statements to a JDBC batch, after toIdList reparses the caller's comma-separated
 * ids as numbers. getMonitorMeasurements reads the session's rows, for one connection id or for
 * all, and builds IMeasurement objects.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.IMeasurement;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.Measurement;
import com.melsaro.topaz.tmc.bizprocess.aims.QueryHolder;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

public class SmDefMeasurement extends BasicTableHandler
{

    // member data

    private static Category _category = Log4jCategoryFactory.getInstance(SmDefMeasurement.class);

    private static DBScheme.Prof.SM_DEF_MEASUREMENT_cols _cols
        = null;


    /**
     * Each carries the column name it is bound to; note _boundParamClassId is bound as MONITOR_ID
     * and _boundParamDmMonitorId as DM_CONNECTION_ID.
     */
    private BoundParameter _boundParamMeasurementId;
    private BoundParameter _boundParamCategoryId;
    private BoundParameter _boundParamClassId;
    private BoundParameter _boundParamTargetId;
    private BoundParameter _boundParamMeasurementName;
    private BoundParameter _boundParamMeasurementDesc;
    private BoundParameter _boundParamDmMonitorId;

    // Object data
    private long _measurementId;
    private long _categoryId;
    private long _classId;
    private long _targetId;
    private String _measurementName;
    private String _measurementDesc; 
    /**
     * Set only by setMonitorValues; until that runs, this field stays 0, as do _classId and
     * _targetId.
     */
    private long _monitorId;

    // fixed table values
    private static final int FIX_PARAM_ACTIVE = 1;

    public SmDefMeasurement()
    {
        _entityType = ENTITY_TYPE_MEASUREMENT;
    }

    protected void setMonitorValues(PropertyBag pb) throws SQLExceptionTMC
    {
        // Key-to-column mapping: u_iMonitorId goes to MONITOR_ID, u_iTargetId to TARGET_ID and
        // u_iConnectionId to DM_CONNECTION_ID. These fields stay unchanged by later
        // setMeasurementValues calls.
        _classId = pb.get("u_iMonitorId").get_as_u_int();
        _targetId = pb.get("u_iTargetId").get_as_u_int();
        _monitorId = pb.get("u_iConnectionId").get_as_u_int();
    }

    protected void setMeasurementValues(PropertyBag pb) throws SQLExceptionTMC
    {
        // The description is written to the USER_REMARK column. Monitor-level fields set earlier
        // are left as they are.
        _measurementId = pb.get("u_iMeasurementId").get_as_u_int();
        _categoryId = pb.get("u_iCategoryId").get_as_u_int();
        _measurementName = pb.get("szMeasurementName").get_as_string();
        _measurementDesc = pb.get("measurement_description").get_as_string();
    }

    protected String _getTableName()
    {
        return "SM_DEF_MEASUREMENT";
    }

    protected String _getTableUniqeId()
    {
        // The measurement id in text form is the row key, e.g. id 17 gives "17".
        return String.valueOf(_measurementId);
    }

    protected void _prepareBoundParams()
    {
        // Must run before _getInsert or _getUpdate, which pass these objects into the queries.
        _boundParamMeasurementId = new BoundParameter("MEASUREMENT_ID");
        _boundParamCategoryId = new BoundParameter("CATEGORY_ID");
        _boundParamClassId = new BoundParameter("MONITOR_ID");
        _boundParamTargetId = new BoundParameter("TARGET_ID");
        _boundParamMeasurementName = new BoundParameter("MSNAME");
        _boundParamMeasurementDesc = new BoundParameter("USER_REMARK");
        _boundParamDmMonitorId = new BoundParameter("DM_CONNECTION_ID");
    }

    protected void _setBoundValues()
    {
        // The row written combines whatever monitor values were set last with the current
        // measurement values.
        _boundParam.put(_boundParamMeasurementId, new Long(_measurementId));
        _boundParam.put(_boundParamCategoryId, new Long(_categoryId));
        _boundParam.put(_boundParamClassId, new Long(_classId));
        _boundParam.put(_boundParamTargetId, new Long(_targetId));
        _boundParam.put(_boundParamMeasurementName, _measurementName);
        _boundParam.put(_boundParamMeasurementDesc, _measurementDesc);
        _boundParam.put(_boundParamDmMonitorId, new Long(_monitorId));
    }

    protected int addToBatch(Statement batch, OfflineQueryParamsBinder query, int status) throws SQLException
    {
        // The superclass result is discarded, so callers always receive STATUS_INSERT_MEASUREMENT
        // for this table.
        super.addToBatch(batch, query, status);
        return STATUS_INSERT_MEASUREMENT;
    }

	public void deleteMeasurement(Statement batch, String ids, int sessionId) throws SQLException
	{
		// Ids are inlined into the SQL text after toIdList reduces them to parsed numbers; e.g.
		// sessionId 5 and ids "3, 17" give DELETE FROM SM_DEF_MEASUREMENT WHERE SESSION_ID=5 AND
		// MEASUREMENT_ID IN(3,17).
		StringBuffer query = new StringBuffer(200);
		query.append("DELETE FROM ")
			 .append("SM_DEF_MEASUREMENT")
			 .append(" WHERE ")
			 .append("SESSION_ID")
			 .append("=")
			 .append(sessionId)
			 .append(" AND ")
			 .append("MEASUREMENT_ID")
			 .append(" IN(")
			 .append(toIdList(ids))
			 .append(")");
		// Only queued; nothing runs until the caller executes the batch.
		batch.addBatch(query.toString());

	}

	public void deleteMonitor(Statement batch, String ids, int sessionId) throws SQLException
	{
		// Same shape as deleteMeasurement but matches DM_CONNECTION_ID, removing every measurement
		// of the listed connections within the session.
		StringBuffer query = new StringBuffer(200);
		query.append("DELETE FROM ")
			 .append("SM_DEF_MEASUREMENT")
			 .append(" WHERE ")
			 .append("SESSION_ID")
			 .append("=")
			 .append(sessionId)
			 .append(" AND ")
			 .append("DM_CONNECTION_ID")
			 .append(" IN(")
			 .append(toIdList(ids))
			 .append(")");
		batch.addBatch(query.toString());
	}

	private static String toIdList(String ids) throws SQLException
	{
		// A null list is rejected before any SQL is built, so nothing is added to the batch.
		if (ids == null)
		{
			throw new SQLException("Invalid id list: null");
		}
		StringBuffer list = new StringBuffer(ids.length());
		// split drops trailing empty tokens, so "3,17," gives 3,17. An empty string or a leading
		// or doubled comma leaves an empty token that fails parsing. The whole list is rejected on
		// the first bad token, with the original text in the message.
		String[] tokens = ids.split(",");
		for (int i = 0; i < tokens.length; i++)
		{
			long id;
			try
			{
				// trim allows spaces around ids. Reprinting the parsed long normalizes text such
				// as "007" to 7. A value outside the long range also throws NumberFormatException
				// and is rejected.
				id = Long.parseLong(tokens[i].trim());
			} catch (NumberFormatException e)
			{
				throw new SQLException("Invalid id list: " + ids);
			}
			// Commas go only between ids, never before the first.
			if (list.length() > 0)
			{
				list.append(',');
			}
			list.append(id);
		}
		return list.toString();
	}

    protected OfflineQueryParamsBinder _getInsert()
    {

       InsertQuery insert = DatabaseQueryFactory.createInsert();
        insert.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT);

        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, _sessionId);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, _boundParamMeasurementId);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.CATEGORY_ID, _boundParamCategoryId);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, _boundParamClassId);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, _boundParamTargetId);
        // SCHED_ID is always 1 and ACTIVE always FIX_PARAM_ACTIVE. SESSION_ID is a literal, unlike
        // the bound columns.
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SCHED_ID, 1);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME, _boundParamMeasurementName);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.USER_REMARK, _boundParamMeasurementDesc);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.ACTIVE, FIX_PARAM_ACTIVE);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, _boundParamDmMonitorId);

        OfflineQueryParamsBinder offlineInsert = new OfflineQueryParamsBinder(insert, _dbCtx);
        return offlineInsert;
    }

    protected OfflineQueryParamsBinder _getUpdate()
    {
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT);

        // DM_CONNECTION_ID is both set and matched in the WHERE clause through the same parameter,
        // so only rows whose connection id already equals the new value are updated. SESSION_ID
        // and MEASUREMENT_ID are never rewritten.
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.CATEGORY_ID, _boundParamCategoryId);
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, _boundParamClassId);
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, _boundParamTargetId);
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME, _boundParamMeasurementName);
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.USER_REMARK, _boundParamMeasurementDesc);
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.ACTIVE, FIX_PARAM_ACTIVE);
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, _boundParamDmMonitorId);

        update.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, _sessionId);
        update.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, Condition.EQ, _boundParamMeasurementId);
        update.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, Condition.EQ,  _boundParamDmMonitorId);

        OfflineQueryParamsBinder offlineUpdate = new OfflineQueryParamsBinder(update, _dbCtx);
        return offlineUpdate;
    }

    //==================================================================

    public List getMonitorMeasurements(int aMonitorID) throws SQLExceptionTMC
    {
        // Built before the try, so errors while building the query are not caught or wrapped
        // below.
        SelectQuery query = getMonitorMeasurementSelectQuery(aMonitorID);

        QueryExecutor executor = null;
        Connection conn = null;
        try
        {
            List retList = new ArrayList();

            conn = DSUtil.getConnection(_dbCtx);
            executor = QueryExecutorFactory.create(_dbCtx, conn);
            executor.setQuery(query);
            ResultSet result = executor.executeAndGetResultSet();

            // Each row is passed column by column to Measurement.create; no rows gives an empty
            // list, not null.
            while (result.next())
            {
                IMeasurement m = Measurement.create(
                    result.getInt(_cols.SESSION_ID),
                    result.getInt(_cols.MEASUREMENT_ID),
                    result.getInt(_cols.CATEGORY_ID),
                    result.getInt(_cols.MONITOR_ID),
                    result.getInt(_cols.TARGET_ID),
                    result.getString(_cols.MSNAME),
                    result.getInt(_cols.DM_CONNECTION_ID));
                retList.add(m);
            }
            return retList;
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            // Both catch blocks log the error and rethrow it as SQLExceptionTMC with the original
            // cause attached.
            _category.error("getMonitorMeasurements(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", e);
            throw new SQLExceptionTMC(e, "getMonitorMeasurements(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        } catch (SQLException sqle)
        {
            _category.error("getMonitorMeasurements(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", sqle);
            throw new SQLExceptionTMC(sqle, "getMonitorMeasurements(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        } finally
        {
            // Runs on success and on failure; all rows were copied into retList before this point.
            recycle(conn, executor);
        }
    }

    //--------------------------------------------------------------------------
    private SelectQuery getMonitorMeasurementSelectQuery(int aMonitorID)
    {
        // The base select already limits rows to the handler's session; here only the connection
        // filter is added.
        SelectQuery query = getSelectQuery();
        String targetTableName = "SM_DEF_MEASUREMENT";

        // -1 means all monitors of the session
        if (aMonitorID != -1)
        {
            query.addCondition(_cols.DM_CONNECTION_ID, targetTableName, Condition.EQ, aMonitorID);
        }
        return query;
    }


    private SelectQuery getSelectQuery()
    {
        QueryHolder queryHolder = new QueryHolder(_dbCtx);
        SelectQuery query = queryHolder.getSelect();
        String targetTableName = "SM_DEF_MEASUREMENT";

        query.addField(_cols.SESSION_ID, targetTableName);
        query.addField(_cols.MEASUREMENT_ID, targetTableName);
        query.addField(_cols.CATEGORY_ID, targetTableName);
        query.addField(_cols.MONITOR_ID, targetTableName);
        query.addField(_cols.TARGET_ID, targetTableName);
        query.addField(_cols.MSNAME, targetTableName);
        query.addField(_cols.DM_CONNECTION_ID, targetTableName);
        // Every select built here is limited to the handler's session.
        query.addCondition(_cols.SESSION_ID, targetTableName, Condition.EQ, (int) _sessionId);

        return query;
    }

    /**
     * Converts the checked ClassNotFoundException into a NoClassDefFoundError with the same
     * message, so callers need no throws clause.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
