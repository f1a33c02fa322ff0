/*
 * Runs a one-time database upgrade that rewrites a single stored SQL statement row in the
 * management database's SQL_STATEMENTS table, then marks itself done through a system key.
 * isUpdateRequired reports true until that key reads exactly "1". performUpgrade runs the update
 * in its own transaction connection and writes the key only after the update commits, so a failed
 * run leaves the upgrade still required. upgrade_report collects success and failure messages
 * across calls for getUpgradeReport.
 */
package com.melsaro.topaz.tmc.bizprocess.emailreports.upgrader;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.Connection;
import java.sql.SQLException;

public class EmailReportsAutoUpgrader implements Upgrader {
    /**
     * System key whose value "1" marks this upgrade as done; it is read in isUpdateRequired and
     * written in performUpgrade.
     */
    public static final String EMAILREPORTS_AUTO_UPGRADE_KEY = "DATA_DBUP_EmailReports_Auto_5_0";


    protected TopazVersion task_version;

    /**
     * Messages are appended with no separator, so text from repeated runs piles up in one string.
     */
    protected String upgrade_report = "";


    private static Log _logger = LogFactory.getEasyLog(EmailReportsAutoUpgrader.class);


    public boolean isUpdateRequired() {
	try {
	    // Only the exact string "1" counts as done; any other returned value, such as "0", makes
	    // the method return true.
	    String key = TMCUtil.getSystemKey(EMAILREPORTS_AUTO_UPGRADE_KEY ,"0");

	    if (!key.equals("1"))
	        return true;
	    else
	        return false;
	} catch (Exception e) {
            // A failed read is only logged; execution falls through to return true, so an
            // unreadable key leads to running the upgrade.
            _logger.error("EmailReportsAutoUpgrader::isUpdateRequired : Failed to read 'DATA_DBUP_EmailReports_Auto' from system table", e);
	}

	// if we get here we'll do the upgrade
	return true;
    }

    public void performUpgrade() throws UpgradeFailureException {
     try {
	 _logger.debug("EmailReportsAutoUpgrader::performUpgrade - Start");

        // The statement update runs before the key is written; if it throws, the key stays unset
        // and the upgrade is still required next time.
        _upgradeSQLStatement_41();

        DeploymentConfigurationTBP deploymentConf = DeploymentConfigurationFactory.create();
        // After this, isUpdateRequired returns false for as long as the key reads "1".
        deploymentConf.setSystemKey(EMAILREPORTS_AUTO_UPGRADE_KEY, "1");

    } catch (Exception e) {
        String msg = "Unknown exception occured during email reports auto upgrade";
	    _logger.error(msg, e);
        // Every exception, including an UpgradeFailureException from the statement update, is
        // wrapped again here with its message appended.
        throw new UpgradeFailureException(msg + " : " + e.getMessage());
    }
    }

    public String getUpgradeReport() {
	return upgrade_report;
    }

    public String getDescription() {
	return "Upgrades scheduled reports query";
    }

    public String getTitle() {
	return "Scheduled Reports Auto Upgrader";
    }

    public void setTaskVersion(TopazVersion version) {
	task_version = version;
    }

    public boolean isManadatory() {	return true; }

    public String getPackageTitle() { return null; }

    /*
     * This routine updates the SQL query of getSessionTasks API
     */
    private void _upgradeSQLStatement_41() throws UpgradeFailureException {

        DbContext mngDbCtx = null;
        Connection conn = null;
        UpdateQuery update = null;
        QueryExecutor updateExec = null;

        try {
            // get a db connection
            mngDbCtx = TMCUtil.getManagementDbContext();
            // A transaction connection is used, so the update takes effect only through the
            // explicit commit after execute.
            conn = DSUtil.getConnectionTransaction(mngDbCtx);

            update = DatabaseQueryFactory.createUpdate();
            update.setTable(DBScheme.MngObj.SQL_STATEMENTS);
            // Replacement query text: it selects the tasks of a session whose T_TASKVERSION is
            // empty, 'null', 'NULL' or SQL null. The $ProfileID$ token is stored literally and is
            // not bound here.
            update.addFieldValue(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_STATEMENT, "SELECT T.T_ID as \"TaskID\", T.T_TASKNAME as \"TaskName\", " +
                  "T.T_TASKTYPE_ID as \"TaskType\", T.T_COMMENT as \"TaskComment\" FROM TASKSESSIONS TS, TASKS T WHERE " +
                  "TS.TS_SESSIONID = $ProfileID$ AND T.T_ID = TS.TS_TASKID AND (T.T_TASKVERSION = '' or T.T_TASKVERSION = 'null' or " +
                  "T.T_TASKVERSION = 'NULL' or T.T_TASKVERSION is null)");
            // The three equality conditions together pick the row to rewrite: API id 25, statement
            // id 1 and type id 1.
            update.addCondition(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_APIID,Condition.EQ,25);
            update.addCondition(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_STATEMENT_ID,Condition.EQ,1);
            update.addCondition(DBScheme.MngObj.SQL_STATEMENTS_cols.SQL_TYPE_ID,Condition.EQ,1);

            updateExec = QueryExecutorFactory.create(mngDbCtx, conn, update);
            updateExec.execute();
            conn.commit();

        } catch (SQLException e) {
            // Both catch paths append their message to upgrade_report before throwing, so
            // getUpgradeReport shows the failure.
            String msg = "Can't upgrade getSessionTasks API in SQL_STATEMENTS table due to a SQL exception.";
            upgrade_report += msg;
            _logger.error(msg, e);
            throw new UpgradeFailureException(msg + " : " + e.getMessage());

        } catch (Exception e) {
            String msg = "Unknown error while trying to upgrade getSessionTasks API in SQL_STATEMENTS table";
            upgrade_report += msg;
            try {
                // conn is still null if the failure happened before a connection was obtained, for
                // example while getting the management context.
                if( null != conn )
                    conn.rollback();
            } catch (Exception rollbackEx1) {
                _logger.error("Can't rollback connection", rollbackEx1);
            }

            _logger.error(msg, e);
            throw new UpgradeFailureException(msg + " : " + e.getMessage());

        } finally {
            // Recycling and release happen only when a connection was obtained; update and
            // updateExec may still be null if the failure happened in between.
            if (null != conn) {
                DSUtil.recycle(update);
                DSUtil.recycle(updateExec);
                DSUtil.releaseTransactionConnection(mngDbCtx, conn);
            }
        }

        // Reached only when no exception was thrown, so the success text is appended only after
        // the commit.
        upgrade_report += "API getSessionTasks was upgraded successfully ";
        _logger.debug( "EmailReportsAutoUpgrader: API getSessionTasks was upgraded successfully" );
    }
}
