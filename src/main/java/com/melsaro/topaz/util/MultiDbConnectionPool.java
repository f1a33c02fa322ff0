/*
 * Exposes the legacy multi-database connection pool under this package by forwarding each call to
 * the legacy class's `getInstance()` object or its static methods. Every forwarding path obtains
 * that legacy instance through `getNewMultiDbInstance`, so static and instance methods reach the
 * same legacy pool. The local `singleton` field and constructors hold no state. Legacy pool
 * exceptions are caught and rethrown wrapped in the nested subclass, with the original kept as the
 * cause.
 */
package com.melsaro.topaz.util;

import java.sql.Connection;

import org.apache.log4j.Category;

/**
 * Thin wrapper that forwards every call to the singleton from
 * com.melsaro.infra.config.legacy.utils and rethrows its exceptions as this package's types, so
 * callers keep compiling against com.melsaro.topaz.util.
 */
public class MultiDbConnectionPool
{
    /**
     * Because this subclasses the legacy exception, callers that catch the legacy type still catch
     * the wrapped one. The `Throwable` constructor is the one every forwarding method uses.
     */
    static public class MultiDbConnectionPoolException extends com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException
    {
        public MultiDbConnectionPoolException()                		{;}
        public MultiDbConnectionPoolException(String str)      		{ super(str);}
    	public MultiDbConnectionPoolException(Throwable cause)		{ super(cause);}
    }
    
    
	protected static MultiDbConnectionPool singleton = null;

	
	/**
	 * Creates the wrapper lazily on first call, passing a null `Category` that the constructor
	 * ignores. Later calls return the same object.
	 */
	public static MultiDbConnectionPool getInstance()
	{
		if(singleton == null)
			singleton = new MultiDbConnectionPool(null);
		return singleton;
	}
	
	public static Connection getConnection_singleton( DbContext dbContext ) throws MultiDbConnectionPoolException
    {
	    try {
	    	// The legacy exception is wrapped rather than rethrown, so the declared local type is
	    	// what escapes. The cause chain keeps the original error.
	    	return getNewMultiDbInstance().getConnection( dbContext );
	    }		    
	    catch(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException new_pool_ex)  {
	    	throw new MultiDbConnectionPoolException(new_pool_ex);
	    }
    }
	
	public static Connection getConnection_singleton( String DbType, String DbServer, String DbName, String Login, String Password ) throws MultiDbConnectionPoolException
    {
		try {
			// The return value is discarded. The call only makes sure the legacy `getInstance()`
			// runs before the legacy static overload that takes connection parameters.
			getNewMultiDbInstance();
	    	return com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.getConnection_singleton( DbType, DbServer, DbName, Login, Password );
		}		    
	    catch(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException new_pool_ex)  {
	    	throw new MultiDbConnectionPoolException(new_pool_ex);
	    }
    }
	
	
	
	public static void releaseConnection_singleton( DbContext dbContext, Connection conn ) throws MultiDbConnectionPoolException
    {
		try {
	    	getNewMultiDbInstance().releaseConnection( dbContext, conn );
	    }		    
	    catch(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException new_pool_ex)  {
	    	throw new MultiDbConnectionPoolException(new_pool_ex);
	    }
    }	
	
	public static void releaseConnection_singleton( String DbType, String DbServer, String DbName, String Login, String Password, Connection conn ) throws MultiDbConnectionPoolException
    {
		try {
			getNewMultiDbInstance();
			com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.releaseConnection_singleton( DbType, DbServer, DbName, Login, Password, conn );
	    }		    
	    catch(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException new_pool_ex)  {
	    	throw new MultiDbConnectionPoolException(new_pool_ex);
	    }
    }
	
	// singleton
	public static DbConnectionPool getDbConnectionPool_singleton( DbContext dbContext )
	{
		getNewMultiDbInstance();
		// Builds a new `DbConnectionPool` wrapper around the legacy pool on each call. No
		// exception is wrapped here because none is declared.
		return new DbConnectionPool(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.getDbConnectionPool_singleton( dbContext ));
	}
	
	
	public static void  closeAllConnections_singleton()
	{
		getNewMultiDbInstance();
		com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.getInstance().closeAllConnections();
	}

	public MultiDbConnectionPool()
	{
	}
	
	/**
	 * Both constructors are empty. The `Category` argument is accepted but not stored.
	 */
	public MultiDbConnectionPool( Category cat )
	{
	}
	
	public void closeAllConnections()
	{
		getNewMultiDbInstance();
		com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.getInstance().closeAllConnections();
	}
	
	
	public Connection getConnection( DbContext dbContext ) throws MultiDbConnectionPoolException
	{
	    try {
			return getNewMultiDbInstance().getConnection( dbContext );
		}
	    catch(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException new_pool_ex)  {
	    	throw new MultiDbConnectionPoolException(new_pool_ex);
	    }
	}
	
	
	public void releaseConnection( DbContext dbContext, Connection connection ) throws MultiDbConnectionPoolException
	{	
		try {
			getNewMultiDbInstance().releaseConnection( dbContext, connection );
		}
		catch(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException old_pool_ex) {
			throw new MultiDbConnectionPoolException(old_pool_ex);
		}
	}
	
	
	public void resetTimeout( DbContext dbContext, Connection connection ) throws MultiDbConnectionPoolException
	{
		try {
			getNewMultiDbInstance().resetTimeout( dbContext, connection );
	    }
		catch(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException old_pool_ex) {
			throw new MultiDbConnectionPoolException(old_pool_ex);
		}
	}
		
	
	//	nonstatic
	public DbConnectionPool getDbConnectionPool( DbContext dbContext )
	{
		// The instance form just calls the static form, so it also returns a fresh wrapper each
		// time.
		return getDbConnectionPool_singleton( dbContext );
	}
	
	public long  getCheckInterval()
	{
		// Like the other getters below, this reads the value straight from the legacy instance, so
		// changes made there show up immediately.
		com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool multi = getNewMultiDbInstance();
		return multi.getCheckInterval();
	}
	
	public long  getHeldTimeout()
	{
		com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool multi = getNewMultiDbInstance();
		return multi.getHeldTimeout();
	}
	
	public long  getTimeout()
	{
		com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool multi = getNewMultiDbInstance();
		return multi.getTimeout();
	}
	
	public int  getMaxPoolSize()
	{
		com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool multi = getNewMultiDbInstance();
		return multi.getMaxPoolSize();
	}
	
	public int  getMinPoolSize()
	{
		com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool multi = getNewMultiDbInstance();
		return multi.getMinPoolSize();
	}	
	
	public String showStateSummary()
	{
		com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool multi = getNewMultiDbInstance();
		return multi.showStateSummary();
	}
	
	/**
	 * Single lookup point for the legacy object. Every method in this class goes through it.
	 */
	private static com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool getNewMultiDbInstance()
    {
		return com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.getInstance();
    }
	

}
