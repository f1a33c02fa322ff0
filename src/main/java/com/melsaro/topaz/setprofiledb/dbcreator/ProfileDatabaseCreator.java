/*
 * Drives creation of a profile database and its registration in the management database. create()
 * first checks whether the database exists by trying to connect. It then calls createDatabase,
 * createScheme, fillInitialData and registerDatabase in that order, and stops at the first
 * non-zero status. Subclasses supply the database-specific steps, the script path and extra
 * registration columns. The three contexts are the target database, the management database that
 * receives the SESSIONS record, and an admin context that subclasses use to create the database or
 * user.
 */
package com.melsaro.topaz.setprofiledb.dbcreator;

import com.melsaro.infra.config.legacy.utils.ConnectionFactory;
import com.melsaro.infra.config.legacy.utils.DbConnectionPool;
import com.melsaro.topaz.setprofiledb.dbutil.ProfileDatabaseCreatorException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DatabaseCreatorHelper;
import com.melsaro.topaz.tmc.datastore.dbscheme.SqlIterator;
import com.melsaro.topaz.tmc.datastore.sql.util.SQLStatementsLogger;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.apache.log4j.Category;

public abstract class ProfileDatabaseCreator
{
	/**
	 * The logger is static but every constructor reassigns it with its own class name, so all
	 * instances share the logger of the most recently built creator.
	 */
	static Category m_logger= null;
	DbContext m_dbContext=null;
	DbContext m_managementDbContext=null;
	DbContext m_adminDbContext=null;
	String m_sDBScriptFullPath=null;
	String m_sDbFolder=null;
	/**
	 * m_sDbFolder is set before initDBScriptsParameters is called, because subclasses build their
	 * script paths from it. Subclass constructor bodies have not run yet at that point.
	 */
	ProfileDatabaseCreator(DbContext dbContext, DbContext managementDbContext, DbContext adminDbContext)
	{
		m_logger=Log4jCategoryFactory.getInstance(this.getClass().getName());
		m_dbContext=dbContext;
		m_managementDbContext=managementDbContext;
		m_adminDbContext=adminDbContext;
		m_sDbFolder=DatabaseCreatorHelper.getDatabasesFolder();
		initDBScriptsParameters();

	}
	/**
	 * Existence is inferred only from whether a connection with m_dbContext opens. Any exception,
	 * including bad credentials or an unreachable server, is read as "does not exist". The only
	 * exception it throws is for a null context.
	 */
	public boolean isAlreadyExist() throws ProfileDatabaseCreatorException
	{
		Connection conn=null;
		boolean dbExist=false;

		if(null==m_dbContext)
		{
			m_logger.error("DbContext is null");
			throw new ProfileDatabaseCreatorException("DbContext is null");
		}

		try
		{

			conn=getPrivateConnection(m_dbContext);
			dbExist=true; //if no exception is thrown, the database does exist - if no db we are not here...
			m_logger.info("No need to create profile database with name: "+m_dbContext.getDbName()+"as it already exists.");
		}catch (Exception ex)
		{
				m_logger.info("Profile database does not exist, creating one.");
		} 	finally
		{
			try{
				if (null!=conn)
					conn.close();
			}
			catch (SQLException e)
			{
				m_logger.warn("Error closing private connection.",e);
			}
		}

		return dbExist;
	}

	/**
	 * Returns a status code: 0 success, 1 general failure, 2 already exists, 3 connection failure,
	 * 4 script execution failure, 5 script not found or unreadable.
	 */
	public int create() 
	{
		int iStatus=0;
		try
		{
			if(isAlreadyExist())
			{
				//we do not create database if it already exist
				m_logger.error("Database "+
								m_dbContext.getDbName()+
								" on host "+
								m_dbContext.getHostName()+
								" already exist, to create a new one, first delete the current one."
								);
				// An existing database is left untouched, and the caller gets 2.
				return 2;
			}

		}catch (Exception ex)
		{
			m_logger.error("Failed to verify Database existence ", ex);
			// This path is reached only when isAlreadyExist throws, which happens for a null
			// m_dbContext.
			return 1;
		}


		try
		{
			//create database structure
			m_logger.debug("creating new profile database woth name: "+ m_dbContext.getDbName());
			iStatus=createDatabase();
			if(0!=iStatus)
			{
				return iStatus;
			}
			m_logger.debug("new profile database was created");
			
			//create database objects
			m_logger.debug("creating new scheme for profile databse");
			iStatus=createScheme();
			if(0!=iStatus)
			{
				return iStatus;
			}
			m_logger.debug("scheme for profile database was created");
			
			//fill initial data
			iStatus=fillInitialData();
			if(0!=iStatus)
			{
				return iStatus;
			}
			m_logger.debug("initial data was added to database");

			//register database to system
			registerDatabase();
			m_logger.debug("profile database was registered with management database");
		}
		catch (ProfileDatabaseCreatorException pdceEx)
		{
			m_logger.error("Failed to create new profile database ", pdceEx);
			iStatus=1;
		}

		return iStatus;
	}
	/**
	 * Opens a new connection through a freshly initialised ConnectionFactory, and the caller must
	 * close it. For MS-SQL the catalog is set to the context's database name, and a failure there
	 * is rethrown as a pool exception with the SQL error as its cause.
	 */
	protected Connection getPrivateConnection(DbContext ctx) throws DbConnectionPool.DbConnectinPoolException
	{
		ConnectionFactory cf=new ConnectionFactory();
		cf.init(ctx);
		Connection conn=(Connection)cf.Create();

		if(null==conn)
		{
			// A null connection is turned into the same exception type as other connection
			// failures, so callers handle only one failure kind.
			throw new DbConnectionPool.DbConnectinPoolException("Failed to get a connection - the pool returned a null connection");
		}

		if(DatabaseProducts.isMsSql(ctx.getDbType()))
		{
			try{
				conn.setCatalog(ctx.getDbName());
			}catch (SQLException e)
			{
				DbConnectionPool.DbConnectinPoolException dbe=new DbConnectionPool.DbConnectinPoolException("Failed to set catalog to the connection. Connection details:"+ctx);
				dbe.initCause(e);
				throw dbe;
			}

		}
		return conn;
	}

	/**
	 * Runs the iterator's statements on one private connection and commits once at the end. On a
	 * script parse error it rolls back and returns 4; on an SQL error it returns 4 without a
	 * rollback call; on success it returns 0. sScriptPath is used only in the error message.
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
					s.execute(sqlStatement);
					if(SQLStatementsLogger.isDebugEnabled()){
						SQLStatementsLogger.debug("\n"+sqlStatement);
					}
				}
				dbConn.commit();
		}
		catch ( TMCException e)
		{
			m_logger.error(	"Failed to parse the database creation script ('"+sScriptPath+"'), which caused the profile database creation operation to fail. "
						+"Please check that the script exists and is valid. Last valid statement was:" +sqlStatement,e);

			try {
				dbConn.rollback();
				return 4;
			} catch (SQLException e1)
			{
				m_logger.error( "Failed to rollback the transaction after creating the tables and setting the version.", e1);
			}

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
			DSUtil.releasePrivateConnection(dbConn);
		}
		return 0;
	}

	abstract int createDatabase()throws ProfileDatabaseCreatorException;
	abstract int createScheme()throws ProfileDatabaseCreatorException;

	/**
	 * Inserts a SESSIONS row through DSUtil.setRecord, keyed by a null SESSION_ID and a unique
	 * unassigned session name, and returns the SESSION_ID that comes back. Any failure is rethrown
	 * as ProfileDatabaseCreatorException.
	 */
	int registerDatabase()throws ProfileDatabaseCreatorException
	{
		Integer DEF_ACTION = new Integer(4);
		Integer DEF_AGGREGATION = new Integer(1);
		Integer DEF_CUSTOMER_ID = new Integer(1);
		Integer DEF_NUM_OF_BUCKETS = new Integer(10);
		Integer DEF_PRIME_TIME_DIFF = new Integer(0);
		String DEF_SESSION_REMARK = "";
		int iNewProfileID=-1;
		
		String sUnassignedUniqueName=DatabaseCreatorHelper.getUniqueUnassignedDBName(m_dbContext);

		HashMap primaryKey=new HashMap(2);
		primaryKey.put("SESSION_ID",null);
		primaryKey.put("SESSION_NAME",sUnassignedUniqueName);

		HashMap newValues=new HashMap(15);
		// Subclass columns go in first; the shared columns below overwrite any key with the same
		// name.
		fillDbRegistrationValues(newValues);
		newValues.put("SESSION_DBTYPE",
					  new Integer(DatabaseProducts.getOldDbType(m_dbContext.getDbType())) );
		newValues.put("SESSION_DBETYPE", new Integer(1) );
		newValues.put("SESSION_NAME", sUnassignedUniqueName);
		newValues.put("SESSION_TYPE_ID",
					  new Integer(5) );
		newValues.put("SESSION_DB_UID",  m_dbContext.getUserName() );
		// The password is stored as produced by the string helper, not as the raw context
		// password.
		newValues.put("SESSION_DB_PWD",  new string(m_dbContext.getPassword(),
												 1, true).toString() );
		newValues.put("SESSION_ACTION", DEF_ACTION);
		newValues.put("SESSION_AGR_POLICY_ID", DEF_AGGREGATION);
		newValues.put("SESSION_CUST_ID", DEF_CUSTOMER_ID);
		newValues.put("SESSION_NUM_OF_BUCKETS", DEF_NUM_OF_BUCKETS);
		newValues.put("SESSION_PRIM_TIME_DIFF", DEF_PRIME_TIME_DIFF);
		newValues.put("SESSION_REMARK", DEF_SESSION_REMARK);

		// SESSION_DB_PORT is written only when the management context has a non-empty port, and
		// the value stored comes from m_dbContext.
		String dbPort = m_managementDbContext.getPort();
        if (dbPort != null && dbPort.length() > 0)
		{
			newValues.put("SESSION_DB_PORT", m_dbContext.getPort());
        }

		 HashMap newKey=null;
		try{
			newKey=	DSUtil.setRecord(	primaryKey,
											   newValues,
											   "SESSIONS",
											   m_managementDbContext);
		}catch (Exception ex)
		{
			m_logger.error("Failed to register database, ", ex);
			throw new ProfileDatabaseCreatorException("Failed to register database");
		}

		// The id is parsed through Double, so a value returned as 12 or 12.0 gives 12.
		iNewProfileID=new Double(newKey.get("SESSION_ID").toString()).intValue();
		
		return iNewProfileID;
	}

	/**
	 * The default is a no-op returning 0, so create() goes on to registration.
	 */
	int fillInitialData()throws ProfileDatabaseCreatorException
	{
		m_logger.warn("Adding initial data to database is not supported");
		return 0;
	}

	abstract void initDBScriptsParameters();
	abstract void fillDbRegistrationValues(HashMap newValues);
}
