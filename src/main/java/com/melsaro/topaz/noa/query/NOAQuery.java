package com.melsaro.topaz.noa.query;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.exceptions.MNoSuchElementException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
  * A set of queries executed in a single transaction on one database connection.
  */
public class NOAQuery
{
	private static Log m_Logger = LogFactory.getEasyLog(NOAQuery.class);

	// list of queries to be executed, aggregated into single transaction
	private List m_Queries = new ArrayList();

	// Specifies the database connection to which the queries will be deployed
	private DbContext m_Ctx = null;

	// After execution the thread is delayed (on linear scale) based on actual execution time
	private long m_maxSleepAfterExecutionSec = 0;
	private long m_minSleepAfterExecutionSec = 0;
	
	// A string description of query
	private String m_description;

	public NOAQuery( DbContext c, String description )
	{		
		m_Ctx = c;
		m_description = description;
	}

	public NOAQuery( DbContext c, String query, String description )
	{
		m_Queries.add( query );
		m_Ctx = c;
		m_description = description;
	}

	public DbContext getContext()
	{
		return m_Ctx;
	}
	
	
	/**
	 * When max is below min, min is reset to 0 and max is kept, so the delay becomes a fifth of
	 * the run time capped by max.
	 */
	public void setSleepAfterRun( long maxSleepAfterExecution, long minSleepAfterExecution )
	{
		m_maxSleepAfterExecutionSec = maxSleepAfterExecution;
		m_minSleepAfterExecutionSec = minSleepAfterExecution;
		if ( maxSleepAfterExecution < minSleepAfterExecution )
		{
			m_Logger.error( MessageRepository.getMessage( "120464", 
					new Object[]{"Max", Long.toString( maxSleepAfterExecution ), 
								 "Min", Long.toString( minSleepAfterExecution ) } ) );
			m_minSleepAfterExecutionSec = 0;
		}
	}

	public void addQuery( String query )
	{
		m_Queries.add( query );
	}

	public void addQueries( String [] queries )
	{
		if ( queries != null )
		{
			int n = queries.length;

			for ( int i = 0; i < n; i++ )
			{
				addQuery( queries[i] );
			}
		}
	}

	/**
	 * Runs every query in list order on one connection and commits once; any SQLException rolls
	 * back all of them and is rethrown. The post-run sleep is skipped whenever an exception leaves
	 * the method.
	 */
	public void execute() throws SQLException
	{
		Date startingDate = new Date();
		
		Connection conn = null;
		Statement stmnt = null;
		// Negative marker meaning "isolation not changed"; only the MS SQL branch sets it, and the
		// finally block restores isolation only when it is zero or more.
		int originalIsolationLevel = -100;

		try
		{
			conn = ConnectionManager.getConnection( m_Ctx );
			
			// Timeouts are turned off here and per statement (setQueryTimeout(0)), so a long
			// aggregation is never cut short by a timeout.
			ConnectionManager.getInstance().setIndefiniteTimeout(m_Ctx, conn, false);

			// Auto-commit off makes the whole query list one transaction; nothing is visible until
			// the commit after the last query.
			conn.setAutoCommit( false );
			if ( DatabaseProducts.isMsSql( m_Ctx.getDbType() ) )
			{
			    // Saved before the change so the pooled connection is handed back with its
			    // original isolation level.
			    originalIsolationLevel = conn.getTransactionIsolation();
                conn.setTransactionIsolation( Connection.TRANSACTION_READ_UNCOMMITTED );
			}

			Iterator it = m_Queries.iterator();

			while ( it.hasNext() )
			{
				String sql = (String)it.next();
				m_Logger.debug( m_description + sql ); // list queries
				// A new statement is created per query; the previous one is closed first and the
				// last one is closed in finally.
				if ( stmnt != null )
				{
					stmnt.close();
				}
				stmnt = conn.createStatement();
				stmnt.setQueryTimeout( 0 );

				stmnt.execute( sql );

				// getUpdateCount is -1 for a result set or when no count is available, so only
				// real row counts are logged.
				int updated = stmnt.getUpdateCount();

				if ( updated >= 0 )
				{
					m_Logger.debug( updated + " row(s) affected" );
				}
			}

			conn.commit();
		}
		catch (MNoSuchElementException e)
		{
			m_Logger.error( MessageRepository.getMessage("120465"), e );
			// The lookup failure is rethrown as SQLException so callers handle a single exception
			// type.
			throw new SQLException( e.getMessage() );
		}
		catch (SQLException e)
		{
			try 
			{ 
				// conn can still be null if getConnection itself threw; the resulting exception is
				// swallowed along with any rollback failure.
				conn.rollback();
			} catch (Exception e1) { } 
			m_Logger.error( MessageRepository.getMessage("120466", new Object[]{ "message", e.getMessage()}), e );
			throw e;
		}
		finally
		{			
			try 
			{ 
				if  ( stmnt != null )
				{
					stmnt.close();
				}
			} catch (Exception e ) {}
			
			if ( conn != null )
			{
				// Isolation is restored before release, so the next user of the pooled connection
				// does not inherit READ UNCOMMITTED.
				if ( originalIsolationLevel >= 0 )
				{
					conn.setTransactionIsolation( originalIsolationLevel );
				}
				ConnectionManager.releaseConnection( m_Ctx, conn );
			}
		}
		
		//sleep the calculated time
		Date finishDate = new Date();
		
		try
		{
			// Example: a 60 s run with max 10 and min 2 gives min(10, 60/5=12)=10 s; a 5 s run
			// gives max(1, 2)=2 s.
			long recommendedDelaySec = calculateDelaySec( m_maxSleepAfterExecutionSec, m_minSleepAfterExecutionSec, finishDate, startingDate );
			if ( recommendedDelaySec > 0 )
			{
				if ( m_Logger.isDebugEnabled() )
				{
					m_Logger.debug( "Delay before the next chunk: " + recommendedDelaySec + " sec. Waiting..." );
				}
				Thread.sleep( recommendedDelaySec * 1000 );
			}
		}
		catch( InterruptedException e )
		{	
			// The interrupt is logged and swallowed; the thread's interrupt flag is not restored.
			m_Logger.error( MessageRepository.getMessage("120467"), e );
		}				

	}

	
	/**
	 * Returns 0 whenever max is 0 or less, so min alone never causes a sleep. Integer division
	 * truncates: 4999 ms gives 0 before the min is applied.
	 */
	protected long calculateDelaySec( long maxDefinedSleepSec, long minDefinedSleep, Date finishDate, Date startingDate )
	{
		long recommendedDelaySec = 0;
		if ( maxDefinedSleepSec > 0 )
		{
			//calculate the execution time
			//the delay is a fifth of the execution time, capped by the max threshold
			recommendedDelaySec = Math.min( maxDefinedSleepSec, ( finishDate.getTime() - startingDate.getTime() ) / 5 / 1000 );
			//if the calculated delay is less than the min threshold - the min threshold will be used
			recommendedDelaySec = Math.max( recommendedDelaySec, minDefinedSleep );
		}	
		return recommendedDelaySec;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Throws NullPointerException when the context is null.
		sb.append( "DBContext: " + m_Ctx.toString() + "\n" );
		Iterator it = m_Queries.iterator();

		while ( it.hasNext() )
		{
			String sql = (String)it.next();
			sb.append( sql + "\n" );
		}

		return sb.toString();
	}

}
