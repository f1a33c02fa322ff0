package com.melsaro.topaz.security.authorization.engine.support.helpers.database;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A helper class which contains static methods that assist in direct interaction with the database.
 */
public class DbHelper
{
   /**
    * The cached Class field feeds the logger; loadClass turns a missing class into
    * NoClassDefFoundError.
    */
   private static Log _logger = LogFactory.getEasyLog(DbHelper.dbHelperClass == null ? (DbHelper.dbHelperClass = loadClass("com.melsaro.topaz.security.authorization.engine.support.helpers.database.DbHelper")) : DbHelper.dbHelperClass);
   static Class dbHelperClass;

    /**
     * Close failures are swallowed and only logged at debug level, so callers can use this in
     * cleanup without a try block.
     */
    public static void close(Statement statement)
   {
      try
      {
         if (statement != null)
         {
            statement.close();
         }
      }
      catch (SQLException e)
      {
         if (_logger.isDebugEnabled())
         {
            _logger.debug("Failed closing statement " + statement.toString());
         }
      }
   }
   
   
   /**
    * Get DB connection
    *
    ***/
    public static Connection getConnection()
        throws MultiDbConnectionPool.MultiDbConnectionPoolException
    {
        // Connections come back with auto-commit off, so callers must commit, normally through
        // commitAndReleaseConnection, or work is lost.
        Connection conn = null;
        try
        {
            conn = MultiDbConnectionPool.getConnection_singleton(TMCUtils.getManagementContext());
			conn.setAutoCommit(false);
			return conn;
		} catch (java.sql.SQLException e)
		{
			// SQL errors are rewrapped as pool exceptions, keeping only the message, not the
			// cause.
			throw new MultiDbConnectionPool.MultiDbConnectionPoolException(e.getMessage());
		}
	 }


    
    /**
     * Commit DB connection
     * 
     * @param con the connection to commit
     */
    public static void commitConnection(Connection con)
    {
        try {
            // Skips null or closed connections; commit failures are logged, not thrown.
            if (con != null && !con.isClosed())
                con.commit();
        }
        catch (java.sql.SQLException e2)
        {
            _logger.warn("failed to commit connection", e2);
        }
    }

	/**
	 * Support method - commit and release the connection.
	 *
	 * @param con the connection to commit and release
	 * @param statement the statement to close
	 */
	public static void commitAndReleaseConnection(Connection con,
												  Statement   statement)
	{
		// Commit comes before release so the pool never receives a connection with pending work;
		// the statement is closed in between.
		commitConnection(con);
		close(statement);
		releaseConnection_singleton(con);
	}

   /**
    * Support method - release the database connection.
    *
    * @param con the connection to release
    */
   private static void releaseConnection_singleton(Connection con)
   {
	   if(con == null)
	   {
		   return;
	   }
	   
	   try {
		   MultiDbConnectionPool.releaseConnection_singleton(TMCUtils.getManagementContext(), con);
	   }
	   catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
	   {
    	   _logger.warn("failed to release connection", e);
	   }
   }
   


   /**
    * Method to load the appropriate class
    *
    * @param className
    * @return Class
    */
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
