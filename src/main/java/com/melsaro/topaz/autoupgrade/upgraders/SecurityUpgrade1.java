/*
 * Upgrades management-database data for the feature named by getFeatureName, tracked by a system
 * key whose value is the feature's version. firstTimeUpgrade runs only when isInstalled finds that
 * key missing or different; it rewrites a set of stored SQL statement texts and then writes the
 * key, committing both on one transaction connection. startupUpdate runs on each call unless the
 * config key bpde is "true"; it passes the SESSIONS and USERS tables through _updateTable.
 * _updateTable selects rows whose type column is not 1, buffers them as DataRecord objects, then
 * updates each row's password column and sets its type to 1. Both entry points release their
 * connection in a finally block.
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
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class SecurityUpgrade1 extends AbstractFeatureUpgrader
{
  private static final int VER_MAJOR = 4;
  private static final int VER_MINOR = 1;
  private static final int VER_REVISION = 2;
  private static final int VER_BUILD = 0;
  /**
   * getFeatureName's literal begins with this same prefix.
   */
  private static final String FEATURE_PREFIX = "DATA_DBUP_";

  /**
   * Same config key that _isBP reads as a literal; only the exact string "true" in
   * BP_EXCPECTED_VAL skips startupUpdate.
   */
  private static final String BP_KEY = "bpde";
  private static final String BP_EXCPECTED_VAL = "true";

  public int getVersionMajor() {
    return 4;
  }

  public int getVersionMinor() {
    return 1;
  }

  public int getVersionRevision() {
    return 2;
  }

  public int getVersionBuild() {
    return 0;
  }

  public String getFeatureName() {
    return "DATA_DBUP_Security Fix #1";
  }

  public String getFeatureDescription() {
    return "Improve the security of Topaz";
  }

  /**
   * Looks up SYS_VALUE for the row whose SYS_NAME equals the feature name. A missing row gives a
   * null value, and equals then returns false, so the feature counts as not installed. A stored
   * value from another version also returns false, so firstTimeUpgrade runs again.
   */
  public boolean isInstalled() {
    WhereClause where = new WhereClauseImpl();

    where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));

    String value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);

    String excpectedResult = getVersion();

    return excpectedResult.equals(value);
  }

  public void firstTimeUpgrade()
    throws FeatureUpgradeException
  {
    DbContext mngDbCtx = null;
    Connection conn = null;

    // When already installed, nothing is opened, and the finally block sees a null conn and skips
    // the release.
    if (!isInstalled())
      try {
        mngDbCtx = TMCUtil.getManagementDbContext();
        conn = DSUtil.getConnectionTransaction(mngDbCtx);
        // The statements go first and the install key second, both on the same connection before
        // one commit. The key is therefore recorded only if the statement rewrite reached commit;
        // otherwise the rollback below undoes both.
        _updateSQLSTatementsTable(mngDbCtx, conn);
        _updateIsInstalledKey(mngDbCtx, conn);
        conn.commit();
      } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
        String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
        _logger.error(msg, e);
        throw new FeatureUpgradeException(msg);
      } catch (Exception e) {
        // conn is still null if the failure came before getConnectionTransaction returned, so the
        // rollback is guarded.
        if (null != conn) try {
            conn.rollback();
          } catch (Exception rollbackEx) {
            _logger.debug("Can't rollback connection", rollbackEx);
          }

        _logger.debug("Unknown error", e);
        throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
      } finally {
        if (null != conn) DSUtil.releaseTransactionConnection(mngDbCtx, conn); 
      }
  }

  public void startupUpdate()
    throws FeatureUpgradeException
  {
    DbContext mngDbCtx = null;
    Connection conn = null;

    // The bpde switch lets a deployment skip this per-startup data pass. A missing key yields null
    // from getConfig, which does not equal "true", so the pass runs.
    if (!_isBP())
      try {
        mngDbCtx = TMCUtil.getManagementDbContext();
        conn = DSUtil.getConnectionTransaction(mngDbCtx);
        // Sessions are handled before users, and one commit covers both tables. Because converted
        // rows get type 1 and the select skips type 1, later startups find nothing left to change.
        _updateSessionsTable(mngDbCtx, conn);
        _updateUsersTable(mngDbCtx, conn);
        conn.commit();
      } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
        String msg = "Can't upgrade '" + getFeatureName() + "'. Can't connect to management database.";
        _logger.error(msg, e);
        throw new FeatureUpgradeException(msg);
      } catch (FeatureUpgradeException e) {
        // This branch rolls back and logs a rollback failure, but it does not throw.
        if (null != conn) try {
            conn.rollback();
          } catch (SQLException rollbackEx) {
            _logger.debug("Can't rollback connection", rollbackEx);
          }
      }
      catch (Exception e)
      {
        if (null != conn) try {
            conn.rollback();
          } catch (Exception rollbackEx) {
            _logger.debug("Can't rollback connection", rollbackEx);
          }

        _logger.debug("Unknown error", e);
        throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
      } finally {
        if (null != conn) DSUtil.releaseTransactionConnection(mngDbCtx, conn); 
      }
    else
      _logger.debug("Upgrade skipped.");
  }

  /**
   * Hot updates do no work for this feature; all changes happen in firstTimeUpgrade and
   * startupUpdate.
   */
  public void hotUpdate()
    throws FeatureUpgradeException
  {
  }

  /**
   * The empty condition array means the only filter on SESSIONS is the type column being different
   * from 1.
   */
  private void _updateSessionsTable(DbContext mngDbContext, Connection conn)
    throws FeatureUpgradeException
  {
    Condition[] additionalConditions = new Condition[0];

    _updateTable(DBScheme.MngObj.SESSIONS, DBScheme.MngObj.SESSIONS_cols.SESSION_ID, DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PWD, DBScheme.MngObj.SESSIONS_cols.SESSION_DBETYPE, mngDbContext, conn, additionalConditions);
  }

  private void _updateUsersTable(DbContext mngDbContext, Connection conn)
    throws FeatureUpgradeException
  {
    _updateTable(DBScheme.MngObj.USERS, DBScheme.MngObj.USERS_cols.USER_ID, DBScheme.MngObj.USERS_cols.USER_PASSWORD, DBScheme.MngObj.USERS_cols.USER_DBETYPE, mngDbContext, conn, new Condition[0]);
  }

  /**
   * Writes the feature name as key and getVersion() as value through the caller's connection, so
   * the key commits or rolls back with the rest of firstTimeUpgrade. This is the value isInstalled
   * compares later.
   */
  private void _updateIsInstalledKey(DbContext mngDbCtx, Connection conn)
    throws FeatureUpgradeException
  {
    try
    {
      TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);
    } catch (TMCException e) {
      _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e);
      throw new FeatureUpgradeException("can't set 'is installed' key");
    }
  }

  /**
   * Works on any table with an int id, a string password column and an int type column. The select
   * reads all three columns where the type is not 1. The update sets the type to 1 and binds a new
   * password value and the row id. Any optional conditions are added to both queries so they
   * target the same rows.
   */
  private void _updateTable(Table table, Field idField, Field pField, Field eTypeField, DbContext mngDbContext, Connection conn, Condition[] optionalConditions)
    throws FeatureUpgradeException
  {
    SelectQuery select = null;
    UpdateQuery update = null;
    QueryExecutor exec = null;
    try
    {
      select = DatabaseQueryFactory.createSelect();
      select.addField(idField);
      select.addField(pField);
      select.addField(eTypeField);
      select.addCondition(eTypeField, Condition.NE, 1);
      update = DatabaseQueryFactory.createUpdate();
      update.setTable(table);
      update.addFieldValue(eTypeField, 1);
      update.addFieldValue(pField, new BoundParameter("pd"));
      update.addCondition(idField, Condition.EQ, new BoundParameter("idField"));

      for (int i = 0; i < optionalConditions.length; ++i) {
        select.addCondition(optionalConditions[i]);
        update.addCondition(optionalConditions[i]);
      }

      // new Vector(2) has capacity 2 but size 0. Vector.set throws unless the index already
      // exists, so the loop adds two nulls that fillBoundParams overwrites at indexes 0 and 1 for
      // every record.
      Vector boundParams = new Vector(2);
      int i = boundParams.capacity();
      while (i > 0) {
        boundParams.add(null);
        --i;
      }
      // All rows are read into memory first and the result set is closed. Only then is the same
      // executor switched to the update query, so reading and writing never overlap on one
      // executor.
      Vector recordsToUpdate = new Vector();

      exec = QueryExecutorFactory.create(mngDbContext, conn, select);
      ResultSet rs = exec.executeAndGetResultSet();

      long lastConnectionResetTime = new Date().getTime();
      long currTime = 0L;
      // This local holds the 20000 ms used in the check below, which repeats the literal.
      long MAX_TIME_BETWEEN_CONN_RESETS = 20000L;
      while (rs.next()) {
        SecurityUpgrade1.DataRecord rec = new SecurityUpgrade1.DataRecord(rs.getInt(idField.getName()), rs.getInt(eTypeField.getName()), rs.getString(pField.getName()));
        recordsToUpdate.add(rec);

        currTime = new Date().getTime();

        // keep the connection from timing out during long reads
        if (currTime - lastConnectionResetTime > 20000L) {
          DSUtil.resetTimeout(mngDbContext, conn);
          lastConnectionResetTime = currTime;
        }
      }

      rs.close();

      // The update loop does not reset the timeout, however many records were buffered.
      exec.setQuery(update);

      Iterator records = recordsToUpdate.iterator();
      while (records.hasNext())
      {
        SecurityUpgrade1.DataRecord rec = (SecurityUpgrade1.DataRecord)records.next();
        // Overwrites the shared buffer in place: index 0 gets the new password text and index 1
        // the id, matching the order in which the update adds its "pd" and "idField" parameters.
        rec.fillBoundParams(boundParams);

        exec.execute(boundParams.elements());
      }

    }
    catch (SQLException e)
    {
      String msg = "Can't upgrade " + table.getName() + " table";
      _logger.debug(msg, e);
      throw new FeatureUpgradeException(msg);
    } finally {
      DSUtil.recycle(select);
      DSUtil.recycle(update);
      DSUtil.recycle(exec);
    }
  }

  /**
   * Queues replacement SQL texts in the helper, each under three numbers. The new texts read or
   * write the USER_DBETYPE or SESSION_DBETYPE column alongside the password columns. updateToDB is
   * then given the caller's transaction connection.
   */
  private void _updateSQLSTatementsTable(DbContext mngDbCtx, Connection conn)
    throws SQLException
  {
    InvokeSQLUpdateHelper updateHelper = new InvokeSQLUpdateHelper();

    updateHelper.addSQLUpdate(15, 3, 1, "SELECT  USER_ID AS \"UserID\", USER_NAME AS \"UserName\", USER_LOGIN AS \"UserLogin\", USER_PASSWORD AS \"UserPassword\", USER_LASTENTERED AS \"UserLastEntered\", USER_PERMISSIONS AS \"UserPermissions\", USER_DBEType AS \"UserDBEType\" FROM USERS WHERE USER_ID = $UserID$ ORDER BY USER_NAME");

    updateHelper.addSQLUpdate(16, 6, 1, "SELECT SESSION_ID AS \"SessionID\", SESSION_NAME As \"SessionName\", SESSION_TYPE_ID AS \"SessionTypeID\",  SESSION_DB_SERVER AS \"SessionDBServer\", SESSION_DB_NAME AS \"SessionDBName\", SESSION_DBTYPE AS \"SessionDBType\", SESSION_DBETYPE AS \"SessionDBEType\", SESSION_DB_UID AS \"SessionDBUID\", SESSION_DB_PWD AS \"SessionDBPWD\", SESSION_ACTION AS \"SessionAction\", SESSION_PRIM_TIME_DIFF AS \"SessionTimeDiff\" FROM SESSIONS, USERSESSIONS WHERE US_SESSIONID = SESSION_ID AND SESSION_ID = $SessionID$ AND US_USERID = $UsUserID$ AND ($SessionTypeID$) AND SESSION_TYPE_ID <> 2 AND ({Upper(SESSION_NAME)} LIKE {Upper('$SessionName$')} OR {Upper(SESSION_NAME)} LIKE {Upper('$SessionNameAccess$')}) AND SESSION_ID NOT IN (SELECT LE_ENTITY_ID FROM LOCKED_ENTITIES WHERE LE_ENTITY_TYPE_ID = 1 AND LE_LOCKED_STATUS = 1) UNION ALL SELECT SESSION_ID AS \"SessionID\", SESSION_NAME As \"SessionName\", SESSION_TYPE_ID AS \"SessionTypeID\", SESSION_DB_SERVER AS \"SessionDBServe\", SESSION_DB_NAME AS \"SessionDBName\", SESSION_DBTYPE AS \"SessionDBType\", SESSION_DBETYPE as \"SessionDBEType\", SESSION_DB_UID AS \"SessionDBUID\", SESSION_DB_PWD AS \"SessionDBPWD\", SESSION_ACTION AS \"SessionAction\", SESSION_PRIM_TIME_DIFF AS \"SessionTimeDiff\" FROM SESSIONS WHERE SESSION_ID = $SessionID$ AND ($SessionTypeID$) AND SESSION_TYPE_ID = 2 AND ({Upper(SESSION_NAME)} LIKE {Upper('$SessionName$')} OR {Upper(SESSION_NAME)} LIKE {Upper('$SessionNameAccess$')}) AND SESSION_ID NOT IN (SELECT LE_ENTITY_ID FROM LOCKED_ENTITIES WHERE LE_ENTITY_TYPE_ID = 1 AND LE_LOCKED_STATUS = 1)");

    updateHelper.addSQLUpdate(18, 2, 2, "INSERT INTO USERS (USER_ID, USER_NAME, USER_LOGIN, USER_PASSWORD, USER_PERMISSIONS, USER_DBETYPE) " + " Values ($UserID$, '$UserName$', '$UserLogin$', '$UserPassword$', $UserPermissions$, $DBEType$)");

    updateHelper.addSQLUpdate(18, 3, 3, "UPDATE USERS SET USER_NAME = '$UserName$', USER_PASSWORD = '$UserPassword$', USER_PERMISSIONS = $UserPermissions$, USER_DBETYPE = $DBEType$ WHERE USER_ID = $UserID$");

    updateHelper.addSQLUpdate(20, 6, 1, "SELECT COUNT(*) AS \"Count\", a.SESSION_DB_SERVER AS \"SessionDBServer\", a.SESSION_DB_NAME AS \"SessionDBName\", a.SESSION_DBTYPE AS \"SessionDBType\", a.SESSION_DB_UID AS \"SessionDBUID\", a.SESSION_DB_PWD AS \"SessionDBPWD\", a.SESSION_DBETYPE as \"SessionDBEType\" FROM SESSIONS a, SESSIONS b WHERE a.SESSION_ID = $SessionID$ AND ( ( a.SESSION_DBTYPE = 1 AND a.SESSION_DBTYPE = b.SESSION_DBTYPE AND {Upper(a.SESSION_DB_NAME)} = {Upper(b.SESSION_DB_NAME)} ) OR ( a.SESSION_DBTYPE = 2 AND a.SESSION_DBTYPE = b.SESSION_DBTYPE AND {Upper(a.SESSION_DB_SERVER)} = {Upper(b.SESSION_DB_SERVER)} AND {Upper(a.SESSION_DB_NAME)} = {Upper(b.SESSION_DB_NAME)} ) OR ( a.SESSION_DBTYPE = 3 AND a.SESSION_DBTYPE = b.SESSION_DBTYPE AND {Upper(a.SESSION_DB_SERVER)} = {Upper(b.SESSION_DB_SERVER)} AND {Upper(a.SESSION_DB_UID)} = {Upper(b.SESSION_DB_UID)} ) ) GROUP BY a.SESSION_DB_SERVER, a.SESSION_DB_NAME, a.SESSION_DBTYPE, a.SESSION_DB_UID, a.SESSION_DB_PWD, a.SESSION_DBETYPE");

    updateHelper.addSQLUpdate(27, 2, 2, "INSERT INTO SESSIONS (SESSION_NAME, SESSION_DBQ, SESSION_DBTYPE, SESSION_DBETYPE, SESSION_DB_NAME, SESSION_DB_SERVER, SESSION_DB_UID, SESSION_DB_PWD, SESSION_TYPE_ID, SESSION_ACTION, SESSION_PRIM_TIME_DIFF, SESSION_AGR_POLICY_ID) VALUES ('$SessionName$', '$SessionDBQ$', $SessionDBType$, $DBEType$, '$SessionDBName$', '$SessionDBServer$', '$SessionDBUID$', '$SessionDBPWD$', $SessionTypeID$, 4, $SessionTimeDiff$, $SessionAgrPolicyID$)");

    updateHelper.addSQLUpdate(27, 3, 2, "INSERT INTO SESSIONS (SESSION_NAME, SESSION_DBTYPE, SESSION_DBETYPE, SESSION_DB_NAME, SESSION_DB_SERVER, SESSION_DB_UID, SESSION_DB_PWD, SESSION_TYPE_ID, SESSION_ACTION, SESSION_PRIM_TIME_DIFF, SESSION_AGR_POLICY_ID) VALUES ('$SessionName$', $SessionDBType$, $DBEType$, '$SessionDBName$', '$SessionDBServer$', '$SessionDBUID$', '$SessionDBPWD$', $SessionTypeID$, 4, $SessionTimeDiff$, $SessionAgrPolicyID$)");

    updateHelper.addSQLUpdate(28, 1, 3, "UPDATE USERS SET USER_PASSWORD = '$UserPassword$', USER_DBETYPE = $DBEType$ WHERE USER_ID = $UserID$ AND USER_PERMISSIONS = 99");

    updateHelper.addSQLUpdate(34, 1, 3, "UPDATE SESSIONS SET SESSION_DB_UID = '$SessionDBUID2$', SESSION_DB_PWD = '$SessionDBPWD$', SESSION_DBETYPE = $DBEType$ WHERE ( $SessionDBType$ = 1 AND SESSION_DBTYPE = $SessionDBType$ AND SESSION_DB_NAME = '$SessionDBName$' ) OR ( $SessionDBType$ = 2 AND SESSION_DBTYPE = $SessionDBType$ AND SESSION_DB_SERVER = '$SessionDBServer$' AND SESSION_DB_NAME = '$SessionDBName$' ) OR ( $SessionDBType$ = 3 AND SESSION_DBTYPE = $SessionDBType$ AND SESSION_DB_SERVER = '$SessionDBServer$' AND SESSION_DB_UID = '$SessionDBUID$' )");

    updateHelper.addSQLUpdate(34, 2, 3, "UPDATE SESSIONS SET SESSION_DB_UID = '$SessionDBUID2$', SESSION_DB_PWD = '$SessionDBPWD$', SESSION_DBETYPE = $DBEType$ WHERE ( $SessionDBType$ = 1 AND SESSION_DBTYPE = $SessionDBType$ AND UPPER(SESSION_DB_NAME) = UPPER('$SessionDBName$') ) OR ( $SessionDBType$ = 2 AND SESSION_DBTYPE = $SessionDBType$ AND UPPER(SESSION_DB_SERVER) = UPPER('$SessionDBServer$') AND UPPER(SESSION_DB_NAME) = UPPER('$SessionDBName$') ) OR ( $SessionDBType$ = 3 AND SESSION_DBTYPE = $SessionDBType$ AND UPPER(SESSION_DB_SERVER) = UPPER('$SessionDBServer$') AND UPPER(SESSION_DB_UID) = UPPER('$SessionDBUID$'))");

    updateHelper.addSQLUpdate(96, 1, 1, "SELECT USER_LOGIN as \"UserLogin\", USER_NAME as \"UserName\", USER_PASSWORD as \"Password\", USER_DBETYPE as \"DBEType\" FROM USERS WHERE USER_ID = $UserID$");

    updateHelper.updateToDB(conn, mngDbCtx);
  }

  /**
   * Compares with "true" from the left, so a null from getConfig is handled; the match is
   * case-sensitive, so "TRUE" does not skip the upgrade.
   */
  private boolean _isBP() {
    String bpVal = TMCUtil.getConfig("bpde", null);

    return "true".equals(bpVal);
  }

  /**
   * One buffered row from the select. It keeps the id and type as read, plus two string-wrapped
   * forms of the stored password built with different arguments.
   */
  private class DataRecord
  {
    public int id;
    public String pd;
    public int eType;
    /**
     * Built with type 1, the same type the update writes, and this is the value sent as the new
     * password.
     */
    private string _pd;

    public DataRecord(int id, int eType, String pd)
    {
      this.id = id;
      // A null password column is replaced by an empty string before either wrapper is built.
      pd = pd == null ? "" : pd;
      // Uses the row's current type with false; the result is kept in the public pd field, which
      // fillBoundParams does not use.
      this.pd = new string(pd, eType, false).toString();
      this.eType = eType;
      this._pd = new string(pd, 1, true);
    }

    public Integer getIDInteger() {
      return new Integer(this.id);
    }

    /**
     * The buffer must already have size of at least 2, as prepared in _updateTable.
     */
    public void fillBoundParams(Vector buffer)
    {
      buffer.set(0, this._pd.toString());
      buffer.set(1, getIDInteger());
    }
  }
}
