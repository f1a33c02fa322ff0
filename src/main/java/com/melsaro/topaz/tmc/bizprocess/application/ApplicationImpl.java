/*
 * Reads, replaces and deletes rows of the USER_CUSTOM_APP table in the management database. Each
 * row links an application ID to a target entity, an owner and a customization type string. Each
 * method builds its query from the same columns, runs it through a QueryExecutor and recycles the
 * query and executor in finally. setCustomizationApplicationType runs the private delete and
 * insert helpers on one transactional connection and commits only after both succeed. Database
 * failures are logged and rethrown as RemoteException, which carries only the message.
 */
package com.melsaro.topaz.tmc.bizprocess.application;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ApplicationImpl extends TopazStatelessBizProcessDecorator
  implements ApplicationTBP
{
  /**
   * Transient, so it is not part of the serialized state.
   */
  protected transient Log LOG = LogFactory.getEasyLog(classForName("com.melsaro.topaz.tmc.bizprocess.application.ApplicationImpl"));
  /**
   * Indexed by customization_type, and only index 0 ("default") exists. Any other value throws
   * ArrayIndexOutOfBoundsException before a query is built and run.
   */
  public static final String[] APPLICATION_CUST_TYPES = { "default" };

  /**
   * Collects UCA_APP_ID from each matching row, in the order the result set returns them. When
   * nothing matches, the result is an empty array, not null.
   */
  public String[] getCustomizationApplication(int entity_type, int entity_id, int owner_id, int customization_type)
    throws RemoteException
  {
    SelectQuery select = null;
    QueryExecutor exec = null;
    String[] ids = null;
    try {
      select = DatabaseQueryFactory.createSelect("USER_CUSTOM_APP");
      select.addField(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_APP_ID);
      select.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_TARGET_ENTITY_TYPE_ID, Condition.EQ, entity_type);
      select.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_TARGET_ENTITY_ID, Condition.EQ, entity_id);
      // An owner_id of ALL_OWNER_ID drops the owner filter, so rows of every owner match.
      if (owner_id != ALL_OWNER_ID)
        select.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_CHANGE_OWNER_ID, Condition.EQ, owner_id);

      select.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_CUSTOMIZATION_TYPE, Condition.EQ, APPLICATION_CUST_TYPES[customization_type]);

      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
      ResultSet rs = exec.executeAndGetResultSet();
      ArrayList al = new ArrayList();
      while (rs.next()) {
        al.add(rs.getString(1));
      }
      ids = (String[])al.toArray(new String[al.size()]);
    }
    catch (SQLException e) {
      String msg = "Failed to get the application ids list for customized entity, due to a database failure.";
      this.LOG.error(msg, e);
      throw new RemoteException(msg);
    }
    finally {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
    }
    return ids;
  }

  public void setCustomizationApplicationType(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type, boolean isUniqueApplication)
    throws RemoteException
  {
    DbContext mngDbContext = TMCUtil.getManagementDbContext();
    Connection mngConn = null;
    try {
      mngConn = DSUtil.getConnectionTransaction(mngDbContext);
      // With isUniqueApplication the delete has no app filter, so every row for this entity and
      // type goes. Otherwise only rows of appID go. The owner filter is always dropped. Example:
      // unique, appID "A", entity 1/42, owner 7 removes all rows for 1/42 and leaves only the new
      // (A, 1, 42, 7) row.
      _clearCustomizationApplication(isUniqueApplication ? ALL_APPLICATION_ID : appID, ENT_TYPE, ENT_ID, ALL_OWNER_ID, customization_type, mngDbContext, mngConn);

      _insertCustomizationApplication(appID, ENT_TYPE, ENT_ID, owner_id, customization_type, mngDbContext, mngConn);

      // Commits only after both steps. If the insert fails, the rollback below keeps the rows the
      // delete would have removed.
      mngConn.commit();
    }
    catch (Exception e) {
      String msg = "Failed to set Customization Application, due to a database failure.";
      this.LOG.error(msg, e);
      try {
        mngConn.rollback();
      }
      catch (SQLException e1) {
        this.LOG.error(e1);
      }
      throw new RemoteException(msg);
    }
    finally {
      // Runs after either the commit or the rollback, so the transactional connection is released
      // on both paths.
      DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
    }
  }

  public void clearCustomizationApplication(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type)
    throws RemoteException
  {
    try
    {
      DbContext mngDbContext = TMCUtil.getManagementDbContext();
      // Runs the shared delete with a null connection rather than a transactional one. A null
      // appID drops the app filter, and ALL_OWNER_ID drops the owner filter.
      _clearCustomizationApplication(appID, ENT_TYPE, ENT_ID, owner_id, customization_type, mngDbContext, null);
    }
    catch (SQLException e) {
      String msg = "Failed to delete application " + appID + " with type " + APPLICATION_CUST_TYPES[customization_type] + " ," + " due to a database failure.";

      this.LOG.error(msg, e);
      throw new RemoteException(msg);
    }
  }

  /**
   * Deletes rows for the entity and type, narrowed by app and owner unless they hold the "all"
   * values. SQLException goes to the caller, which decides between rollback and wrapping.
   */
  private void _clearCustomizationApplication(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type, DbContext mngDbContext, Connection conn)
    throws SQLException
  {
    QueryExecutor exec = null;
    DeleteQuery delete = null;
    try {
      delete = DatabaseQueryFactory.createDelete("USER_CUSTOM_APP");
      // ALL_APPLICATION_ID is null, so this reference check skips the app filter only when appID
      // is null.
      if (appID != ALL_APPLICATION_ID)
        delete.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_APP_ID, Condition.EQ, appID);

      delete.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_TARGET_ENTITY_TYPE_ID, Condition.EQ, ENT_TYPE);
      delete.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_TARGET_ENTITY_ID, Condition.EQ, ENT_ID);

      if (owner_id != ALL_OWNER_ID)
        delete.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_CHANGE_OWNER_ID, Condition.EQ, owner_id);

      delete.addCondition(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_CUSTOMIZATION_TYPE, Condition.EQ, APPLICATION_CUST_TYPES[customization_type]);

      exec = QueryExecutorFactory.create(mngDbContext, conn, delete);
      exec.execute();
    } finally {
      DSUtil.recycle(exec);
      DSUtil.recycle(delete);
    }
  }

  /**
   * Adds one row with all five columns set. No existing rows are checked, so callers clear first
   * when a duplicate must be avoided.
   */
  private void _insertCustomizationApplication(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type, DbContext mngDbContext, Connection conn)
    throws SQLException
  {
    QueryExecutor exec = null;
    InsertQuery insert = null;
    try {
      insert = DatabaseQueryFactory.createInsert("USER_CUSTOM_APP");
      insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_APP_ID, appID);
      insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_TARGET_ENTITY_TYPE_ID, ENT_TYPE);
      insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_TARGET_ENTITY_ID, ENT_ID);
      insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_CHANGE_OWNER_ID, owner_id);
      insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_APP_cols.UCA_CUSTOMIZATION_TYPE, APPLICATION_CUST_TYPES[customization_type]);

      exec = QueryExecutorFactory.create(mngDbContext, conn, insert);
      exec.execute();
    } finally {
      DSUtil.recycle(exec);
      DSUtil.recycle(insert);
    }
  }

  /**
   * Resolves a class by name. A missing class surfaces as NoClassDefFoundError, an unchecked
   * error, so the field initializer needs no try block.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
