package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CApplicationContextManager;
import com.melsaro.optane.core.CServiceThreadsRegistry;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.console.CAbsPrintableItem;
import com.melsaro.optane.core.console.CConsoleLine;
import com.melsaro.optane.core.console.CConsoleTable;
import com.melsaro.optane.core.console.IConsolable;
import com.melsaro.optane.core.debug.ITdDebugMode;
import com.melsaro.optane.core.jobs.CJobManager;
import com.melsaro.optane.core.jobs.CJobPolicy;
import com.melsaro.optane.core.jobs.IJob;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The CConnectionManager controls all the connection pools for different management projects.
 */
public class CConnectionManager implements IJob, IConsolable
{
	/**
	 * Process-wide singleton. Pools are keyed by CBaseDBContext, so contexts that match
	 * case-insensitively on domain and project share one pool.
	 */
	private static CConnectionManager m_theConnectionManager = null;

	private Hashtable m_htConPools = null;

	protected CConnectionManager()
	{
		m_htConPools = new Hashtable();

		// get the configuration
		IConfigFile config = null;
		IApplicationContext appCtx = CApplicationContextManager.getApplicationContext();
		if (appCtx != null)
			config = appCtx.getConfigFile();

		// Without a configuration the DriverManager defaults are left untouched.
		if (config == null)
			return;
			
		// set the db login timeout
		String dbLoginTimeout = config.getProfileValue("TdSiteAdmin/SiteAdminDb", "DbLoginTimeout", null);
		if (dbLoginTimeout != null)
		{
			// A non-numeric value throws NumberFormatException out of the constructor and out of
			// getInstance. DriverManager takes this timeout in seconds.
			int timeout = Integer.parseInt(dbLoginTimeout);
			DriverManager.setLoginTimeout(timeout);
		}
		
		// set the db log file
		String dbLogFile = config.getProfileValue("TdSiteAdmin/SiteAdminDb", "DbLogFile", null);
		if (dbLogFile != null)
		{
			try
			{
				// initialize the log file
				DriverManager.setLogWriter(new PrintWriter(new FileOutputStream(dbLogFile, false)));
			}
			catch (FileNotFoundException e)
			{
				// just don't set a log file
				CLogManager.getLogger(getClass().getName()).warning(getClass().getName(),
					"CConnectionManager", "Failed to set DriverManager's log writer", e);
			}
		}
	}

	public static synchronized CConnectionManager getInstance()
	{
		if(m_theConnectionManager == null)
		{
			m_theConnectionManager = new CConnectionManager();

			// The cleanup job is registered once, when the singleton is first created.
			CJobPolicy policy = new CJobPolicy(IDbConsts.DEFAULT_CONNECTION_MANAGER_CLEANUP_INTERVAL);
			//perform will be called every 2 minutes

			CJobManager.getInstance().addJob(m_theConnectionManager, policy);
		}
		return m_theConnectionManager;
	}

	void freeConnection(CBaseDBContext dbContext, Connection con)
		throws CTdDbException
	{
		freeConnection(dbContext, con, true);
	}
	
	protected void freeConnection(CBaseDBContext dbContext, Connection con, boolean checkTransaction)
		throws CTdDbException
	{
		// sanity checks
		if ((dbContext == null) || (dbContext.isValid() == false))
		{
			throw new CTdDbException("Invalid db context");
		}
		
		// if we have a transaction context then use it
		if (checkTransaction == true)
		{
			// Inside a transaction the connection belongs to the transaction, so con is ignored
			// and the transaction releases it for this context.
			if (CTransactionsManager.getInstance().getCurrentTransaction() != null)
			{
				CTransactionsManager.getInstance().getCurrentTransaction().freeConnection(dbContext);
				return;
			}
		}

		// Without a pool, for example after expiry or removeConnectionPool, the connection cannot
		// go back and is closed directly.
		CConnectionPool pool = getConnectionPool(dbContext);
		if (pool != null)
		{
			// release it only if pool already exist
			pool.freeConnection(con);
		}
		else
		{
			// releasing connection for dead pool so
			// close the connection without returning it to the pool
			try
			{
				con.close();
			}
			catch (SQLException sqle)
			{
				CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "close()",
					"Failed to close connection", sqle);
			}
		}
	}
	
	/**
	 * Returns the next available connection from connection pool.
	 * If a currently running transaction already holds a connection
	 * for the requested DBContext, a connection will be returned
	 * from the transaction.
	 * 
	 * @return The next available connection
	 */
	protected Connection getConnection(CBaseDBContext dbContext, long timeout)
		throws CTdDbException, CTdException
	{
		// sanity checks
		if ((dbContext == null) || (dbContext.isValid() == false))
		{
			throw new CTdDbException("Invalid db context");
		}

		// try to obtain connection for the passed db context from 
		// a currently running transaction.
		// If there is no running transaction, or if it doesn't hold
		// a connection for the passed db context - get a connection from
		// the connection pool.
		Connection returnConnection = null;

		// if there is currently running transaction,
		// try to get the connection from it.
		CTransaction currentTransaction = CTransactionsManager.getInstance().getCurrentTransaction();
		if (currentTransaction != null)
		{
			// get connection from the currently running transaction
			returnConnection = currentTransaction.getConnection(dbContext, timeout);
			// A transaction that holds no connection for this context falls through to the pool.
			if (returnConnection != null)
			{
				 return returnConnection;
			}
		}
		
		return getNotTransactedConnection(dbContext, timeout);
	}
		
	/**
	 * Returns the next available connection from connection pool.
	 * This is an intrnal method
	 * 
	 * @return The next available connection
	 */
	
    protected Connection getNotTransactedConnection(CBaseDBContext dbContext, long timeout) throws CTdDbException, CTdException
    {
      // sanity checks
      if ((dbContext == null) || (dbContext.isValid() == false))
        throw new CTdDbException("Invalid db context");
      CConnectionPool pool = null;
      Connection returnConnection = null;

      // Lookup, the expiry check and creation happen under one lock, so concurrent callers never
      // build two pools for the same context.
      synchronized(this)
      {
        pool = getConnectionPool(dbContext);
        if (pool != null)
        {
          // pool exists, but is it valid?
          if (pool.hasExpired())
          {
            // release this pool
            pool.release();
            m_htConPools.remove(dbContext);
            pool = null;
          }
        }
        if (pool == null)
        {
          // Service threads get null instead of a new pool, so callers of getConnection must
          // handle a null connection.
          if(CServiceThreadsRegistry.getInstance().isServiceThread(Thread.currentThread()))
          {
             // a service thread does not create a new connection pool
            return null; 
          }
          // create new pool in a synchronized code
          pool = createConnectionPool(dbContext);
        }
      }

      // Called outside the lock, so waiting up to timeout for a free connection does not block
      // other contexts.
      returnConnection = pool.getConnection(timeout);
	
      return returnConnection;  
    }

	/**
	 * Return an existing connection pool
	 *
	 * @param	dbContext		The db context of the db project
	 */
	public final synchronized CConnectionPool getConnectionPool(CBaseDBContext dbContext)
	{
		return (CConnectionPool)m_htConPools.get(dbContext);
	}
	
	public void perform(CJobPolicy policy)
	{
		ArrayList poolsForRemove = new ArrayList();
		ArrayList poolsForShrink = new ArrayList();
		// Pools are only sorted under the lock. Releasing and shrinking happen afterwards so that
		// slow connection closing does not hold up getConnection.
		synchronized(this)
		{
		//get all pools that expired and all the other pools for shrink
			Iterator iter = m_htConPools.values().iterator();
		while(iter.hasNext())
		{
			CConnectionPool cp = (CConnectionPool)iter.next();
			if(cp.hasExpired())
			{
					poolsForRemove.add(cp);
				// Removes the entry from m_htConPools through its values view.
				iter.remove();
			}
				else
				{
					poolsForShrink.add(cp);
				}
		}
		}//end synchronized
		
		for (int i = 0; i < poolsForRemove.size(); ++i)
		{
			CConnectionPool cp = (CConnectionPool)poolsForRemove.get(i);
			cp.release();
		}

		for (int j = 0; j < poolsForShrink.size(); ++j)
		{
			CConnectionPool cp = (CConnectionPool)poolsForShrink.get(j);
			cp.keep();
		}
	}

	/**
	 * Remove Connection-Pool by DbContext
	 *
	 * @param	dbContext		the dbccontext of the db project
	 *
	 */
	public void removeConnectionPool(CBaseDBContext dbContext)
	{
		CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "removeConnectionPool", 
			"Closing connection pool for " + dbContext);

		CConnectionPool connectionPool = null;
		synchronized(this)
		{
			// Only the map removal is locked. The pool is released afterwards.
			connectionPool = (CConnectionPool)m_htConPools.remove(dbContext);
		}
		
		if (connectionPool != null)
		{
			connectionPool.release();
			CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "removeConnectionPool", 
				"Connection pool for " + dbContext + " was found and closed");
		}
		else
		{
			CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "removeConnectionPool", 
				"Connection pool for " + dbContext + " was not found");
		}
	}
	
	/**
	 * Updates the current value of the max connections controller.
	 * 
	 */
	public synchronized void updateMaxDbHanlders(int maxDbHandlers) throws CTdDbException
	{
		try
		{
			Iterator iter = m_htConPools.values().iterator();
			while(iter.hasNext())
			{
				//update the max db handlers of every connection pool
				CConnectionPool cp = (CConnectionPool)iter.next();
		    // If one pool fails, the pools already updated keep the new value and the rest keep
		    // the old one.
		    cp.updateMaxDbHandlers(maxDbHandlers);
			}
		}
		catch(Exception e)
		{
			throw new CTdDbException("Failed to update MaxDbHandlers for ConnectionPoolManager", e);			
		}
	}
	
	private synchronized CConnectionPool createConnectionPool(CBaseDBContext dbContext) throws CTdDbException, CTdException
	{
		// Checked again because the caller's lock is reentrant and this method is also
		// synchronized. The existing pool wins.
		CConnectionPool pool = getConnectionPool(dbContext);
		if (pool == null)
		{
			pool = new CConnectionPool(this, dbContext);
			m_htConPools.put(dbContext, pool);
		}
		return pool;
	}

	// need to remove the connection pool from the hashtable
	public synchronized void release()
	{
		CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "release", 
			"Closing ALL connection pools");

		if (ITdDebugMode.DEBUG_CPOOL)
		{
			CLogManager.getLogger(getClass().getName()).println("ConnectionManager Release " + toString());
		}

		Iterator itConPools = m_htConPools.values().iterator();
		while (itConPools.hasNext())
		{
			CConnectionPool pool = (CConnectionPool)itConPools.next();
			pool.release();
		}

		// Cleared only after every pool has been released. The lock keeps new pools from being
		// added in between.
		m_htConPools.clear();
	}
		
	public final synchronized Iterator getElements()
	{
		// The lock covers only creating the iterator. A fail-fast Hashtable iterator throws
		// ConcurrentModificationException if pools are added or removed while it is in use.
		return m_htConPools.values().iterator();
	}
	
	public final void initialClean()
	{
	}
	
	public synchronized String toString()
	{
		String res = "Connection Manager : " + m_htConPools.size() + " connection pools currently active\n";

		Iterator itConPools = m_htConPools.values().iterator();
		while (itConPools.hasNext())
		{
			res += ((CConnectionPool)itConPools.next()).toString() + "\n";
		}
		
		return res;
	}

	public String getName()
	{
		return "Database Connection Manager";
	}

	public String getDescription()
	{
		return "Contains all database connections";
	}

	public synchronized CAbsPrintableItem getPrintableInfo()
	{
		CConsoleTable par = new CConsoleTable(getName());
		par.addColumn("Database");
		par.addColumn("Connection Url");
		par.addColumn("Free cons");
		par.addColumn("Used cons");
		par.addColumn("###Used cons");

		Iterator itConPools = m_htConPools.values().iterator();
		while (itConPools.hasNext())
		{
			CConnectionPool pool = (CConnectionPool)itConPools.next();

			CConsoleLine line = new CConsoleLine();
			pool.setInfo(line);

			par.addLine(line);
		}

		return par;
	}
}
