/*
 * Creates an Oracle profile database, which here is a user and its schema. createDatabase runs
 * CREATE USER with the given default and temporary tablespaces, applies each grant in
 * s_createDbGrants, then enables all roles. createScheme runs the Oracle object script through
 * this class's own executeSqlScript. The user, password and tablespace names are wrapped in double
 * quotes, and a null value or one that contains a double quote is rejected before any SQL runs.
 * Integer results are status codes that the base class's create() stops on when they are non-zero.
 */
package com.melsaro.topaz.setprofiledb.dbcreator;

import com.melsaro.infra.config.legacy.utils.DbConnectionPool;
import com.melsaro.topaz.setprofiledb.dbutil.ProfileDatabaseCreatorException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.OracleSqlIterator;
import com.melsaro.topaz.tmc.datastore.dbscheme.SqlIterator;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.util.SQLStatementsLogger;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;

public class OracleProfileDatabaseCreator extends ProfileDatabaseCreator
{
	/**
	 * The tablespace names are used only in the CREATE USER statement; quoteIdentifier rejects
	 * them if they are null.
	 */
	String m_sDefaultTableSpace=null;
	String m_sTemporaryTableSpace=null;
	/**
	 * Each entry is a prefix that gets the quoted user name appended. The grants run in array
	 * order after CREATE USER, on the same connection.
	 */
	private static String s_createDbGrants[]={
												"GRANT \"CONNECT\" TO ",
												"GRANT CREATE ANY INDEX TO ",
												"GRANT CREATE ANY SEQUENCE TO ",
												"GRANT CREATE ANY TABLE TO ",
												"GRANT CREATE ANY TRIGGER TO ",
												"GRANT UNLIMITED TABLESPACE TO ",
												"GRANT CREATE ANY VIEW TO ",
												"GRANT CREATE ANY PROCEDURE TO ",
												};
	/**
	 * The tablespace fields are set after super() returns, so initDBScriptsParameters, which runs
	 * inside super(), cannot use them.
	 */
	OracleProfileDatabaseCreator(DbContext dbContext, DbContext managementDbContext, DbContext adminDbContext,String sDefaultTableSpace, String sTemporaryTableSpace)
	{
		super(dbContext, managementDbContext, adminDbContext);
		m_sDefaultTableSpace=sDefaultTableSpace;
		m_sTemporaryTableSpace=sTemporaryTableSpace;
	}

	/**
	 * Adds SESSION_DB_SID to the columns the MS-SQL creator fills, because Oracle connections are
	 * identified by SID.
	 */
	void fillDbRegistrationValues(HashMap newValues)
	{
		newValues.put("SESSION_DB_HOST",m_dbContext.getHostName() );
		newValues.put("SESSION_DB_NAME",m_dbContext.getDbName() );
		newValues.put("SESSION_DB_SERVER",m_dbContext.getServer() );
		newValues.put("SESSION_DB_SID",m_dbContext.getSid());
	}
	
	int createScheme()throws ProfileDatabaseCreatorException
	{
		TMCUtil.getTopazInstallFlavor();

		System.out.println("CREATE SCHEME, DBSCRIPTS are "+ m_sDBScriptFullPath);
//		 create data-base schema
		try{
			SqlIterator tokenizer
				= new OracleSqlIterator(new FileInputStream(m_sDBScriptFullPath));
			executeSqlScript(tokenizer,m_sDBScriptFullPath);
		}
		catch ( TMCException e)
		{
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
		return 0;
	}
	
	/**
	 * Runs every statement from the iterator on one private connection and commits once at the
	 * end. It returns 4 on a parse error or an SQL error and 0 otherwise. Unlike the base version,
	 * it logs both errors with the same message and makes no rollback call.
	 */
	protected int executeSqlScript(SqlIterator tokenizer,String sScriptPath)
	{
		Connection dbConn = null;
		String sqlStatement = null;
		Statement s = null;
		try{
				dbConn = DSUtil.getPrivateConnection(m_dbContext, false);
				s = dbConn.createStatement();
				while(tokenizer.hasNext())
				{
					sqlStatement = tokenizer.nextStatement();
					// A statement is logged only after it executes, so a failing statement never
					// appears in the debug log.
					s.execute(sqlStatement);
					if(SQLStatementsLogger.isDebugEnabled()){
						SQLStatementsLogger.debug("\n"+sqlStatement);
					}
				}
				dbConn.commit();
		}
		catch ( TMCException e)
		{
			m_logger.error( "Can't create a database schema. Please check the database and try again. Database details are:" + m_dbContext, e);
			return 4;
		}
		catch (SQLException e) {
			m_logger.error( "Can't create a database schema. Please check the database and try again. Database details are:" + m_dbContext, e);
			return 4;
		}

		finally
		{
			try {
				if (null!=s)
					s.close();
			} catch (SQLException e)
			{
			}
			// The connection is released on every path, including after an error return.
			DSUtil.releasePrivateConnection(dbConn);
		}
	return 0;
	}


	void initDBScriptsParameters()
	{
		m_sDBScriptFullPath=m_sDbFolder+File.separator+"ORA_DB_Utils"+File.separator+"profile_ora_dbobjects_create.sql";
	}

	/**
	 * Quotes the value and upper-cases it with the English locale, so the result matches the
	 * upper-case form Oracle stores for unquoted names, whatever the default locale. For example,
	 * scott becomes "SCOTT".
	 */
	private static String quoteIdentifier(String name) throws ProfileDatabaseCreatorException
	{
		return quoteValue(name).toUpperCase(Locale.ENGLISH);
	}

	private static String quoteValue(String value) throws ProfileDatabaseCreatorException
	{
		// A double quote inside the value would close the quoted token early, so such a value is
		// refused. For example, pa"ss throws instead of producing SQL.
		if(null==value || value.indexOf('"')>=0)
		{
			throw new ProfileDatabaseCreatorException("Invalid user, password or tablespace value: "+(null==value ? "null" : "contains a double quote"));
		}
		return "\""+value+"\"";
	}

	int createDatabase()throws ProfileDatabaseCreatorException
	{
		Connection conn=null;

		// The admin context is used as-is; unlike the MS-SQL creator, this class changes no
		// catalog.
		DbContext creationDbContext=(DbContext)m_adminDbContext.clone();

		// The quoted name is computed once and reused by CREATE USER, every grant and ALTER USER.
		String sUserName=quoteIdentifier(m_dbContext.getUserName());
		// The password is quoted but not upper-cased, so its case is kept. For example, user
		// scott, password Tiger and tablespace users give CREATE USER "SCOTT" IDENTIFIED BY
		// "Tiger" DEFAULT TABLESPACE "USERS".
		String sql="CREATE USER " +
   		sUserName +
   		"  IDENTIFIED BY " +
		quoteValue(m_dbContext.getPassword()) +
		"  DEFAULT TABLESPACE " +
		quoteIdentifier(m_sDefaultTableSpace) +
		"  TEMPORARY TABLESPACE " +
		quoteIdentifier(m_sTemporaryTableSpace);

		QueryExecutor exec=null;
		try
		{
			conn=getPrivateConnection(creationDbContext);
			// With autocommit on, each statement takes effect as soon as it runs. If a later grant
			// fails, the status is 1, but the user and the earlier grants stay in place.
			conn.setAutoCommit(true);
			exec=QueryExecutorFactory.create(creationDbContext,conn);
			exec.setQuery(sql);
			exec.execute();

			int currGrant=0;
			for(;currGrant<s_createDbGrants.length;currGrant++)
			{
				// A fresh executor is built for each statement, each on the shared admin
				// connection.
				exec=QueryExecutorFactory.create(creationDbContext,conn);
				sql=s_createDbGrants[currGrant]+sUserName;
				exec.setQuery(sql);
				exec.execute();
			}
			exec=QueryExecutorFactory.create(creationDbContext,conn);
			// Makes every granted role, such as CONNECT, active by default when the new user logs
			// in.
			sql="ALTER USER " + sUserName + " DEFAULT ROLE ALL";
			exec.setQuery(sql);
			exec.execute();

		}catch(DbConnectionPool.DbConnectinPoolException e)
		{
			m_logger.error( "Can't create connection to database . Possible reasons are:\n"
					+"- You have not used the right values for the username, password, server host name or port number (MS-SQL server deafult port number is 1433).\n"
					+"- The database is temporarily not available.\n"
					+"- The JDBC driver cannot be located. Please verify that the file "+TopazConfiguration.getTopazHome()+"/lib/sprinta2000.jar exists."
					+"- Other scenario. Please see the exception message for more details.",e);
			// Connection failures return 3; any SQL failure in CREATE USER, a grant or ALTER USER
			// returns 1.
			return 3;
		}
		
		catch (SQLException e)
		{
			m_logger.error( "Can't create profile database user.",e);
			return 1;
		}
		finally
		{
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

}
