/*
 * Adds a fixed set of entity type rows to the GLB_ENTITY_TYPES table in the management database,
 * then records a system key that marks the upgrade as done. firstTimeUpgrade first asks
 * isInstalled, which reads that key back. When the key is absent or differs from getVersion(), it
 * opens one transactional connection, writes the rows through _addRow2Table, writes the key
 * through _updateIsInstalledKey and commits. Because the rows and the key share that transaction,
 * a failure rolls both back and the next run retries the whole set; startupUpdate and hotUpdate do
 * nothing.
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.util.HashMap;

import org.apache.log4j.Category;

public class GlobalEntityTypesUpgrade extends AbstractFeatureUpgrader {
    protected Category _category = Log4jCategoryFactory.getInstance(GlobalEntityTypesUpgrade.class);
    protected Log _logger = LogFactory.getEasyLog(GlobalEntityTypesUpgrade.class);

    private static final int VER_MAJOR = 4;
    private static final int VER_MINOR = 5;
    private static final int VER_REVISION = 0;
    private static final int VER_BUILD = 0;
    /**
     * Prefix of the feature name; the full name, DATA_DBUP_GLB_ENTITY_TYPES_Upgrade1, is the
     * SYS_NAME that isInstalled looks up and _updateIsInstalledKey writes.
     */
    private static final String FEATURE_PREFIX = "DATA_DBUP_";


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
        return FEATURE_PREFIX + "GLB_ENTITY_TYPES" + "_Upgrade1";
    }

    public String getFeatureDescription() {
        return "Add missing Topaz entities to GLB_ENTITY_TYPES table for the use of Auditing";
    }

    /**
     * Installed only when the SYSTEM row whose SYS_NAME is the feature name holds a SYS_VALUE
     * equal to getVersion(); a missing row yields a null lookup, equals(null) is false, and the
     * upgrade runs.
     */
    public boolean isInstalled() {
        String value = null;
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
        String excpectedResult = getVersion();
        return excpectedResult.equals(value);
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException {
        DbContext mngDbCtx = null;
        Connection conn = null;
        // An already installed upgrade returns at once without opening a connection, so repeat
        // calls do nothing.
        if (!isInstalled()) {
            try {
                mngDbCtx = TMCUtil.getManagementDbContext();
                // The rows and the marker key are written on this one transactional connection and
                // committed together below, so the key is stored only together with the rows.
                conn = DSUtil.getConnectionTransaction(mngDbCtx);
                _updateGLB_ENTITY_TYPESTable(mngDbCtx, conn);
                _updateIsInstalledKey(mngDbCtx, conn);

                conn.commit();
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                // Failed getting a management DBContext:
                // logging a warning, throwing the exception and aborting the upgrade
                String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
                _logger.warn(msg);
                throw new FeatureUpgradeException(msg);
            } catch (Exception e) {
                // conn is still null when the failure came before a connection was obtained, and
                // then there is nothing to roll back or release.
                if (null != conn) {
                    try {
                        conn.rollback();
                    } catch (Exception rollbackEx) {
                        // A failed rollback is only logged, so the original error wrapped below is
                        // the one that reaches the caller.
                        _logger.debug("Can't rollback connection. " + getFeatureName() + " upgrade failed.", rollbackEx);
                    }
                }
                // This also catches the FeatureUpgradeException from _updateIsInstalledKey and
                // rewraps it; the cause survives only as text in the message.
                throw new FeatureUpgradeException("Unknwon error: " + e);
            } finally {
                // Runs on success and on every failure path, and returns only a connection that
                // was actually obtained.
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

  /*===========================================================================
                            PRIVATE HELPER METHODS
  ===========================================================================*/

    private void _updateIsInstalledKey(DbContext mngDbCtx, Connection conn) throws FeatureUpgradeException {
        try {
            // Stores the version under the feature name, the same pair isInstalled compares;
            // TMCException is logged with its cause and replaced by a FeatureUpgradeException.
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
    }

    /**
     * The key map holds only ET_ENTITY_TYPE_ID; the value map holds the id and the name. The id
     * goes in both maps so that the row DSUtil.setRecord writes carries its own key.
     */
    private void _addRow2Table(DbContext mngDbCtx, Connection conn, int id,  String name) throws SQLExceptionTMC {
        HashMap primaryKey = new HashMap();
        HashMap values = new HashMap();
        primaryKey.put("ET_ENTITY_TYPE_ID", new Integer(id));
        values.put("ET_ENTITY_TYPE_ID", new Integer(id));
        values.put("ET_ENTITY_TYPE_NAME", name);
        DSUtil.setRecord(primaryKey, values, "GLB_ENTITY_TYPES", mngDbCtx, conn);
    }


    /**
     * Rows are written in the listed order, and the ids are not contiguous: 40 to 48, 101 to 103,
     * then 35. The first SQLExceptionTMC stops the remaining rows and propagates to
     * firstTimeUpgrade, which rolls back the rows already written.
     */
    private void _updateGLB_ENTITY_TYPESTable(DbContext mngDbCtx, Connection conn) throws SQLExceptionTMC {
        // insert/update data to GLB_ENTITY_TYPES
        _addRow2Table(mngDbCtx, conn, 40, "TAC_ActiveAgent");
        _addRow2Table(mngDbCtx, conn, 41, "TAC_SiteScope");
        _addRow2Table(mngDbCtx, conn, 42, "TAC_Observer");
        _addRow2Table(mngDbCtx, conn, 43, "TAC_Alerts");
        _addRow2Table(mngDbCtx, conn, 44, "TAC_DB");
        _addRow2Table(mngDbCtx, conn, 45, "TAC_General");
        _addRow2Table(mngDbCtx, conn, 46, "BAM_Configuration");
        _addRow2Table(mngDbCtx, conn, 47, "RCA_Configuration");
        _addRow2Table(mngDbCtx, conn, 48, "Watchdog_Configuration");
        _addRow2Table(mngDbCtx, conn, 101, "SLA_SERVICE");
        _addRow2Table(mngDbCtx, conn, 102, "SLA_GROUP");
        _addRow2Table(mngDbCtx, conn, 103, "SLA_DATA_SOURCE");
        _addRow2Table(mngDbCtx, conn, 35, "USER");
    }


}
