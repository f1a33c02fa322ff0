package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.topaz.autoupgrade.AbstractDBUpgradeManager;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.autoupgrade.IVersionUpgrader;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.FieldMask;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TMCUpgradeForSP2 extends AbstractDBUpgradeManager {
  private static final int VER_MAJOR = 4;
  private static final int VER_MINOR = 1;
  private static final int VER_REVISION = 2;
  private static final int VER_BUILD = 2;


  /**
   * Array order sets the order of the list getUpgraders returns and of the description bullets.
   * Both steps are inner-class instances, so their rollback messages can call the outer
   * getFeatureName.
   */
  private IVersionUpgrader[] _upgraders = {
      new DeleteDataFromGroupsAndGroupsEntitiesTables(),
      new FixMsSqlPortNumber()
  };

  public TMCUpgradeForSP2() {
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

  /**
   * A step is chosen when its key is absent from versions or when its numeric value is greater
   * than the installed one. For example, installed "1" under SiteScopeTreeUpdate against step
   * value "2" gives 2 > 1, so the step is included. Installed "2" skips it. Both strings go
   * through Integer.parseInt, so a non-numeric installed value throws NumberFormatException.
   */
  public ArrayList getUpgraders(String topazMajor, String topazPatch, HashMap versions) throws FeatureUpgradeException {
    ArrayList rslt = new ArrayList();
    for (int i = 0; i < _upgraders.length; i++) {
      IVersionUpgrader upgrader = _upgraders[i];
      int upgraderVersion = Integer.parseInt(upgrader.getVersionDBValue());
      String installedVersion = (String) versions.get(upgrader.getVersionDBKey());
      // The null check must come first, because parseInt(null) would throw.
      if (installedVersion == null || upgraderVersion > Integer.parseInt(installedVersion)) {
        rslt.add(_upgraders[i]);
      }
    }

    return rslt;
  }

  public String getFeatureName() {
    return "TMC Upgrade for SP2.";
  }

  public String getFeatureDescription() {
    // Builds an HTML fragment with one list item per step, taken from each step's getDescription
    // in array order.
    StringBuffer rslt = new StringBuffer();
    rslt.append("Consist of the following upgrades:<br>\n");
    rslt.append("<ul>\n");
    for (int i = 0; i < _upgraders.length; i++) {
      rslt.append("  <li>").append(_upgraders[i].getDescription()).append("</li>\n");
    }
    rslt.append("</ul>");

    return rslt.toString();
  }

  /**
   * Maps each step's key to the value it records. Each key appears once here, so no entry
   * overwrites another.
   */
  public HashMap getVersionDBKeys() {
    int upgradersCount = _upgraders.length;
    HashMap result = new HashMap(upgradersCount);
    for (int i = 0; i < upgradersCount; i++) {
      result.put(_upgraders[i].getVersionDBKey(), _upgraders[i].getVersionDBValue());
    }
    return result;
  }

  /**
   * Clears the old group data in every profile database that the management database points to. It
   * records completion in each database's own SYSTEM table, so a rerun skips databases that are
   * already done.
   */
  private class DeleteDataFromGroupsAndGroupsEntitiesTables implements IVersionUpgrader {
    private final String UPGRADER_DB_KEY = "SiteScopeTreeUpdate";
    private final String UPGRADER_DB_VALUE = "2";

    public String getDescription() {
      return "Remove the old data from the old tables of SiteScope tree due to the change in the way we save the Site Scope tree.";
    }

    public void verifyBefore(Connection con, DbContext context, String dbVer, String dbPatch, HashMap versions) throws FeatureUpgradeException {
      //nothing to do
    }

    /**
     * Each target database is handled on its own private connection and committed on its own. If a
     * later database fails, the earlier ones stay committed and only the current one is rolled
     * back. The SQLException is rethrown, which ends the loop. Databases that were done are
     * skipped on the next run by _isDbUpgraded.
     */
    public void upgrade(Connection conn, DbContext mngDbContext) throws FeatureUpgradeException {
      try {
        Connection targetDbConn = null;
        DbContext[] targetDBs;
        DbContext currDbCtx = null;

        targetDBs = _getSiteScopeDBCtxs(conn, mngDbContext);
        for (int i = 0; i < targetDBs.length; i++) {
          currDbCtx = targetDBs[i];
          targetDbConn = null;
          try {
            targetDbConn = DSUtil.getPrivateConnection(currDbCtx, false);
            _upgradeSingleDb(currDbCtx, targetDbConn);
            targetDbConn.commit();
          } catch (SQLException e) {
            if (targetDbConn != null) {
              targetDbConn.rollback();
            }
            throw e;
          } finally {
            // Sits in finally, so the private connection is released on success and on failure
            // alike.
            DSUtil.releasePrivateConnection(targetDbConn);
          }
        }

      } catch (SQLException e) {
        // The SQLException is wrapped with its message plus its stack trace as text, because
        // FeatureUpgradeException is built here from a single string.
        throw new FeatureUpgradeException(e.getMessage() + "\nNested Exception is:\n" + EnhString.getStackTrace(e));
      }
    }

    public void verifyAfter(Connection con, DbContext context) throws FeatureUpgradeException {
      //nothing to do
    }

    public String getVersionDBKey() {
      return UPGRADER_DB_KEY;
    }

    public String getVersionDBValue() {
      return UPGRADER_DB_VALUE;
    }

    public void rollback(Connection con, DbContext context) throws FeatureUpgradeException {
      // getFeatureName resolves to the enclosing upgrade manager's method.
      throw new FeatureUpgradeException("Rollback is not supported for feature " + getFeatureName());
    }


    /**
     * Reads the distinct database contexts of sessions with type id 2. These sessions are joined
     * through HOSTSESSIONS to hosts whose host-type field matches FieldMask 16384. DISTINCT keeps
     * a database from appearing twice when several hosts share one session. With no match, an
     * empty array comes back and upgrade does nothing.
     */
    private DbContext[] _getSiteScopeDBCtxs(Connection mngConn, DbContext mngDbCtx) throws SQLException {
      List rslt = new ArrayList();
      SelectQuery select = null;
      QueryExecutor exec = null;
      try {
        select = DatabaseQueryFactory.createSelect();
        DbContextHelper.addDbContextOnlyFieldsToQuery(select);
        // The two column-to-column conditions act as join predicates between SESSIONS,
        // HOSTSESSIONS and HOSTS.
        select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, 2);
        select.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, 16384));
        select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
        select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, DBScheme.MngObj.HOSTS_cols.H_ID);
        select.setDistinct(true);

        exec = QueryExecutorFactory.create(mngDbCtx, mngConn, select);
        ResultSet rs = exec.executeAndGetResultSet();
        while (rs.next()) {
          rslt.add(DbContextHelper.getDbContextFromResultSetNoProf(rs));
        }

      } finally {
        DSUtil.recycle(exec);
        DSUtil.recycle(select);
      }

      return (DbContext[]) rslt.toArray(new DbContext[rslt.size()]);
    }

    /**
     * The check, the deletes and the completion mark all run on the caller's uncommitted
     * connection. The mark therefore commits or rolls back together with the deletes.
     */
    private void _upgradeSingleDb(DbContext targetDbCtx, Connection targetDbConn) throws SQLException {
      if (!_isDbUpgraded(targetDbCtx, targetDbConn)) {
        _cleanGroupsTables(targetDbCtx, targetDbConn);
        _markDbAsDone(targetDbCtx, targetDbConn);
      }
    }

    /**
     * Looks up the SYSTEM row with SESSION_ID -1 and SYS_NAME equal to this step's key. It returns
     * true only when SYS_VALUE equals "2". A missing row leaves value null, which gives false.
     * Only the first row is read.
     */
    private boolean _isDbUpgraded(DbContext targetDbCtx, Connection targetDbConn) throws SQLException {
      SelectQuery select = null;
      QueryExecutor exec = null;
      try {
        select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.ProfObj.SYSTEM_cols.SYS_VALUE);
        select.addCondition(DBScheme.ProfObj.SYSTEM_cols.SESSION_ID, Condition.EQ, -1);
        select.addCondition(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getVersionDBKey());
        exec = QueryExecutorFactory.create(targetDbCtx, targetDbConn, select);

        ResultSet rs = exec.executeAndGetResultSet();
        String value = null;
        boolean result = false;
        if (rs.next()) { value = rs.getString("SYS_VALUE"); }

        // The call is made on the constant string, so a null value compares as false instead of
        // throwing.
        result = getVersionDBValue().equals(value);
        return result;

      } finally {
        DSUtil.recycle(select);
        DSUtil.recycle(exec);
      }
    }

    /**
     * The deletes run in dependency order. First come entity links whose group belongs to owner
     * type 30, then those groups, then the whole groups tree. Deleting the groups first would
     * empty the subquery, and the link rows would be left behind.
     */
    private void _cleanGroupsTables(DbContext targetDbCtx, Connection targetDbConn) throws SQLException {
      QueryExecutor exec                         = null;
      SelectQuery selectItemsToDelete            = null;
      DeleteQuery deleteFromSmEntityGroupsEntities = null;
      DeleteQuery deleteFromSmEntityGroups         = null;
      DeleteQuery deleteFromSmGroupsTree           = null;
      try {
        //first create SELECT query for the sub-query
        selectItemsToDelete = DatabaseQueryFactory.createSelect();
        // This SELECT is never executed on its own; it only serves as the IN subquery of the first
        // delete.
        selectItemsToDelete.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID);
        selectItemsToDelete.addCondition(
            DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID,
            Condition.EQ,
            30);

        //then delete from sm_entitygroups_entites
        deleteFromSmEntityGroupsEntities = DatabaseQueryFactory.createDelete();
        deleteFromSmEntityGroupsEntities.setTable(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES);
        // Removes every link row whose group id is returned by the owner-type-30 subquery.
        deleteFromSmEntityGroupsEntities.addCondition(
            new In(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID, selectItemsToDelete));

        //second, delete from sm_entity_groups
        deleteFromSmEntityGroups = DatabaseQueryFactory.createDelete();
        deleteFromSmEntityGroups.setTable(DBScheme.ProfObj.SM_ENTITY_GROUPS);
        deleteFromSmEntityGroups.addCondition(
            DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID,
            Condition.EQ,
            30);

        //third, clean up sm_groups_tree
        deleteFromSmGroupsTree = DatabaseQueryFactory.createDelete();
        // No condition is added, so every row of SM_GROUPS_TREE is deleted.
        deleteFromSmGroupsTree.setTable(DBScheme.ProfObj.SM_GROUPS_TREE);

        //now execute all the queries
        exec = QueryExecutorFactory.create(targetDbCtx, targetDbConn);
        exec.setQuery(deleteFromSmEntityGroupsEntities);
        exec.execute();
        exec.setQuery(deleteFromSmEntityGroups);
        exec.execute();
        exec.setQuery(deleteFromSmGroupsTree);
        exec.execute();
      } finally {
        DSUtil.recycle(exec);
        DSUtil.recycle(selectItemsToDelete);
        DSUtil.recycle(deleteFromSmEntityGroups);
        DSUtil.recycle(deleteFromSmEntityGroupsEntities);
        DSUtil.recycle(deleteFromSmGroupsTree);
      }
    }

    /**
     * DSUtil.setRecord is given the filter that locates the SYSTEM row and the column values to
     * write. After this write, _isDbUpgraded returns true for this database.
     */
    private void _markDbAsDone(DbContext targetDbCtx, Connection targetDbConn) throws SQLExceptionTMC {
      HashMap filter = new HashMap(2);
      filter.put("SESSION_ID", new Integer(-1));
      filter.put("SYS_NAME", getVersionDBKey());

      HashMap values = new HashMap(3);
      values.put("SESSION_ID", new Integer(-1));
      values.put("SYS_NAME", getVersionDBKey());
      values.put("SYS_VALUE", getVersionDBValue());
      DSUtil.setRecord(filter, values, "SYSTEM", targetDbCtx, targetDbConn);
    }
  }

  /**
   * Updates port values in the management database's SESSIONS table, through the connection passed
   * in. This step issues no commit or rollback of its own.
   */
  private class FixMsSqlPortNumber implements IVersionUpgrader {

    private final String UPGRADER_DB_KEY = "MSSQLPortUpdate";
    private final String UPGRADER_DB_VALUE = "1";

    public String getDescription() {
      return "Set the default port of MS-SQL based databases in the SESSIONS table to 1433 if they are either null, empty or 1521.";
    }

    public void verifyBefore(Connection con, DbContext context, String dbVer, String dbPatch, HashMap versions) throws FeatureUpgradeException {
      // nothing to do
    }

    public void upgrade(Connection conn, DbContext mngDbContext) throws FeatureUpgradeException {
      UpdateQuery update = null;
      QueryExecutor exec = null;

      try {
        update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.MngObj.SESSIONS);
        // The port is written as the string "1433", matching the string values "" and "1521" that
        // the OR group tests.
        update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT, "1433");
        
        Vector msSqlTypesList = new Vector(2);
        // Only sessions whose SESSION_DBTYPE is one of these two converted type codes are updated.
        msSqlTypesList.add(new Integer(DatabaseProducts.getOldDbType(250)));
        msSqlTypesList.add(new Integer(DatabaseProducts.getOldDbType(200)));
        update.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE, msSqlTypesList));

        // The OR group matches a port that is null, empty or "1521". Together with the type
        // condition, it limits the update to those rows.
        ConditionGroup condGroup = new ConditionGroup(ConditionGroup.OR);
        condGroup.add(new IsNull2(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT));

        Vector valuesToReplace = new Vector(2);
        valuesToReplace.add("");
        valuesToReplace.add("1521");
        condGroup.add(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT, valuesToReplace));

        update.addCondition(condGroup);

        exec = QueryExecutorFactory.create(mngDbContext, conn, update);
        exec.execute();
        
      } catch(SQLException e) {
        throw new FeatureUpgradeException(e.getMessage() + "\nNested Exception is:\n" + EnhString.getStackTrace(e));
      } finally {
        DSUtil.recycle(update);
        DSUtil.recycle(exec);
      }
    }

    /**
     * Runs the same filter as upgrade and counts the matching SESSIONS rows. Any count above zero
     * fails verification, and a null count passes. This filter has to stay identical to the one in
     * upgrade, or verification will disagree with the update.
     */
    public void verifyAfter(Connection con, DbContext context) throws FeatureUpgradeException {
      WhereClause filter = new WhereClauseImpl();

      Vector msSqlTypesList = new Vector(2);
      msSqlTypesList.add(new Integer(DatabaseProducts.getOldDbType(250)));
      msSqlTypesList.add(new Integer(DatabaseProducts.getOldDbType(200)));
      filter.add(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE, msSqlTypesList));

      ConditionGroup condGroup = new ConditionGroup(ConditionGroup.OR);
      condGroup.add(new IsNull2(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT));

      Vector valuesToReplace = new Vector(2);
      valuesToReplace.add("");
      valuesToReplace.add("1521");
      condGroup.add(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT, valuesToReplace));
      filter.add(condGroup);

      // The count comes from DSUtil.dbLookup on COUNT(*) with the filter above, as an Integer.
      Integer rslt = (Integer) DSUtil.dbLookup(context, con, "COUNT(*)", "SESSIONS", filter, Integer.class);
      if(rslt != null && rslt.intValue() > 0) {
        throw new FeatureUpgradeException("Found a record in SESSIONS table with wrong port value for an MS-SQL/MSDE database.");
      }
    }

    public String getVersionDBKey() {
      return UPGRADER_DB_KEY;
    }

    public String getVersionDBValue() {
      return UPGRADER_DB_VALUE;
    }

    /**
     * Always throws; this step offers no way to undo its update.
     */
    public void rollback(Connection con, DbContext context) throws FeatureUpgradeException {
      throw new FeatureUpgradeException("Rollback is not supported for feature " + getFeatureName());
    }
  }
}
