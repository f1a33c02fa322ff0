package com.melsaro.optane.core.db;

import com.melsaro.optane.ICommonTableFieldNames;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IKey;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Base for database-backed object locks kept as rows of the locks table. LK_REFS 0 marks an
 * exclusive lock; a value of 1 or more is a per-session reference counter for a non-exclusive
 * lock. Every time stored or compared comes from getDBTime(), the database clock, never the local
 * clock.
 */
public abstract class CBaseDbLocker implements IBaseDBLocker,
                                               ICommonTableFieldNames {
  private String serverName = null;
  private SimpleDateFormat dateFormatter = null;

  /**
   * Initializes the lock time formatter and the server machine name.
   */
  protected CBaseDbLocker() throws CTdException {
    try {
      // The pattern is year first with fixed-width, zero-padded fields, so for four-digit years
      // the stored LK_LOCK_TIME text sorts in time order. The expired-lock deletes compare it as a
      // string with "<" and depend on this.
      dateFormatter =
          new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");
      // Stored as LK_SERVER_MACHINE_NAME on every lock this instance writes.
      serverName = CTdGeneralFunctions.getServerName();
    }
    catch (Exception e) {
      // Any failure, including the server-name lookup, is reported as a CTdException naming the
      // concrete class.
      throw new CTdException("Failed to initialize " +
                             getClass().getName() + " object ");
    }
  }


  /**
   * Statements related directly to Oracle database. Do not use them in other DB
   */
  private interface OracleStatements {
    /**
     * Used to read single exclusive lock record.
     * Adds FOR UPDATE clause to lock the selected rows.
     */
    static final String STMT_SELECT_EXCLUSIVE_LOCK_FOR_UPDATE =
        "SELECT" +  " * " +
        "FROM " +   ICommonTableFieldNames.LOCKS_TABLE +
        " WHERE " + LK_OBJECT_TYPE + "= ?" +
        " AND "   + LK_OBJECT_KEY  + "= ?" +
        " AND "   + LK_REFS    + "= 0" +
        " ORDER BY " + LK_OBJECT_KEY +
        " FOR UPDATE";

    /**
     * Used to read all locks on an object of a particular type.
     * Adds FOR UPDATE clause to lock the selected rows.
     */
    static final String STMT_SELECT_LOCKS_BY_TYPE_AND_KEY_FOR_UPDATE =
        "SELECT" +  " * " +
        "FROM "  +  ICommonTableFieldNames.LOCKS_TABLE +
        " WHERE " + LK_OBJECT_TYPE + "= ?" +
        " AND " +   LK_OBJECT_KEY  + "= ?" +
        " FOR UPDATE";

    /**
     * Used to lock entire locks table under Oracle
     */
    static final String STMT_LOCK_TABLE =
        "LOCK TABLE " + ICommonTableFieldNames.LOCKS_TABLE +
        " IN EXCLUSIVE MODE";

    /**
     * Dummy DML on the locks table
     */
    static final String STMT_DUMMY_DML =
        "UPDATE " + ICommonTableFieldNames.LOCKS_TABLE +
        " SET " + LK_OBJECT_TYPE + "=" + LK_OBJECT_TYPE +
        " WHERE 1=0";

    /**
     * Used to insert an exclusive lock on a single object unless
     * a lock record for that object already exists
     */
    static final String STMT_INSERT_EXCLUSIVE_LOCK =
        STMT_INSERT_LOCK_PART1 +
        " SELECT t,k,?,?,?,?,?,?,? from (SELECT ? t, ? k FROM DUAL) ttt" +
        " LEFT OUTER JOIN " + ICommonTableFieldNames.LOCKS_TABLE +
        " ON (t = " + LK_OBJECT_TYPE +
        " AND k = " + LK_OBJECT_KEY + ") WHERE (" + LK_OBJECT_KEY +
        " IS NULL )";
  } // Oracle interface


  /**
   * Statements related directly to MS SQL database.
   */
  private interface MSSQLStatements {
    /**
     * The same as OracleStatements.STMT_SELECT_EXCLUSIVE_LOCK_FOR_UPDATE,
     * except that ROWLOCK,UPDLOCK hints are used and parameters are cast
     */
    static final String STMT_SELECT_EXCLUSIVE_LOCK_FOR_UPDATE =
        "SELECT" +  " * " +
        "FROM "  +  ICommonTableFieldNames.LOCKS_TABLE   +
        " WITH (ROWLOCK,UPDLOCK)" +
        " WHERE " + LK_OBJECT_TYPE +
        "= cast(? as varchar(4000))" +
        " AND "   + LK_OBJECT_KEY +
        "= cast(? as varchar(4000))" +
        " AND "   + LK_REFS    + "= 0" +
        " ORDER BY " + LK_OBJECT_KEY +
        " FOR UPDATE";

    /**
     * The same as OracleStatements.STMT_SELECT_LOCKS_BY_TYPE_AND_KEY_FOR_UPDATE,
     * except that ROWLOCK,UPDLOCK hints are used and parameters are cast
     */
    static final String STMT_SELECT_LOCKS_BY_TYPE_AND_KEY_FOR_UPDATE =
        "SELECT" +  " * " +
        "FROM "  +  ICommonTableFieldNames.LOCKS_TABLE   +
        " WITH (ROWLOCK,UPDLOCK)" +
        " WHERE " + LK_OBJECT_TYPE +
        "= cast(? as varchar(4000))" +
        " AND "   + LK_OBJECT_KEY +
        "= cast(? as varchar(4000))";

    /**
     * The same as OracleStatements.STMT_INSERT_EXCLUSIVE_LOCK,
     * but clause FROM DUAL after the second subquery removed.
     */
    static final String STMT_INSERT_EXCLUSIVE_LOCK =
        STMT_INSERT_LOCK_PART1 +
        " SELECT t,k,?,?,?,?,?,?,? from (SELECT ? t, ? k) ttt" +
        " LEFT OUTER JOIN " + ICommonTableFieldNames.LOCKS_TABLE +
        " ON (t = " + LK_OBJECT_TYPE +
        " AND k = " + LK_OBJECT_KEY + ") WHERE (" + LK_OBJECT_KEY +
        " IS NULL )";
  } // MS SQL interface


  /**
   * The column order here fixes the placeholder order of every insert built on it: type, key,
   * refs, user, server, client, lock time, session, last touch.
   */
  private static final String STMT_INSERT_LOCK_PART1 =
      "INSERT INTO " + ICommonTableFieldNames.LOCKS_TABLE +
      " (" +
      LK_OBJECT_TYPE + "," +
      LK_OBJECT_KEY + "," +
      LK_REFS + "," +
      LK_USER + "," +
      LK_SERVER_MACHINE_NAME + "," +
      LK_CLIENT_MACHINE_NAME + "," +
      LK_LOCK_TIME + "," +
      LK_SESSION_ID + "," +
      LK_SESSION_LAST_TOUCH +
      ")";

  /**
   * Used to insert a single lock record
   */
  private static final String STMT_INSERT_LOCK =
      STMT_INSERT_LOCK_PART1 + " VALUES" +
      " (?,?,?,?,?,?,?,?,?)";

  /**
   * Used to delete exclusive lock
   */
  private static final String STMT_DELETE_EXCLUSIVE_LOCK =
      "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
      " AND " + LK_OBJECT_KEY + " = cast(? as varchar(4000))" +
      " AND " + LK_SESSION_ID  + " =?" +
      " AND " + LK_REFS + " =0";

  /**
   * Used to delete non-exclusive lock (that has only one reference)
   */
  private static final String STMT_DELETE_NONEXCLUSIVE_LOCK =
      "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
      " AND " + LK_OBJECT_KEY + " = cast(? as varchar(4000))" +
      " AND " + LK_SESSION_ID  + " =?" +
      " AND " + LK_REFS + " =1";

  /**
   * Used to delete exclusive locks
   * (this statement merely needs to have objects key condition attached).
   */
  private static final String STMT_DELETE_EXCLUSIVE_LOCKS_PART1 =
    "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
    " WHERE " + LK_REFS + " =0" +
    " AND " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
    " AND " + LK_SESSION_ID  + " =?" +
    " AND ";

  /**
   * Used to delete non-exclusive locks that have only one reference
   */
  private static final String STMT_DELETE_NONEXCLUSIVE_LOCKS_PART1 =
    "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
    " WHERE " + LK_REFS + " =1" +
    " AND " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
    " AND " + LK_SESSION_ID  + " =?" +
    " AND ";

  /**
   * Used to delete all locks for a particular session
   */
  private static final String STMT_DELETE_LOCKS_BY_SESSION =
      "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_SESSION_ID + "= ?";

  /**
   * Used to delete locks by specified session IDs
   */
  private static final String STMT_DELETE_LOCKS_BY_SESSION_LIST =
      "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_SESSION_ID + " IN (";

  /**
   * Used to delete the locks of an object that were set earlier than
   * the given time
   */
  private static final String STMT_DELETE_EXPIRED_LOCKS_BY_TYPE_AND_KEY =
      "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
      " AND " + LK_OBJECT_KEY + " = cast(? as varchar(4000))" +
      " AND " + LK_LOCK_TIME + " < cast(? as varchar(4000))";

  /**
   * Used to delete all locks by type that were set earlier than
   * the given time
   */
  private static final String STMT_DELETE_EXPIRED_LOCKS_BY_TYPE =
      "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
      " AND " + LK_LOCK_TIME + " < cast(? as varchar(4000))";

  /**
   * Callers append the object-key condition after the trailing AND.
   */
  private static final String STMT_DELETE_EXPIRED_LOCKS_PART1 =
      "DELETE FROM " + ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
      " AND " + LK_LOCK_TIME + " < cast(? as varchar(4000))" +
      " AND ";
  /**
   * Used to read single exclusive lock record
   */
  private static final String STMT_SELECT_EXCLUSIVE_LOCK =
      "SELECT" +  " * " +
      "FROM "  +  ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_OBJECT_TYPE + "= cast(? as varchar(4000))" +
      " AND " +   LK_OBJECT_KEY + "= cast(? as varchar(4000))" +
      " AND " + LK_REFS + "= 0";

  private static final String STMT_SELECT_LOCK_REF_COUNTER =
      "SELECT " + LK_REFS +
      " FROM " + ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " +
      LK_OBJECT_TYPE + " =? AND " +
      LK_OBJECT_KEY + " =? AND " +
      LK_SESSION_ID + " =?";

  /**
   * Used to read all locks on an object of a particular type
   */
  private static final String STMT_SELECT_LOCKS_BY_TYPE_AND_KEY =
      "SELECT" +  " * " +
      "FROM "  +  ICommonTableFieldNames.LOCKS_TABLE +
      " WHERE " + LK_OBJECT_TYPE +
      "= cast(? as varchar(4000))" +
      " AND " +   LK_OBJECT_KEY +
      "= cast(? as varchar(4000))";

  /**
   * Used to increment lock reference counter for the same object
   */
  private static final String STMT_INCREMENT_LOCK_REF_COUNTER =
    "UPDATE " + ICommonTableFieldNames.LOCKS_TABLE +
    " SET " + LK_LOCK_TIME + " =?, " +
    LK_SESSION_LAST_TOUCH + " =?, " +
    LK_REFS + " = " + LK_REFS + "+1" +
    " WHERE " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
    " AND " + LK_OBJECT_KEY + " = cast(? as varchar(4000))" +
    " AND " + LK_SESSION_ID + " =?" +
    " AND " + LK_REFS + " <> 0";

  /**
   * Used to decrement lock reference counter for the same object
   */
  private static final String STMT_DECREMENT_LOCK_REF_COUNTER =
    "UPDATE " + ICommonTableFieldNames.LOCKS_TABLE +
    " SET " + LK_REFS + " = " + LK_REFS + "-1" +
    " WHERE " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
    " AND " + LK_OBJECT_KEY + " = cast(? as varchar(4000))" +
    " AND " + LK_SESSION_ID + " =?" +
    " AND " + LK_REFS + " > 1";

  /**
   * Callers append the object-key condition. "<> 0" keeps exclusive rows from being counted up.
   * Rows are matched by type, session and key.
   */
  private static final String STMT_INCREMENT_LOCK_REF_COUNTERS_PART1 =
    "UPDATE " + ICommonTableFieldNames.LOCKS_TABLE +
    " SET " + LK_LOCK_TIME + " =?, " +
    LK_SESSION_LAST_TOUCH + " =?, " +
    LK_REFS + " = " + LK_REFS + "+1" +
    " WHERE " + LK_REFS +  " <> 0" +
    " AND " + LK_OBJECT_TYPE + " =?" +
    " AND " + LK_SESSION_ID + " =?" +
    " AND ";

  /**
   * Callers append the object-key condition. "> 1" keeps a decremented counter from reaching the
   * exclusive value 0.
   */
  private static final String STMT_DECREMENT_LOCK_REF_COUNTERS_PART1 =
    "UPDATE " + ICommonTableFieldNames.LOCKS_TABLE +
    " SET " + LK_REFS + " = " + LK_REFS + "-1" +
    " WHERE " + LK_REFS + " > 1" +
    " AND " + LK_OBJECT_TYPE + " = cast(? as varchar(4000))" +
    " AND " + LK_SESSION_ID + " =?" +
    " AND ";

  /**
   * Lock time out in milliseconds. Subclasses may override it to define
   * a different lock time out.
   *
   * @return lock time out in ms.
   */
  protected long getLockTimeOutInMiliSeconds() {
	  // Both the expiry checks and the cutoffs of the expired-lock deletes use this value, so an
	  // override changes them all.
	  return 36000000L; // 10 hours
  }

  // lock time span in milliseconds
  private boolean isTimeSpanFinished(long lockTimeSpan) {
	    // The comparison is strict, so a lock exactly as old as the timeout is not yet expired.
	    // This matches the "<" cutoff of the expired-lock deletes.
	    return lockTimeSpan >
	        getLockTimeOutInMiliSeconds();
	  }


  /**
   * Retrieve key of the entity identified by the parameter. The key is used
   * to build the lock key of entities of that type.
   */
  protected abstract IKey getEntityToLockKey(String entityName)
      throws CTdException;

  /**
   * Return System datetime from database
   */
  protected abstract long getDBTime() throws CTdException;

  /**
   * Operations that must be performed after locking object
   * <b> Default does nothing </b>,
   * implement in derived class if other behavior is needed
   */
  protected void postLockObject(CBaseDBContext dbContext,
                                String ip,
                                String user,
                                int sessionId,
                                IFileRec inFrec,
                                IFileRec outFrec) throws CTdException {
  }

  // builds lock information record that is returned to the caller
  private IFileRec buildLockInformation(Date time,
                                        String serverName,
                                        String user,
                                        boolean exclusive,
                                        boolean locked,
                                        boolean newLock,
                                        IFileRec outFRec) throws CTdException {
  outFRec.addNewRecord();

  // serverName is the parameter here. For an existing lock it is the machine stored in the lock
  // row, not this server.
  outFRec.addItem(LK_SERVER_MACHINE_NAME, serverName);
  outFRec.addItem(LK_USER, user);

  outFRec.addItem("IS_EXCLUSIVE", exclusive? "Y":"N");

  // time is returned as long value
  outFRec.addItem("LOCK_TIME", time.getTime());

  long lockTimeSpan = getDBTime() - time.getTime();
  // Integer division truncates toward zero. A lock set 3.5 hours ago gives (36,000,000 −
  // 12,600,000) / 3,600,000 = 6. An expired lock gives a negative value, e.g. 12 hours gives −2.
  long lockTimeOutHours = (getLockTimeOutInMiliSeconds() - lockTimeSpan) /
                          ( 1000 * 60 * 60 );

  outFRec.addItem("LK_LOCK_TIME_OUT", lockTimeOutHours);
  if (locked) {
    outFRec.addItem("LOCKED", "Y");
    // NEW_LOCK is added only when LOCKED is Y.
    outFRec.addItem("NEW_LOCK", newLock? "Y":"N");
  }
  else {
    outFRec.addItem("LOCKED", "N");
  }

  return outFRec;
}

  private int getIsolationMode(int dbType) {
    // MSSQL uses serializable transactions, other databases
    // use read committed
    return (dbType == IDbConsts.IDBType.MSSQL ?
            Connection.TRANSACTION_SERIALIZABLE:
            Connection.TRANSACTION_READ_COMMITTED);
  }

  // Hook for locking the locks table; currently does nothing
  private void lockTable(CBaseDBContext dbContext) throws CTdException, SQLException {
  }

  /**
   * Add exclusive lock on the object identified by its type and key.
   * The lock record is inserted only if no lock record exists for the object.
   *
   * @param dbContext
   * @param ip
   * @param user
   * @param sessionId
   * @param type
   * @param key
   * @param outLockInfo
   * @throws SQLException
   * @throws CTdException
   */
  private void addExclusiveLock(CBaseDBContext dbContext,
                                String ip,
                                String user,
                                int sessionId,
                                String type,
                                String key,
                                IFileRec outLockInfo) throws SQLException, CTdException {
    Timestamp ts = new Timestamp(getDBTime());
    Date currentTime = new Date(ts.getTime());
    String lockTimeStr = dateFormatter.format(currentTime);

    CTdPreparedStatement stmt = null;
    try {
      // Only ORACLE takes the Oracle text. Every other type uses the MS SQL form, which has no
      // FROM DUAL.
      stmt = new CTdPreparedStatement(
          dbContext,
          dbContext.getDbType() == IDbConsts.IDBType.ORACLE ?
          OracleStatements.STMT_INSERT_EXCLUSIVE_LOCK :
          MSSQLStatements.STMT_INSERT_EXCLUSIVE_LOCK);

      // reference counter 0 marks an exclusive lock
      stmt.setInt(0);
      stmt.setString(user);
      stmt.setString(serverName);
      stmt.setString(ip);
      stmt.setString(lockTimeStr);
      stmt.setInt(sessionId);
      stmt.setTimestamp(ts);
      // Type and key are bound last because their placeholders sit in the inner "SELECT ? t, ? k"
      // that follows the value list in the statement text.
      stmt.setString(type);
      stmt.setString(key);

      // The LEFT OUTER JOIN ... IS NULL guard makes this insert nothing if any lock row for the
      // type and key exists by now, whatever session or kind it is.
      stmt.executeUpdate();

      if (outLockInfo != null) {
        buildLockInformation(currentTime,
                             serverName,
                             user,
                             true, // exclusive
                             true, // locked
                             true, // newLock,
                             outLockInfo);
      }
    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (SQLException e) {
      }
    }
  }


  /**
   * Adds non-exclusive lock. If this session already holds a non-exclusive
   * lock on the object its reference counter is incremented, otherwise
   * a new lock record with reference counter 1 is inserted.
   */
  private void addNonExclusiveLock(CBaseDBContext dbContext,
                                   String ip,
                                   String user,
                                   int sessionId,
                                   String type,
                                   String key,
                                   IFileRec outLockInfo) throws SQLException, CTdException {
    Timestamp ts = new Timestamp(getDBTime());
    Date currentTime = new Date(ts.getTime());
    String lockTimeStr = dateFormatter.format(currentTime);

    CTdPreparedStatement stmt = null;
    try {
      // increment the reference counter of the non-exclusive lock
      // held by this session on the object
      stmt = new CTdPreparedStatement(dbContext,
                                      STMT_INCREMENT_LOCK_REF_COUNTER);

      stmt.setString(lockTimeStr);
      stmt.setTimestamp(ts);
      stmt.setString(type);
      stmt.setString(key);
      stmt.setInt(sessionId);
      int n = stmt.executeUpdate();

      // One updated row means this session already held a non-exclusive lock on the object. Its
      // counter went up by one and its lock and last-touch times were refreshed, so no insert is
      // needed.
      if (n == 1) {
        if (outLockInfo != null) {
          buildLockInformation(currentTime,
                               serverName,
                               user,
                               false, // non-exclusive
                               true, // locked
                               true, // new lock,
                               outLockInfo);
        }
        return;
      }
    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (SQLException e) {
      }
    }

    try {
      // insert new record because the record for this object key and session
      // wasnt previously inserted (else if record was present it would have
      // been incremented by the first query in this method)

      stmt = new CTdPreparedStatement(dbContext,
                                      STMT_INSERT_LOCK);

      stmt.setString(type);
      stmt.setString(key);
      // A new non-exclusive row starts at 1. Zero would mark it exclusive.
      stmt.setInt(1);
      stmt.setString(user);
      stmt.setString(serverName);
      stmt.setString(ip);
      stmt.setString(lockTimeStr);
      stmt.setInt(sessionId);
      stmt.setTimestamp(ts);
      stmt.executeUpdate();

      if (outLockInfo != null) {
        buildLockInformation(currentTime,
                             serverName,
                             user,
                             false, // non-exclusive
                             true, // locked
                             true, // new lock,
                             outLockInfo);
      }
    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (SQLException e) {
      }
    }
  }

  private void addExclusiveLocks(CBaseDBContext dbContext,
                                 String type,
                                 String user,
                                 String ip,
                                 int sessionId,
                                 CSQLStruct where) throws SQLException, CTdException {
    // get key for to-be-locked entity
    IKey entityKey = getEntityToLockKey(type);
    // string rep of the key
    String keyAsString = entityKey.getFieldsSQLStringRep(dbContext.getDbType(),
        true);

    // build SQL Statement
    String sqlStr = STMT_INSERT_LOCK_PART1 + " SELECT ?," + keyAsString +
        ",0,?,?,?,?,?,? " +
        where.getFromClause() +
        " LEFT OUTER JOIN " + ICommonTableFieldNames.LOCKS_TABLE +
        " ON " + keyAsString + " = " + LK_OBJECT_KEY + " AND " + LK_OBJECT_TYPE +
        " =? " +
        where.m_Where + " AND " + "(" +
        LK_OBJECT_KEY + " IS NULL)";

    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext, sqlStr);

      Timestamp ts = new Timestamp(getDBTime());

      // Bind order follows the placeholders in sqlStr: the leading type, the six values after the
      // constant 0, the type in the JOIN condition, and then the WHERE parameters.
      stmt.setString(type);
      // user
      stmt.setString(user);
      // lock server machine
      stmt.setString(serverName);
      // lock client machine name
      stmt.setString(ip);
      // time
      stmt.setString(dateFormatter.format(ts));
      // session ID
      stmt.setInt(sessionId);
      stmt.setTimestamp(ts);
      // type
      stmt.setString(type);

      stmt.setParams(dbContext, where.m_Params);
      stmt.executeUpdate();
    }
    catch (SQLException e) {
      throw new CTdException("Failed to insert exclusive lock records", e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  private void addNonExclusiveLocks(CBaseDBContext dbContext,
                                    String type,
                                    String user,
                                    String ip,
                                    int sessionId,
                                    CSQLStruct where) throws SQLException, CTdException {
    // get key for to-be-locked entity
    IKey entityKey = getEntityToLockKey(type);
    // string rep of the key
    String keyAsString = entityKey.getFieldsSQLStringRep(dbContext.getDbType(),
        true);

    // increment the reference counters of existing non-exclusive locks
    Timestamp ts = new Timestamp(getDBTime());
    String lockTimeStr = dateFormatter.format(ts);

    // The subquery yields the lock keys of the objects chosen by the caller's FROM and WHERE.
    // Parameters bind in text order: the two times, then the type, then the session id, then the
    // WHERE parameters.
    String sqlUpdateStr = STMT_INCREMENT_LOCK_REF_COUNTERS_PART1 +
        LK_OBJECT_KEY + " IN (SELECT " + keyAsString + where.getFromClause() +
        where.m_Where + ")";

    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext, sqlUpdateStr);
      stmt.setString(lockTimeStr);
      stmt.setTimestamp(ts);
      stmt.setString(type);
      stmt.setInt(sessionId);
      stmt.setParams(dbContext, where.m_Params);
      stmt.executeUpdate();
    }
    catch (SQLException e) {
      throw new CTdException("Failed to update non-exclusive lock records", e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
        stmt = null;
      }
    }

    // build and execute SQL INSERT statement for those filtered records
    // for which no lock exist
    String sqlInsertStr =
        STMT_INSERT_LOCK_PART1 + " SELECT ?," + keyAsString + ",1,?,?,?,?,?,? " +
        where.getFromClause() +
        " LEFT OUTER JOIN " + ICommonTableFieldNames.LOCKS_TABLE +
        " ON " + keyAsString + " = " + LK_OBJECT_KEY + " AND " + LK_OBJECT_TYPE +
        " =? AND " + LK_SESSION_ID + " =? " +
        where.m_Where + " AND " + "(" + LK_OBJECT_KEY +
        " IS NULL)";

    try {
      // Bind order follows sqlInsertStr as in addExclusiveLocks, plus the session id in the JOIN.
      // Only objects with no lock row of this type held by this session get a row, starting at 1.
      stmt = new CTdPreparedStatement(dbContext, sqlInsertStr);

      // type
      stmt.setString(type);
      // user
      stmt.setString(user);
      // lock server machine
      stmt.setString(serverName);
      // lock client machine name
      stmt.setString(ip);
      // time
      stmt.setString(dateFormatter.format(ts));
      // session ID
      stmt.setInt(sessionId);
      // last touch time
      stmt.setTimestamp(ts);
      // type
      stmt.setString(type);
      // session ID
      stmt.setInt(sessionId);

      stmt.setParams(dbContext, where.m_Params);
      stmt.executeUpdate();
    }
    catch (SQLException e) {
      throw new CTdException("Failed to insert non-exclusive lock records", e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  private void deleteExclusiveLock(CBaseDBContext dbContext,
                                   String type,
                                   String key,
                                   int sessionId) throws SQLException, CTdException {
    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext,
                                      STMT_DELETE_EXCLUSIVE_LOCK);
      stmt.setString(type);
      stmt.setString(key);
      stmt.setInt(sessionId);
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  // Removes non-exclusive lock of the object held by the session:
  // deletes the lock record if its reference counter is 1, otherwise
  // decrements the reference counter.
  private void deleteNonExclusiveLock(CBaseDBContext dbContext,
                                      String type,
                                      String key,
                                      int sessionId) throws SQLException, CTdException {
    CTdPreparedStatement stmt = null;
    try {
      // The delete runs before the decrement. A row at 1 is removed and the method returns.
      // Otherwise a row above 1 goes down by one. Reversing the order would take a row from 2 to 1
      // and then delete it, dropping two references in one call.
      stmt = new CTdPreparedStatement(dbContext, STMT_DELETE_NONEXCLUSIVE_LOCK);
      stmt.setString(type);
      stmt.setString(key);
      stmt.setInt(sessionId);
      int n = stmt.executeUpdate();
      if (n == 1) return;
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          // ignore
        }
        stmt = null;
      }
    }

    // The decrement only matches rows above 1, so a non-exclusive counter never reaches 0, the
    // exclusive marker.
    try {
      stmt = new CTdPreparedStatement(dbContext,
                                      STMT_DECREMENT_LOCK_REF_COUNTER);
      stmt.setString(type);
      stmt.setString(key);
      stmt.setInt(sessionId);
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          // ignore
        }
      }
    }
  }

  private void deleteLocksBySession(CBaseDBContext dbContext, int sessionId)
      throws CTdDbException, CTdException, SQLException {
    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext, STMT_DELETE_LOCKS_BY_SESSION);
      stmt.setInt(sessionId);
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  private void deleteLocksBySessionList(CBaseDBContext dbContext,
                                        List sessionIds)
      throws CTdDbException, CTdException, SQLException {

    String sql = STMT_DELETE_LOCKS_BY_SESSION_LIST +
        CDbGeneralFunctions.buildQuestionSignString(sessionIds.size()) + ")";

    CTdPreparedStatement stmt = null;

    try {
      stmt = new CTdPreparedStatement(dbContext, sql);
      for (Iterator it = sessionIds.iterator(); it.hasNext(); ) {
        Integer sessionId = (Integer) it.next();
        stmt.setInt(sessionId.intValue());
      }
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  private void deleteExpiredLocks(CBaseDBContext dbContext, String type,
                                  String key)
      throws CTdDbException, CTdException, SQLException {

    // Cutoff = DB time minus the timeout. At 20:00 with the 10-hour default it is 10:00 on the
    // same day, and every lock of the object stored earlier is removed, whatever its session or
    // kind.
    Timestamp ts = new Timestamp(getDBTime());
    // ts - maxExpTime = old date
    ts.setTime(ts.getTime() - getLockTimeOutInMiliSeconds());

    String date = dateFormatter.format(ts);

    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext,
                                      STMT_DELETE_EXPIRED_LOCKS_BY_TYPE_AND_KEY);

      stmt.setString(type);
      stmt.setString(key);
      stmt.setString(date);
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  private void deleteExpiredLocks(CBaseDBContext dbContext, String type)
      throws CTdDbException, CTdException, SQLException {

    // Same cutoff as above, applied to every object of the type.
    Timestamp ts = new Timestamp(getDBTime());
    // ts - maxExpTime = old date
    ts.setTime(ts.getTime() - getLockTimeOutInMiliSeconds());

    String date = dateFormatter.format(ts);

    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext,
                                      STMT_DELETE_EXPIRED_LOCKS_BY_TYPE);

      stmt.setString(type);
      stmt.setString(date);
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  private void deleteExpiredLocks(CBaseDBContext dbContext, String type,
                                  CSQLStruct where)
      throws SQLException, CTdException {
    // Same cutoff as above, limited to the objects chosen by where.
    Timestamp ts = new Timestamp(getDBTime());
    // ts - maxExpTime = old date
    ts.setTime(ts.getTime() - getLockTimeOutInMiliSeconds());

    String date = dateFormatter.format(ts);

    // get key for entity being locked
    IKey entityKey = getEntityToLockKey(type);
    // string rep of the key
    String keyAsString = entityKey.getFieldsSQLStringRep(dbContext.getDbType(),
        true);

    String sql = STMT_DELETE_EXPIRED_LOCKS_PART1 +
        LK_OBJECT_KEY + " IN (SELECT " + keyAsString +
        where.getFromClause() + where.m_Where + ")";

    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext, sql);
      stmt.setString(type);
      stmt.setString(date);
      stmt.setParams(dbContext, where.m_Params);
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  private void deleteExclusiveLocks(CBaseDBContext dbContext, String type,
                                    List keys,
                                    int sessionId) throws SQLException, CTdException {
    // The IN list is appended to PART1, so the type and session id are bound before the keys.
    String sql = STMT_DELETE_EXCLUSIVE_LOCKS_PART1 +
        LK_OBJECT_KEY + " IN (" +
        CDbGeneralFunctions.buildQuestionSignString(keys.size()) + ")";

    // if (session ID , Object Key, Object Type) match element in list
    // in sql statement then delete element from locks table
    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext, sql);
      stmt.setString(type);
      stmt.setInt(sessionId);

      for (Iterator it = keys.iterator(); it.hasNext(); ) {
        String key = (String) it.next();
        stmt.setString(key);
      }

      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  private void deleteNonExclusiveLocks(CBaseDBContext dbContext,
                                       String type,
                                       List keys,
                                       int sessionId)
      throws SQLException, CTdException {

    // The placeholder list is built once and reused, as the delete and the decrement bind the same
    // keys.
    String questionSignString = CDbGeneralFunctions.buildQuestionSignString(
        keys.size());

    // delete single-reference non exclusive locks for entities specified
    // by input keys list
    String sql = STMT_DELETE_NONEXCLUSIVE_LOCKS_PART1 +
        LK_OBJECT_KEY + " IN (" + questionSignString + ")";

    // if (session ID , object Key, object Type) match element in list
    // in sql statement then delete element from locks table
    CTdPreparedStatement stmt = null;
    try {
      stmt = new CTdPreparedStatement(dbContext, sql);
      stmt.setString(type);
      stmt.setInt(sessionId);

      for (Iterator it = keys.iterator(); it.hasNext(); ) {
        String key = (String) it.next();
        stmt.setString(key);
      }
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }

    // decrement ref count for the instances of non-exclusive locks
    // that still exist in the database

    sql = STMT_DECREMENT_LOCK_REF_COUNTERS_PART1 +
        LK_OBJECT_KEY + " IN (" + questionSignString + ")";

    // This runs after the delete above for the same reason as in deleteNonExclusiveLock. Rows at 1
    // are already gone, and rows above 1 drop by one without reaching 0.
    try {
      stmt = new CTdPreparedStatement(dbContext, sql);
      stmt.setString(type);
      stmt.setInt(sessionId);

      for (Iterator it = keys.iterator(); it.hasNext(); ) {
        String key = (String) it.next();
        stmt.setString(key);
      }
      stmt.executeUpdate();
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  /**
   * Set exclusive or non-exclusive lock on a SINGLE object with key
   * specified by the caller.
   *
   * Sets an exclusive or nonexclusive lock depending on the boolean
   * parameter: non-exclusive lock assumes that LK_REFS is always nonzero
   * (zero is used only for exclusive lock) and only increments this counter
   * for each object that is being non-exclusively lock by this session.
   *
   * Method returns the user name that is currently holding the lock
   * on the object, or null otherwise.
   *
   * @param dbContext
   * @param exclusive true for exclusive lock locks, false for non-exclusive locks
   * @param ip
   * @param user
   * @param sessionId
   * @param type type of the object that must be locked
   * @param key of the object that must be locked
   * @throws SQLException
   * @throws ParseException
   * @throws CTdException
   * @return null or User name of the user who is holding lock on the object
   */
  private String setSingleLock(CBaseDBContext dbContext,
                               boolean exclusive,
                               String ip,
                               String user,
                               int sessionId,
                               String type,
                               String key,
                               IFileRec outLockInfo) throws SQLException, ParseException,
      CTdException {
    String r = null;
    boolean lockExists = false;
    boolean transactionStarted = false;
    CTransactionsManager transactionManager = CTransactionsManager.getInstance();
    String selectSQL;

    int dbType = dbContext.getDbType();

    switch (dbType) {
      case IDbConsts.IDBType.MSSQL:
        selectSQL = exclusive ?
            MSSQLStatements.STMT_SELECT_LOCKS_BY_TYPE_AND_KEY_FOR_UPDATE :
            // non-exclusive locks only conflict with an exclusive lock
            MSSQLStatements.STMT_SELECT_EXCLUSIVE_LOCK_FOR_UPDATE;
        break;

      case IDbConsts.IDBType.ORACLE:
        selectSQL = exclusive ?
            OracleStatements.STMT_SELECT_LOCKS_BY_TYPE_AND_KEY_FOR_UPDATE :
            // non-exclusive locks only conflict with an exclusive lock
            OracleStatements.STMT_SELECT_EXCLUSIVE_LOCK_FOR_UPDATE;
        break;

      default:
        selectSQL = exclusive ? STMT_SELECT_LOCKS_BY_TYPE_AND_KEY :
            // non-exclusive locks only conflict with an exclusive lock
            STMT_SELECT_EXCLUSIVE_LOCK;
    }

    try {
      // The transaction starts before the FOR UPDATE read, so the rows it locks stay locked until
      // the insert is committed.
      transactionManager.startNewTransaction(getIsolationMode(dbType));
      transactionStarted = true;

      lockTable(dbContext);

      // look for a lock record that prevents setting the requested lock
      CTdPreparedStatement stmt = null;
      try {
        stmt = new CTdPreparedStatement(dbContext, selectSQL);

        stmt.setString(type);
        stmt.setString(key);
        ResultSet rs = null;
        try {
          rs = stmt.executeQuery();
          if (rs.next()) {
            lockExists = true;
            String lockTimeString = rs.getString(LK_LOCK_TIME);

            // A lock time that does not match the pattern throws ParseException to the caller.
            Date lockTime = dateFormatter.parse(lockTimeString);
            String lockServerMachine = rs.getString(LK_SERVER_MACHINE_NAME);
            int lockSessionId = rs.getInt(LK_SESSION_ID);
            int lockRefs = rs.getInt(LK_REFS);
            String lockUser = rs.getString(LK_USER);
            if (outLockInfo != null) {
              buildLockInformation(lockTime,
                                   lockServerMachine,
                                   lockUser,
                                   lockRefs == 0 ? true : false, // exclusive
                                   true, // locked
                                   false, // new lock,
                                   outLockInfo);
            }
            // Only an exclusive request can succeed here, and only when the row found is this
            // session's own exclusive lock. No new row is written then. A non-exclusive request
            // only ever reads exclusive rows, so any exclusive lock blocks it, even one held by
            // the same session.
            if ( (exclusive &&
                  // this session already holds an exclusive lock
                  // on the object
                  lockRefs == 0 &&
                  lockSessionId == sessionId)) {
              r = null;
            }
            else {
              r = lockUser;
            }
          }
        }
        finally {
          if (rs != null) {
            try {
              rs.close();
            }
            catch (Exception e) {
              // ignore
            }
          }
        }
      }
      finally { // close statement
        if (stmt != null) {
          try {
            stmt.close();
          }
          catch (SQLException e) {
          }
          stmt = null;
        }
      }

      // If a lock row was found, nothing is written and no commit happens. The finally block rolls
      // back, which ends the transaction and releases the rows read FOR UPDATE.
      if (!lockExists) {
        // no existing lock record found: add the requested lock
        if (exclusive) {
          addExclusiveLock(dbContext, ip, user, sessionId, type, key,
                           outLockInfo);
        }
        else {
          addNonExclusiveLock(dbContext, ip, user, sessionId, type, key,
                              outLockInfo);
        }

        transactionManager.commitCurrentTransaction();
        transactionStarted = false;
      }
    }
    finally {
      if (transactionStarted) {
        transactionManager.rollbackCurrentTransaction();
      }
    }

    return r;
  }

  // currently only concerned about MSSQL and Oracle
  private CTdPreparedStatement buildSelectMultipleLocksStmt(CBaseDBContext dbContext,
      boolean exclusive,
      String type,
      int sessionId,
      CSQLStruct where)
      throws CTdDbException, CTdException, SQLException {

    CTdPreparedStatement stmt = null;

    // get the key for the to-be-locked entity
    IKey entityKey = getEntityToLockKey(type);

    int dbType = dbContext.getDbType();
    // string rep of the key
    String keyAsString =
        entityKey.getFieldsSQLStringRep(dbType, true);

    String sql;

    switch (dbType) {
      case IDbConsts.IDBType.MSSQL:
        // Entity rows are read WITH (NOLOCK), and the matching lock rows are taken with
        // ROWLOCK,UPDLOCK. For an exclusive request any non-exclusive lock, or a lock of another
        // session, is a conflict. For a non-exclusive request only exclusive locks are.
        sql = "SELECT * " + where.getFromClause() +
            " WITH (NOLOCK)" +
            " INNER JOIN " + ICommonTableFieldNames.LOCKS_TABLE +
            " WITH (ROWLOCK,UPDLOCK)" +
            " ON " + keyAsString + " = " +
            LK_OBJECT_KEY +
            " AND " + LK_OBJECT_TYPE + " = cast(? as varchar(4000)) " +
            where.m_Where +
            " AND " + (exclusive ?
                       "(LK_REFS <> 0 OR LK_SESSION_ID <>?)" :
                       "LK_REFS =0 ORDER BY LK_OBJECT_KEY");

        stmt = new CTdPreparedStatement(dbContext, sql);

        stmt.setString(type);
        // For MS SQL the session placeholder comes after where.m_Where in the text, so the WHERE
        // parameters are bound before the session id.
        stmt.setParams(dbContext, where.m_Params);
        if (exclusive) {
          stmt.setInt(sessionId);
        }
        break;

      case IDbConsts.IDBType.ORACLE:
        // Oracle reads lock rows alone, keyed through an IN subquery, and locks them with FOR
        // UPDATE. Rows are ordered by object key.
        sql = "SELECT * FROM " + ICommonTableFieldNames.LOCKS_TABLE +
            " WHERE " + LK_OBJECT_TYPE +
            " =? AND " +
            (exclusive ? "(LK_REFS <> 0 OR LK_SESSION_ID <>?)" :
             "LK_REFS =0") + " AND " +
            LK_OBJECT_KEY + " IN (SELECT " + keyAsString + where.getFromClause() +
            " " + where.m_Where + ")" +
            " ORDER BY " + LK_OBJECT_KEY + " FOR UPDATE";

        stmt = new CTdPreparedStatement(dbContext, sql);
        stmt.setString(type);
        // For Oracle the session placeholder comes before the IN subquery, so the session id is
        // bound before the WHERE parameters.
        if (exclusive) {
          stmt.setInt(sessionId);
        }
        stmt.setParams(dbContext, where.m_Params);
        break;

      default:
        // Multiple locks are supported only for MSSQL and ORACLE.
        throw new CTdException("DB type is not supported: " + dbType);
    }

    return stmt;

  }

  /**
   * Sets exclusive or non-exclusive locks on MULTIPLE objects selected
   * by the given SQL structure.
   *
   * @param dbContext
   * @param exclusive
   * @param type
   * @param where
   * @return user name of the holder of a conflicting lock, or null if the
   * locks were set
   */
  private String setMultipleLock(CBaseDBContext dbContext,
                                 boolean exclusive,
                                 String type,
                                 String user,
                                 String ip,
                                 int sessionId,
                                 CSQLStruct where,
                                 IFileRec outLockInfo) throws CTdDbException, CTdException, SQLException,
                                                              ParseException {
    CTdPreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = buildSelectMultipleLocksStmt(dbContext, exclusive, type, sessionId,
                                          where);
      rs = stmt.executeQuery();

      // Any returned row is a conflict, and only the first one is reported. Nothing is locked
      // then.
      if (rs.next()) {
        String lockTimeString = rs.getString(LK_LOCK_TIME);
        Date lockTime = dateFormatter.parse(lockTimeString);
        String lockServerMachine = rs.getString(LK_SERVER_MACHINE_NAME);
        // currently not used, but may be needed
        int lockSessionId = rs.getInt(LK_SESSION_ID);
        int lockRefs = rs.getInt(LK_REFS);
        String lockUser = rs.getString(LK_USER);
        if (outLockInfo != null) {
          buildLockInformation(lockTime,
                               lockServerMachine,
                               lockUser,
                               lockRefs == 0 ? true : false, // exclusive
                               true, // locked
                               false, // new lock,
                               outLockInfo);
        }

        return lockUser;
      }
    }
    finally {
      // close resultset
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e) {
          // ignore
        }
      }

      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          // ignore
        }
        stmt = null;
      }
    }

    // Exclusive inserts skip objects that already have any lock row, so objects this session
    // already holds exclusively are left as they are.
    if (exclusive) {
      addExclusiveLocks(dbContext, type, user, ip, sessionId, where);
    }
    else {
      addNonExclusiveLocks(dbContext, type, user, ip, sessionId, where);
    }

    return null;
  }

  private void removeMultipleLock(CBaseDBContext dbContext,
                                  boolean exclusive,
                                  String type,
                                  int sessionId,
                                  Collection keys) throws CTdException, SQLException {

    final int maxQueryParams =
        CDbGeneralFunctions.dbMaxNumberOfQueryParams(dbContext.getDbType());

    String result = null;

    // the keys are deleted in chunks, as the number of parameters
    // of a single statement is limited
    List keyList = new ArrayList();
    for (Iterator it = keys.iterator(); it.hasNext(); ) {
      // The lock key is IKey.toString(). It must equal the key text stored when the lock was set,
      // or nothing matches.
      IKey keyValue = (IKey) it.next();
      // the lock key is the string representation of the key
      keyList.add(keyValue.toString());

      // Keys are collected until the chunk reaches maxQueryParams or the last key is read. With a
      // maximum of 1000 and 2,500 keys the deletes run on 1000, 1000 and 500 keys. An empty
      // collection deletes nothing.
      if (it.hasNext() && keyList.size() < maxQueryParams) {
        continue;
      }

      if (exclusive) {
        deleteExclusiveLocks(dbContext, type, keyList, sessionId);
      }
      else {
        deleteNonExclusiveLocks(dbContext, type, keyList, sessionId);
      }
      keyList.clear();
    }
  }

  /**
   * isObjectLocked() checks if an object with <b> key </b> of the given
   * <b> type </b> has an exclusive lock record in Locks Table.
   * It returns an information record with the following fields:
   * LOCKED = Y/N        ====> the object is locked/not locked
   * and, if locked:
   * LK_SERVER_MACHINE_NAME = [Name]    ======> the origin server machine
   * DOMAIN                 = [Name]    ======> the domain of the context
   * LK_USER                = [Name]    ======> the lock user
   * DB                     = [Name]    ======> the project of the context
   * LOCKEDBYME             = Y/N     =====> the lock by the same session id
   *
   * @param dbContext
   * @param type
   * @param key
   * @param sessionId
   * @throws CTdException
   * @return
   */
  protected IFileRec isObjectLocked(CBaseDBContext dbContext,
                                    String type,
                                    String key,
                                    int sessionId) throws CTdException {
    CTdPreparedStatement tdpStmt = null;
    ResultSet rs = null;
    try {
      IFileRec outFRec = new CFileRec();
      outFRec.addNewRecord();

      // Only exclusive rows (LK_REFS 0) are read, so an object held only by non-exclusive locks
      // reports LOCKED N.
      tdpStmt = new CTdPreparedStatement(dbContext,
                                         STMT_SELECT_EXCLUSIVE_LOCK);
      tdpStmt.setString(type);
      tdpStmt.setString(key);
      rs = tdpStmt.executeQuery();

      if (!rs.next()) {
        outFRec.addItem("LOCKED", "N");
      }
      else {
        outFRec.addItem(LK_SERVER_MACHINE_NAME,
                        rs.getString(LK_SERVER_MACHINE_NAME));
        outFRec.addItem("DOMAIN", dbContext.m_Domain);
        outFRec.addItem(LK_USER, rs.getString(LK_USER));
        outFRec.addItem("DB", dbContext.m_ProjectName);
        // object is locked
        outFRec.addItem("LOCKED", "Y");
        // object locked by client session?
        String lockedClientSession = rs.getString(LK_SESSION_ID);
        // The session column is read as text and parsed. LOCKEDBYME is added only for a locked
        // object.
        if (Integer.parseInt(lockedClientSession) == sessionId) {
          outFRec.addItem("LOCKEDBYME", "Y");
        }
        else {
          outFRec.addItem("LOCKEDBYME", "N");

        }
      }

      return outFRec;
    }
    catch (SQLException e) {
      throw new CTdException("Failed to check if object is locked", e);
    }
    finally {
      // close resultset
      try {
        if (rs != null) {
          rs.close();
        }
      }
      catch (SQLException e) {
      }
      // close statement
      try {
        if (tdpStmt != null) {
          tdpStmt.close();
        }
      }
      catch (SQLException e) {
      }
    }

  }

  /**
   * lockObject() locks the objects listed in the request.
   * Each request record holds the object type (item "type") and the object
   * key (item "key"). If the lock cannot be set because of an expired lock,
   * the expired lock is deleted and the lock is set again.
   *
   * @param dbContext
   * @param exclusive
   * @param request records of objects to lock
   * @throws CTdException
   * @return record with lock information per object, keyed by type_key
   */
  public String lockObject(CBaseDBContext dbContext, boolean exclusive,
                           String clientIP, String userName, int sessionId,
                           String request) throws CTdException {

    CLogManager.getLogger(getClass().getName()).flow(getClass().getName(),
        "lockObject",
        "Locking objects for session #" + sessionId);
    
    IFileRec outFRec = new CFileRec();
    IFileRec inputFRec = new CFileRec(request);

    // lock a set of objects
    try {
      // Each object gets its own transaction inside setSingleLock, so objects locked earlier stay
      // locked if a later one throws.
      while (inputFRec.hasNext()) {

        inputFRec.moveToNextRecord();
        // these two items strictly identify the lock information for an object
        String objectType = inputFRec.getMustValue("type");
        String objectKey = inputFRec.getMustValue("key");

        outFRec.addNewRecord();

        IFileRec lockData = new CFileRec();

        String res = setSingleLock(dbContext, exclusive,
                                   clientIP, userName, sessionId, objectType,
                                   objectKey, lockData);
        // lock was not set; we can delete an expired lock
        // and attempt to redefine lock
        if(res != null ){
          long lockTime = lockData.getMustLong("LOCK_TIME");
          long lockTimeSpan = getDBTime() - lockTime;
          // A conflict always fills LOCK_TIME in lockData, so getMustLong above has a value. Only
          // a lock older than the timeout is cleared; the retry's return value is not checked.
          if(isTimeSpanFinished(lockTimeSpan) ){
            // clear locks based on the object type and object key
            deleteExpiredLocks(dbContext, objectType, objectKey);
            // lockData is reopened on an empty string before the retry writes into it again.
            lockData.openForRead("");
            // try to lock again
            setSingleLock(dbContext, exclusive,
                          clientIP, userName, sessionId, objectType,
                          objectKey, lockData);
          }
        }

        // type and key make up object identification here
        outFRec.addItem(objectType + "_" + objectKey,
                        lockData.toString());

        // The hook runs once per object, with inputFRec still on that object's record.
        postLockObject(dbContext, clientIP, userName, sessionId,
                       inputFRec, outFRec);
      }
    }
    catch (SQLException e) {
      throw new CTdException("Failed to lock object", e);
    }
    catch (ParseException e) {
      throw new CTdException("Failed to lock object", e);
    }

    return outFRec.toString();
  }

  /**
   * unlockObject() removes the locks (exclusive or non-exclusive) held by
   * the given session on the objects listed in the request.
   * Locks are removed by session id and not by user name.
   *
   * @param dbContext
   * @param exclusive
   * @param sessionId of session used for unlocking
   * @param request
   * @return empty result record
   * @throws CTdException
   */
  public String unlockObject(CBaseDBContext dbContext,
                             boolean exclusive,
                             int sessionId,
                             String request) throws CTdException {
    CLogManager.getLogger(getClass().getName()).flow(getClass().getName(),
        "unlockObject",
        "Removing " + (exclusive ? "exclusive" : "non-exclusive") +
        "locks for session #" + sessionId);
    

    IFileRec outFRec = new CFileRec();
    outFRec.addNewRecord();
    IFileRec inputFRec = new CFileRec(request);

    // unlock the set of objects
    try {
      // A lock that does not exist matches no row and raises no error. Locks of other sessions are
      // never touched because the session id is part of every delete.
      while (inputFRec.hasNext()) {
        inputFRec.moveToNextRecord();
        // these two items strictly identify the lock information for an object
        String objectType = inputFRec.getMustValue("type");
        String objectKey = inputFRec.getMustValue("key");
        if (exclusive) {
          deleteExclusiveLock(dbContext, objectType, objectKey, sessionId);
        }
        else {
          deleteNonExclusiveLock(dbContext, objectType, objectKey, sessionId);
        }
      }
    }
    catch (SQLException e) {
      throw new CTdException("Failed to unlock object", e);
    }

    return outFRec.toString();
  }

  /**
   * isObjectLocked() reads the object type and key from the request
   * and returns the exclusive lock information record as a string.
   *
   * @param dbContext
   * @param request
   * @param sessionId
   * @throws CTdException
   * @return
   */

  public String isObjectLocked(CBaseDBContext dbContext, int sessionId,
                               String request) throws CTdException {
    IFileRec inputFRec = new CFileRec(request);

    // Only the first record of the request is read.
    inputFRec.moveToNextRecord();
    String objectType = inputFRec.getMustValue("type");
    String objectKey = inputFRec.getMustValue("key");
    return isObjectLocked(dbContext, objectType, objectKey, sessionId).
        toString();
  }


  /**
   * Returns true if the object is exclusively locked by a session other
   * than the given one.
   */
  public boolean isObjectLockedByAnotherSession(CBaseDBContext dbContext,
                                                String objectType,
                                                String objectKey,
                                                int sessionId) throws CTdException {
    IFileRec outFRec = isObjectLocked(dbContext, objectType, objectKey, sessionId);
    String sLocked = outFRec.getMustValue("LOCKED");
    String sLockedByMe = outFRec.getValue("LOCKEDBYME");
    // sLocked is tested first. LOCKEDBYME is added only when LOCKED is Y, and "&&" stops before it
    // is used otherwise.
    return sLocked.equalsIgnoreCase("Y") && sLockedByMe.equalsIgnoreCase("N");
  }


  /**
   * setMultipleLockByKeys() sets an exclusive or non-exclusive lock on
   * multiple objects of the given table, whose keys are provided in the
   * keys collection. The keys are processed in chunks within one transaction.
   *
   * @param dbContext
   * @param sTableName
   * @param userName
   * @param clientMachine
   * @param sessionId
   * @param colKeys
   * @return non-null if some of the objects was not successfully locked,
   * null otherwise.
   *
   */
  private String setMultipleLockByKeys(CBaseDBContext dbContext,
                                       boolean exclusive,
                                       String sTableName,
                                       String userName,
                                       String clientMachine,
                                       int sessionId,
                                       Collection colKeys,
                                       IFileRec outLockInfo) throws CTdDbException,
      CTdException, SQLException, ParseException {
    String r = null;

    int dbType = dbContext.getDbType();

    IKey key = getEntityToLockKey(sTableName);
    String keyName = key.getFieldsSQLStringRep(dbType, false);

    // The FROM clause is just the table; the WHERE clause and its parameters are set per chunk.
    CSQLStruct sqlStruct = new CSQLStruct(dbContext);
    // fields to select from main table
    sqlStruct.addTableToFromClause(sTableName);

    boolean transactionStarted = false;
    CTransactionsManager transactionManager = CTransactionsManager.
        getInstance();

    try {
      transactionManager.startNewTransaction(getIsolationMode(dbType));
      transactionStarted = true;

      // lockTable is called right after the transaction starts, so any table lock it takes falls
      // inside this transaction.
      lockTable(dbContext);

      final int maxQueryParams =
          CDbGeneralFunctions.dbMaxNumberOfQueryParams(dbContext.getDbType());

      int chunkSize = 0;

      // lock the objects chunk by chunk until a conflicting lock is found
      for (Iterator it = colKeys.iterator(); it.hasNext() && r == null; ) {
        IKey keyValue = (IKey) it.next();
        // the key value becomes a parameter of the WHERE clause
        sqlStruct.m_Params.addParam(keyName, keyValue.toString());

        chunkSize++;
        // continue collecting until the chunk is full or keys are exhausted
        if (it.hasNext() && chunkSize < maxQueryParams) {
          continue;
        }

        // The WHERE clause is rebuilt for each chunk's size. Line 1705 clears the parameters so
        // the next chunk starts empty.
        sqlStruct.m_Where =
            " WHERE " + keyName +
            " IN (" + CDbGeneralFunctions.buildQuestionSignString(chunkSize) +
            ")";

        if (outLockInfo != null) {
          // Reopened on an empty string before each chunk. The loop stops at the first conflict,
          // so the chunk that ended it is the last one written.
          outLockInfo.openForRead("");
        }

        r = setMultipleLock(dbContext, exclusive, sTableName,
                            userName, clientMachine, sessionId, sqlStruct,
                            outLockInfo);

        chunkSize = 0;
        sqlStruct.m_Params.clear();
      }

      // The commit happens only when every chunk succeeded. On a conflict the finally block rolls
      // back the chunks already locked in this transaction, so the keys end up all locked or none.
      // With no keys, an empty transaction commits and null is returned.
      if (r == null) {
        transactionManager.commitCurrentTransaction();
        transactionStarted = false;
      }

    }
    catch (SQLException e) {
      throw new CTdException("Failed to set multiple lock", e);
    }
    catch (ParseException e) {
      throw new CTdException("Failed to set multiple lock", e);
    }
    finally {
      if (transactionStarted) {
        try {
          transactionManager.rollbackCurrentTransaction();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
    return r;
  }

  /**
   * recursiveObjLock() sets an exclusive or non-exclusive lock on multiple
   * objects of the given table, whose keys are provided in the keys
   * collection. If a conflicting lock has expired, the expired locks of the
   * type are deleted and locking is attempted again.
   *
   *  @param dbContext
   *  @param sTableName
   *  @param userName
   *  @param clientMachine
   *  @param sessionId
   *  @param colKeys
   * @throws CTdException
   * @return non-null if some of the objects was not successfully locked,
   * null otherwise.
   *
   */
  public String recursiveObjLock(CBaseDBContext dbContext,
                                 boolean exclusive,
                                 String sTableName,
                                 String userName,
                                 String clientMachine,
                                 int sessionId,
                                 Collection colKeys) throws
      CTdException {

    CLogManager.getLogger(getClass().getName()).
        flow(getClass().getName(), "recursiveObjLock",
             "Setting " +
             (exclusive ? "exclusive " : "non-exclusive ") +
             " multiple lock for " +
             " tableName= " + sTableName +
             " userName=" +
             userName + " ,clientMachine=" + clientMachine +
             ", sessionId=" + sessionId);

    IFileRec lockInfo = new CFileRec();
    String result = null;
    try {
      result = setMultipleLockByKeys(dbContext,
                                     exclusive,
                                     sTableName,
                                     userName,
                                     clientMachine,
                                     sessionId,
                                     colKeys,
                                     lockInfo);

      // lock was not set; we can delete an expired lock
      // and attempt to redefine lock
      if(result != null) {
        long lockTime = lockInfo.getMustLong("LOCK_TIME");
        long lockTimeSpan = getDBTime() - lockTime;

        // The retry clears expired locks of the whole type, every object and session, not only the
        // given keys. It passes no lock info, so the returned string comes from the retry alone.
        if(isTimeSpanFinished(lockTimeSpan)) {

          // clear all the locks based on the object type
          deleteExpiredLocks(dbContext, sTableName);

          // try to lock again without supplying lock info as we already
          // failed to set lock and do not need details of the failure
          result = setMultipleLockByKeys(dbContext,
                                         exclusive,
                                         sTableName,
                                         userName,
                                         clientMachine,
                                         sessionId,
                                         colKeys,
                                         null);
        }
      }
    }
    catch (SQLException e) {
      throw new CTdException("Failed to set multiple lock", e);
    }
    catch (ParseException e) {
      throw new CTdException("Failed to set multiple lock", e);
    }
    return result;
  }


  /**
   * setMultipleLockBySQL() sets locks on the objects selected by the given
   * SQL structure within a single transaction.
   *
   * @param dbContext
   * @param sTableName
   * @param userName
   * @param clientMachine
   * @param sessionId
   * @param sqlStructWherePart
   * @param outLockInfo
   * @throws CTdException
   * @return non-null if some of the objects was not successfully locked,
   * null otherwise.
   *
   */
  private String setMultipleLockBySQL(CBaseDBContext dbContext,
                                      boolean exclusive,
                                      String sTableName,
                                      String userName,
                                      String clientMachine,
                                      int sessionId,
                                      CSQLStruct sqlStructWherePart,
                                      IFileRec outLockInfo) throws CTdException {
    boolean transactionStarted = false;
    CTransactionsManager transactionManager = CTransactionsManager.
        getInstance();

    try {
      transactionManager.startNewTransaction(getIsolationMode(dbContext.getDbType()));
      transactionStarted = true;

      lockTable(dbContext);

      // this method returns not null if and only if
      // some record(s) failed to be locked
      String result = setMultipleLock(dbContext, exclusive, sTableName,
                                      userName, clientMachine, sessionId,
                                      sqlStructWherePart, outLockInfo);

      // On a conflict setMultipleLock writes nothing, so committing then only ends the transaction
      // and frees the rows read for update.
      transactionManager.commitCurrentTransaction();
      transactionStarted = false;

      return result;
    }
    catch (SQLException e) {
      throw new CTdException("Failed to set multiple lock", e);
    }
    catch (ParseException e) {
      throw new CTdException("Failed to set multiple lock", e);
    }
    finally {
      if (transactionStarted) {
        try {
          transactionManager.rollbackCurrentTransaction();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }


/**
 * recursiveObjLock() sets an exclusive or non-exclusive lock on the objects
 * of the given table selected by the given SQL structure. If a conflicting
 * lock has expired, the expired locks are deleted and locking is attempted
 * again.
 */

  public String recursiveObjLock(CBaseDBContext dbContext,
		  boolean exclusive,
		  String sTableName,
		  String userName,
		  String clientMachine,
		  int sessionId,
		  CSQLStruct sqlStructWherePart) throws CTdException {

	  CLogManager.getLogger(getClass().getName()).
	  flow(getClass().getName(), "recursiveObjLock",
			  "Setting " +
			  (exclusive ? "exclusive " : "non-exclusive ") +
			  " multiple lock for " +
			  " tableName= " + sTableName +
			  " userName=" +
			  userName + " ,clientMachine=" + clientMachine +
			  ", sessionId=" + sessionId);

	  IFileRec lockInfo = new CFileRec();
	  String result = null;
	  try {
		  result = setMultipleLockBySQL(dbContext, exclusive, sTableName, userName, clientMachine,
				  sessionId, sqlStructWherePart, lockInfo);
		  // lock was not set; we can delete an expired lock
		  // and attempt to redefine lock
		  if(result != null) {
			  long lockTime = lockInfo.getMustLong("LOCK_TIME");
			  long lockTimeSpan = getDBTime() - lockTime;
			  // Here only the expired locks of the objects chosen by sqlStructWherePart are
			  // cleared before the retry.
			  if(isTimeSpanFinished(lockTimeSpan)) {
				  // clear the expired locks of the selected objects
				  deleteExpiredLocks(dbContext, sTableName, sqlStructWherePart);

				  // try to lock again
				  result = setMultipleLockBySQL(
						  dbContext,
						  exclusive,
						  sTableName,
						  userName,
						  clientMachine,
						  sessionId,
						  sqlStructWherePart,
						  lockInfo);
			  }
		  }
	  }
	  catch (SQLException e) {
		  // setMultipleLockBySQL already wraps ParseException, so only SQLException from the
		  // deletion can reach here.
		  throw new CTdException("Failed to set multiple lock", e);
	  }
	  return result;
  }


  /**
   * <b> Unlock list of objects </b>
   *
   * Delete locks for all items in the list that are held by the sessionId
   * passed as argument.
   *
   * @param dbContext
   * @param colKeys list of keys
   * @param sessionId for which the locks will be deleted
   * @throws CTdException
   */
  public void recursiveObjUnlock(CBaseDBContext dbContext,
                                 boolean exclusive,
                                 String sTableName,
                                 int sessionId,
                                 Collection colKeys) throws CTdException {
    CLogManager.getLogger(getClass().getName()).
        flow(this.getClass().getName(), "recursiveObjUnlock",
             "Deleting " + colKeys.size() +
             (exclusive ? " exclusive" : " non-exclusive") +
             " locks for entities of type " + sTableName);

    boolean transactionStarted = false;
    CTransactionsManager transactionManager = CTransactionsManager.
        getInstance();

    try {
      transactionManager.startNewTransaction(getIsolationMode(dbContext.getDbType()));
      transactionStarted = true;

      lockTable(dbContext);

      // All chunks are deleted in one transaction and committed together.
      removeMultipleLock(dbContext, exclusive, sTableName,
                         sessionId, colKeys);

      transactionManager.commitCurrentTransaction();
      transactionStarted = false;
    }
    catch (SQLException e) {
      throw new CTdException("Failed to unlock " + colKeys.size() +
                             " entities of type " + sTableName, e);
    }
    finally {
      if (transactionStarted) {
        try {
          transactionManager.rollbackCurrentTransaction();
        }
        catch (Exception e) {
          // ignore
        }
      }
    }
  }

  /**
   * deleteLockRecord() deletes a lock object from Locks Table.
   *
   * @param dbContext
   * @param sessionId of session used for unlocking
   * @param objectType
   * @param objectKey
   * @throws CTdException
   */
  public void deleteLockRecord(CBaseDBContext dbContext,
                               boolean exclusive,
                               int sessionId,
                               String objectType,
                               String objectKey) throws CTdException {
    if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.DBG)) {
      CLogManager.getLogger(getClass().getName()).
          debug(getClass().getName(), "deleteLockRecord",
                "Deleting exclusive lock for entity of type '" + objectType +
                "' with key '" + objectKey + "'");
    }

    try {
      if (exclusive) {
        deleteExclusiveLock(dbContext, objectType, objectKey, sessionId);
      }
      else {
        deleteNonExclusiveLock(dbContext, objectType, objectKey, sessionId);
      }
    }
    catch (SQLException e) {
      throw new CTdException("Failed to unlock object", e);
    }
  }

  /**
   * deleteLockRecords() deletes all locks contained in Locks Table for a session.
   *
   * @param dbContext
   * @param sessionId of session used for unlocking
   *
   * @throws CTdException
   */
  public void deleteLockRecords(CBaseDBContext dbContext,
                                int sessionId)
      throws CTdException {
    CLogManager.getLogger(getClass().getName()).
        flow(getClass().getName(), "deleteLockRecords",
             "Deleting lock records for session #" + sessionId);

    try {
      // Removes every lock of the session, of any type and of either kind.
      deleteLocksBySession(dbContext, sessionId);
    }
    catch (SQLException e) {
      throw new CTdException("Failed to delete locks set by session #" +
                             sessionId, e);
    }
  }

  /**
   * deleteLocksOfInactiveSessions() deletes all locks contained in Locks Table
   * for specified session IDs list.
   *
   * @param dbContext
   * @param sessionIdsList list of session IDs of inactive sessions
   *
   */
  public void deleteLocksOfInactiveSessions(CBaseDBContext dbContext,
                                            List sessionIdsList)
      throws RemoteException {
    if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.DBG)) {
      CLogManager.getLogger(getClass().getName()).
          debug(getClass().getName(), "deleteLocksOfInactiveSessions",
                "Deleting locks of inactive sessions in project " + dbContext);
    }

    // Every element must be an Integer, since deleteLocksBySessionList casts each one.
    CTdGeneralFunctions.checkListType(sessionIdsList, Integer.class);

    // All IDs are bound in a single IN list, so the list may not exceed the database's parameter
    // limit.
    if (sessionIdsList.size() >
        CDbGeneralFunctions.dbMaxNumberOfQueryParams(dbContext.getDbType())) {
      throw new IllegalArgumentException("Input session list is too long");
    }

    try {
      deleteLocksBySessionList(dbContext, sessionIdsList);
    }
    catch (SQLException e) {
      throw new CTdException("Failed to remove locks of inactive sessions from project " +
                                   dbContext, e);
    }

  }

}
