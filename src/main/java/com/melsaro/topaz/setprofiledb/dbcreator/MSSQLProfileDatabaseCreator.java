/*
 * Creates an MS-SQL profile database in two steps that the base class's create() calls in order.
 * createDatabase runs CREATE DATABASE through an admin connection whose catalog is set to MASTER.
 * createScheme then runs the object-creation script, plus an add-on script when the target is SQL
 * Server 2000. Both script paths are built from the base class's databases folder. The base
 * constructor calls initDBScriptsParameters, so the main script path is set before this
 * constructor's body sets the add-on path.
 */
package com.melsaro.topaz.setprofiledb.dbcreator;

import com.melsaro.infra.config.legacy.utils.DbConnectionPool;
import com.melsaro.topaz.setprofiledb.dbutil.ProfileDatabaseCreatorException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DatabaseCreatorHelper;
import com.melsaro.topaz.tmc.datastore.dbscheme.MSSqlIterator;
import com.melsaro.topaz.tmc.datastore.dbscheme.SqlIterator;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class MSSQLProfileDatabaseCreator extends ProfileDatabaseCreator
{
	/**
	 * Path of the extra script that createScheme runs only for SQL Server 2000 targets; it is
	 * assigned after super() returns.
	 */
	String m_sSql2kScriptAddonPath=null;
	MSSQLProfileDatabaseCreator(DbContext dbContext, DbContext managementDbContext, DbContext adminContext)
	{
		super(dbContext, managementDbContext, adminContext);
		m_sSql2kScriptAddonPath= m_sDbFolder
								 +File.separator+"SQL_Svr_DB_Utils"
								 +File.separator+"profile_sql_2k_addon.sql"; 
	}

	/**
	 * Runs from the base constructor before this subclass's constructor body, so it may use only
	 * base-class fields such as m_sDbFolder.
	 */
	void initDBScriptsParameters()
	{
		m_sDBScriptFullPath=	m_sDbFolder
								+File.separator+"SQL_Svr_DB_Utils"
			 					+File.separator+"profile_sql_dbobjects_create.sql";	
	}

	int createDatabase()throws ProfileDatabaseCreatorException
	{
		Connection conn=null;
		// The name is bracket-quoted, so a name with spaces or ']' is still sent as one
		// identifier.
		String sql="CREATE DATABASE "+quoteIdentifier(m_dbContext.getDbName());

		// The catalog is changed on a clone, so m_adminDbContext keeps its own database name.
		DbContext creationDbContext=(DbContext)m_adminDbContext.clone();
		// getPrivateConnection sets the connection catalog from this name for MS-SQL, so CREATE
		// DATABASE runs from MASTER, which always exists.
		creationDbContext.setDbName("MASTER");

		QueryExecutor exec=null;
		try
		{
			conn=getPrivateConnection(creationDbContext);
			// Autocommit is needed because SQL Server does not allow CREATE DATABASE inside an
			// explicit user transaction.
			conn.setAutoCommit(true);
			exec=QueryExecutorFactory.create(creationDbContext,conn);
			exec.setQuery(sql);
			exec.execute();
		}catch(DbConnectionPool.DbConnectinPoolException e)
		{
			m_logger.error( "Can't create connection to database . Possible reasons are:\n"
					+"- You have not used the right values for the username, password, server host name or port number (MS-SQL server deafult port number is 1433).\n"
					+"- The database is temporarily not available.\n"
					+"- The JDBC driver cannot be located. Please verify that the file "+TopazConfiguration.getTopazHome()+"/lib/sprinta2000.jar exists."
					+"- Other scenario. Please see the exception message for more details.",e);
			// create() returns this status unchanged: 3 means no connection could be made; the SQL
			// failure below returns 1.
			return 3;
		}
		
		catch (SQLException e) 
		{
			m_logger.error( "Can't create profile database user.",e);
			return 1;
		}
		finally
		{
			// Cleanup runs on success and on both failure paths; close and recycle errors are only
			// logged, so they never change the returned status.
			try{
				if (null!=conn)
					conn.close();
			}
			catch (SQLException e)
			{
				m_logger.warn("Error closing private connection.",e);
			}
			
			if(null!= exec)
			{
				try
				{
					exec.recycle();
				}
				catch (SQLException e)
				{
					m_logger.warn("Failed to recycle an executor",e);
				}catch(Throwable thrErr)
				{
					thrErr.printStackTrace();
				}
			}
		}

		return 0;

	}
	int createScheme()throws ProfileDatabaseCreatorException
	{
		TMCUtil.getTopazInstallFlavor();

		System.out.println("CREATE SCHEME, DBSCRIPTS are "+ m_sDBScriptFullPath);
//		 create data-base schema
		try{
			// MSSqlIterator splits the script file into statements, and the base executeSqlScript
			// runs them on one connection.
			SqlIterator tokenizer
				= new MSSqlIterator(new FileInputStream(m_sDBScriptFullPath));
			executeSqlScript(tokenizer,m_sDBScriptFullPath);
		}
		catch ( TMCException e)
		{
			// A TMCException or an IOException here, such as a missing file, gives status 5.
			String err="Can't find or read the profile database sql script - "+ m_sDBScriptFullPath;
			m_logger.error(err);
			return 5;
		}
		catch  (IOException e)
		{
			String err="Can't find or read the profile database sql script - "+ m_sDBScriptFullPath;
			m_logger.error(err);
			return 5;
		}
		//execute the special MSSql2k script if required
		try {
				// Unlike the main script, any failure in the add-on step is thrown as
				// ProfileDatabaseCreatorException, which create() turns into status 1.
				if(DatabaseCreatorHelper.isMsSql2k(m_dbContext))
				{
					SqlIterator tokenizer
					= new MSSqlIterator(new FileInputStream(m_sSql2kScriptAddonPath));				
					executeSqlScript(tokenizer,m_sSql2kScriptAddonPath);
					m_logger.debug("MsSQL 2000 profile-database creation add-on script execution completed");
				}
		}
		catch(SQLExceptionTMC sqle)
		{
			throw new ProfileDatabaseCreatorException("Failed to execute the Partition-Manager Win2k add-on script",sqle);
		}
		catch(Exception ex)
		{
			throw new ProfileDatabaseCreatorException("Failed to execute the Partition-Manager Win2k add-on script",ex);
		}
		return 0;
	}

	/**
	 * Wraps the name in brackets and doubles each ']', so the name cannot end the identifier
	 * early. For example, a]b becomes [a]]b]. String.valueOf turns a null name into [null].
	 */
	private static String quoteIdentifier(String name)
	{
		String sName=String.valueOf(name);
		StringBuffer quoted=new StringBuffer(sName.length()+2);
		quoted.append('[');
		for(int i=0;i<sName.length();i++)
		{
			char c=sName.charAt(i);
			quoted.append(c);
			if(c==']')
			{
				quoted.append(']');
			}
		}
		quoted.append(']');
		return quoted.toString();
	}

	/**
	 * Supplies the host, name and server columns that registerDatabase adds to the SESSIONS
	 * record.
	 */
	void fillDbRegistrationValues(HashMap newValues)
	{
		newValues.put("SESSION_DB_HOST",m_dbContext.getHostName() );
		newValues.put("SESSION_DB_NAME",m_dbContext.getDbName());
		newValues.put("SESSION_DB_SERVER",m_dbContext.getServer());
	}
}
