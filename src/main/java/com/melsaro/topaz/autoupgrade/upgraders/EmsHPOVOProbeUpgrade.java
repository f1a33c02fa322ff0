/*
 * Registers an HP OVO probe in the management database by writing one NMMTS row, one
 * NMMT_EVENT_TYPES row and a series of NMMT_ENTITY_RANK_MAPPER rows, then the installed key.
 * firstTimeUpgrade runs these four steps in order on a single transaction connection and commits
 * after they all return. Each table step catches and logs its own exceptions, so a failing insert
 * does not stop the later steps, while a failure to set the key or to commit leads to a rollback.
 * The static EventType and SeverityType tables supply the values bound into the inserts.
 * startupUpdate and hotUpdate are empty.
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

/**
 * Upgrade new HP OVO Probe
 */
public class EmsHPOVOProbeUpgrade extends AbstractFeatureUpgrader {
    private final static int VER_MAJOR = 4;
    private final static int VER_MINOR = 5;
    private final static int VER_REVISION = 0;
    private final static int VER_BUILD = 0;

    /**
     * Used to create unique name (this is not the same as the description)
     */
    private final static String FEATURE_PREFIX = "DATA_DBUP_";

    /**
     * PROBE_NAME forms the SYS_NAME key under which the installed version is stored, so changing
     * it makes isInstalled return false again.
     */
    private static final String PROBE_NAME = "EmsHPOVOProbe";

    // Insert this as the NMMTS_ID
    private static final short HPOVO_PROBE_ID = 4;

    // Insert this as the NMMT_EVENT_TYPES_ID
    private static final short HPOVO_EVENT_TYPE_ID = 41;
    /**
     * String codes written as the to-values of the native type and native subtype rows in
     * NMMT_ENTITY_RANK_MAPPER.
     */
    private static final String EMS_NATIVE_TYPE_ID = "23";
    private static final String EMS_NATIVE_SUBTYPE_ID = "210";

    public EmsHPOVOProbeUpgrade() {
    }

    public int getVersionMajor() {
        return VER_MAJOR;
    }

    public int getVersionMinor() {
        return VER_MINOR;
    }

    public int getVersionRevision() {
        return VER_REVISION;
    }

    public int getVersionBuild() {
        return VER_BUILD;
    }

    public String getFeatureName() {
        return FEATURE_PREFIX + PROBE_NAME;
    }

    public String getFeatureDescription() {
        return "Insert Ems HPOVO Probe definitions";
    }

    public boolean isInstalled() {
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        String value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);

        String excpectedResult = getVersion();
        // No stored value, or a value for another version, returns false, and firstTimeUpgrade
        // then writes the rows.
        return excpectedResult.equals(value);
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException {
        DbContext mngDbCtx = null;
        Connection conn = null;

        // On an installed system the method returns here without opening a connection.
        if (!isInstalled()) {
            try {
                mngDbCtx = TMCUtil.getManagementDbContext();
                // Every step shares this connection, so the final commit covers them together and
                // the rollback in the generic catch undoes whatever the earlier steps wrote.
                conn = DSUtil.getConnectionTransaction(mngDbCtx);

                // 1. Register HP OVO probe in NMMTS Table
                _updateNmmtsTable(mngDbCtx, conn);

                // 2.NMMT_EVENT_TYPES Table
                _updateNmmtEventTypesTable(mngDbCtx, conn);

                // 3. NMMT_ENTITY_RANK_MAPPER TABLE
                _updateNmmtEntityRankMapperTable(mngDbCtx, conn);

                // If we got here without any exceptions then we got the green light to say we are installed
                _updateIsInstalledKey(mngDbCtx, conn);

                // This is reached only if _updateIsInstalledKey returned normally. Its
                // FeatureUpgradeException, or a failed commit, goes to the generic catch, which
                // rolls back.
                conn.commit();
                // the finally - clause will release the connection
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                // this is considered critical
                String msg = "Can't upgrade '" + getFeatureName() + "'. " + "Can't connect to management database.";
                // Caught before the generic handler so that a pool failure is logged as an error.
                // This branch attempts no rollback.
                _logger.error(msg, e);
                throw new FeatureUpgradeException(msg);
            } catch (Exception e) {
                if (null != conn) {
                    try {
                        conn.rollback();
                    } catch (Exception rollbackEx) {
                        _logger.debug("Can't rollback connection", rollbackEx);
                    }
                }
                _logger.debug("Unknown error", e);
                throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
            } finally {
                // A connection is released only if one was obtained, and mngDbCtx is always
                // assigned before conn.
                if (null != conn) {
                    DSUtil.releaseTransactionConnection(mngDbCtx, conn);
                }
            }
        }
    }

    public void startupUpdate() throws FeatureUpgradeException {
    }

    public void hotUpdate() throws FeatureUpgradeException {
    }

    private void _updateNmmtsTable(DbContext mngDbCtx, Connection conn) throws SQLException 
    {
        QueryExecutor exec = null;
        InsertQuery insert = null;
        try {
            // Inserts one row with id 4 and the probe name and description. Any exception is
            // logged as a warning and the method returns normally, so firstTimeUpgrade goes on to
            // the next table.
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMTS.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_ID, HPOVO_PROBE_ID);
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_NAME, "HP OVO Probe");
            insert.addFieldValue(DBScheme.MngObj.NMMTS_cols.NM_NMMT_DESC, "HP Open View Operation Probe");

            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
            exec.execute();
        } catch (Exception e) {
            // We must catch here because if this is called for the second time the primary key will fail.
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg, e);
            return;
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    private void _updateNmmtEventTypesTable(DbContext mngDbCtx, Connection conn) throws SQLException {
        QueryExecutor exec = null;
        InsertQuery insert = null;
        try {
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMT_EVENT_TYPES.getName());
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_NMMT_ID, HPOVO_PROBE_ID);
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_EVENT_TYPE_ID, new BoundParameter("typeId"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NMMT_EVENT_TYPE_NAME, new BoundParameter("typeName"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_NMMT_EVENT_TYPE_DESC, new BoundParameter("typeDescr"));
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);

            Vector params = new Vector(3);

            // Values go into the Vector in the order the bound parameters were declared (typeId,
            // typeName, typeDescr). The row becomes (4, 41, "HPOVO Probe Events", "HPOVO Probe
            // Events").
            params.add(eventType.id_);
            params.add(eventType.name_);
            params.add(eventType.descr_);
            exec.execute(params.elements());
        } catch (Exception e) {
            // We must catch here because if this is called for the second time the primary key will fail.
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            _logger.warn(msg, e);
            return;
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    private void _updateNmmtEntityRankMapperTable(DbContext mngDbCtx, Connection conn) throws SQLException {
        QueryExecutor exec = null;
        InsertQuery insert = null;
        try {
            insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER.getName());
            // Every row starts with probe id 4. The four bound values follow in the order
            // entityId, fromDt, fromVal, toVal, and each params Vector below must match that
            // order.
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_NMMT_ID, HPOVO_PROBE_ID);
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_NMMT_ENTITY_ID, new BoundParameter("entityId"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_FROM_DATATYPE_ID, new BoundParameter("fromDt"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_FROM_STRVAL, new BoundParameter("fromVal"));
            insert.addFieldValue(DBScheme.MngObj.NMMT_ENTITY_RANK_MAPPER_cols.ERM_TO_STRVAL, new BoundParameter("toVal"));
            exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);

            Vector params = new Vector(4);

            // Every row below uses 2 as its from-datatype id.
            Integer strDtId = new Integer(2);

            // For Event Type
            Integer eventTypeEntityId = new Integer(2);
            // Event type row: entity 2, with the event label as the from-value and the Integer 41
            // as the to-value.
            params.add(eventTypeEntityId);
            params.add(strDtId);
            params.add(eventType.label_);
            params.add(eventType.id_);
            _executeRow(exec, params);
            // Clearing the Vector after each row keeps it at four elements. Without this, the next
            // row would be bound starting from the previous row's values.
            params.removeAllElements();

            // Severity Types - We must add all severities
            Integer severityEntityId = new Integer(1);
            // One row per severity with entity 1, six rows in all. For example, index 2 binds (1,
            // 2, "warning", "20").
            for (int idx = 0; idx < severityTypes.length; ++idx) {
                params.add(severityEntityId);
                params.add(strDtId);
                params.add(severityTypes[idx].severityName_);
                params.add(severityTypes[idx].severityStrId_);
                _executeRow(exec, params);
                params.removeAllElements();
            }

            // Native Type
            Integer typeEntityId = new Integer(3);
            // The native type and native subtype rows use entities 3 and 4 with the constant codes
            // above, which makes nine rows in total for this table.
            params.add(typeEntityId);
            params.add(strDtId);
            params.add("EMS Native Type");
            params.add(EMS_NATIVE_TYPE_ID);
            _executeRow(exec, params);
            params.removeAllElements();

            // Native SubType
            Integer subtypeEntityId = new Integer(4);
            params.add(subtypeEntityId);
            params.add(strDtId);
            params.add("EMS Native Sub Type");
            params.add(EMS_NATIVE_SUBTYPE_ID);
            _executeRow(exec, params);
            // A failure on one row is logged and the remaining rows are still inserted.
            params.removeAllElements();
        } catch (Exception e) {
            // We must catch here because if this is called for the second time the primary key will fail.
            String msg = "Insert in Upgrade faild - Probably because it was already installed";
            // If an exception reaches this catch, the rows after the failing one in the sequence
            // are not written.
            _logger.warn(msg, e);
            return;
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    private void _updateIsInstalledKey(DbContext mngDbCtx, Connection conn) throws FeatureUpgradeException {
        try {
            // Receives the same transaction connection as the inserts. A TMCException becomes a
            // FeatureUpgradeException, which makes firstTimeUpgrade roll back all uncommitted
            // steps.
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
    }

    /**
     * Immutable holder for the event type. id_ goes into NMMT_EVENT_TYPES and is also the rank
     * mapper to-value. name_ and descr_ fill the event type row, and label_ is the rank mapper
     * from-value.
     */
    private static class EventType {
        public final Integer id_;
        public final String name_;
        public final String descr_;
        public final String label_;

        public EventType(Integer id, String name, String descr, String label) {
            id_ = id;
            name_ = name;
            descr_ = descr;
            label_ = label;
        }
    }

    /**
     * The single instance used by both insert methods; its three strings are identical.
     */
    private static final EventType eventType = new EventType(new Integer(HPOVO_EVENT_TYPE_ID), "HPOVO Probe Events",
        "HPOVO Probe Events", "HPOVO Probe Events");

    /**
     * Pairs a severity name with its string id, and each entry yields one NMMT_ENTITY_RANK_MAPPER
     * row.
     */
    private static class SeverityType {
        public final String severityName_;
        public final String severityStrId_;

        public SeverityType(String severityName, String severityStrId) {
            severityName_ = severityName;
            severityStrId_ = severityStrId;
        }
    }

    /**
     * The ids rise by 10, from "0" for unknown to "50" for critical. Adding an entry here adds one
     * more row to what firstTimeUpgrade writes.
     */
    private static final SeverityType[] severityTypes = { new SeverityType("unknown", "0"),
        new SeverityType("normal", "10"), new SeverityType("warning", "20"), new SeverityType("minor", "30"),
        new SeverityType("major", "40"), new SeverityType("critical", "50") };

}
