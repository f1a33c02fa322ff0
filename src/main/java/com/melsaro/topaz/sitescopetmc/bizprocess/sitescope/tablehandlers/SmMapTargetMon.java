/*
 * Stores SiteScope monitor records as rows of SM_MAP_TARGET_MON and reads them back for one
 * session. setMonitorValues copies one property bag into the record fields. _setBoundValues then
 * puts those fields into the named parameters made by _prepareBoundParams, and the insert and
 * update queries reference the same parameter objects, so _prepareBoundParams must have run before
 * either. markDuplicateMonitors flags repeated connection ids within a sample batch before saving.
 * deleteMonitor queues a session-scoped delete on a JDBC batch, and getMonitors turns every row of
 * the current session into an IMonitor.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.IMonitor;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.Monitor;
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
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Sitescope Monitors class table handler
 */
public class SmMapTargetMon extends BasicTableHandler {

    private static Category _category=Log4jCategoryFactory.getInstance(SmMapTargetMon.class);
    private static DBScheme.Prof.SM_MAP_TARGET_MON_cols _cols=null;
    /**
     * Parameter objects act as keys in _boundParam and as placeholders in the queries;
     * _boundParamMtmConnectionName binds column CONNECTION_DATA, while
     * _boundParamMtmSiteScopeInternalName binds column MTM_CONNECTION_NAME.
     */
    private BoundParameter _boundParamMtmConnectionId;
    private BoundParameter _boundParamTargetId;
    private BoundParameter _boundParamMonitorId;
    private BoundParameter _boundParamMtmConnectionName;
    private BoundParameter _boundParamMtmConnectionLogicalName;
    private BoundParameter _boundParamMtmSiteScopeInternalName;

    /**
     * Values of the record currently being saved; each setMonitorValues call overwrites them.
     */
    private long _mtmConnectionId;
    private long _targetId;
    private long _monitorId;
    private String _mtmConnectionName;
    private String _mtmConnectionLogicalName;
    private String _mtmSiteScopeInternalName;

    /**
     * Constructs and initializes SmMapTargetMon instance object
     */
    public SmMapTargetMon() {
    }

    /**
     * Set property values for this data object given PropertyBag
     *
     * @param pb property bag with new values
     */
    protected void setMonitorValues(PropertyBag pb) throws SQLExceptionTMC{
        _mtmConnectionId = pb.get("u_iConnectionId").get_as_u_int();
        _targetId = pb.get("u_iTargetId").get_as_u_int();
        _monitorId = pb.get("u_iMonitorId").get_as_u_int();
        // The bag entry szConnectionName ends up in column MTM_CONNECTION_NAME, not in
        // _mtmConnectionName.
        _mtmSiteScopeInternalName = pb.get("szConnectionName").get_as_string();
        _mtmConnectionName =  pb.get("monitor_full_path").get_as_string();
        // An empty path is rejected before wrapping; otherwise a path such as G1.M1 with
        // connection id 42 becomes .G1.M1.42. and is stored in CONNECTION_DATA.
        if (_mtmConnectionName.equals("")){
            //monitor must always be associated with group
            throw new SQLExceptionTMC("Invalid monitor full path - monitor must always be associated with group");
        }
        // wrap the full path with dots and append the connection id
        _mtmConnectionName=new StringBuffer().append(".").append(_mtmConnectionName).append(".").append(_mtmConnectionId).append(".").toString();
        // Read after the empty-path check, so when the check throws, the ids and internal name
        // already hold the new record while the logical name still holds the previous one.
        _mtmConnectionLogicalName= pb.get("monitor_logical_name").get_as_string();
    }




    /**
     * If duplicate monitor fix id to be -1 adjacent to that monitor
     * (no need for second id)
     *
     * @param samples monitor samples array that holds monitors
     * @param status operation status for each monitor
     * @throws IllegalArgumentException if one of the given parameters is invalid
     */
    protected void markDuplicateMonitors(sample_array_t samples, int[] status) throws IllegalArgumentException {
        // status is indexed in parallel with samples, so a length mismatch would mark the wrong
        // monitors or run past the array.
        if (samples.size() != status.length){
            throw new IllegalArgumentException("Samples array size is differ form status size. Duplicate Monitor ID's will no be in the DB.");
        }
        // Holds every connection id seen so far in the backward scan.
        HashSet monitorIDsSet = new HashSet(status.length);
        PropertyBag currentPropBag = null;
        // Scanning from the end keeps the status of the last occurrence of each connection id; for
        // ids [5, 7, 5], only status[0] becomes -1.
        for(int i=samples.size()-1;i>=0;--i){
            currentPropBag=samples.get(i).get_property_bag();
            // HashSet.add returns false when the id is already present, which marks this sample as
            // an earlier duplicate.
            boolean isExist=!monitorIDsSet.add(new Integer(currentPropBag.get("u_iConnectionId").get_as_u_int()));
            if (isExist){
                // Non-duplicate entries keep whatever status the caller set.
                status[i]=-1;
            }
        }

    }

    /**
     * Get table name handled by this data object
     *
     * @return table name
     */
    protected String _getTableName() {
        // deleteMonitor and getSelectQuery build their SQL from this name as well.
        return "SM_MAP_TARGET_MON";
    }

    /**
     * Get unique identifier of specific data object record to be saved in database
     *
     * @return unique id as string
     */
    protected String _getTableUniqeId() {
        // The key is the connection id alone, so two records with the same connection id produce
        // the same key.
        return String.valueOf(_mtmConnectionId);
    }

    /**
     * Prepare offline query parameters binder for use here
     */
    protected void _prepareBoundParams() {
        // business table columns
        _boundParamMtmConnectionId = new BoundParameter("MTM_CONNECTION_ID");
        _boundParamTargetId = new BoundParameter("TARGET_ID");
        _boundParamMonitorId = new BoundParameter("MONITOR_ID");
        _boundParamMtmConnectionName = new BoundParameter("CONNECTION_DATA");
        // Bound under column MTM_CONNECTION_NAME but filled from the internal-name field, matching
        // how _getInsert and _getUpdate use it.
        _boundParamMtmSiteScopeInternalName = new BoundParameter("MTM_CONNECTION_NAME");
        _boundParamMtmConnectionLogicalName = new BoundParameter("MTM_CONNECTION_LOGICAL_NAME");
    }

    /**
     * Set bound value, used for bound parameter offline queries
     */
    protected void _setBoundValues() {
        // Primitive longs are boxed because the map holds objects.
        _boundParam.put(_boundParamMtmConnectionId, new Long(_mtmConnectionId));
        _boundParam.put(_boundParamTargetId, new Long(_targetId));
        _boundParam.put(_boundParamMonitorId, new Long(_monitorId));
        _boundParam.put(_boundParamMtmConnectionName, _mtmConnectionName);
        _boundParam.put(_boundParamMtmSiteScopeInternalName, _mtmSiteScopeInternalName);
        _boundParam.put(_boundParamMtmConnectionLogicalName, _mtmConnectionLogicalName);
    }

    /**
     *  Add monitor deletion to batch to be deleted in next execute batch.
     *
     * @param batch database statement holding all batches to be deleted
     * @param ids id, string coma delimited, to delete
     * @throws SQLException if sql exception occured
     */
    public void deleteMonitor(Statement batch, String ids,int sessionId) throws SQLException{
        // The session id is appended as a literal, and the ids pass through toIdList first, so
        // only parsed numbers reach the statement text.
        StringBuffer query = new StringBuffer(200);
        query.append("DELETE FROM ").append(_getTableName()).
        append(" WHERE ").append("SESSION_ID").
        append("=").append(sessionId).
        append(" AND ").append("MTM_CONNECTION_ID").
        append(" IN(").append(toIdList(ids)).append(")");
        // Nothing runs here; the delete runs when the caller executes the batch.
        batch.addBatch(query.toString());
    }

    /**
     * Splits on commas, trims each token, parses it as a long and joins the results again; " 3, 4
     * ,5" yields "3,4,5". An empty token, as in "3,,4" or an empty input string, fails to parse
     * and raises SQLException.
     */
    private static String toIdList(String ids) throws SQLException {
        StringBuffer list = new StringBuffer(ids.length());
        String[] tokens = ids.split(",");
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();
            try {
                long id = Long.parseLong(token);
                // The comma goes only between numbers, never before the first one.
                if (list.length() > 0) {
                    list.append(',');
                }
                list.append(id);
            } catch (NumberFormatException e) {
                // The first bad token stops the whole list, so no partial delete is queued.
                throw new SQLException("Invalid monitor id: " + token);
            }
        }
        return list.toString();
    }

    /**
     * Get insert query for this data object with defined bounded parameters
     *
     * @return offline qyery with bounded parameters
     */
    protected OfflineQueryParamsBinder _getInsert() {
        // SESSION_ID and ACTIVE are fixed literals at build time, while the other columns use
        // bound parameters filled per record by _setBoundValues.
        InsertQuery insert = DatabaseQueryFactory.createInsert();
        insert.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID,_sessionId);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID, _boundParamMtmConnectionId);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID, _boundParamTargetId);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID, _boundParamMonitorId);
        // Every inserted row starts with ACTIVE set to 1.
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.ACTIVE, 1);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME, _boundParamMtmSiteScopeInternalName);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.CONNECTION_DATA, _boundParamMtmConnectionName);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME, _boundParamMtmConnectionLogicalName);
        // The binder pairs the query with the database context, so the bound values can be
        // supplied later.
        OfflineQueryParamsBinder offlineInsert = new OfflineQueryParamsBinder(insert, _dbCtx);
        return offlineInsert;
    }

    /**
     * Get update query for this data object with defined bounded parameters.
     *
     * @return offline query with bounded parameters
     */
    protected OfflineQueryParamsBinder _getUpdate() {
        // Only the descriptive columns change; ACTIVE, SESSION_ID and MTM_CONNECTION_ID are left
        // as they were, and the last two serve as the match key.
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON);
        update.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID, _boundParamTargetId);
        update.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID, _boundParamMonitorId);
        update.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME, _boundParamMtmSiteScopeInternalName);
        update.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.CONNECTION_DATA, _boundParamMtmConnectionName);
        update.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME, _boundParamMtmConnectionLogicalName);
        // Condition.EQ is also used for the key match below; rows are matched on
        // both session and connection id.
        update.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID,Condition.EQ,_sessionId);
        update.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID, Condition.EQ, _boundParamMtmConnectionId);
        OfflineQueryParamsBinder offlineUpdate = new OfflineQueryParamsBinder(update, _dbCtx);
        return offlineUpdate;
    }

    /**
     * Opens a connection, runs the session-filtered select from getSelectQuery and builds one
     * IMonitor per row; an empty session gives an empty list.
     */
    public List getMonitors() throws SQLExceptionTMC {
        SelectQuery query = getSelectQuery();
        QueryExecutor executor = null;
        Connection conn = null;

        List retList = new ArrayList();
        try {
            // Either the connection or the executor creation can throw; both failure kinds are
            // logged and rethrown as SQLExceptionTMC.
            conn = DSUtil.getConnection(_dbCtx);
            executor = QueryExecutorFactory.create(_dbCtx, conn);
            executor.setQuery(query);
            ResultSet result = executor.executeAndGetResultSet();

            while (result.next()) {
                // The ids are read as int although the handler writes them from long fields.
                int mtmConnectionId = result.getInt("MTM_CONNECTION_ID");
                int sessionId = result.getInt("SESSION_ID");
                int monitorId = result.getInt("MONITOR_ID");
                int targetId = result.getInt("TARGET_ID");
                String mtmConnectionName = result.getString("MTM_CONNECTION_NAME");
                String mtmConnectionLogicalName = result.getString("MTM_CONNECTION_LOGICAL_NAME");
                String mtmConnectionDesc = result.getString("MTM_CONNECTION_DESC");
                // CONNECTION_DATA holds the dot-wrapped path built in setMonitorValues, and
                // MTM_CONNECTION_DESC is a column this handler never writes.
                IMonitor m = Monitor.createMonitor(mtmConnectionId,
                                                   sessionId,
                                                   monitorId,
                                                   targetId,
                                                   mtmConnectionName,
                                                   mtmConnectionLogicalName,
                                                   mtmConnectionDesc,
                                                   result.getString("CONNECTION_DATA"));
                retList.add(m);
            }

        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            _category.error("getClasses(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", e);
            throw new SQLExceptionTMC(e, "getClasses(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        } catch(SQLException sqle) {
            _category.error("getClasses(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", sqle);
            throw new SQLExceptionTMC(sqle, "getClasses(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        }
        finally {
            // Runs on success and failure; conn and executor are still null if the failure came
            // before they were assigned.
            recycle(conn, executor);
        }
        return retList;
    }

    /**
     * Selects the eight columns that getMonitors reads by name, so adding a column read there
     * needs a matching addField here.
     */
    private SelectQuery getSelectQuery() {

        QueryHolder queryHolder = new QueryHolder(_dbCtx);
        SelectQuery query = queryHolder.getSelect();
        query.addField("TARGET_ID", _getTableName());
        query.addField("SESSION_ID", _getTableName());
        query.addField("MTM_CONNECTION_ID", _getTableName());
        query.addField("MONITOR_ID", _getTableName());
        query.addField("MTM_CONNECTION_NAME", _getTableName());
        query.addField("MTM_CONNECTION_LOGICAL_NAME",_getTableName());
        query.addField("MTM_CONNECTION_DESC", _getTableName());
        query.addField("CONNECTION_DATA", _getTableName());
        // Only rows of this handler's session are returned, with the session id cast to int for
        // the condition.
        query.addCondition("SESSION_ID", _getTableName(), Condition.EQ, (int)_sessionId);
        return query;
    }


}
