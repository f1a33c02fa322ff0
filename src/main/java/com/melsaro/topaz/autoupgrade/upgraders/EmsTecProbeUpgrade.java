/*
 * Registers a probe with NMMT id 6 in the management database, together with fifteen event types
 * and their rank mapping rows, then records a version marker. firstTimeUpgrade checks isInstalled,
 * opens one transactional connection, runs the three insert helpers in order on it, writes the
 * marker and commits, rolling back if an exception reaches it. The helpers catch their own
 * exceptions and log only a warning message, so an already present row does not abort the upgrade.
 * Row values come from the static eventTypes and severityTypes arrays and from literals inside the
 * helpers.
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class EmsTecProbeUpgrade extends AbstractFeatureUpgrader {
    /**
     * Row data for one event type: id_, name_ and descr_ fill the event types table, and label_
     * mapped to id_ forms a rank mapping row, e.g. SNMP to 32.
     */
    private static class EventType {
        public final Integer  id_;
        public final String   name_;
        public final String   descr_;
        public final String   label_;

        public EventType(Integer id, String name, String descr, String label){
            id_    = id;
            name_  = name;
            descr_ = descr;
            label_ = label;
        }
    }

    /**
     * A severity name paired with the string id it is mapped to, e.g. MINOR to 30.
     */
    private static class SeverityType {
        public final String severityName_;
        public final String severityStrId_;

        public SeverityType(String severityName, String severityStrId){
            severityName_  = severityName;
            severityStrId_ = severityStrId;
        }
    }

    private static final int VER_MAJOR       = 4;
    private static final int VER_MINOR       = 1;
    private static final int VER_REVISION    = 2;
    private static final int VER_BUILD       = 0;

    // Keys (key name in DS is this prefix + feature name):
    private static final String FEATURE_PREFIX                  = "DATA_DBUP_";

    public int getVersionMajor() { return VER_MAJOR;  }

    public int getVersionMinor() { return VER_MINOR; }

    public int getVersionRevision() { return VER_REVISION; }

    public int getVersionBuild() {  return VER_BUILD; }

    /**
     * Yields the system key DATA_DBUP_Ems TEC Probe, spaces included, under which the marker is
     * stored and looked up.
     */
    public String getFeatureName() { return FEATURE_PREFIX + "Ems TEC Probe"; }

    public String getFeatureDescription() { return "Insert Ems TEC Probe definitions"; }

    /**
     * Returns true only if the value stored under the feature key equals getVersion(); a null or
     * different stored value means the upgrade still runs.
     */
    public boolean isInstalled() {
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        String value = (String)DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
        String excpectedResult = getVersion();
        return excpectedResult.equals(value);
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException {
        DbContext mngDbCtx = null;
        Connection conn = null;
        // Skips everything when the marker already holds the current version, so a committed
        // upgrade is not repeated.
        if (!isInstalled()) {
            try {
                mngDbCtx = TMCUtil.getManagementDbContext();
                // The inserts and the marker share this connection and are committed together; the
                // NMMTS row goes in before the other rows that carry the same id 6.
                conn = DSUtil.getConnectionTransaction(mngDbCtx);
                _updateNmmtsTable(mngDbCtx, conn);
                _updateNmmtEventTypesTable(mngDbCtx, conn);
                _updateNmmtEntityRankMapperTable(mngDbCtx, conn);
                // Written last; its FeatureUpgradeException is what the generic catch below rolls
                // back on, since the insert helpers catch everything themselves.
                _updateIsInstalledKey(mngDbCtx, conn);
                conn.commit();
            }
            catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
                _logger.error(msg, e);
                throw new FeatureUpgradeException(msg);
            }
            catch (Exception e) {
                // A rollback failure is only logged at debug, so the rethrown exception keeps the
                // original message.
                if (null != conn) {
                    try {
                        conn.rollback();
                    }
                    catch (Exception rollbackEx) {
                        _logger.debug("Can't rollback connection", rollbackEx);
                    }
                }
                _logger.debug("Unknown error", e);
                throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
            }
            finally {
                // Releases the connection on every path once it was obtained.
                if (null != conn) {
                    DSUtil.releaseTransactionConnection(mngDbCtx, conn);
                }
            }
        }
    }

    public void startupUpdate() throws FeatureUpgradeException {
        // not used
    }

    public void hotUpdate() throws FeatureUpgradeException {
        // not used
    }

    /**
     * Inserts the single NMMTS row with id 6; any exception is caught and only the warning text is
     * logged, without the exception object.
     */
    private void _updateNmmtsTable(DbContext mngDbCtx, Connection conn) throws SQLException {

        QueryExecutor exec = null;
        InsertQuery insert = null;
        try {
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMTS.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_ID, 6);
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_NAME, "Tivoli TEC");
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_DESC, "Tivoli Enterprise Console");
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
            exec.execute();
        }
        catch (Exception e) {
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }

     }

    /**
     * Prepares one insert with the probe id fixed at 6 and three bound columns, then executes it
     * once per eventTypes entry, fifteen rows for ids 25 to 39; params is filled in bound
     * parameter order.
     */
    private void _updateNmmtEventTypesTable(DbContext mngDbCtx, Connection conn) throws SQLException {

        QueryExecutor exec = null;
        InsertQuery insert = null;

        try {
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMT_EVENT_TYPES.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_NMMT_ID, 6);
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_EVENT_TYPE_ID, new BoundParameter("typeId"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NMMT_EVENT_TYPE_NAME, new BoundParameter("typeName"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_NMMT_EVENT_TYPE_DESC, new BoundParameter("typeDescr"));
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
            Vector params = new Vector(3);
            for (int idx=0; idx < eventTypes.length; idx++) {
                params.add(eventTypes[idx].id_);
                params.add(eventTypes[idx].name_);
                params.add(eventTypes[idx].descr_);
                // If one execute fails, a warning is logged and the remaining event types are
                // still inserted.
                _executeRow(exec, params);
                // Cleared after each row; otherwise the vector would grow by three values per row
                // and the next execute would see stale values first.
                params.removeAllElements();
            }
        }
        catch (Exception e) {
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    /**
     * Writes rank mapping rows for probe 6 with one prepared insert: fifteen event type rows, six
     * severity rows, then one native type and one native sub type row, twenty-three in all, each
     * with from data type 2.
     */
    private void _updateNmmtEntityRankMapperTable(DbContext mngDbCtx, Connection conn) throws SQLException {

        QueryExecutor exec = null;
        InsertQuery insert = null;

        try {
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_NMMT_ID, 6);
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_NMMT_ENTITY_ID, new BoundParameter("entityId"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_FROM_DATATYPE_ID, new BoundParameter("fromDt"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_FROM_STRVAL, new BoundParameter("fromVal"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_TO_STRVAL, new BoundParameter("toVal"));
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
            Vector params = new Vector(4);
            // Both hold 2 but fill different columns: eventTypeEntityId the entity id and strDtId
            // the from data type.
            Integer eventTypeEntityId = new Integer(2);
            Integer strDtId = new Integer(2);
            for (int idx=0; idx < eventTypes.length; idx++) {
                params.add(eventTypeEntityId);
                params.add(strDtId);
                // The label is the from-value and the numeric id the to-value, e.g. TEC to 38.
                params.add(eventTypes[idx].label_);
                params.add(eventTypes[idx].id_);
                _executeRow(exec, params);
                params.removeAllElements();
            }

            // Entity id 1 marks severity rows, e.g. FATAL mapped to 50.
            Integer severityEntityId = new Integer(1);
            for (int idx=0; idx < severityTypes.length; idx++) {
                params.add(severityEntityId);
                params.add(strDtId);
                params.add(severityTypes[idx].severityName_);
                params.add(severityTypes[idx].severityStrId_);
                _executeRow(exec, params);
                params.removeAllElements();
            }

            // Entity ids 3 and 4 mark the native type and sub type rows, with to-values 23 and 210
            // written as literals.
            Integer typeEntityId = new Integer(3);
            params.add(typeEntityId);
            params.add(strDtId);
            params.add("EMS Native Type");
            params.add("23");
            _executeRow(exec, params);
            params.removeAllElements();

            Integer subtypeEntityId = new Integer(4);
            params.add(subtypeEntityId);
            params.add(strDtId);
            params.add("EMS Native Sub Type");
            params.add("210");
            _executeRow(exec, params);
            params.removeAllElements();
}
        catch (Exception e) {
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    /**
     * Stores getVersion() under the feature key on the transaction connection; a TMCException
     * becomes FeatureUpgradeException so firstTimeUpgrade rolls back.
     */
    private void _updateIsInstalledKey(DbContext mngDbCtx, Connection conn) throws FeatureUpgradeException {
        try {
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
        }
        catch (TMCException e) {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
    }

    /**
     * Fifteen event types with consecutive ids 25 to 39; both helpers walk this array in order,
     * and as a static final it is ready before any instance method runs.
     */
    private static final EventType[] eventTypes = {
        new EventType(new Integer(25), "AS/400 Messages", "AS/400 Messages","AS400_MSGQ"),
        new EventType(new Integer(26), "AS/400 Alerts", "AS/400 Alerts", "AS400_ALERT"),
        new EventType(new Integer(27), "NV/390 Messages", "NV/390 Messages", "NV390MSG"),
        new EventType(new Integer(28), "NV/390 Alerts", "NV/390 Alerts", "NV390ALT"),
        new EventType(new Integer(29), "HP OpenView Alerts", "HP OpenView Alerts", "HPOV"),
        new EventType(new Integer(30), "NetView Alerts Alerts", "NetView Alerts Alerts", "NV6K"),
        new EventType(new Integer(31), "SunNet Manager Events", "SunNet Manager Events", "SNM"),
        new EventType(new Integer(32), "SNMP Events", "SNMP Events", "SNMP"),
        new EventType(new Integer(33), "SPECTRUM Events", "SPECTRUM Events", "SPECTRUM"),
        new EventType(new Integer(34), "UNIX logfile Events", "UNIX logfile Events", "LOGFILE"),
        new EventType(new Integer(35), "OS2 logfile Events", "OS2 logfile Events", "OS2"),
        new EventType(new Integer(36), "NT Event Log Events", "NT Event Log Events", "NT"),
        new EventType(new Integer(37), "Distributed Monitoring Events", "Distributed Monitoring Events", "SENTRY"),
        new EventType(new Integer(38), "TEC Events", "TEC Events", "TEC"),
        new EventType(new Integer(39), "Mercury Topaz Events", "Mercury Topaz Events", "TOPAZ")
    };

    /**
     * Six severities mapped to string ids 0 through 50 in steps of 10; one rank mapping row is
     * written per entry.
     */
    private static final SeverityType[] severityTypes = {
        new SeverityType("UNKNOWN", "0"),
        new SeverityType("HARMLESS", "10"),
        new SeverityType("WARNING", "20"),
        new SeverityType("MINOR", "30"),
        new SeverityType("CRITICAL", "40"),
        new SeverityType("FATAL", "50")
    };

}
