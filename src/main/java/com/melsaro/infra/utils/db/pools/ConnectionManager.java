/*
 * Keeps one process-wide keyed pool of JDBC connections, with each DbContext as a key that selects
 * its own sub-pool. The single instance is built on first use, either through the public
 * initialize with caller-supplied configurators or lazily by getInstance, which tries a pool
 * configurator loaded by class name. Static getConnection and releaseConnection borrow from and
 * return to that pool, while the private-connection methods go straight to ConnectionFactory and
 * skip the pool. Instance methods pass tuning settings and statistics through to the pool, and
 * close drops the singleton so that the next static call builds a new one. main is a command-line
 * check that opens one unpooled connection.
 */
package com.melsaro.infra.utils.db.pools;

import com.melsaro.infra.utils.db.pools.ri.DefaultDBConfigurator;
import com.melsaro.infra.utils.exceptions.MConfigurationException;
import com.melsaro.infra.utils.exceptions.MIllegalStateException;
import com.melsaro.infra.utils.exceptions.MNoSuchElementException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.utils.pools.MPoolException;
import com.melsaro.infra.utils.pools.MonitoredGenericKeyedPool;
import com.melsaro.infra.utils.pools.MonitoredKeyedPoolConfig;
import com.melsaro.infra.utils.pools.PoolConfigurator;
import com.melsaro.infra.utils.pools.ri.DefaultPoolConfigurator;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * ConnectionManager controls the Connection Pool for all the application.
 * 
 * <p>
 * Clients should always try to get a connection using the methods
 * #getConnection(DbContext). Clients should release the connection at finally
 * block calling #releaseConnection after finish to use it.
 * </p>
 */
public class ConnectionManager {
	private static final Log _log = LogFactory.getEasyLog(ConnectionManager.class);

	/**
	 * The singleton; it is null before initialization and again after close.
	 */
	private static ConnectionManager _instance = null;
	private DBConfigurator _dbConfigurator = null;
	private PoolConfigurator _poolConfigurator = null;
	private MonitoredGenericKeyedPool _objectPool;
	private ConnectionFactory _connectionFactory;
	/**
	 * Guards creation of _instance, so concurrent first calls build only one manager.
	 */
	private static Object _mutex = new Object();
	/**
	 * Loaded by reflection in the no-argument initialize; if the class cannot be loaded or cast,
	 * the manager falls back to DefaultPoolConfigurator.
	 */
	private static final String POOL_CONFIG = "com.melsaro.infra.config.legacy.utils.SettingManagerPoolConfigurator";

	private ConnectionManager(DBConfigurator dbConfigurator, PoolConfigurator poolConfigurator)
			throws MIllegalStateException {
		try {
			// A null configurator is replaced by the default one.
			_poolConfigurator = (poolConfigurator != null) ? poolConfigurator : new DefaultPoolConfigurator();
			MonitoredKeyedPoolConfig poolConfig = null;

			try {
				// If the chosen configurator fails to load, it is retried once with
				// DefaultPoolConfigurator; a failure there reaches the outer catch.
				poolConfig = _poolConfigurator.load();
			} catch (Exception e) {
				_log.error(
						("Failed using pool configurator class: " + _poolConfigurator.getClass().getName() + ".\nCause: " + e));
				// Fallback to default pool configurator
				_poolConfigurator = new DefaultPoolConfigurator();
				poolConfig = _poolConfigurator.load();
			}

			// Order matters here: the factory needs the DB configurator, and the pool needs both
			// the factory, to create connections per key, and the loaded pool config.
			_dbConfigurator = (dbConfigurator != null) ? dbConfigurator : new DefaultDBConfigurator();
			_connectionFactory = new ConnectionFactory(_dbConfigurator);
			_objectPool = new MonitoredGenericKeyedPool(_connectionFactory, poolConfig);

			_log.info("Connection Manager initialized - " + "DBConfogurator: " + _dbConfigurator.getClass().getName()
					+ " PoolConfigurator: " + _poolConfigurator.getClass().getName());
		} catch (Exception e) {
			String msg = "Failed to initiate Connection Pool Manager.";
			_log.fatal(msg);
			// Every construction failure comes out as MIllegalStateException and _instance stays
			// null, so a later call tries again from scratch.
			throw new MIllegalStateException(msg, e);
		}
	}

	private static ConnectionManager initialize() {
		synchronized (_mutex) {
			if (!isInitialized()) {
				PoolConfigurator poolConfigurator = null;

				try {
					// This needs an accessible no-argument constructor; any failure leaves
					// poolConfigurator null, which the constructor turns into the default.
					poolConfigurator = (PoolConfigurator) Class.forName(POOL_CONFIG).newInstance();
				} catch (Exception e) {
					_log.debug("Failed loading pool configurator using class: " + POOL_CONFIG, e);
					poolConfigurator = null;
				}

				// The nested lock on the same mutex is reentrant, so this call does not block.
				_instance = initialize(null, poolConfigurator);
			}
		}
		return _instance;
	}

	/**
	 * Only the first call has effect; later calls log and return the existing instance and ignore
	 * their arguments, so custom configurators must be passed before any connection is requested.
	 */
	public static ConnectionManager initialize(DBConfigurator dbConfigurator, PoolConfigurator poolConfigurator) {
		synchronized (_mutex) {
			if (!isInitialized()) {
				_log.info("Initializing Connection Pool.");
				_instance = new ConnectionManager(dbConfigurator, poolConfigurator);
			} else {
				_log.info("Invalid operation - Connection Pool already initialized.");
			}
		}
		return _instance;
	}

	public static ConnectionManager getInstance() {
		// This check takes no lock; initialize checks again under the mutex before building
		// anything.
		if (!isInitialized()) {
			_instance = initialize();
		}
		return _instance;
	}

	public static boolean isInitialized() {
		return (_instance != null);
	}

	public static Connection getConnection(DbContext dbCtx) throws MNoSuchElementException {
		// The pool is keyed by dbCtx, so DbContext equals and hashCode decide which connections
		// are shared.
		return (Connection) getInstance()._objectPool.borrowObject(dbCtx);
	}

	public static Connection getTransactionalConnection(DbContext dbCtx) throws MNoSuchElementException {
		Connection conn = ConnectionManager.getConnection(dbCtx);
		try {
			// If auto-commit cannot be turned off, the connection goes back to the pool before the
			// exception, so it is not left borrowed.
			conn.setAutoCommit(false);
		} catch (SQLException e) {
			releaseConnection(dbCtx, conn);
			throw new MNoSuchElementException("Failed set AutoCommit false.", e);

		}
		return conn;
	}

	public static void releaseConnection(DbContext dbCtx, Connection conn) {
		// Pass the same DbContext that was used to borrow, since it chooses the sub-pool the
		// connection returns to.
		getInstance()._objectPool.returnObject(dbCtx, conn);
		return;
	}

	public static Connection getPrivateConnection(DbContext key) throws MNoSuchElementException {
		// Creates a new connection outside the pool; release it with releasePrivateConnection, not
		// releaseConnection.
		return ConnectionFactory.createConnection(key);
	}

	public static void releasePrivateConnection(Connection conn) {
		if (conn != null) {
			try {
				// Errors from close are swallowed, and a null connection is accepted and ignored.
				conn.close();
			} catch (SQLException sqlE) {
			}
			conn = null;
		}
	}

	/**
	 * Forces connection factory to reload its configuration.
	 * 
	 * <p>
	 * The pool is cleared before reloading connection factory.
	 * </p>
	 */
	public void refreshConnectionFactory() throws MPoolException {
		// The pool is cleared first so idle connections made with the old settings are dropped,
		// and later borrows go through the reloaded factory.
		_objectPool.clear();
		_connectionFactory.reloadConfiguration(null);
	}

	public synchronized void close() {
		try {
			// The finally block resets the singleton even when closing fails; this object then
			// holds no pool or factory and its instance methods cannot be used.
			_objectPool.close();
		} catch (Exception e) {
			_log.error("Error while closing the object pool.", e);
		} finally {
			_instance = null;
			_connectionFactory = null;
			_objectPool = null;
		}
	}

	/**
	 * Clears the pool of the given key.
	 */
	public void clearPool(final Object key) {
		_objectPool.clear(key);
	}

	/**
	 * Clears all the pools.
	 */
	public void clearAllPools() {
		_objectPool.clear();
	}

	/**
	 * Resets the held timeout of the given connection.
	 */
	public void resetTimeout(final Object key, final Connection config) {
		// The key and the connection must match an entry borrowed from the pool.
		_objectPool.resetTimeout(key, config);
	}

	/**
	 * Set the Indefinite flag of the monitored object specified by key and config
	 * to the given value.
	 * 
	 * @param isIndefinite the new value of the flag
	 */
	public void setIndefiniteTimeout(final Object key, final Connection config, final boolean isIndefinite) {
		_objectPool.setIndefiniteTimeout(key, config, isIndefinite);
	}

	public long getConfiguredHeldTimeout() {
		return _objectPool.getTimeout();
	}

	public void setConfiguredHeldTimeout(final long timeout) {
		_objectPool.setTimeout(timeout);
	}

	public long getMonitorInterval() {
		return _objectPool.getInterval();
	}

	public void setMonitorInterval(final long interval) {
		_objectPool.setInterval(interval);
	}

	public int getMaxIdle() {
		return _objectPool.getMaxIdle();
	}

	public void setMaxIdle(final int maxIdle) {
		_objectPool.setMaxIdle(maxIdle);
	}

	public int getMaxActive() {
		return _objectPool.getMaxActive();
	}

	public void setMaxActive(final int maxActive) {
		_objectPool.setMaxActive(maxActive);
	}

	public long getMaxWait() {
		return _objectPool.getMaxWait();
	}

	public void setMaxWait(final long maxWait) {
		_objectPool.setMaxWait(maxWait);
	}

	public byte getWhenExhaustedAction() {
		return _objectPool.getWhenExhaustedAction();
	}

	public void setWhenExhaustedAction(final byte action) {
		_objectPool.setWhenExhaustedAction(action);
	}

	public boolean getTestOnBorrow() {
		return _objectPool.getTestOnBorrow();
	}

	public void setTestOnBorrow(final boolean inBorrowAction) {
		_objectPool.setTestOnBorrow(inBorrowAction);
	}

	public boolean getTestOnReturn() {
		return _objectPool.getTestOnReturn();
	}

	public void setTestOnReturn(final boolean inBorrowAction) {
		_objectPool.setTestOnReturn(inBorrowAction);
	}

	public boolean getTestWhileIdle() {
		return _objectPool.getTestWhileIdle();
	}

	public void setTestWhileIdle(final boolean inBorrowAction) {
		_objectPool.setTestWhileIdle(inBorrowAction);
	}

	public long getTimeBetweenEvictionRunsMillis() {
		return _objectPool.getTimeBetweenEvictionRunsMillis();
	}

	public void setTimeBetweenEvictionRunsMillis(final long inNewInterval) {
		_objectPool.setTimeBetweenEvictionRunsMillis(inNewInterval);
	}

	public int getNumTestsPerEvictionRun() {
		return _objectPool.getNumTestsPerEvictionRun();
	}

	public void setNumTestsPerEvictionRun(final int inNumTests) {
		_objectPool.setNumTestsPerEvictionRun(inNumTests);
	}

	public long getMinEvictableIdleTimeMillis() {
		return _objectPool.getMinEvictableIdleTimeMillis();
	}

	public void setMinEvictableIdleTimeMillis(final long inNewInterval) {
		_objectPool.setMinEvictableIdleTimeMillis(inNewInterval);
	}

	public String getPoolLastStackTrace() {
		return _objectPool.getLastStackTrace();
	}

	public String getConfigurationHTMLStatus() {
		// The status text comes from the connection factory, not from the pool.
		return _connectionFactory.toHTML();
	}

	public String getJDBCDriversConfigurationTemplateAsHTML() {
		return _connectionFactory.getJDBCDriversConfigurationTemplateAsHTML();
	}

	public void reloadJDBCDriversConfiguration() throws MConfigurationException, MPoolException {
		_connectionFactory.reloadJDBCDriversConfiguration();
		// refresh all the connections... delete all current connections
		refreshConnectionFactory();
	}

	/**
	 * Returns the number of active connections for the given key.
	 */
	public int getNumActiveConnections(final Object inKey) {
		return _objectPool.getNumActive(inKey);
	}

	/**
	 * Returns the number of active connections.
	 */
	public int getNumActiveConnections() {
		return _objectPool.getNumActive();
	}

	/**
	 * Returns the number of idle connections for the given key.
	 */
	public int getNumIdleConnections(final Object inKey) {
		return _objectPool.getNumIdle(inKey);
	}

	/**
	 * Returns the number of idle connections.
	 */
	public int getNumIdleConnections() {
		return _objectPool.getNumIdle();
	}

	public String getMonitoredObjectsStatus() {
		return _objectPool.getMonitoredObjectsStatus();
	}

	/**
	 * Command line tool to test a database connection with the given
	 * parameters.
	 */
	public static void main(String[] args) {
		// Setup default values
		DBType type = DBType.UNRECOGNIZED;
		// server is an empty string instead of null and has no command-line option.
		String host = null;
		String CALCULATE_DBNAME = null;
		String user = null;
		String pass = null;
		String server = "";
		String sid = null;
		String port = null;
		DbContext dbCtx = null;

		// Parse arguments
		for (int i = 0; i < args.length; i++) {
			String option;
			String val;

			// Arguments are split at the first '=', so "-port=1521" gives option "-port" and value
			// "1521"; without '=', the whole argument is lowercased and the value is empty, so
			// "-HELP" matches "-help".
			int inx = args[i].indexOf('=');
			if (inx != -1) {
				option = args[i].substring(0, inx);
				val = args[i].substring(inx + 1);
			} else {
				option = args[i].toLowerCase();
				val = "";
			}

			if (option.equals("-type")) {
				// "mssql" and "oracle" match in any case; other values must equal a display name
				// exactly, such as "SQL Server", or the type is UNRECOGNIZED.
				if ("mssql".equalsIgnoreCase(val)) {
					type = DBType.MS_SQL;
				} else if ("oracle".equalsIgnoreCase(val)) {
					type = DBType.ORACLE;
				} else {
					type = DBType.getDbTypeByName(val);
				}

			} else if (option.equals("-host")) {
				host = val;
			} else if (option.equals("-dbname")) {
				CALCULATE_DBNAME = val;
			} else if (option.equals("-user")) {
				user = val;
			} else if (option.equals("-password")) {
				pass = val;
			} else if (option.equals("-sid")) {
				sid = val;
			} else if (option.equals("-port")) {
				port = val;
			} else if (option.equals("-?") || option.equals("-help")) {
				printHelp();
				System.exit(0);
			} else {
				System.out.println("Option " + option + " is ignored");
				// skip next param if its not a command
				++i;
			}
		}
		try {
			// Sends DriverManager logging to stdout, so driver activity is shown during the test.
			DriverManager.setLogWriter(new PrintWriter(System.out));
			dbCtx = new DbContext(type, host, CALCULATE_DBNAME, user, pass, server, sid, port);
			// Uses a direct connection, so the test neither builds nor touches the pool singleton.
			getPrivateConnection(dbCtx);
			System.out.println("\n\nConnection OK for database context " + dbCtx);
		} catch (Throwable t) {
			System.out.println("Failed getting a connection for database context: " + dbCtx);
			System.out.println("Check if all options are set correctly");
			printHelp();
			System.out.println("Cause");
			t.printStackTrace();
		}
	}

	private static void printHelp() {
		System.out.println("Usage: java -jar connpool.jar -option1=val1 -optionN=valN");
		System.out.println("Valid options are :\n\t-type [MsSQL | Oracle]"
				+ "\n\t-host\n\t-dbname\n\t-user\n\t-password" + "\n\t-sid\n\t-port");
	}

}
