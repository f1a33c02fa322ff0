/*
 * Registers two probes, a log monitor with id 10 and a remedy monitor with id 12, in the
 * management database, together with one event type and their rank mapping rows, and then records
 * a version marker. firstTimeUpgrade drives the work: it checks isInstalled, opens one
 * transactional connection, runs the insert helpers in a fixed order on that connection, writes
 * the marker through _updateIsInstalledKey and commits. Each insert helper catches its own
 * exceptions and only logs a warning, so a row that already exists does not stop the remaining
 * inserts. The static eventType and severityTypes values supply the row contents.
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

public class EmsLogProbeUpgrade extends AbstractFeatureUpgrader {

    /**
     * Row data for one event type: id_, name_ and descr_ fill the event types table, while label_
     * mapped to id_ forms one rank mapping row.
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
     * A severity display name paired with the string id it is mapped to in a rank mapping row,
     * e.g. Warning to 20.
     */
    private static class SeverityType {
        public final String severityName_;
        public final String severityStrId_;

        public SeverityType(String severityName, String severityStrId){
            severityName_  = severityName;
            severityStrId_ = severityStrId;
        }
    }
        
    private static final int VER_MAJOR       = 5;
    private static final int VER_MINOR       = 0;
    private static final int VER_REVISION    = 0;
    private static final int VER_BUILD       = 0;
    
    // Keys (key name in DS is this prefix + feature name):
    private static final String FEATURE_PREFIX                  = "DATA_DBUP_";
    /**
     * Appended to FEATURE_PREFIX by getFeatureName, giving the system key
     * DATA_DBUP_EmsLogRemedyUpgrade under which the marker is stored and looked up.
     */
    private static final String FEATUR_NAME                    = "EmsLogRemedyUpgrade";
    private static final String LOG_PROBE_NAME                 = "Ems Log Monitor";
    private static final String LOG_PROBE_DESC                 = "Ems Log Monitor";
    /**
     * Probe ids written into the NMMT id column of every row for that probe; LOG_PROBE_ID is a
     * short and is widened to int when passed to the helpers.
     */
    private static final short  LOG_PROBE_ID                   = 10;
    private static final String REMEDY_PROBE_NAME              = "Remedy ARs Monitor";
    private static final String REMEDY_PROBE_DESC              = "Remedy ARs Monitor";
    private static final int    REMEDY_PROBE_ID                = 12;
    /**
     * Id of the single event type, wrapped into eventType; the two native ids below are kept as
     * strings and become the to-values of the native type and sub type rank rows.
     */
    private static final short  LOG_EVENT_TYPE_ID              = 40;
    private static final String EMS_NATIVE_TYPE_ID             = "23";
    private static final String EMS_NATIVE_SUBTYPE_ID          = "210";

    public int getVersionMajor() { return VER_MAJOR;  }

    public int getVersionMinor() { return VER_MINOR; }

    public int getVersionRevision() { return VER_REVISION; }

    public int getVersionBuild() {  return VER_BUILD; }

    public String getFeatureName() { return FEATURE_PREFIX + FEATUR_NAME; }

    public String getFeatureDescription() { return "Insert Ems Log Probe definitions"; }

    /**
     * Reads the SYS_VALUE stored under this feature's key and returns true only when it equals
     * getVersion(); if the lookup returns null or a different version, equals is false and the
     * upgrade runs.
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
        // When the marker already holds the current version nothing is done, so a committed
        // upgrade is not repeated.
        if (!isInstalled()) {
            try {
                mngDbCtx = TMCUtil.getManagementDbContext();
                // All inserts and the marker go through this one connection, so the commit below
                // makes them visible together; the remedy probe gets NMMTS and rank rows but no
                // event type row.
                conn = DSUtil.getConnectionTransaction(mngDbCtx);
                _updateNmmtsTable(mngDbCtx, conn, LOG_PROBE_ID, LOG_PROBE_NAME, LOG_PROBE_DESC);
                _updateNmmtEventTypesTable(mngDbCtx, conn, LOG_PROBE_ID);
                _updateNmmtEntityRankMapperTable(mngDbCtx, conn, LOG_PROBE_ID);
                _updateNmmtsTable(mngDbCtx, conn, REMEDY_PROBE_ID, REMEDY_PROBE_NAME, REMEDY_PROBE_DESC);
                _updateNmmtEntityRankMapperTable(mngDbCtx, conn, REMEDY_PROBE_ID);
                // Written last; if setting it fails, the FeatureUpgradeException reaches the
                // generic catch below, which rolls back every insert made on conn.
                _updateIsInstalledKey(mngDbCtx, conn);
                conn.commit();
            }
            catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
                _logger.error(msg, e);
                throw new FeatureUpgradeException(msg);
            }
            catch (Exception e) {
                // Any other exception rolls back; a rollback failure is only logged at debug, so
                // the exception rethrown carries the original message.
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
                // Releases the connection on every path once it was obtained, whether the commit
                // succeeded or not.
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
     * Inserts one NMMTS row with the given id, name and description; any exception, a duplicate
     * key on a rerun included, is caught here and logged with its cause as a warning, so the
     * caller moves on.
     */
    private void _updateNmmtsTable(DbContext mngDbCtx, Connection conn, int id, String name, String desc) throws SQLException {

        QueryExecutor exec = null;
        InsertQuery insert = null;
        try {
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMTS.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_ID, id);
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_NAME, name);
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_DESC, desc);
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
            exec.execute();
        }
        catch (Exception e) {
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg, e);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }

     }

    /**
     * Inserts the eventType row for the given probe id; the id is fixed in the insert, and the
     * three event type values are added to params in the same order as their bound parameters.
     */
    private void _updateNmmtEventTypesTable(DbContext mngDbCtx, Connection conn, int id) throws SQLException {

        QueryExecutor exec = null;
        InsertQuery insert = null;

        try {
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMT_EVENT_TYPES.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_NMMT_ID, id);
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_EVENT_TYPE_ID, new BoundParameter("typeId"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NMMT_EVENT_TYPE_NAME, new BoundParameter("typeName"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_NMMT_EVENT_TYPE_DESC, new BoundParameter("typeDescr"));
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
            Vector params = new Vector(3);
            params.add(eventType.id_);
            params.add(eventType.name_);
            params.add(eventType.descr_);
            exec.execute(params.elements());
        }
        catch (Exception e) {
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg, e);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    /**
     * Writes rank mapping rows for one probe id with one prepared insert reused per row: one event
     * type row, six severity rows, one native type row and one native sub type row, nine per call
     * and eighteen for both probes.
     */
    private void _updateNmmtEntityRankMapperTable(DbContext mngDbCtx, Connection conn, int id) throws SQLException {

        QueryExecutor exec = null;
        InsertQuery insert = null;

        try {
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_NMMT_ID, id);
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_NMMT_ENTITY_ID, new BoundParameter("entityId"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_FROM_DATATYPE_ID, new BoundParameter("fromDt"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_FROM_STRVAL, new BoundParameter("fromVal"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_TO_STRVAL, new BoundParameter("toVal"));
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
            Vector params = new Vector(4);
            // Both hold 2 but fill different columns: strDtId the from data type column and
            // eventTypeEntityId the entity id column.
            Integer strDtId = new Integer(2);
            Integer eventTypeEntityId = new Integer(2);

            params.add(eventTypeEntityId);
            params.add(strDtId);
            // Here the label is the from-value and the numeric id the to-value, e.g. Log Probe
            // Events to 40.
            params.add(eventType.label_);
            params.add(eventType.id_);
            _executeRow(exec, params);
            // Cleared after each row so the next row starts from four fresh values; without it the
            // vector would grow to eight and the stale values would come first.
            params.removeAllElements();

            Integer severityEntityId = new Integer(1);
            // Entity id 1 marks severity rows; each pass writes name and string id, e.g. Critical
            // to 50.
            for (int idx=0; idx < severityTypes.length; idx++) {
                params.add(severityEntityId);
                params.add(strDtId);
                params.add(severityTypes[idx].severityName_);
                params.add(severityTypes[idx].severityStrId_);
                _executeRow(exec, params);
                params.removeAllElements();
            }

            // Entity ids 3 and 4 mark the native type and sub type rows, mapping fixed labels to
            // EMS_NATIVE_TYPE_ID and EMS_NATIVE_SUBTYPE_ID.
            Integer typeEntityId = new Integer(3);
            params.add(typeEntityId);
            params.add(strDtId);
            params.add("EMS Native Type");
            params.add(EMS_NATIVE_TYPE_ID);
            _executeRow(exec, params);
            params.removeAllElements();

            Integer subtypeEntityId = new Integer(4);
            params.add(subtypeEntityId);
            params.add(strDtId);
            params.add("EMS Native Sub Type");
            params.add(EMS_NATIVE_SUBTYPE_ID);
            _executeRow(exec, params);
            params.removeAllElements();
}
        catch (Exception e) {
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg, e);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    /**
     * Stores getVersion() under the feature key through the transaction connection; a TMCException
     * is logged at debug and turned into FeatureUpgradeException so firstTimeUpgrade rolls back.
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
     * Static finals are set during class initialization, before any instance method runs, so
     * declaring them after the methods that read them is fine.
     */
    private static final EventType eventType = new EventType(new Integer(LOG_EVENT_TYPE_ID),
                                    "Log Probe Events", "Log Probe Events", "Log Probe Events");

    /**
     * Six severity names mapped to string ids 0 to 50 in steps of 10; one rank mapping row is
     * written per entry, in this order.
     */
    private static final SeverityType[] severityTypes = {
        new SeverityType("Unknown", "0"),
        new SeverityType("Normal", "10"),
        new SeverityType("Warning", "20"),
        new SeverityType("Minor", "30"),
        new SeverityType("Major", "40"),
        new SeverityType("Critical", "50")
    };
}
