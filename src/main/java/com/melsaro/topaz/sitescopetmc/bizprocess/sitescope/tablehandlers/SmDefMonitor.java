package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.ClassImpl;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.IClass;
import com.melsaro.topaz.tmc.bizprocess.aims.QueryHolder;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * This class is updating the SM_DEF_MONITOR table
 */
public class SmDefMonitor extends BasicTableHandler
{
    /**
     * Shared by all instances and used only by the catch blocks of the read methods.
     */
    private static transient Category _category = Log4jCategoryFactory.getInstance(SmDefMonitor.class);
    /**
     * Never assigned here; the query builders use DBScheme.ProfObj column constants directly.
     */
    private static DBScheme.Prof.SM_DEF_MONITOR_cols _cols = null;

    /**
     * Created once in _prepareBoundParams and reused as keys in _boundParam, so the same objects
     * must be passed to both the insert and the update queries.
     */
    private BoundParameter _boundParamMonitorId;
    private BoundParameter _boundParamMonitorLogicalName;
    private BoundParameter _boundParamMonitorRealName;

    private long _monitorId;
    private String _monitorLogicalName;
    private String _monitorRealName;


    /**
     * C'tor
     */
    public SmDefMonitor()
    {
        // Set together with _allowsDuplicateIds so the base handler treats each MONITOR_ID as a
        // unique row within the session.
        _entityType = ENTITY_TYPE_MONITOR;
        _allowsDuplicateIds = false;
    }

    /**
     * Returns the name of the table according to the entity. This function should not use the given PropertyBag
     * as it might be called before the PropertyBag was updated
     * @return String
     */
    protected String _getTableName()
    {
        return "SM_DEF_MONITOR";
    }

    /**
     * Returns the uniq id in the given table as a string. This function should not use the given PropertyBag
     * as it might be called before the PropertyBag was updated
     * @return String
     */
    protected String _getTableUniqeId()
    {
        // The id comes from the last setMonitorValues call, so before that call it returns "0".
        return String.valueOf(_monitorId);
    }

    /**
     * Preparing the bounded parameters (should be called only once)
     */
    protected void _prepareBoundParams()
    {
        // The names given here match the column names, which keeps bound values and columns lined
        // up by name.
        _boundParamMonitorId = new BoundParameter("MONITOR_ID");
        _boundParamMonitorLogicalName = new BoundParameter("MONITOR_LOGICAL_NAME");
        _boundParamMonitorRealName = new BoundParameter("MONITOR_NAME");

    }

    /**
     * Read the values from the PropertyBag, and update the update class values.
     * @param pb PropertyBag
     */
	protected void setMonitorValues(PropertyBag pb) throws SQLExceptionTMC
	{
		// Read as an unsigned int and widened to long, so values above Integer.MAX_VALUE still fit
		// here, unlike in getClasses.
		_monitorId          = pb.get("u_iMonitorId").get_as_u_int();
		_monitorLogicalName = pb.get("class_logical_name").get_as_string();
		_monitorRealName    = pb.get("class_real_name").get_as_string();
    }
	
    /**
     * Setting the bound values according to the updated values
     */
    protected void _setBoundValues()
    {
        // Must run after setMonitorValues; otherwise the queries bind the previous monitor's
        // values.
        _boundParam.put(_boundParamMonitorId, new Long(_monitorId));
        _boundParam.put(_boundParamMonitorLogicalName, _monitorLogicalName);
        _boundParam.put(_boundParamMonitorRealName, _monitorRealName);
    }


    /**
     * Creates the insert query, and the query's bound params
     * @return OfflineQueryParamsBinder
     */
    protected OfflineQueryParamsBinder _getInsert()
    {
        InsertQuery insert = DatabaseQueryFactory.createInsert();
        // setting the table
        insert.setTable(DBScheme.ProfObj.SM_DEF_MONITOR);

        // setting all fields
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, _sessionId);
        // SESSION_ID is a literal fixed when the query is built, while the other columns are bound
        // per row.
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID, _boundParamMonitorId);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME, _boundParamMonitorLogicalName);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_NAME, _boundParamMonitorRealName);

        // creating the offline query params binder and returning it
        OfflineQueryParamsBinder offlineInsert = new OfflineQueryParamsBinder(insert, _dbCtx);
        return offlineInsert;
    }

    /**
     * Creates the update query, and the query's bound params
     * @return OfflineQueryParamsBinder
     */
    protected OfflineQueryParamsBinder _getUpdate()
    {
        // creating the update query
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        // setting the table
        update.setTable(DBScheme.ProfObj.SM_DEF_MONITOR);
        // setting all fields
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME, _boundParamMonitorLogicalName);
        // MONITOR_ID is not in the SET list; it only identifies the row, together with SESSION_ID.
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_NAME, _boundParamMonitorRealName);
        // setting the Where clause
        update.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, Condition.EQ, _sessionId);
        // Condition.EQ is used for both key conditions, so an update touches only the row with
        // this session and monitor id.
        update.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID, Condition.EQ, _boundParamMonitorId);
        // creating and returning the offline query params binder
        OfflineQueryParamsBinder offlineUpdate = new OfflineQueryParamsBinder(update, _dbCtx);
        return offlineUpdate;

    }


    /**
     * Read the class data from DB
     * @param classesIDs - the ids of the classes we are interested in
     * @return List
     * @throws com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC
     */
    public List getClasses(int classesIDs[]) throws SQLExceptionTMC
    {
        // the query executor to use
        QueryExecutor executor = null;
        // the connection to use
        Connection conn = null;

        // creating the return list
        List retList = new ArrayList();

        // The connection and executor are released in finally on both success and failure.
        try
        {

            conn = DSUtil.getConnection(_dbCtx);

            executor = QueryExecutorFactory.create(_dbCtx, conn);
            executor.setQuery(getSelectQuery(classesIDs));

            // The result set is not closed here; its release is left to recycle.
            ResultSet result = executor.executeAndGetResultSet();
            while (result.next())
            {
                // Read as int although the id is stored as a long; ids above Integer.MAX_VALUE
                // would not come back intact.
                int monitorId = result.getInt("MONITOR_ID");
                String monitorName = result.getString("MONITOR_NAME");
                // The logical name is read as the label and the real name as the name, matching
                // the ClassImpl.createClass argument order.
                String monitorLabelName = result.getString("MONITOR_LOGICAL_NAME");
                IClass cls = ClassImpl.createClass(monitorId, monitorName, monitorLabelName);

                // insert the class into the return list
                retList.add(cls);
            }
            return retList;

        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            _category.error("getClasses(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", e);
            throw new SQLExceptionTMC(e, "getClasses(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        }
        catch (SQLException sqle)
        {
            // The message names the pool exception for a plain SQLException as well, so the cause
            // attached to the log is what tells them apart.
            _category.error("getClasses(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", sqle);
            throw new SQLExceptionTMC(sqle, "getClasses(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        }
        finally
        {
            this.recycle(conn, executor);
        }
    }

    /**
     * Builds a select of all monitors in this session, narrowed to the given ids when classesIDs
     * is not null.
     */
    private SelectQuery getSelectQuery(int classesIDs[])
    {
        QueryHolder queryHolder = new QueryHolder(_dbCtx);
        SelectQuery query = queryHolder.getSelect();

        // creating the query
        String tableName = "SM_DEF_MONITOR";
        query.addField("MONITOR_ID", tableName);
        query.addField("MONITOR_NAME", tableName);
        query.addField("MONITOR_LOGICAL_NAME", tableName);

        WhereClause filter = new WhereClauseImpl();

        // creating the where clause
        Condition c = new ConditionImpl(new Field("SESSION_ID", tableName), Condition.EQ, (int) _sessionId);
        // add the session id to the where clause
        filter.add(c);

        // A null array means no id filter, so every monitor of the session is returned.
        if (classesIDs != null)
        {
            In in = new In("MONITOR_ID", classesIDs);
            filter.add(in);
        }

        query.setWhereClause(filter);
        // return the query
        return query;

    }
}
