package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.exceptions.NestableException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.sql.Connection;

/**
 * MultiDbPool.
 */
public class MultiDbConnectionPool {
	
	private static final Log log = LogFactory.getEasyLog( MultiDbConnectionPool.class );
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// Singleton support
	/////////////////////////////////////////////////////////////////////////////////////////
	protected static MultiDbConnectionPool singleton = null;
	  
	/**
	 * Singleton Method
	 */
	public synchronized static MultiDbConnectionPool getInstance() {
	        // Synchronized, so concurrent first calls create one instance.
	        if ( null == singleton ) {
	            singleton = new MultiDbConnectionPool( null );
	        }
	        return singleton;
	}

	public static Connection getConnection_singleton( DbContext dbContext ) throws MultiDbConnectionPoolException {
		Connection conn = null;
		try {
			ConnectionManager.getInstance();
			// All connection work goes through ConnectionManager; this class holds no pools of its
			// own.
			conn = ConnectionManager.getConnection( dbContext );
		} catch (NestableException e) {
			throw new MultiDbConnectionPoolException( e );
		}
		return conn;
	}

	public static Connection getConnection_singleton( String dbType, String dbHostname, 
			String DbName, String Login, String Password ) throws MultiDbConnectionPoolException {

		// Any type other than the two names below keeps type 0 and port 1521. Names match exactly,
		// case included; a null dbType throws NullPointerException.
		String dbDefaultPort = "1521";
		int dbTypeInt = 0;

		if ( dbType.equals("SQL Server") ){
			dbTypeInt = 200;
			dbDefaultPort  = "1433";
		}
		if ( dbType.equals( "ORACLE Server") ){
			dbTypeInt = 100;
		}

		// Host and database name are passed twice, filling both argument pairs of DbContext with
		// the same values.
		DbContext dbContext = new DbContext( dbTypeInt, dbHostname, DbName, Login, Password, 
		                             dbHostname, DbName, dbDefaultPort);
		return getConnection_singleton( dbContext );
	}

	public static void releaseConnection_singleton( DbContext dbContext, Connection conn )
	throws MultiDbConnectionPoolException {
		ConnectionManager.getInstance();
		ConnectionManager.releaseConnection( dbContext, conn );
	}

	/**
	 * Builds the context the same way as getConnection_singleton, so the same arguments map to the
	 * same DbContext.
	 */
	public static void releaseConnection_singleton( String dbType, String dbHostname, String DbName, 
			String Login, String Password, Connection conn ) throws MultiDbConnectionPoolException {

		String dbDefaultPort = "1521";
		int dbTypeInt = 0;

		if ( dbType.equals("SQL Server")) {
			dbTypeInt = 200;
			dbDefaultPort  = "1433";
		}
		
		if ( dbType.equals("ORACLE Server")) {
			dbTypeInt = 100;
		}

		DbContext dbContext = new DbContext( dbTypeInt, dbHostname, DbName, Login, Password, 
		                           dbHostname, DbName, dbDefaultPort);
		releaseConnection_singleton( dbContext, conn );
	}

	public static DbConnectionPool getDbConnectionPool_singleton( DbContext dbContext ) {
		// A new DbConnectionPool wrapper is returned on every call; nothing is cached here.
		return new DbConnectionPool( dbContext );
	}
	
	public static void closeAllConnections_singleton() {
		ConnectionManager.getInstance().close();
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// Instance Methods
	///////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Construct a Pool instance.
	 *
	 * @param _cat a log; not used.
	 */
	public MultiDbConnectionPool( Log _cat ) {
	}

	/**
	 * Close all connections in all pools.
	 */
	public void closeAllConnections() {
		ConnectionManager.getInstance().close();
	}

	/**
	 * Get a Connection to a database.
	 * If necessary the conn will get from a 
	 * pooled connection or created if the connection parameters are new.
	 * Get a pool suitable for the desired database.
	 *
	 * @param dbContext Contains detailed specifications for the desired connection
	 */
	public Connection getConnection( DbContext dbContext ) throws MultiDbConnectionPoolException {
		return getConnection_singleton( dbContext );
	}

	/**
	 * Put a connection back into the pool.
	 *
	 * @param dbContext The DbContext containing detailed spec. for the connection being returned.
	 * @param conn The connection.
	 */
	public void releaseConnection( DbContext dbContext, Connection conn ) throws MultiDbConnectionPoolException {
		ConnectionManager.getInstance();
		ConnectionManager.releaseConnection( dbContext, conn );
	}

	/**
	 * reset idle & held timers for a connection -- as if just received.
	 * @throws MultiDbConnectionPoolException
	 */
	public void resetTimeout( DbContext dbContext, Connection conn ) throws MultiDbConnectionPoolException {
		ConnectionManager.getInstance().resetTimeout( dbContext, conn );
	}
	
	/**
	 * Get the ConnPool for the requested database.
	 * @param dbContext
	 */
	public DbConnectionPool getDbConnectionPool( DbContext dbContext ) {
		return getDbConnectionPool_singleton( dbContext );
	}

	/**
	 * The interval between eviction runs of the pool, in milliseconds.
	 */
	public long getCheckInterval() {
		return ConnectionManager.getInstance().getTimeBetweenEvictionRunsMillis();
	}

	/**
	 * The configured held timeout for pooled connections.
	 */
	public long getHeldTimeout() {
		return ConnectionManager.getInstance().getConfiguredHeldTimeout(); 
	}

	/**
	 * The idle timeout for pooled connections.
	 * This is timeout interval that a connection can be idle in the pool.
	 * If it has not been used in this time, the ConnPool will close the connection.
	 */
	public long getTimeout() {
		return ConnectionManager.getInstance().getMinEvictableIdleTimeMillis();
	}

	/**
	 * The maximum pool size (maximum active connections).
	 */
	public int getMaxPoolSize() {
		return ConnectionManager.getInstance().getMaxActive();
	}

	/**
	 * The minimum pool size, as given by the pool's maximum idle setting.
	 */
	public int getMinPoolSize() {
		// Returns max idle, not a true minimum size.
		return ConnectionManager.getInstance().getMaxIdle();
	}
	
	public String showStateSummary() {
		return ConnectionManager.getInstance().getConfigurationHTMLStatus();
	}


	public static class MultiDbConnectionPoolException extends NestableException {

		public MultiDbConnectionPoolException(){
			super();
		}
			
		public MultiDbConnectionPoolException(Throwable th){
			super(th);
		}
				
		public MultiDbConnectionPoolException(String msg){
			super(msg);
		}
	}
	
}
