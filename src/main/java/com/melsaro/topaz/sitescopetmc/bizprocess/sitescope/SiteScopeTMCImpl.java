/*
 * Applies configuration events from SiteScope, delivered as sample arrays, to the per-session
 * SiteScope tables, and reads those tables back for a profile. Each write entry point validates
 * the event type where it calls _validateEventType, builds an ordered list of table handlers and
 * passes it to eventHandling. eventHandling opens one transactional connection for the session,
 * runs updates and inserts or queued deletes on a shared Statement, and commits. After the commit
 * it bumps the profile counter and hands newly inserted measurements to an RCA helper thread. Read
 * methods resolve the session from a ProfileTBP, initialise a single handler and wrap its result
 * in a response. Error messages are also kept in a static in-memory log that is shared by all
 * instances, trimmed by size, and can be written to a file.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.prop_bag_array;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.BasicTableHandler;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.SmDefCategory;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.SmDefMeasurement;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.SmDefMonitor;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.SmDefTarget;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.SmEntityGroups;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.SmGroupsTree;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.SmMapTargetMon;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.SmMapTargetMonProp;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.MeasurementBasicInfo;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.RcaUnSynchronizedHelper;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * SiteScopeTMCImpl
 * <p/>
 * Handling the configuration events coming from the sitescope
 */
public class SiteScopeTMCImpl extends TopazStatelessBizProcessDecorator implements SiteScopeTMCTBP {
    /**
     * Logger for this class. siteScopeTMCImplClass is still null when static initialization
     * reaches this field, so classForName loads the class object and caches it.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(
            (SiteScopeTMCImpl.siteScopeTMCImplClass != null)
            ? SiteScopeTMCImpl.siteScopeTMCImplClass
            : (SiteScopeTMCImpl.siteScopeTMCImplClass = classForName("com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.SiteScopeTMCImpl")));

    /**
     * In-memory log shared by every instance, with the oldest message first. addLogMessage appends
     * to it and trims it, clearLogMessages empties it, and dumpOnLineLog writes it out.
     */
    private static Vector onLineLog = new Vector();
    /**
     * Trim threshold for onLineLog. Trimming starts only once the size is greater than this value,
     * not when it equals it.
     */
    private static int maxOnLineLogSize = 1000;
    /**
     * Relative path, resolved against the process working directory, that dumpOnLineLog
     * overwrites: two levels up, then log/EJBContainer.
     */
    private static String onLineDump = (".." + File.separator + ".." + File.separator + "log" +
                                        File.separator + "EJBContainer" + File.separator + "onLineSiteScopeLog.txt");


    /**
     * Delete the sitescope configuration of the sent session Id.
     */
    public void deleteConfiguration(sample_array_t samples)
            throws RemoteException {
        try {
            // Only the first sample's type is compared with the expected event name.
            if (_validateEventType(samples, "ss_delete_configuration")) {
                // eventHandling runs the handlers in list order, so the measurement and category
                // deletes are queued before the target, monitor and group deletes.
                Vector tables = new Vector();
                tables.add(new SmDefMeasurement());
                tables.add(new SmDefCategory());
                tables.add(new SmMapTargetMon());
                tables.add(new SmDefTarget());
                tables.add(new SmDefMonitor());
                tables.add(new SmGroupsTree(BasicTableHandler.ENTITY_TYPE_MEASUREMENT));
                tables.add(new SmEntityGroups());

                // Using u_iSessionId as the id key makes _getIds repeat the session id once per
                // sample, for example "7,7" for two samples of session 7. Each handler's
                // deleteConfiguration receives that list.
                eventHandling(samples, "ss_delete_configuration", "u_iSessionId",
                              "u_iSessionId", tables);
            }
        } catch (NullPointerException npe) {
            // Catches a NullPointerException thrown during validation. eventHandling catches its
            // own failures.
            logMessage("Can not read delete configuration event details", npe, true);
        }
    }

    /**
     * Delete all SM_GROUPS_TREE's configuration entities of the sent session Id.
     */
    public void deleteGroupsConfiguration(sample_array_t samples)
            throws RemoteException {

        // There is no _validateEventType call here, so samples of any type are accepted. Only the
        // groups tree and entity group handlers take part in the delete.
        Vector tables = new Vector();
        tables.add(new SmGroupsTree(BasicTableHandler.ENTITY_TYPE_MEASUREMENT));
        tables.add(new SmEntityGroups());

        // Takes the same ss_delete_configuration branch as deleteConfiguration, limited to the two
        // group tables.
        eventHandling(samples, "ss_delete_configuration", "u_iSessionId",
                      "u_iSessionId", tables);

    }


    /**
     * Add all monitors configurations to the database
     */
    public void insertMonitors(sample_array_t samples)
            throws RemoteException {
        if (_validateEventType(samples, "ss_config_monitor_event_t")) {
            // Order matters. eventHandling processes the first three handlers (monitor, target,
            // category) in one loop and the rest in a second loop, each with an update followed by
            // an insert.
            Vector tables = new Vector();
            tables.add(new SmDefMonitor());
            tables.add(new SmDefTarget());
            tables.add(new SmDefCategory());
            tables.add(new SmMapTargetMon());
            tables.add(new SmMapTargetMonProp());
            tables.add(new SmDefMeasurement());

            // The id key is empty because the configuration branches of eventHandling never call
            // _getIds.
            eventHandling(samples, "ss_config_monitor_event_t", "u_iSessionId", "", tables);
        }
    }

    /**
     * Add all monitorGroups configurations to the database
     */
    public void insertGroups(sample_array_t samples)
            throws RemoteException {
        if (_validateEventType(samples, "ss_config_group_event_t")) {
            Vector tables = new Vector();
            // Only the entity group handler is listed. eventHandling adds a groups tree handler of
            // ENTITY_TYPE_GROUP on its own.
            tables.add(new SmEntityGroups());

            eventHandling(samples, "ss_config_group_event_t", "u_iSessionId", "", tables);
        }
    }

    /**
     * Delete one or more measurements from the configuration.
     */
    public void deleteMeasurements(sample_array_t samples)
            throws RemoteException {
        if (_validateEventType(samples, "ss_measurement_delete_t")) {
            Vector tables = new Vector();
            tables.add(new SmDefMeasurement());
            tables.add(new SmGroupsTree(BasicTableHandler.ENTITY_TYPE_MEASUREMENT));

            // Measurement ids come from u_iMeasurementId, for example "4,9" for two samples, and
            // go to each handler's deleteMeasurement.
            eventHandling(samples, "ss_measurement_delete_t", "u_iSessionId",
                          "u_iMeasurementId", tables);
        }
    }

    /**
     * Delete one or more monitors from the configuration.
     */
    public void deleteMonitors(sample_array_t samples)
            throws RemoteException {
        if (_validateEventType(samples, "ss_monitor_delete_t")) {
            Vector tables = new Vector();
            // The u_iConnectionId values form the id list given to each handler's deleteMonitor,
            // in the order groups tree, measurement, monitor properties map, target-monitor map.
            tables.add(new SmGroupsTree(BasicTableHandler.ENTITY_TYPE_MEASUREMENT));
            tables.add(new SmDefMeasurement());
            tables.add(new SmMapTargetMonProp());
            tables.add(new SmMapTargetMon());


            eventHandling(samples, "ss_monitor_delete_t", "u_iSessionId",
                          "u_iConnectionId", tables);
        }
    }

    /**
     * Delete one or more groups, with their monitors and measurements, from the configuration.
     */
    public void deleteGroups(sample_array_t samples)
            throws RemoteException {
        // Passing null for tables works only because the group-delete branch of eventHandling
        // builds its own handlers and never reads the list.
        if (_validateEventType(samples, "ss_group_delete_t")) {

            // When deleting a group all the monitors in the group will be deleted as well
            eventHandling(samples, "ss_group_delete_t", "u_iSessionId", "group_id", null);
        }
    }

    /**
     * Delete the sitescope configuration of the sent session Id.
     */
    public void deleteConfigurations(sample_array_t samples)
            throws RemoteException {
        // Same delete as deleteConfiguration, but it also includes SmMapTargetMonProp and has
        // neither type validation nor its own NullPointerException catch.
        Vector tables = new Vector();
        tables.add(new SmDefMeasurement());
        tables.add(new SmDefCategory());
        tables.add(new SmMapTargetMonProp());
        tables.add(new SmMapTargetMon());
        tables.add(new SmDefTarget());
        tables.add(new SmDefMonitor());
        tables.add(new SmGroupsTree(BasicTableHandler.ENTITY_TYPE_MEASUREMENT));
        tables.add(new SmEntityGroups());

        eventHandling(samples, "ss_delete_configuration", "u_iSessionId",
                      "u_iSessionId", tables);
    }


    /*
     * Private Methods
     */

    /**
     * validating the event is the correct one.
     */
    private boolean _validateEventType(sample_array_t samples, String methodEvent) {

        // A null or empty array is rejected before any sample is read, and the reason goes to the
        // on-line log.
        if ((samples == null) || (samples.size() == 0)) {
            logMessage("Invalid method parameters - null or empty sample array", null, true);
            return false;
        }

        // Later samples are not checked, so a mixed array passes if its first element matches.
        if (!samples.get(0).get_type().equals(methodEvent)) {
            logMessage("Invalid method parameters - samples type is not " + methodEvent, null,
                       true);
            return false;
        }

        return true;
    }

    /**
     * This method is rollbacking the transaction incase of update/insert failure.
     */
    private void eventHandling
            (sample_array_t samples, String event, String sessionKeyString,
             String eventIdString, Vector tables) {

        // Starts at -1 so the SQLExceptionTMC log line has a value even when reading the id
        // failed.
        int sessionId = -1;
        DbContext dbCtx = null;
        Connection dbConn = null;
        Statement batch = null;

        try {
            // The session id is read from the first sample only, and every sample is written under
            // that session's DbContext.
            sessionId = _getSessionId(samples.get(0), sessionKeyString);
            dbCtx = DbContextHelper.getDbContext(sessionId);
            // The connection is transactional, so none of the changes below take effect until
            // dbConn.commit, and any catch block can undo them.
            dbConn = DSUtil.getConnectionTransaction(dbCtx);
            batch = dbConn.createStatement();
            // One status slot per sample, indexed like samples. Handlers in the two configuration
            // branches fill it, and addRcaMeasurements later picks the STATUS_INSERT slots. The
            // delete branches never pass it to a handler.
            int[] errors = new int[samples.size()];

            // Three paths: monitor configuration, group configuration, and every delete event (the
            // else branch).
            if (event.equals("ss_config_monitor_event_t")) {
                // take the groups tree
                SmGroupsTree smGrpTree = new SmGroupsTree(event.equals("ss_config_monitor_event_t")
                        ? BasicTableHandler.ENTITY_TYPE_MEASUREMENT
                        : BasicTableHandler.ENTITY_TYPE_GROUP);
                // Each handler, including the tree handler, is initialised with the context and
                // session before any update or insert call.
                smGrpTree.init(dbCtx, sessionId, this);

                // init the tables
                int i;
                for (i = 0; i < tables.size(); i++) {
                    ((BasicTableHandler) tables.elementAt(i)).init(dbCtx, sessionId, this);
                }

                // update each event separately:
                // 1. Groups tree update
                smGrpTree.update(dbConn, batch, samples, errors);

                // 2. update in the respect order the tables
                for (i = 0; i < 3; i++) {
                    // The batch is cleared before each handler call so every handler starts with
                    // an empty batch on the shared Statement. This loop needs at least three
                    // handlers; with fewer, elementAt throws and the generic catch rolls back.
                    batch.clearBatch();
                    ((BasicTableHandler) tables.elementAt(i)).update(dbConn, batch, samples, errors);
                    batch.clearBatch();
                    ((BasicTableHandler) tables.elementAt(i)).insert(dbConn, batch, samples, errors);
                }
                // Continues at index 3, so the two loops together visit each handler once in list
                // order.
                for (i = 3; i < tables.size(); i++) {
                    batch.clearBatch();
                    ((BasicTableHandler) tables.elementAt(i)).update(dbConn, batch, samples, errors);
                    batch.clearBatch();
                    ((BasicTableHandler) tables.elementAt(i)).insert(dbConn, batch, samples, errors);
                }
                // 3. insert the groups tree
                batch.clearBatch();
                // The tree insert runs after all other handlers, while the tree update ran before
                // them.
                smGrpTree.insert(dbConn, batch, samples, errors);

            } else if (event.equals("ss_config_group_event_t")) {

                // The event here is the group event, so this always builds
                // SmGroupsTree(ENTITY_TYPE_GROUP).
                SmGroupsTree smGrpTree = new SmGroupsTree(event.equals("ss_config_monitor_event_t")
                        ? BasicTableHandler.ENTITY_TYPE_MEASUREMENT
                        : BasicTableHandler.ENTITY_TYPE_GROUP);
                // Same initialisation order as the monitor branch: tree handler first, then the
                // listed handlers.
                smGrpTree.init(dbCtx, sessionId, this);
                for (int i = 0; i < tables.size(); i++) {
                    ((BasicTableHandler) tables.elementAt(i)).init(dbCtx, sessionId, this);
                }
                // take the groups tree
                smGrpTree.update(dbConn, batch, samples, errors);
                // Unlike the monitor branch, every handler is updated first and only then are all
                // of them inserted.
                for (int i = 0; i < tables.size(); i++) {
                    batch.clearBatch();
                    ((BasicTableHandler) tables.elementAt(i)).update(dbConn, batch, samples, errors);
                }
                for (int i = 0; i < tables.size(); i++) {
                    batch.clearBatch();
                    ((BasicTableHandler) tables.elementAt(i)).insert(dbConn, batch, samples, errors);
                }
                batch.clearBatch();
                // As in the monitor branch, the groups tree insert comes last.
                smGrpTree.insert(dbConn, batch, samples, errors);

            } else {
                // Every delete event shares one batch that is executed once, after all handlers
                // have queued their statements.
                batch.clearBatch();
                // The key named by eventIdString is read from every sample and joined with commas.
                String ids = _getIds(samples, eventIdString);
                if (ids != null && !ids.equals("")) {//skip the batch in case of zero ids to delete
                    // When the id list is empty, executeBatch is skipped but the commit below
                    // still runs.
                    if (event.equals("ss_measurement_delete_t")) {

                        for (int i = 0; i < tables.size(); i++) {
                            ((BasicTableHandler) tables.elementAt(i)
                                    ).deleteMeasurement(batch, ids, sessionId);
                        }

                    } else if (event.equals("ss_monitor_delete_t")) {

                        for (int i = 0; i < tables.size(); i++) {
                            ((BasicTableHandler) tables.elementAt(i)).deleteMonitor(batch, ids, sessionId);
                        }

                    } else if (event.equals("ss_group_delete_t")) {
                        // The lookup runs at once on the connection, while every delete below is
                        // only queued until executeBatch. It therefore still sees the
                        // SM_GROUPS_TREE rows that deleteGroup will later remove.
                        String monIds = _selectMonIdFromGrpId(dbConn, ids, sessionId);

                        ///delete line by line monitor, measurement ,map tables.
                        //First delete measurement table
                        if (monIds != null && !monIds.equals("")) {
                            // Rows tied to the found monitors are queued in the order
                            // measurements, monitor properties map, target-monitor map, and the
                            // batch runs them in that order.
                            new SmDefMeasurement().deleteMonitor(batch, monIds, sessionId);

                            new SmMapTargetMonProp().deleteMonitor(batch, monIds, sessionId);

                            new SmMapTargetMon().deleteMonitor(batch, monIds, sessionId);
                        }
                        // The database type flag is passed to both deleteGroup calls below.
                        boolean isSql = DatabaseProducts.isMsSql(dbCtx.getDbType());
                        //Now delete group id from SM_GROUP_TREE
                        new SmGroupsTree(BasicTableHandler.ENTITY_TYPE_MEASUREMENT).deleteGroup(batch, ids, sessionId, isSql);

                        //Now delete group id from SM_ENTITY_GROUP
                        new SmEntityGroups().deleteGroup(batch, ids, sessionId, isSql);

                    } else if (event.equals("ss_delete_configuration")) {

                        // Each handler gets the session-id list built by _getIds, with no separate
                        // session argument.
                        for (int i = 0; i < tables.size(); i++) {
                            ((BasicTableHandler) tables.elementAt(i)
                                    ).deleteConfiguration(batch, ids);
                        }

                    }

                    //Add Call-Exec-Batch
                    batch.executeBatch();
                }
            }

            // The commit follows every branch. The profile counter and RCA steps run only after it
            // succeeds, and they log their own failures without undoing it.
            dbConn.commit();

            // update profile counter
            updateProfileCounter(sessionId);

            //add RCA measurements
            addRcaMeasurements(sessionId, samples, errors);

        } catch (NullPointerException npe) {
            // Covers a null sample array or missing values, and rolls back whatever transaction
            // was opened.
            logMessage("Failed to read session id or invalid variable initialization", npe, true);
            rollback(dbConn);
            return;
        } catch (SQLExceptionTMC e) {
            // _selectMonIdFromGrpId also raises this, so a failed monitor lookup is logged with
            // this message and rolled back.
            logMessage("Failed to read databse context for session id: " + sessionId, e, true);
            rollback(dbConn);
            return;
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            // There is no rollback here because getting the connection itself failed.
            logMessage("Failed to get a connection to the database", e, true);
            return;
        } catch (SQLException e) {
            // Every failure after the connection is taken leads to a rollback.
            logMessage("Failed to commit the event - committing rollback", e, true);
            rollback(dbConn);
            return;
        } catch (Exception e) {
            // Also catches runtime failures such as an index error when the monitor branch has
            // fewer than three handlers.
            logMessage("Unknown internal error", e, true);
            rollback(dbConn);
            return;
        } finally {
            // The finally block runs on every path, including the early returns in the catch
            // blocks.
            if (batch != null) {
                try {
                    batch.close();
                } catch (SQLException e) {
                    logMessage("Failed to close database statement", e, false);
                }
            }
            // close the connection for a real and return it to the connection pool
            if (dbConn != null) {
                try {
                    dbConn.close();
                } catch (SQLException e) {
                    logMessage("Failed to close database connection", e, false);
                }
            }
            // Called even when dbCtx or dbConn stayed null because an earlier step failed.
            DSUtil.releaseConnection(dbCtx, dbConn);
        }
    }

    /**
     * Rolls back the open transaction when a connection was taken. A rollback failure is ignored.
     */
    private static void rollback(Connection dbConn) {
        // dbConn is null when the failure happened before a connection was taken.
        if (dbConn != null) {
            try {
                dbConn.rollback();
            } catch (SQLException sqle) {
            }
        }
    }

    /**
     * Creates the profile object for the session and sets its counter to 1. Any failure is logged
     * to both logs and not thrown, and the profile object is always handed to removeEJBObject,
     * even when it is still null.
     */
    private void updateProfileCounter(int sessionId) {
        ProfileTBP profile = null;
        try {
            profile = ProfileFactory.create(sessionId);
            profile.setProfileCounter(1);
        } catch (ProfileInstanceCreationNotAllowedException profEx) {
            logMessage("Can not update profile counter", profEx, true);
            return;
        } catch (Exception e) {
            logMessage("Can not update profile counter", e, true);
            return;
        } finally {
            BizProcessUtils.removeEJBObject(profile, _category);
        }
    }

    /**
     * Returns the comma separated ids read from the samples
     */
    private String _getIds(sample_array_t samples, String eventType) {
        // Example: three samples with u_iMeasurementId values 4, 9 and 12 give "4,9,12". No
        // samples give "".
        StringBuffer sb = new StringBuffer(100);
        for (int i = 0; i < samples.size(); i++) {
            PropertyBag curPropBag = samples.get(i).get_property_bag();
            // A comma goes before every id except the first, so there is no trailing comma.
            if (i != 0) {
                sb.append(",");
            }

            /// look for the relevant ID
            long id = curPropBag.get(eventType).get_as_u_int();
            // The value is appended as a number, so the list holds only digits and commas.
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * Gets monitor Ids as a CSV string from group ids
     */
    private String _selectMonIdFromGrpId
            (Connection conn, String ids, long sessionId)
            throws SQLExceptionTMC {
        // The SQL below is built by concatenating sessionId and the comma-separated ids straight
        // into the statement text.
        Statement stmt = null;
        ResultSet rs = null;
        StringBuffer measurementSelectString = new StringBuffer(200);
        StringBuffer monitorIdString = new StringBuffer(200);

        // Builds the monitor-id query. For example, with session 5 and ids "10,11" it selects the
        // distinct DM_CONNECTION_ID values of session 5 measurements whose groups tree row, of
        // entity type ENTITY_TYPE_MEASUREMENT, has ancestor 10 or 11.
        measurementSelectString.append("SELECT DISTINCT ")
                .append("DM_CONNECTION_ID").append(" FROM ").append("SM_DEF_MEASUREMENT");

        measurementSelectString.append(" WHERE ").append("SESSION_ID").append("=").append(sessionId)
                .append(" AND EXISTS(").append("SELECT * FROM ").append("SM_GROUPS_TREE").append(" G")
                .append(" WHERE ")
                .append("SESSION_ID").append("=").append(sessionId)
                .append(" AND ").append("SGT_ANCESTOR_ID").append(" IN(")
                .append(ids).append(")");

        // Limits the tree rows to measurement entries that belong to the outer measurement row.
        measurementSelectString.append(" AND G.").append("SGT_ENTITY_TYPE").append("=")
                .append(BasicTableHandler.ENTITY_TYPE_MEASUREMENT).append(" AND G.")
                .append("SGT_ENTITY_ID").append("=").append("MEASUREMENT_ID").append(")");

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(measurementSelectString.toString());

            // i counts the rows read so that a comma goes before every id but the first. No rows
            // give "", which the caller treats as "no monitors".
            int i = 0;
            if (rs != null) {
                while (rs.next()) {
                    if (i++ != 0) {
                        monitorIdString.append(",");
                    }
                    monitorIdString.append(rs.getLong(1));
                }
            }
        } catch (SQLException sqle) {
            // The original SQLException is replaced by a new SQLExceptionTMC that carries only a
            // message.
            throw new SQLExceptionTMC("Failed to read the monitors IDs");
        } finally {
            // Both resources are closed on success and failure. A close error is logged but not
            // sent to the on-line log.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                logMessage("Failed to close SQL resources", sqle, false);
            }
        }
        return monitorIdString.toString();
    }

    /**
     * Returns the unsigned-int value stored under the given key of the sample's property bag.
     */
    private int _getSessionId(sample_t sample, String session) {
        PropertyBag pb = sample.get_property_bag();
        return pb.get(session).get_as_u_int();
    }

    /**
     * This method is filtering the RCA measurements
     */
    private void addRcaMeasurements(int sessionId, sample_array_t samples, int[] status) {
        // The whole body is in one try block, so any failure is logged and not thrown. The
        // transaction has already been committed by this point.
        try {
            boolean measChange = false;

            RcaUnSynchronizedHelper rcaHlpr = null;
            HashMap rcaMap = new HashMap();

            // initHandle and setProfile must run before any addRcaMeasurement call.
            rcaHlpr = new RcaUnSynchronizedHelper();
            rcaHlpr.initHandle();
            rcaHlpr.setProfile(sessionId);

            PropertyBag curPropBag = null;
            prop_bag_array measurements = null;
            // Only samples whose status entry equals STATUS_INSERT are considered, and among them
            // only monitor configuration events.
            for (int i = 0; i < status.length; i++) {
                // The status index i matches samples.get(i) because the status array was sized and
                // filled in sample order.
                if (status[i] == BasicTableHandler.STATUS_INSERT) {
                    sample_t currentSample = samples.get(i);
                    curPropBag = currentSample.get_property_bag();
                    // Group configuration samples are skipped even when their status is
                    // STATUS_INSERT.
                    if (currentSample.get_type().equals("ss_config_monitor_event_t")) {

                        String classLogicalName = curPropBag.get("class_logical_name").get_as_string();
                        String monitorLogicalName = curPropBag.get("monitor_logical_name").get_as_string();

                        measurements = curPropBag.get("ss_t")
                                .get_as_prop_bag_array();

                        // The class and monitor logical names are read once per sample and shared
                        // by all of that sample's measurements.
                        for (int j = 0; j < measurements.size(); j++) {
                            curPropBag = measurements.get(j);
                            String categoryName =
                                    curPropBag.get("szCategoryName").get_as_string();
                            long measID
                                    = curPropBag.get("u_iMeasurementId").get_as_u_int();
                            String key = measID + "";
                            // rcaMap removes duplicate ids across all samples. For example, if two
                            // inserted monitors both list measurement 42, it is added to the
                            // helper only once.
                            if (!rcaMap.containsKey(key)) {
                                rcaHlpr.addRcaMeasurement(new MeasurementBasicInfo((int) measID, categoryName,
                                                                                   classLogicalName,
                                                                                   monitorLogicalName));
                            }
                            rcaMap.put(key, "value");
                            // measChange is set for duplicates too, so the helper thread starts
                            // whenever any measurement was seen.
                            measChange = true;
                        }
                    }
                }//end if
            }//end for

            if (measChange) {
                // The helper runs on a new thread, and this method returns without waiting for it.
                Thread t = new Thread(rcaHlpr);
                t.start();
            }
        } catch (Exception e) {
            logMessage("Problem in adding RCA monitors in DB", e, true);
        }
    }

    /**
     * Gets locally logged messages.
     */
    public Vector getLogMessages(int numberOfMessages) throws RemoteException {
        return onLineLog;
    }

    /**
     * Limit the size of the locally stored on-line log messages.
     */
    public void setMaxOnLineLogSize(int maxLogSize) throws RemoteException {
        // The field is static, so the new limit applies to every instance from the next
        // addLogMessage call on.
        maxOnLineLogSize = maxLogSize;
    }

    /**
     * Dumps the on-line log messages to a file (onLineSiteScopeLog.txt)
     */
    public void dumpOnLineLog() throws RemoteException {
        try {
            // Passing false overwrites any earlier dump instead of appending to it.
            BufferedWriter bw = new BufferedWriter(new FileWriter(onLineDump, false));
            // Iterates from the last element down, so the file lists the newest message first, one
            // per CRLF-terminated line.
            int currentSize = onLineLog.size() - 1;
            for (int i = currentSize; i >= 0; i--) {
                String s = (String) onLineLog.elementAt(i);
                bw.write(s + "\r\n");
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a log message to the on-line local log.
     */
    public void addLogMessage(String message) throws RemoteException {
        // Example with the default limit of 1000: at size 1001, 500 messages are removed from the
        // front, and the new message brings the size to 502.
        if (onLineLog.size() > maxOnLineLogSize) {
            // drop the older half of the log
            int toRemove = onLineLog.size() / 2;
            for (int i = 0; i < toRemove; i++) {
                onLineLog.removeElementAt(0);
            }
        }

        // Each entry is prefixed with the current time in Date's default string form.
        onLineLog.add((new Date(System.currentTimeMillis())) + " - " + message);
    }

    /**
     * Clear all the locally logged messages.
     */
    public void clearLogMessages() throws RemoteException {
        onLineLog.clear();
    }

    /**
     * Logs an error message, and adds it to the on-line local log when requested.
     */
    public void logMessage(String msg, Exception e, boolean online) {
        // Every message is logged at error level, with the exception's stack trace when one is
        // given.
        if (e == null) {
            _category.error(msg);
        } else {
            _category.error(msg, e);
        }

        // Only when online is true does the message also go to the shared in-memory log. A
        // RemoteException from that local call is ignored.
        if (online) {
            try {
                addLogMessage(msg);
            } catch (RemoteException e1) {
            }
        }
    }

    /**
     * Returns the requested targets for the given session ID.
     */
    public TMCListResponse getTargets(ProfileTBP aProfile, int[] targetIDs) throws RemoteException {
        // getSessionID throws a RemoteException before any database access if the profile cannot
        // supply its id.
        int sessionId = getSessionID(aProfile);
        DbContext dbCtx = null;
        try {
            dbCtx = DbContextHelper.getDbContext(sessionId);
            SmDefTarget defTarget = new SmDefTarget();

            defTarget.init(dbCtx, sessionId, this);
            // A SQLExceptionTMC from the context lookup or the handler becomes a failure response
            // instead of being thrown.
            return (new TMCListResponse(defTarget.getTargets(targetIDs)));
        } catch (SQLExceptionTMC sqltcme) {
            _category.error("getTargets: Got SQLExceptionTMC", sqltcme);
            return (new TMCListResponse(sqltcme, "getTargets: Got SQLExceptionTMC"));
        }
    }

    /**
     * Converts a failed profile lookup into a RemoteException after logging it. A successful
     * response must hold an Integer.
     */
    private int getSessionID(ProfileTBP aProfile) throws RemoteException {
        TMCResponse res = aProfile.getProfileID();
        if (res.isFailure()) {
            _category.error
                    ("getSessionID(): Could not get session id from ProfileTBP. Error = " + res.getRetVal());
            throw new RemoteException
                    ("getSessionID(): Could not get session id from ProfileTBP. Error = " + res.getRetVal());
        }
        // The unboxed value is the session id used to choose the DbContext.
        return ((Integer) res.getRetVal()).intValue();
    }

    /**
     * Returns all target classes  for the given session ID.
     */
    public TMCListResponse getClasses(ProfileTBP aProfile, int[] classesIDs) throws RemoteException {
        // Same pattern as getTargets, using the monitor handler to list classes.
        int sessionId = getSessionID(aProfile);
        DbContext dbCtx = null;

        try {
            dbCtx = DbContextHelper.getDbContext(sessionId);
            SmDefMonitor defMonitor = new SmDefMonitor();
            defMonitor.init(dbCtx, sessionId, this);

            return (new TMCListResponse(defMonitor.getClasses(classesIDs)));
        } catch (SQLExceptionTMC sqltcme) {
            _category.error("getClasses: Got SQLExceptionTMC", sqltcme);
            return (new TMCListResponse(sqltcme, "getClasses: Got SQLExceptionTMC"));
        }
    }

    /**
     * Returns the requested categories for the given session ID.
     */
    public TMCListResponse getCategories(ProfileTBP aProfile, int[] categoriesIDs) throws RemoteException {
        // Same pattern as getTargets, using the category handler.
        int sessionId = getSessionID(aProfile);
        DbContext dbCtx = null;
        try {
            dbCtx = DbContextHelper.getDbContext(sessionId);
            SmDefCategory defCategory = new SmDefCategory();
            defCategory.init(dbCtx, sessionId, this);

            return (new TMCListResponse(defCategory.getCategories(categoriesIDs)));
        } catch (SQLExceptionTMC sqltcme) {
            _category.error("getCategories: Got SQLExceptionTMC", sqltcme);
            return (new TMCListResponse(sqltcme, "getCategories: Got SQLExceptionTMC"));
        }
    }

    /**
     * Returns all information about all monitors  for the given session ID.
     */
    public TMCListResponse getMonitors(ProfileTBP aProfile) throws RemoteException {
        // Same pattern, with no id filter: the target-monitor map handler returns all of the
        // session's monitors.
        int sessionId = getSessionID(aProfile);
        DbContext dbCtx = null;

        try {
            dbCtx = DbContextHelper.getDbContext(sessionId);
            SmMapTargetMon defMon = new SmMapTargetMon();
            defMon.init(dbCtx, sessionId, this);

            return (new TMCListResponse(defMon.getMonitors()));
        } catch (SQLExceptionTMC sqltcme) {
            _category.error("getCategories: Got SQLExceptionTMC", sqltcme);
            return (new TMCListResponse(sqltcme, "getCategories: Got SQLExceptionTMC"));
        }
    }

    /**
     * Returns all information about all monitor  groups for the given session ID.
     */
    public TMCListResponse getAllGroups(ProfileTBP aProfile) throws RemoteException {
        // Uses the entity group handler with no filter, returning every group of the session.
        int sessionId = getSessionID(aProfile);
        DbContext dbCtx = null;

        try {
            dbCtx = DbContextHelper.getDbContext(sessionId);
            SmEntityGroups defGroups = new SmEntityGroups();
            defGroups.init(dbCtx, sessionId, this);

            return (new TMCListResponse(defGroups.getAllGroups()));
        } catch (SQLExceptionTMC sqltcme) {
            _category.error("getTopLevelGroups: Got SQLExceptionTMC", sqltcme);
            return (new TMCListResponse(sqltcme, "getTopLevelGroups: Got SQLExceptionTMC"));
        }
    }

    /**
     * Returns basic information about all top level groups for the given session Id.
     */
    public TMCListResponse getTopLevelGroups(ProfileTBP aProfile) throws RemoteException {
        // Same handler as getAllGroups, but only the top-level groups are returned.
        int sessionId = getSessionID(aProfile);
        DbContext dbCtx = null;

        try {
            dbCtx = DbContextHelper.getDbContext(sessionId);
            SmEntityGroups defGroups = new SmEntityGroups();
            defGroups.init(dbCtx, sessionId, this);

            return (new TMCListResponse(defGroups.getTopLevelGroups()));
        } catch (SQLExceptionTMC sqltcme) {
            _category.error("getTopLevelGroups: Got SQLExceptionTMC", sqltcme);
            return (new TMCListResponse(sqltcme, "getTopLevelGroups: Got SQLExceptionTMC"));
        }
    }

    /**
     * Returns  all information about the given group for the given session Id.
     */
    public TMCResponse getGroup(ProfileTBP aProfile, int aGroupID) throws RemoteException {
        // Returns a single-object response, so the success and failure types differ from the list
        // methods.
        int sessionId = getSessionID(aProfile);
        DbContext dbCtx = null;

        try {
            dbCtx = DbContextHelper.getDbContext(sessionId);
            SmEntityGroups defGroups = new SmEntityGroups();
            defGroups.init(dbCtx, sessionId, this);

            return (new TMCResponseSuccess(defGroups.getGroup(aGroupID)));
        } catch (SQLExceptionTMC sqltcme) {
            _category.error("getGroup: Got SQLExceptionTMC", sqltcme);
            return (new TMCResponseFailure(sqltcme, "getGroup: Got SQLExceptionTMC"));
        }
    }

    /**
     * Returns all information of measurements of the given monitor for the given session Id.
     */
    public TMCListResponse getMonitorMeasurements(ProfileTBP aProfile, int aMonitorID) throws RemoteException {
        // The measurement handler returns the rows for the single monitor id given.
        int sessionId = getSessionID(aProfile);
        DbContext dbCtx = null;

        try {
            dbCtx = DbContextHelper.getDbContext(sessionId);
            SmDefMeasurement defMeasurement = new SmDefMeasurement();
            defMeasurement.init(dbCtx, sessionId, this);

            return (new TMCListResponse(defMeasurement.getMonitorMeasurements(aMonitorID)));
        } catch (SQLExceptionTMC sqltcme) {
            _category.error("getMonitorMeasurements: Got SQLExceptionTMC", sqltcme);
            return (new TMCListResponse(sqltcme, "getMonitorMeasurements: Got SQLExceptionTMC"));
        }
    }

    /**
     * Cache for the class object used by the _category initializer. It is filled on first use.
     */
    static Class siteScopeTMCImplClass;

    /**
     * Loads a class by name and converts a missing class into NoClassDefFoundError, so static
     * initialization fails with an Error instead of a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
