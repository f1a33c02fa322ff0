package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;

public class SQLStatementsUpgrade1 extends AbstractFeatureUpgrader
{
    /**
     * Version parts reported through the four getters below.
     */
    private static final int VER_MAJOR = 4;
    private static final int VER_MINOR = 1;
    private static final int VER_REVISION = 3;
    private static final int VER_BUILD = 2;

    /**
     * Prepended to the feature name, which is also the SYS_NAME key read in isInstalled and
     * written in _updateIsInstalledKey, so changing either string changes the key and makes the
     * upgrade look uninstalled.
     */
    private static final String FEATURE_PREFIX = "DATA_DBUP_";

    private static Log _logger = LogFactory.getEasyLog(SQLStatementsUpgrade1.class);

    @Override
    public int getVersionMajor()
    {
        return VER_MAJOR;
    }

    @Override
    public int getVersionMinor()
    {
        return VER_MINOR;
    }

    @Override
    public int getVersionRevision()
    {
        return VER_REVISION;
    }

    @Override
    public int getVersionBuild()
    {
        return VER_BUILD;
    }

    public String getFeatureName()
    {
        return FEATURE_PREFIX + "SQL Statements Upgrade #1";
    }

    public String getFeatureDescription()
    {
        return "Update the API SQL Statements";
    }

    public boolean isInstalled()
    {
        // 1. get the key and return the value if exists, otherwise assume "false" value
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        // Reads SYS_VALUE from the row whose SYS_NAME equals the feature name.
        String value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);

        // 2. expected value is 'this version' that stands for installation done
        String excpectedResult = getVersion();

        // 3. return comparison result
        return excpectedResult.equals(value);
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException
    {
        DbContext mngDbCtx = null;
        Connection conn = null;

        // When the stored value already matches, the method returns without touching the database.
        if (!isInstalled())
            try
            {
                mngDbCtx = TMCUtil.getManagementDbContext();

                // The same connection is passed to all three steps, so their changes are committed
                // together at the commit below.
                conn = DSUtil.getConnectionTransaction(mngDbCtx);

                _updateAPITypesTable(mngDbCtx, conn);
                _updateSQLSTatementsTable(mngDbCtx, conn);
                // Written last so the installed marker is only set after both table updates have
                // returned without error.
                _updateIsInstalledKey(conn);

                conn.commit();
            }
            catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
            {
                // Pool failures skip the rollback branch; the finally block still releases conn if
                // one was obtained.
                String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
                _logger.error(msg, e);

                throw new FeatureUpgradeException(msg);
            }
            catch (Exception e)
            {
                // A rollback failure is only logged at debug level, so the exception thrown is the
                // one from the upgrade itself.
                try{if (null != conn) conn.rollback();}
                    catch (Exception ex){_logger.debug("Can't rollback connection", ex);}

                _logger.debug("Unknown error", e);
                // Only the message of the cause is carried over; the full exception appears only
                // in the debug log.
                throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
            }
            finally
            {
                // Runs after both commit and rollback, releasing the connection through the same
                // context that supplied it.
                if (null != conn) DSUtil.releaseTransactionConnection(mngDbCtx, conn);
            }
    }

    public void startupUpdate() throws FeatureUpgradeException
    {
        // nothing to do here
    }

    public void hotUpdate() throws FeatureUpgradeException
    {
        // nothing to do here
    }

    private void _updateIsInstalledKey(Connection conn) throws FeatureUpgradeException
    {
        try
        {
            // Writes getVersion() as the value under the feature name on the caller's connection,
            // so it is part of the open transaction; the same value is what isInstalled later
            // expects.
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
        }
        catch (TMCException e)
        {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e);
            // The TMCException is logged at debug level, and firstTimeUpgrade's general catch then
            // wraps this exception again, so callers see an "Unknwon error" message.
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
    }

    private void _updateSQLSTatementsTable(DbContext mngDbCtx, Connection conn)
            throws SQLException
    {
        // Each addSQLUpdate call queues a statement id, two numeric arguments and the SQL text;
        // nothing reaches the database until updateToDB runs.
        InvokeSQLUpdateHelper updateHelper = new InvokeSQLUpdateHelper();
        updateHelper.addSQLUpdate(11, 1, 1,
                                    "SELECT min(SESSION_DB_SERVER) AS \"SessionDBServer\", min(SESSION_ID) as \"SessionID\", min(SESSION_DB_NAME) AS \"SessionDBName\", min(SESSION_DBTYPE) AS \"SessionDBType\", min(SESSION_DBETYPE) AS \"SessionDBEType\", min(SESSION_DB_UID) AS \"SessionDBUID\", 1 AS \"SessionTypeID\" , min(SESSION_DB_PWD) AS \"SessionDBPWD\", min(Upper(SESSION_DB_SID)) AS \"SessionDBSID\", min(SESSION_DB_HOST) AS \"SessionDBHost\", min(SESSION_DB_PORT) AS \"SessionDBPort\" FROM SESSIONS WHERE SESSION_DBTYPE != 1 and SESSION_TYPE_ID != 7 group by SESSION_DB_SERVER, SESSION_DB_NAME, SESSION_DBTYPE, SESSION_DB_UID, Upper(SESSION_DB_SID), SESSION_DB_HOST, SESSION_DB_PORT");
        updateHelper.addSQLUpdate(25, 1, 1,
                                    "SELECT T.T_ID as \"TaskID\", T.T_TASKNAME as \"TaskName\", T.T_TASKTYPE_ID as \"TaskType\", T.T_COMMENT as \"TaskComment\" FROM TASKSESSIONS TS, TASKS T WHERE TS.TS_SESSIONID = $ProfileID$ AND T.T_ID = TS.TS_TASKID");
        updateHelper.addSQLUpdate(97, 1, 1,
                                    "SELECT Session_ID AS \"SessionID\",  Session_Name AS \"SessionName\", Session_Action AS \"SessionAction\"  FROM sessions");
        updateHelper.addSQLUpdate(98, 1, 1,
                                    "SELECT c_cust_id as customer_id, c_payment_policy_id as payment_policy_id, c_TERITORY_ID as teritory_id, HT_HOST_ID as host, h_name as hostname, h_HostType_ID as HostType, L_LocName as hostlocation, h_LastPingTime as h_LastPingTime, h_LastStatus as h_LastStatus, h_Version as version, h_LastError as h_LastError, h_LastErrorTime as  h_LastErrorTime, h_Time_Diff as timediff,h_Remark as remark, t_ter_name as teritory_name,t_ter_desc as teritory_description, pp_pay_policy_name as payment_policy_name,pp_pay_policy_desc as payment_policy_description FROM CUSTOMERS, SESSIONS,HOSTS_TERITORIES,hosts,HOSTS_PAYMENT_POLICIES,Locations,teritories,payment_policies WHERE SESSIONS.Session_id = $SessionID$ AND h_hosttype_id = $hosttypesmask$ and h_LocID = L_LocID and sessions.session_cust_id = customers.c_cust_id AND c_PAYMENT_POLICY_ID = pp_pay_policy_id and hpp_host_id = h_id and hpp_PAYMENT_POLICY_ID = pp_pay_policy_id and c_teritory_ID = t_ter_id and ht_host_id = h_id and t_ter_id\t= ht_teritory_ID");
        updateHelper.addSQLUpdate(99, 1, 1,
                                    "SELECT C_CUST_ID AS \"CCustID\", C_CUST_NAME AS \"CCustName\", C_DEFAULT_DB_ID AS \"CDatabaseID\" FROM CUSTOMERS");
        // The one UPDATE statement in the list, and the only entry whose third argument is 3
        // instead of 1.
        updateHelper.addSQLUpdate(100, 1, 3,
                                    "UPDATE SESSIONS SET SESSION_CUST_ID = $SessionCustID$ WHERE SESSION_ID = $SessionID$");
        // Writes all queued entries through conn, inside the transaction opened by
        // firstTimeUpgrade.
        updateHelper.updateToDB(conn, mngDbCtx);
    }

    private void _updateAPITypesTable(DbContext mngDbCtx, Connection conn)
            throws SQLException
    {
        APITypesUpdateHelper updateHelper = new APITypesUpdateHelper();
        // Ids 97 to 100 are the same ids given SQL text in _updateSQLSTatementsTable, and this
        // method runs first in firstTimeUpgrade.
        updateHelper.addSQLUpdate(97,  "GetAllProfiles");
        updateHelper.addSQLUpdate(98,  "GetHostListByProfileID");
        updateHelper.addSQLUpdate(99,  "GetCustomerList");
        updateHelper.addSQLUpdate(100, "SetProfileCustomer");
        // Applies the four queued names through conn, before the statements update in the same
        // transaction.
        updateHelper.updateToDB(conn, mngDbCtx);
    }
}
