/*
 * Keeps a DbContext and forwards connection requests to the shared ConnectionManager pool for that
 * context. A static singleton, set through setInstance, backs the static methods and also the
 * instance methods GetConnection, ReleaseConnection and CloseAllConnections, which read the
 * singleton's context rather than their own; resetTimeout uses the instance's own context. The
 * constructors only record a context; the counts and timeouts they take are compared against the
 * ConnectionManager settings for debug logging and are not applied. Any singleton-based call
 * before setInstance has stored a pool fails with NullPointerException.
 */
package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.exceptions.NestableException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.sql.Connection;

public class DbConnectionPool {
  private static Log            log = LogFactory.getEasyLog(DbConnectionPool.class);
  /**
   * Read and written only through the synchronized accessors getMyContext and setMyContext.
   */
  private DbContext           myContext;
  protected static DbConnectionPool singleton;

  protected DbConnectionPool() { }

  /**
   * Shares the other pool's DbContext reference rather than building a new one.
   */
  protected DbConnectionPool(DbConnectionPool inPool) {
    setMyContext(inPool.getMyContext());
  }

  DbConnectionPool(DbContext inKey) {
    setMyContext(inKey);
  }

  public DbConnectionPool(int MinConnCount,
                          int MaxConnCount,
                          long timeout,
                          long checkInterval,
                          long waitTimeout,
                          long heldTimeout,
                          DbContext dbContext, Log cat) throws DbConnectinPoolException {
    init(MinConnCount, MaxConnCount, timeout, checkInterval, waitTimeout, heldTimeout, dbContext, cat);
  }

  public DbConnectionPool(String dbType,
                          int MinConnCount,
                          int MaxConnCount,
                          long timeout,
                          long checkInterval,
                          long waitTimeout,
                          long heldTimeout,
                          String dbServer,
                          String DbName,
                          String Login,
                          String Password, Log cat) throws DbConnectinPoolException {
    init(dbType,
         MinConnCount,
         MaxConnCount,
         timeout,
         checkInterval,
         waitTimeout,
         heldTimeout,
         dbServer,
         DbName,
         Login,
         Password, cat);
  }

  protected void init(int MinConnCount,
                      int MaxConnCount,
                      long timeout,
                      long checkInterval,
                      long waitTimeout,
                      long heldTimeout,
                      DbContext dbCtx, Log cat) throws DbConnectinPoolException {
    checkParameters(MaxConnCount, waitTimeout, heldTimeout, checkInterval, timeout);
    setMyContext(dbCtx);
  }

  /**
   * "SQL Server" gives MS_SQL with port "1433", "ORACLE Server" gives ORACLE with port "1521", and
   * any other string leaves type 0 with port "1521". dbServer is passed as both host and server,
   * and DbName as both database name and SID.
   */
  protected void init(String dbType,
                      int MinConnCount,
                      int MaxConnCount,
                      long timeout,
                      long checkInterval,
                      long waitTimeout,
                      long heldTimeout,
                      String dbServer,
                      String DbName,
                      String Login,
                      String Password, Log cat) throws DbConnectinPoolException {
    int dbTypeInt = 0;
    String dbDefaultPort = "1521";
    if (dbType.equals("SQL Server")) {
      dbTypeInt = DatabaseProducts.MS_SQL;
      dbDefaultPort = "1433";
    }
    if (dbType.equals("ORACLE Server")) {
      dbTypeInt = DatabaseProducts.ORACLE;
    }
    DbContext dbContext = new DbContext(dbTypeInt,
                                       dbServer,
                                       DbName,
                                       Login,
                                       Password,
                                       dbServer,
                                       DbName,
                                       dbDefaultPort);

    init(MinConnCount,
         MaxConnCount,
         timeout,
         checkInterval,
         waitTimeout,
         heldTimeout,
         dbContext,cat);
  }

  /**
   * Sets the static connection pool instance.
   * @param pool DbConnectionPool
   */
  public synchronized static void setInstance(DbConnectionPool pool) {
    singleton = pool;
  }

  public static DbConnectionPool getInstance() {
    return singleton;
  }

  /**
   * Returns null when ConnectionManager throws NestableException, after logging it together with
   * the singleton's context, so callers must check for null.
   */
  public static Connection getConnection() {
    Connection conn = null;
    try {
      com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance();
      conn = com.melsaro.infra.utils.db.pools.ConnectionManager.getConnection(singleton.getMyContext());
    } catch (NestableException ne) {
      log.error("Unable to get a connection for:" + singleton.getMyContext(), ne);
    }
    return conn;
  }

  /**
   * Hands the connection back under the singleton's context; it must match the context the
   * connection was taken with.
   */
  public static void releaseConnection(Connection con) {
    com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance();
    com.melsaro.infra.utils.db.pools.ConnectionManager.releaseConnection(singleton.getMyContext(), con);
  }

  public static void closeAllConnections() {
    singleton.CloseAllConnections();
  }

  /**
   * Clears the pool of the singleton's context, whatever context this instance holds.
   */
  public void CloseAllConnections() {
    (com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance()).clearPool(singleton.getMyContext());
  }

  public void ReleaseConnection(Connection conn) {
    com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance();
    com.melsaro.infra.utils.db.pools.ConnectionManager.releaseConnection(singleton.getMyContext(), conn);
  }
  /**
   * Same as the static getConnection: it uses the singleton's context and returns null after
   * logging on failure.
   */
  public Connection GetConnection() {
    Connection conn = null;
    try {
      com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance();
      conn = com.melsaro.infra.utils.db.pools.ConnectionManager.getConnection(singleton.getMyContext());
    } catch (NestableException ne) {
      log.error("Unable to get a connection for:" + singleton.getMyContext(), ne);
    }
    return conn;
  }
  public void resetTimeout(Connection conn) {
    com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance().resetTimeout(getMyContext(), conn);
  }

  /**
   * The manager's last pool stack trace text becomes the message of a new Throwable, whose own
   * stack trace is that of this call.
   */
  public Throwable getLastError() {
    return new Throwable(com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance().getPoolLastStackTrace());
  }

  private synchronized DbContext getMyContext() {
    return myContext;
  }

  private synchronized void setMyContext(DbContext myContext) {
    this.myContext = myContext;
  }

  /**
   * Runs only at debug level; each passed value that differs from the manager's setting logs a
   * message with a fresh Throwable, so the log shows the stack of the caller that built the pool.
   */
  private void checkParameters(int MaxConnCount, long waitTimeout, long heldTimeout, long checkInterval, long timeout) {
    if(log.isDebugEnabled()) {
      Throwable t = new Throwable();
      if (com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance().getMaxActive() != MaxConnCount) {
        log.debug("Passed maxConnCount not equal to configured maxActive", t);
      }
      if (com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance().getMaxWait() != waitTimeout) {
        log.debug("Passed waitTimeout not equal to configured maxWait", t);
      }
      if (com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance().getConfiguredHeldTimeout() != heldTimeout) {
        log.debug("Passed heldTimeout not equal to configured heldTimeout", t);
      }
      if (com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance().getTimeBetweenEvictionRunsMillis() != checkInterval) {
        log.debug("Passed checkInterval not equal to configured timeBetweenEvictionRunsMillis", t);
      }
      if (com.melsaro.infra.utils.db.pools.ConnectionManager.getInstance().getMinEvictableIdleTimeMillis() != timeout) {
        log.debug("Passed timeout not equal to configured minEvictableIdleTimeMillis", t);
      }
    }
  }

  /**
   * Thrown by ConnectionFactory for unsupported types and for driver, connection and close
   * failures, with either a message or a nested cause.
   */
  public static class DbConnectinPoolException extends NestableException {
    public DbConnectinPoolException() { }
    public DbConnectinPoolException(String s) { super(s); }
    public DbConnectinPoolException(Throwable t) { super(t); }

  }
}
