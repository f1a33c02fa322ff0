/*
 * Writes twelve host type rows, ids 16 to 27, into the HOST_TYPES table of the management
 * database, then records a system key holding the version under the feature name so the work is
 * done once. firstTimeUpgrade checks isInstalled, which compares that stored value with
 * getVersion(). If they differ, it opens one transactional connection, writes the rows through
 * _addRow2Table, writes the key through _updateIsInstalledKey and commits both together.
 * startupUpdate and hotUpdate are empty.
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
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * The HostTypesUpgrade adds new host types to the HOST_TYPES table
 */
public class HostTypesUpgrade extends AbstractFeatureUpgrader {
    protected Category _category = Log4jCategoryFactory.getInstance(HostTypesUpgrade.class);
    protected Log _logger = LogFactory.getEasyLog(HostTypesUpgrade.class);

    private static final int VER_MAJOR = 6;
    private static final int VER_MINOR = 0;
    private static final int VER_REVISION = 0;
    private static final int VER_BUILD = 0;

    /**
     * The full feature name, DATA_DBUP_HOST_TYPES_Upgrade, is the SYS_NAME that isInstalled reads
     * and _updateIsInstalledKey writes.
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
        return FEATURE_PREFIX + "HOST_TYPES" + "_Upgrade";
    }

    public String getFeatureDescription() {
        return "Add new Topaz host types to HOST_TYPES table";
    }

    /**
     * True only when the stored SYS_VALUE equals getVersion(); no row gives a null value, equals
     * returns false, and the upgrade runs.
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
        // When the upgrade is already installed, the method returns without opening any
        // connection.
        if (!isInstalled()) {
            try {
                mngDbCtx = TMCUtil.getManagementDbContext();
                conn = DSUtil.getConnectionTransaction(mngDbCtx);
                _updateHOST_TYPESTable(mngDbCtx, conn);
                // The key is written only after every row has succeeded, and it is committed in
                // the same transaction as the rows.
                _updateIsInstalledKey(mngDbCtx, conn);
                conn.commit();
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                // Failed getting a management DBContext:
                // logging, throwing the exception and aborting the upgrade
                String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
                // The original exception is kept only in the debug log; the thrown exception
                // carries just the message.
                _logger.debug(msg, e);
                throw new FeatureUpgradeException(msg);
            } catch (SQLException sqle) {
                // Reached for SQLException, for example from commit; as above, the cause goes to
                // the debug log and only the message is rethrown.
                String msg = "Can't upgrade '" + getFeatureName() + "'. Can't insert the relevant new host types to the database";
                _logger.debug(msg, sqle);
                throw new FeatureUpgradeException(msg);
            } finally {
                // conn is null if the context lookup failed. This block also runs when a
                // FeatureUpgradeException from _updateIsInstalledKey passes straight out, since no
                // catch above handles that type.
                if (conn != null) {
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
            // The feature name and version written here are the pair isInstalled compares;
            // TMCException is logged with its cause and replaced by a FeatureUpgradeException.
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
    }

    /**
     * The id is boxed once and used as both the key map entry and a column value, so setRecord
     * gets HOT_ID in both maps, with HOT_NAME as the only other column.
     */
    private void _addRow2Table(DbContext mngDbCtx, Connection conn, int id, String name) throws SQLExceptionTMC {
        HashMap primaryKey = new HashMap();
        HashMap values = new HashMap();
        Integer hostTypeID = new Integer(id);
        primaryKey.put("HOT_ID", hostTypeID);
        values.put("HOT_ID", hostTypeID);
        values.put("HOT_NAME", name);
        DSUtil.setRecord(primaryKey, values, "HOST_TYPES", mngDbCtx, conn);
    }

    /**
     * Rows are written in the listed order; the first row that fails stops the rest, and its
     * exception propagates to firstTimeUpgrade.
     */
    private void _updateHOST_TYPESTable(DbContext mngDbCtx, Connection conn) throws SQLExceptionTMC {
// insert/update data to HOST_TYPES
        _addRow2Table(mngDbCtx, conn, 16, "AES Server");
        _addRow2Table(mngDbCtx, conn, 17, "TBA Host");
        _addRow2Table(mngDbCtx, conn, 18, "Topaz Bus");
        _addRow2Table(mngDbCtx, conn, 19, "Partition Manager");
        _addRow2Table(mngDbCtx, conn, 20, "Collector Server");
        _addRow2Table(mngDbCtx, conn, 21, "Topaz Bus 2");
        _addRow2Table(mngDbCtx, conn, 22, "Topaz Bus 3");
        _addRow2Table(mngDbCtx, conn, 23, "Aggregator Online");
        _addRow2Table(mngDbCtx, conn, 24, "Real User Monitor");
        _addRow2Table(mngDbCtx, conn, 25, "Core Server");
        _addRow2Table(mngDbCtx, conn, 26, "Centers Server");
        _addRow2Table(mngDbCtx, conn, 27, "Processing server");

    }


}
