package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * One transaction per thread entry, holding at most one connection per db context and a nesting
 * count. Connections go back to the pool only when the count reaches zero.
 */
public class CTransaction
{
	//---Attributes ----
	
	private class ConnectionEntry
	{
		ConnectionEntry(Connection conn)
		{
			connection = conn;
			// -1 means the isolation level was never changed, so freeAllConnections leaves it as
			// it is.
			prevIsolationLevel = -1;
		}
		Connection connection;
		int prevIsolationLevel;
	}
	
	//the transaction name is the hash code of the owning thread
	String 	m_name 	= null;
	Hashtable  m_hash = null;
	
	/**
	 * start() increments this and commit()/rollback() decrement it. Zero means the outermost
	 * transaction has ended.
	 */
	int 	   m_numOfNestedTransaxtions 	= 0;
	
	/**
	 * Once set, this is never cleared. Later getConnection calls fail, and later commits throw.
	 */
	boolean	   m_isRollBack		= false;
	static final int DEFAULT_ISOLATION_LEVEL = -1;
	int			m_isolationLevel	= DEFAULT_ISOLATION_LEVEL;
	
	//---Methods---
	protected CTransaction(String name, int isolationLevel)
	{
		m_name = name;
		m_hash = new Hashtable();
		m_isolationLevel	= isolationLevel;
	}
	
	public int start()
	{
		m_numOfNestedTransaxtions++;
		return m_numOfNestedTransaxtions;
	}
	
	/**
	 * a wrapper for getNotTransactedConnection that adds the returned connection to the transaction hash.
	 * @param dbContext
	 * @return Connection, an open connection associated with the transaction
	 */
	public Connection getConnection(CBaseDBContext dbContext, long timeOut) throws CTdDbException, CTdException
	{
		if(m_isRollBack)
		{
			throw new CTdException("Trying to get connection after rollback was invoked.");
		}
	
		Connection con = null;
		// A context keeps one connection for the whole transaction, so nested transactions reuse
		// it.
		ConnectionEntry conEntry = (ConnectionEntry)m_hash.get(dbContext);
		if(conEntry == null)
		{
			con = CConnectionManager.getInstance().getNotTransactedConnection(dbContext, timeOut);
			try
			{
				addConnection(dbContext, con);
			}
			catch(CTdException e)
			{
				CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "getConnection", "failed to addConnection to transaction", e);
				//if we failed to add the connection, we should free the connection back to the pool.
				try {
					con.setAutoCommit(true); //free the connection in auto commit 
				} catch (SQLException sqle) {
					CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "getConnection", 
					"Failed to set setAutoCommit(true) after failing to addConnection", sqle);
				}
				// The connection never reached m_hash, so freeAllConnections would not release it.
				// It has to be freed here.
				CConnectionManager.getInstance().freeConnection(dbContext, con, false/*isTransacted*/);
				//after freeing we should still relay the exception to the callee.
				throw e; 
			}
		}
		else
		{	
			con = conEntry.connection;
		}
		
		return con;
	}
	
	/**
	 * Does nothing; transacted connections are freed when the transaction ends.
	 * @param dbContext
	 */
	public void freeConnection(CBaseDBContext dbContext)
	{
	
	}

	private void addConnection(CBaseDBContext dbContext, Connection con) throws CTdException
	{
		ConnectionEntry conEntry = new ConnectionEntry(con);
		try
		{						
			try
			{
				// Pending work on the pooled connection is committed before auto-commit is turned
				// off. Any failure here is ignored.
				con.commit();
			}
			catch (Exception e)
			{
			}
			
			//set commit off.
			con.setAutoCommit(false);
			// The old level is saved only when it is changed, so release restores only what this
			// transaction altered.
			if(m_isolationLevel!= DEFAULT_ISOLATION_LEVEL)
			{
				conEntry.prevIsolationLevel		= con.getTransactionIsolation();
				con.setTransactionIsolation(m_isolationLevel); //set the isolation level for transaction.
			}
		}
		catch(SQLException e)
		{
			throw new CTdException("Caught SQL exception when trying to set Auto Commit off and to set the isolation level", e);
		}	
		// The entry is stored only after setup succeeds, so a connection that failed setup never
		// joins the transaction.
		m_hash.put(dbContext, conEntry);
	}
	
	public int commit() throws CTdException
	{
		if(m_isRollBack)
		{
			// A commit after a rollback still uses up one nesting level. This keeps the count
			// balanced, so the outermost call frees the connections before throwing.
			m_numOfNestedTransaxtions--;
			if(m_numOfNestedTransaxtions==0)
			{
				freeAllConnections();
			}
			throw new CTdException("Trying to commit after rollback was invoked.");		
		}
		try
		{
			m_numOfNestedTransaxtions--;
			
			if(m_numOfNestedTransaxtions==0)
			{
			//only the outermost commit actually commits the connections;
			//commits of nested transactions only decrease the nesting count.
			//TB.X Start transaction (1)
			//TB.X   Start nested transaction  (2)
			//TB.X   .....
			//TB.X   End nested transaction  (1)
			//TB.X End transaction (0)
				Collection col = m_hash.values();
				
				// A failed commit on one connection ends the loop, and the rest are not committed.
				// The finally block still frees them all when the count is zero.
				Iterator it = col.iterator();
				
				while(it.hasNext())
				{
					ConnectionEntry conEntry = (ConnectionEntry)it.next();
					Connection con = conEntry.connection;
					con.commit();
				}
			}
			if(m_numOfNestedTransaxtions < 0)
			{
				// The count went below zero. isClose() still reports closed, and the finally block
				// does not free anything because the count is not zero.
				throw new CTdException("More commit was doen then start transactio !!!.");
			}
		}
		catch(SQLException e)
		{
			throw new CTdDbException("Exception when trying to commit transaction", e);
		}
		finally
		{
			// This runs on success and on exception, so an ended outermost transaction always
			// gives back its connections.
			if(m_numOfNestedTransaxtions==0)
			{
				freeAllConnections();
			}
		}	
		return m_numOfNestedTransaxtions;
	}
	
	public int rollback() throws CTdException
	{
		// The decrement comes first, so every rollback uses up one nesting level whatever happens
		// later.
		m_numOfNestedTransaxtions--;
		SQLException sqlExc = null;
		try
		{
			// Only the first rollback touches the connections. Nested rollbacks after it just
			// lower the count.
			if(m_isRollBack == false) //don't try rollback if already tried.
			{
				m_isRollBack = true;
				
				Collection col = m_hash.values();
				
				Iterator it = col.iterator();
				
				while(it.hasNext())
				{
					ConnectionEntry conEntry = (ConnectionEntry)it.next();
					Connection con = conEntry.connection;
                    try
					{
						con.rollback();
					}
					catch(SQLException e)
					{
						//keep rolling back the other connections; the last failure is rethrown below.
						sqlExc = e;
					}
				}
				
			}	
			if(sqlExc!=null)
			{
				throw new CTdDbException("Exception when trying to rollback transaction", sqlExc);
			}	
		}
		finally
		{
			if(m_numOfNestedTransaxtions==0) //free connections only when the outermost transaction ends.
			{
				freeAllConnections();
			}
		}	
		return m_numOfNestedTransaxtions;
	}
	
	private void freeAllConnections() throws CTdDbException
	{
		// Entries are removed through the iterator. Removing them from m_hash directly while
		// iterating would throw ConcurrentModificationException.
		Set set = m_hash.keySet();
		Iterator it = set.iterator();
		
		while(it.hasNext())
		{
			CBaseDBContext contx = (CBaseDBContext)it.next();
			CConnectionManager cm = CConnectionManager.getInstance();
			ConnectionEntry conEntry = (ConnectionEntry)m_hash.get(contx);
			Connection con = conEntry.connection;
			try
			{
				// The isolation level is restored before auto-commit is switched back on.
				if(conEntry.prevIsolationLevel!=-1)
				{
					con.setTransactionIsolation(conEntry.prevIsolationLevel);
				}
			}
			catch(SQLException e)
			{
				if(CLogManager.getLogger(this.getClass().getName()).isLoggable(EnLogLevel.ERR))
				{
					CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "freeAllConnections", "Exception at setTransactionIsolation", e);
				}
			}
			//set the free connection's next autocommit to true only after it was commited/rolledback
			//because setAutoCommit(true) may invoke commit() 
			try
			{
				con.setAutoCommit(true);
			}
			catch(SQLException e)
			{
				if(CLogManager.getLogger(this.getClass().getName()).isLoggable(EnLogLevel.ERR))
				{
					CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "freeAllConnections", "Exception at setAutoCommit", e);
				}
			}
			try
			{
				cm.freeConnection(contx, con,false);
				
			}
			catch(CTdDbException e)
			{
				if(CLogManager.getLogger(this.getClass().getName()).isLoggable(EnLogLevel.ERR))
				{
					CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "freeAllConnections", "Exception at free connection", e);
				}
			}
			// The entry is dropped even if freeing failed, so after this the transaction owns no
			// connections.
			it.remove();
		}
	}
		
	protected boolean isClose()
	{
		// A negative count, caused by extra commits or rollbacks, also counts as closed.
		if(m_numOfNestedTransaxtions <= 0) //0 or less then 0 nested 
		{
			return true;
		}
		return false;
	}
}
