package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.ITarget;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.Target;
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
 * This class is updating the SM_DEF_TARGET table
 */
public class SmDefTarget extends BasicTableHandler
{
    /**
     * Shared by all instances and used only by the catch blocks in getTargets.
     */
    private static transient Category _category = Log4jCategoryFactory.getInstance(SmDefTarget.class);
    /**
     * Created once in _prepareBoundParams and used as keys in _boundParam, so the same objects
     * must appear in both the insert and the update queries.
     */
    private BoundParameter _boundParamTargetId;
    private BoundParameter _boundParamAgentId;
    private BoundParameter _boundParamHostName;

    private long _targetId;
    private long _agentId;
    private String _hostName;


    /**
     * C'tor
     */
    public SmDefTarget()
    {
        // Together with _allowsDuplicateIds this makes TARGET_ID unique within a session.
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
        return "SM_DEF_TARGET";
    }

    /**
     * Returns the uniq id in the given table as a string. This function should not use the given PropertyBag
     * as it might be called before the PropertyBag was updated
     * @return String
     */
    protected String _getTableUniqeId()
    {
        // Reflects the last setMonitorValues call, giving "0" before the first one.
        return String.valueOf(_targetId);
    }

    /**
     * Preparing the bounded parameters (should be called only once)
     */
    protected void _prepareBoundParams()
    {
        // The parameter names match the target table column names.
        _boundParamTargetId = new BoundParameter("TARGET_ID");
        _boundParamAgentId = new BoundParameter("AGENT_ID");
        _boundParamHostName = new BoundParameter("TARGET_HOST_NAME");
    }

    /**
     * Read the values from the PropertyBag, and update the update class values.
     * @param pb PropertyBag
     */
    protected void setMonitorValues(PropertyBag pb) throws SQLExceptionTMC
    {
        // Read as an unsigned int into a long, so ids above Integer.MAX_VALUE keep their value
        // here.
        _targetId = pb.get("u_iTargetId").get_as_u_int();
        // The agent id is always the session id, not a value taken from the bag.
        _agentId = _sessionId;
        _hostName = pb.get("szTargetName").get_as_string();
    }

    /**
     * Setting the bound values according to the updated values
     */
    protected void _setBoundValues()
    {
        // Must follow setMonitorValues so each row binds its own target values.
        _boundParam.put(_boundParamTargetId, new Long(_targetId));
        _boundParam.put(_boundParamAgentId, new Long(_agentId));
        _boundParam.put(_boundParamHostName, _hostName);
    }

    /**
     * Creates the insert query, and the query's bound params
     * @return OfflineQueryParamsBinder
     */
    protected OfflineQueryParamsBinder _getInsert()
    {
        InsertQuery insert = DatabaseQueryFactory.createInsert();
        // setting the table
        insert.setTable(DBScheme.ProfObj.SM_DEF_TARGET);

        // setting all fields
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID, _sessionId);
        // SESSION_ID is fixed in the query text when it is built; the remaining columns are bound
        // per row.
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID, _boundParamTargetId);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID, _boundParamAgentId);
        // TARGET_IP and TARGET_NICKNAME are never written by this handler, though getTargets reads
        // them.
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME, _boundParamHostName);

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
        update.setTable(DBScheme.ProfObj.SM_DEF_TARGET);
        // setting all fields
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID, _boundParamAgentId);
        // TARGET_ID is left out of SET because it is part of the key in the conditions below.
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME, _boundParamHostName);

        // setting the Where clause
        update.addCondition(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID, Condition.EQ, _sessionId);
        // Condition.EQ on both key columns limits the update to this session's row with this
        // target id.
        update.addCondition(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID, Condition.EQ, _boundParamTargetId);
        // creating and returning the offline query params binder
        OfflineQueryParamsBinder offlineUpdate = new OfflineQueryParamsBinder(update, _dbCtx);
        return offlineUpdate;
    }

    /**
     * Returns the targets of the current session, or all of them when targetIDs is null; the list
     * is empty when nothing matches.
     */
    public List getTargets(int[] targetIDs) throws SQLExceptionTMC
    {
        // creating the select query
        SelectQuery query = getSelectQuery(targetIDs);

        // the query executor to use
        QueryExecutor executor = null;
        // the connection to use
        Connection conn = null;

        // creating the return list
        List retList = new ArrayList();

        // The connection and executor are released in finally whether the query succeeds or
        // throws.
        try
        {
            // getting the connection
            conn = DSUtil.getConnection(_dbCtx);

            executor = QueryExecutorFactory.create(_dbCtx, conn);
            executor.setQuery(query);

            ResultSet result = executor.executeAndGetResultSet();
            while (result.next())
            {
                // Every numeric column is read with getInt, so stored values above
                // Integer.MAX_VALUE do not come back intact.
                ITarget t = Target.createTarget(result.getInt("SESSION_ID"),
                        result.getInt("TARGET_ID"),
                        result.getInt("AGENT_ID"),
                        result.getString("TARGET_HOST_NAME"),
                        result.getString("TARGET_IP"),
                        result.getString("TARGET_NICKNAME"));

                // insert the Target into the return list
                retList.add(t);
            }
            return retList;

        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            _category.error("getTargets(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", e);
            throw new SQLExceptionTMC(e, "getTargets(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        }
        catch (SQLException sqle)
        {
            // The message names the pool exception even for a plain SQLException; the attached
            // cause identifies the real error.
            _category.error("getTargets(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", sqle);
            throw new SQLExceptionTMC(sqle, "getTargets(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        }
        finally
        {
            this.recycle(conn, executor);
        }
    }

    /**
     * Returns a select query object used to return all targets of the session with the given target IDs.
     * @param targetIDs - the ids of the desired targets, or null for all targets
     * @return SelectQuery - the select query that can be executed
     */
    private SelectQuery getSelectQuery(int targetIDs[])
    {
        QueryHolder queryHolder = new QueryHolder(_dbCtx);
        SelectQuery query = queryHolder.getSelect();

        // creating the query
        String tableName = "SM_DEF_TARGET";
        query.addField("SESSION_ID", tableName);
        query.addField("TARGET_ID", tableName);
        query.addField("AGENT_ID", tableName);
        query.addField("TARGET_HOST_NAME", tableName);
        query.addField("TARGET_IP", tableName);
        query.addField("TARGET_NICKNAME", tableName);

        WhereClause filter = new WhereClauseImpl();

        // creating the where clause
        Condition c = new ConditionImpl(new Field("SESSION_ID", tableName), Condition.EQ, (int) _sessionId);
        // add the session id to the where clause
        filter.add(c);

        // add the targets with the given ids

        if (targetIDs != null)
        {
            // An empty array still adds an IN filter, so what it returns depends on how In renders
            // an empty list.
            In in = new In("TARGET_ID", targetIDs);
            filter.add(in);
        }

        query.setWhereClause(filter);
        // return the query
        return query;

    }

}
