/*
 * Keeps a pool of JDBC connections to one database schema, set up from the schema properties of a
 * DB context. getConnection loops over tryToGetConnection, which reuses the most recently returned
 * free record, or opens a new connection while fewer than the maximum are checked out; when the
 * pool is full it waits on the pool monitor. freeConnection moves the record back to the free
 * list, or closes it if the pool is full, and wakes the waiters. A managing thread uses hasExpired
 * and keep to close idle free connections. release closes everything and nulls both collections,
 * so the pool cannot be used after it.
 */
package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CServiceThreadsRegistry;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.console.CConsoleLine;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.debug.ITdDebugMode;
import com.melsaro.optane.core.exception.CTdExceptions;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

/* *****************************************
 Connection pool class which holds pool of connections to a
 specific database.
 There can be multiple databases each represneted by a connection pool

 * min pool size
 * max pool size
 * time to shrink the pool - currently constant
 * Idle connection timeout
 *
 *
 */
public class CConnectionPool extends Observable
{
    /**
     * Filled only when DEBUG_CPOOL is set. Maps each checked-out Connection to an Exception made
     * at checkout, so the stack trace of whoever took it can be logged. Every write happens under
     * the pool monitor.
     */
    Map m_usedConnection = new HashMap();
    private CBaseDBContext m_dbContext = null;

    /**
     * Passed to setCatalog on every new connection.
     */
    private String m_dbName             	  = null;
	private String m_projectDbUsername       = null;
    private String m_projectDbPassword       = null;
    private String m_projectDbDriverClassName = null;
    private String m_projectDbUrl            = null;

	/**
	 * Both stay -1 until the constructor runs. The maximum caps used plus free connections, and
	 * the minimum is the number of free ones shrink keeps.
	 */
	private int m_minDbHandlers = -1;
	private int m_maxDbHandlers = -1;
	/**
	 * Milliseconds a free connection may sit idle before shrink closes it.
	 */
	private long m_idleConnectionTimeout = -1;
	/**
	 * Milliseconds without a frontend checkout or return before hasExpired reports the whole pool
	 * as expired.
	 */
	private long m_idleCPoolTimeout = -1;

    // contains used connections
    // key : connection object must be unique in the pool
    private Hashtable m_usedConnections = null;
    // contains only free unused connections(not in use)  -
    private Vector    m_freeConnections = null;

    // time of construction
    private long      m_creationTime = 0;
    // last allocation time
    private long	 m_lastTouchTime = 0;

    //================================================================================
    //================================================================================
    //  Methods for CConnectionPool
    //================================================================================
    //================================================================================

	CConnectionPool(CConnectionManager conMan, CBaseDBContext aDbContext) throws CTdDbException, CTdException
	{
		// An invalid context is rejected before any field is set, so a half-built pool is never
		// returned.
		if( conMan == null || aDbContext == null || !aDbContext.isValid() )
        {
            throw new CTdDbException("Cannot create a connection pool : got invalid input");
        }

        m_dbContext = aDbContext;

        IDbSchemaProperties dbSchemaProps = m_dbContext.getDbSchemaProperties();
        m_projectDbUsername = dbSchemaProps.getDbUsername();
        m_projectDbPassword = dbSchemaProps.getDbPassword();
        m_projectDbDriverClassName   = dbSchemaProps.getDbDriverClassName();
        m_projectDbUrl               = dbSchemaProps.getDbUrl();
        
    	m_dbName = dbSchemaProps.getDBName();

    	m_maxDbHandlers = dbSchemaProps.getMaxDbHandlers();
        // Non-positive maximums fall back to DEFAULT_CPOOL_MAX_OPEN_CONNECTIIONS.
        if(m_maxDbHandlers <= 0)
        	m_maxDbHandlers = IDbConsts.DEFAULT_CPOOL_MAX_OPEN_CONNECTIIONS;

        m_minDbHandlers = dbSchemaProps.getMinDbHandlers();
        // A minimum that is not positive or exceeds the maximum falls back to
        // DEFAULT_CPOOL_MIN_OPEN_CONNECTIIONS. That default is not checked against a configured
        // maximum below it.
        if(m_minDbHandlers <= 0 || m_minDbHandlers > m_maxDbHandlers)
        	m_minDbHandlers = IDbConsts.DEFAULT_CPOOL_MIN_OPEN_CONNECTIIONS;

        // Any value under one second, including the -1 or 0 of an unset property, is replaced. For
        // example, 500 becomes 360000.
        m_idleConnectionTimeout = dbSchemaProps.getIdleConnectionTimeout();
        if(m_idleConnectionTimeout < 1000)
        	m_idleConnectionTimeout = 360000; // default timeout for idle cons : 6 minutes

        // Fixed at 30 minutes and not taken from the schema properties.
        m_idleCPoolTimeout = 1800000;
        
        // Check out input - all connection properties are required
        if( !(m_projectDbUsername != null && m_projectDbPassword != null &&
              m_projectDbDriverClassName != null && m_projectDbUrl != null) )
        {
        	// This runs after the defaults are applied and before the collections exist, so a
        	// failed pool holds no connections.
        	throw new CTdDbException("Cannot create a connection pool for schema '" + getDbSchemaName() + 
        						   "' : illegal values db chema properties");
        }
        	
        m_usedConnections = new Hashtable();
        m_freeConnections = new Vector();

        // isValid in debug mode requires this to be positive, and release resets it to 0.
        m_creationTime = System.currentTimeMillis();
        m_lastTouchTime = m_creationTime;

        try
        {
        	// Loading the class lets the driver register itself with DriverManager, which
        	// newConnection relies on. Any failure here is wrapped and ends construction.
        	Class.forName(m_projectDbDriverClassName);
        }
        catch (Exception e)
        {
            throw new CTdDbException("Cannot create a connection pool for schema '" + getDbSchemaName() + 
            					     "' : failed to load driver class " + m_projectDbDriverClassName, e);
        }

        CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "CConnectionPool",
				 "Created connection pool for schema '" + getDbSchemaName() + "'");
	}

	/**
	 * Defensive release !
	 */
	protected void finalize() throws Throwable
	{
		// check if there're some used connections
		if (ITdDebugMode.DEBUG_CPOOL && m_usedConnections.size() > 0)
		{
			// Only the debug build reports connections still checked out when the pool is
			// collected.
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "finalize",
			"ConnectionPool '" + m_dbContext + "' still has connections being USED !");
		}

		// Closes whatever connections remain and tells observers, before the observer list is
		// dropped.
		release();

		this.deleteObservers();
		
		super.finalize();
	}

    //================================================================================
    //================================================================================
	public final CBaseDBContext getDbContext()
	{
		return m_dbContext;
	}
    public final String getProjectName()
	{
		// Read directly from the context's field, with no null check.
		return m_dbContext.m_ProjectName;
	}

	public final String getDbSchemaName()
	{
		return m_dbContext.getDbSchemaName();
	}

	public final long getCreationTime() {

		return m_creationTime;
	}

	public final long getIdleConnectionTimeout()
	{
		return m_idleConnectionTimeout;
	}

	private long getLastTouchTime()
	{
		return m_lastTouchTime;
	}

	/**
	 * Only non-service threads call this, from tryToGetConnection and freeConnection. hasExpired
	 * measures pool idleness from this time.
	 */
	public final void setLastTouchTime()
	{
		if (ITdDebugMode.DEBUG_CPOOL)
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "setLastTouchTime",
				"Setting last touch time for connection pool of schema '" + getDbSchemaName() + "'");
		}

		m_lastTouchTime = System.currentTimeMillis();
	}

	/**
	 * Counts checked-out and free connections together, the same total freeConnection compares
	 * with the maximum.
	 */
	public final synchronized int getPoolSize()
	{
		return m_usedConnections.size() + m_freeConnections.size();
	}

	/**
	 * @param timeout in millis
	 *
	 * @throws CTdDbException in case no connection could be obtained within the timeout
	 */
    Connection getConnection(long timeout) throws CTdDbException, CTdException
    {
        // Tells the timeout exception, which is rethrown unchanged, apart from CTdDbExceptions
        // raised while getting a connection, which are wrapped with the schema name.
        boolean bTimeoutExpired = false;
        if (ITdDebugMode.DEBUG_CPOOL && !isValid())
        {
            throw new CTdDbException("Invalid connection pool for schema '" + getDbSchemaName() + "'");
        }

        if (ITdDebugMode.DEBUG_CPOOL)
        {
        	printConsUsedByThread(Thread.currentThread());
        }

        long startTime = System.currentTimeMillis();
        Connection con = null;

        // while we have no connection to handle request,
        // we'll try to get one and wait timeout period
        // before next attempt
        try
        {
	        // A null result means the pool is full, so the loop waits and tries again.
	        while ((con = tryToGetConnection()) == null)
	        {
	            try
	            {
                    synchronized (this)
                    {
                    		// The wait happens only while the pool is still full, checked under
                    		// the lock. Otherwise the loop retries at once. A notifyAll in
                    		// freeConnection ends the wait. Each wait uses the full timeout, and
                    		// elapsed time is checked only after it returns. With a timeout of
                    		// 5000, a wake-up at 3000 leads to a second wait that may run until
                    		// about 8000 before the exception. A timeout of 0 makes wait block
                    		// until notified, and then the check fails at once.
                    		if (m_freeConnections.size() == 0 && m_usedConnections.size() >= m_maxDbHandlers)
                    			wait(timeout);
                    }
	            }
	            catch (InterruptedException ie)
	            {
	            	// just try again
	            }

	            // if timeout expired, then we may be in a deadlock,
	            // or there's not enough connection pooled - print error and throw exception
	            // to be able to handle request
	            if (System.currentTimeMillis() - startTime >= timeout)
	            {
					if (ITdDebugMode.DEBUG_CPOOL)
					{
						printAllocatorsOfUsedConnections();
					}

					bTimeoutExpired = true;
	                throw new CTdDbException("Failed to obtain a connection to schema '" + getDbSchemaName() + "' - timeout expired");
	            }
	        }
	    }
	    catch (CTdDbException tdbe)
	    {
	    	// The timeout exception already names the schema, so it is passed on as is.
	    	if (bTimeoutExpired)
	    		throw tdbe;
	    	else
	    		throw new CTdDbException("Failed to obtain a connection to schema '" + getDbSchemaName() + "'", tdbe);
	    }

		if (ITdDebugMode.DEBUG_CPOOL)
		{
			// In debug mode this records who took the connection, for the dump made on a later
			// timeout.
			addAllocatorOfUsedConnection(con);
		}

		return con;
    }

	private synchronized void addAllocatorOfUsedConnection(Connection con)
	{
		// Never thrown. It only captures the caller's stack trace for later logging.
		Exception th = new Exception("Connection " + con.toString());
		this.m_usedConnection.put(con, th);
	}

	private synchronized void printAllocatorsOfUsedConnections()
	{
		CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "getConnection",
				"Could not get db connection to schema '" + getDbSchemaName() +
				"'. Printing out all currently used connections");

		// Logs one allocation stack trace for each connection still checked out.
		for (Iterator iter = m_usedConnection.keySet().iterator(); iter.hasNext();)
		{
			Exception th = (Exception)m_usedConnection.get(iter.next());
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "getConnection",
			"Used connection allocation stack trace : " + CTdExceptions.getStackTrace(th) + "<br>");
		}
	}


    /**
     * release a connection
     */
    void freeConnection(Connection con) throws CTdDbException
    {
	    // we close the connection in case free connections count
	    // is bigger than max allowed
	    boolean shouldClose = true;
	    // Declared outside the synchronized block so the close below can run after the lock is
	    // released.
	    CCpoolConnectionRecord conRec = null;

	    synchronized(this)
	    {
		    // The Connection object is the key, so only a connection checked out from this pool is
		    // found.
		    conRec = (CCpoolConnectionRecord)this.m_usedConnections.remove(con);

	    	if (ITdDebugMode.DEBUG_CPOOL)
	    	{
				this.m_usedConnection.remove(con);
	    	}

		// A connection that is unknown or already returned throws, and the pool is left unchanged.
		if(conRec == null)
	    {
	    	throw new CTdDbException("Connection " + con + " not found in pool '" + m_dbContext + "'");
	    }

		Thread currentThread = Thread.currentThread();
		// Service threads do not refresh the touch time, so their traffic alone cannot stop the
		// pool from expiring.
		if( ! CServiceThreadsRegistry.getInstance().isServiceThread( currentThread ) )
		{
			// thread performing releasing the connection is not special service thread hence setting fact the pool is in the frontend
			setLastTouchTime();
		}

		conRec.setLastUsedTime();
		conRec.setUsingThread( null );

		// The record was already removed from the used map, so the sum does not count it. With a
		// maximum of 10 and 9 others used, 9 < 10 and it is kept. After the maximum drops to 5
		// with 8 others used, 8 < 5 fails and it is closed.
		if( this.m_freeConnections.size() + this.m_usedConnections.size() < this.m_maxDbHandlers )
	    {
	    	this.m_freeConnections.addElement(conRec);
	    	shouldClose = false;
	    }

		// Wakes threads in getConnection waiting for a free slot, whether the record was kept or
		// is about to be closed.
		notifyAll();
	    }

	    if (shouldClose)
	    {
	    	// Closed outside the lock, so a slow close does not block other threads.
	    	conRec.close();
	    }

		return;
	}

	public synchronized void updateMaxDbHandlers(int maxDbHandlers)
	{
		// A rejected value is only logged, and the old maximum stays.
		if( maxDbHandlers <= 0 || maxDbHandlers < m_minDbHandlers )
		{
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "updateMaxDbHandlers",
					"Invalid Mx Db Handlers " + maxDbHandlers + " given for connection pool " + m_dbContext);
		}
		else
		{
			// Only free connections are trimmed here. Extra checked-out ones are closed when
			// returned, by the check in freeConnection.
			m_maxDbHandlers =maxDbHandlers;
			// free up connections above new max handler
			while(m_freeConnections.size() > m_maxDbHandlers)
			{
				CCpoolConnectionRecord rec = (CCpoolConnectionRecord)m_freeConnections.remove(m_freeConnections.size() - 1);
				rec.close();
			}
		}
	}

    /**
     * return a pooled connection, or null if none is free and the pool is full.
     */
    private Connection tryToGetConnection() throws CTdException
    {
	    // The record is created only in this method: it is taken from the free list or built for a
	    // new connection.
	    CCpoolConnectionRecord conRec = null;
	    Connection con = null;
	    boolean shouldCheckClosed = false;

	    synchronized(this)
	    {
	    	// Taking from the end reuses the most recently returned connection, so older ones stay
	    	// at the front where shrink finds them first.
	    	if(m_freeConnections.size() > 0)
			{
		    	// take the last free connection
				conRec = (CCpoolConnectionRecord)this.m_freeConnections.remove(m_freeConnections.size()-1);

				con = conRec.m_con;

				shouldCheckClosed = true;
		    }
	    	else
	    	{
		    	// The free list is empty here, so only the used count limits creation.
		    	// newConnection runs while the lock is held, which blocks other threads while the
		    	// connection opens.
		    	if(m_usedConnections.size() < m_maxDbHandlers)
		    	{
		    		// try to create a new one
				    con = newConnection();
				    // Opening the connection may throw, and in that case no record is added.
				    conRec = new CCpoolConnectionRecord(con);
		    	}
		    }
			
			// Null only when the pool is full, and nothing has been reserved.
			if(con == null)
			{
				return con;
			}

			conRec.setLastUsedTime();
			conRec.setUsingThread( Thread.currentThread() );
			// Registered as used before the closed check, so the slot stays counted while the lock
			// is off.
			this.m_usedConnections.put(con, conRec);
	    }

		try
		{
			// Only reused connections are checked, since a new one has just been opened.
			if(shouldCheckClosed)
			{
				if(con.isClosed())
				{
					// A closed connection is dropped and never returns to the free list. Each
					// retry has one fewer free record, so the recursion ends in a new connection
					// or null.
					removeConnectionFromUsed(con);
					// Recursive call
					return tryToGetConnection();
				}
			}
		}
		catch(SQLException e)
		{
			// Close errors are ignored because the connection is discarded either way.
			try { con.close(); } catch(SQLException sqle) {}
			removeConnectionFromUsed(con);
			 // Recursive call
			return tryToGetConnection();
		}

		Thread currentThread = Thread.currentThread();
		// Only frontend threads refresh the pool's touch time, the same rule freeConnection
		// follows.
		if( ! CServiceThreadsRegistry.getInstance().isServiceThread( currentThread ) )
		{
			// thread obtaining the connection is not special service thread hence setting fact the pool is in the frontend
			setLastTouchTime();
		}

		return con;
    }

    private synchronized void removeConnectionFromUsed(Connection con)
    {
    	this.m_usedConnections.remove(con);
	}

    /**
     * remove all connections from the pool, it will be empty now
     *
     * note : called by ConnectionManager
     */
    synchronized void release()
    {
    	// The full pool dump is added only in debug mode.
    	CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "release",
				"Releasing connection pool for schema '" + getDbSchemaName() + "' created at " +
				new Date(getCreationTime()) + (ITdDebugMode.DEBUG_CPOOL ? (" : " + toString()) : ""));
        
    	CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "release",
				"Closing " + m_freeConnections.size() + " free connections");
        
    	// Free connections are closed first, then the debug allocation traces are logged, then
    	// checked-out ones are closed.
    	Iterator itConnections = m_freeConnections.iterator();
    	while (itConnections.hasNext())
    	{
    		CCpoolConnectionRecord conRec = (CCpoolConnectionRecord)itConnections.next();
    		conRec.close();
    	}
    	m_freeConnections.clear();

    	CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "release",
				"Closing " + m_usedConnection.size() + " used connections");

    	for (Iterator iter = m_usedConnection.keySet().iterator(); iter.hasNext();)
		{
    		Exception th = (Exception)m_usedConnection.get(iter.next());
    		CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "release",
			"Releasing db connection allocated by " + CTdExceptions.getStackTrace(th) + "<br>");
		}

    	itConnections = m_usedConnections.values().iterator();
    	while (itConnections.hasNext())
    	{
    		CCpoolConnectionRecord conRec = (CCpoolConnectionRecord)itConnections.next();
    		   // Closing a checked-out connection is logged as an error with a new exception, only
    		   // to show where release was called from.
    		   CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "release",
				"Closing a checked out connection " + conRec + "<br>",
				new CTdDbException("NOT THROWN EXCEPTION. THIS EXCEPTION WAS CREATED FOR STACKTRACE INFO ONLY"));
    		conRec.close();
    	}

		m_usedConnection.clear();

		m_usedConnections.clear();

		// From here both collections are null, so later calls that use them fail. The pool must
		// not be used after release.
		m_freeConnections = null;
        m_usedConnections = null;

        m_creationTime = 0;

        // Observable sends nothing unless setChanged is called first. Observers get a null
        // argument.
        setChanged();
		notifyObservers(null);
    }

    /**
     * new connection is created based on the inner parameters
     */
    private Connection newConnection() throws CTdDbException, CTdException
    {
	    Connection con = null;
	    // Left empty under Windows Authentication, so the driver gets only the URL.
	    Properties connectionProperties = new Properties();

	    try
	    {
		    // Windows Authentication needs no user/password properties
		    if ( ! CDbGeneralFunctions.usingWindowsAuthentication(m_projectDbUrl) )
		    {
			    connectionProperties.setProperty("user", m_projectDbUsername);
			    connectionProperties.setProperty("password", m_projectDbPassword);
			    // Only Oracle connections get this extra driver property.
			    if ( m_dbContext.getDbType() == IDbConsts.IDBType.ORACLE )
			    	connectionProperties.setProperty( "streamstolob", "true" );
		    }

		    // A SQLException from opening the connection or setting the catalog is wrapped with
		    // the URL, and no connection is returned.
		    con = DriverManager.getConnection(m_projectDbUrl, connectionProperties);
		    con.setCatalog(m_dbName);
			// Oracle sessions are altered on every new connection, before the connection is handed
			// out.
			if ( m_dbContext.getDbType() == IDbConsts.IDBType.ORACLE )
			    enableFunctionBasedIndexes( con );
		    
			if( CLogManager.getLogger(getClass().getName()).isLoggable( EnLogLevel.DBG ) )
			{
				String msg =  "Created a new connection " + con + " in pool '" +
				m_dbContext + "' by thread " + Thread.currentThread().getName() + " (#" + (getPoolSize() + 1) + ")";
				if(ITdDebugMode.DEBUG_CPOOL || ITdDebugMode.DEBUG_CLEANER)
				{
					// Built only to add the creating thread's stack trace to the message.
					Exception th = new Exception();
					msg += ". StackTrace : " + CTdExceptions.getStackTrace(th);
				}
				CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "newConnection", msg);
			}
		}
		catch(SQLException e)
		{
			throw new CTdDbException("Can't create a new database connection for url '" + m_projectDbUrl + "'", e);
		}

		return con;
	}

	private void enableFunctionBasedIndexes(Connection conn)
	{
		Statement st = null;

		try
		{
			// A failure of either statement is logged as a warning and ignored, so the connection
			// is still returned without these session settings.
			st = conn.createStatement();
			st.executeUpdate(
					"ALTER SESSION SET QUERY_REWRITE_ENABLED=TRUE");
			st.executeUpdate(
					"ALTER SESSION SET QUERY_REWRITE_INTEGRITY=TRUSTED");	
		}
		catch (Exception e) 
		{
			CLogManager.getLogger(getClass().getName()).warning(getClass().getName(), "enableFunctionBaesedIndexes", 
					"Failed to alter session to enable usage of function-based indexes", e);
		}	
		finally
		{
			// The statement is closed on every path, and close errors are swallowed.
			if( st != null )
			{
				try { st.close(); } catch( SQLException e ) { }
			}
		}
	}
	
    /**
     * print the pool. for debugging
     */
    public synchronized String toString()
    {
	    // Lists the counts, then free records, then used records, one per line, under the lock so
	    // the view is consistent.
	    String res = "Connection Pool for schema '" + getDbSchemaName() +
		"' , project '" + m_dbContext + "' : ";

	    res += (m_usedConnections.size() + " used cons : " + m_freeConnections.size() + " free cons\n");

        res += "### Free cons : \n";
	    Iterator itConnections = m_freeConnections.iterator();

        while (itConnections.hasNext())
	    {
	    	CCpoolConnectionRecord conRec = (CCpoolConnectionRecord)itConnections.next();
	        res = res + conRec.toString() + "\n";
	    }

        res += "### Used cons : \n";

        itConnections = m_usedConnections.values().iterator();

        while (itConnections.hasNext())
	    {
        	CCpoolConnectionRecord conRec = (CCpoolConnectionRecord)itConnections.next();
	        res = res + conRec.toString() + "\n";
	    }

	    return res;
    }

    public synchronized void setInfo(CConsoleLine line)
	{
		// Columns in order: schema, URL, free count, used count, then all used records joined with
		// no separator.
		line.addLineColumn(this.m_dbContext.getDbSchemaName());
		line.addLineColumn(this.m_projectDbUrl);
		line.addLineColumn(String.valueOf(m_freeConnections.size()));
		line.addLineColumn(String.valueOf(m_usedConnections.size()));
        
		Iterator itConnections = this.m_usedConnections.values().iterator();

        StringBuffer conns = new StringBuffer();
        
        while (itConnections.hasNext())
	    {
	    	CCpoolConnectionRecord conRec = (CCpoolConnectionRecord)itConnections.next();
	        conns.append(conRec.toString());
	    }

        line.addLineColumn(conns.toString());
	}

	public boolean hasExpired() 
	{
		// The connection idle timeout plays no part here. A pool last touched 31 minutes ago gives
		// 1860000 > 1800000, so it reports true.
		boolean bHasExpired = (System.currentTimeMillis() - getLastTouchTime()) > m_idleCPoolTimeout;
		
		return  bHasExpired;
	}

	public void keep() 
	{
		// Only shrinks. Deciding whether to keep or release the pool is left to the caller.
		shrink();
	}


    /**
     * used  by thread which manager the pool to
     * shrink connections to save resources
     */
	private void shrink()
	{
		if (ITdDebugMode.DEBUG_CLEANER || ITdDebugMode.DEBUG_CPOOL)
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "shrink",
			"SHRINK : " + toString());
		}

		// Expired records are collected under the lock and closed after it is released, so
		// checkouts are not held up by close calls.
		ArrayList expiredConnections = new ArrayList();

		synchronized(this)
		{
			// release unused connections that are expired
			Iterator itConnections = m_freeConnections.iterator();

			while (itConnections.hasNext())
			{
				CCpoolConnectionRecord conRec = (CCpoolConnectionRecord)itConnections.next();
				// The size is read again after each removal, so removal stops once the free count
				// reaches the minimum. With a minimum of 2 and 5 free, all expired, the first
				// three are closed. Checked-out connections are never touched.
				if( this.m_freeConnections.size() > m_minDbHandlers && conRec.hasExpired() )
				{
					expiredConnections.add(conRec);
					itConnections.remove();
				}
			}
		}

		// close all connections that have expired
		for (int i = 0; i < expiredConnections.size(); i++)
		{
			CCpoolConnectionRecord conRec = (CCpoolConnectionRecord)expiredConnections.get(i);
			conRec.close();

			if (ITdDebugMode.DEBUG_CPOOL || ITdDebugMode.DEBUG_CLEANER)
			{
				CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "shrink",
				"SHRINK: removed expired connection " + conRec.m_con + " in pool '" + m_dbContext + "'");
			}
		}
	}

    /**
     * does the pool looks good ?
     */
    private boolean isValid()
	{
		// Outside debug mode no checks run and the pool always counts as valid.
		if (!ITdDebugMode.DEBUG_CPOOL)
		{
			return true;
		}

	    // Requires a non-empty project name and domain, schema name and URL, both collections
	    // present, and a creation time that is set.
	    boolean bValid = (m_dbContext != null && m_dbContext.m_ProjectName != null && m_dbContext.m_ProjectName.length() > 0 &&
						m_dbContext.m_Domain != null && m_dbContext.m_Domain.length() > 0);
	    bValid = bValid && (m_dbName != null && m_dbName.length() > 0);
	    bValid = bValid && (m_projectDbUrl != null && m_projectDbUrl.length() > 0);
	    bValid = bValid && (m_freeConnections != null && m_usedConnections != null);
	    bValid = bValid && (m_creationTime > 0);

    	return bValid;
    }

    /**
     * logs the connections currently held by the given thread and dumps the stack if there are any
     */
    private synchronized void printConsUsedByThread(Thread thread)
    {
    	boolean bPrintStack = false;

    	Iterator itUsedCons = m_usedConnections.values().iterator();
    	while (itUsedCons.hasNext())
    	{
    		CCpoolConnectionRecord conRec = (CCpoolConnectionRecord)itUsedCons.next();
    		// Compares thread identity. Records of other threads are skipped.
    		if (conRec.m_usingThread == thread)
    		{
    			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "printConsUsedByThread",
    					"Thread " + thread + " is using connection " + conRec.m_con + "<br>");
    			bPrintStack = true;
    		}
    	}

    	if (bPrintStack)
    	{
    		// Prints the current thread's stack to standard error, showing where a thread that
    		// already holds a connection asks for another.
    		Thread.dumpStack();
    	}
    }

    //================================================================================
    //================================================================================
    //  Inner Class
    //================================================================================
    //================================================================================
    class CCpoolConnectionRecord
    {
    	/**
    	 * Holds one pooled connection with its last checkout or return time and the thread holding
    	 * it, which is null while free.
    	 */
    	Connection m_con = null;

    	/**
    	 * Read directly by printConsUsedByThread.
    	 */
    	public Thread m_usingThread = null;
	
	 /**
	  * Set at creation, checkout and return. Both hasExpired forms measure idleness from it.
	  */
	 private long m_lConLastUsedTime = 0;

	    CCpoolConnectionRecord(Connection con)
	    {
	    	this.m_con = con;
		setLastUsedTime();
	    }

	    final boolean hasExpired(long timeout)
	    {
			long lIdleTime = System.currentTimeMillis() - m_lConLastUsedTime;

			return lIdleTime > timeout;
		}

	    final boolean hasExpired()
	    {
		// Uses the owning pool's idle connection timeout.
		return hasExpired(CConnectionPool.this.getIdleConnectionTimeout());
	    }

	 void close()
	    {
		try
		{
	        // Already closed or null connections are skipped, and close errors are only logged at
	        // debug level, so callers never see an exception.
	        if (this.m_con != null && !this.m_con.isClosed())
			{
				this.m_con.close();
			}
		}
		catch (SQLException e)
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "close()", "Failed to close connection", e);
		}
	    }

		final void setLastUsedTime()
	    {
			m_lConLastUsedTime = System.currentTimeMillis();
		}

		final void setUsingThread(Thread thread)
	    {
			m_usingThread = thread;
		}

	    public String toString()
	    {
			// The idle time is truncated to whole seconds. For example, 1999 ms shows as 1.
			String msg = "Connection " + m_con + " : used by thread " + m_usingThread + " : last touch " + (System.currentTimeMillis() - m_lConLastUsedTime)/1000 + " seconds ago";
			return msg;
	    }
	}

}
