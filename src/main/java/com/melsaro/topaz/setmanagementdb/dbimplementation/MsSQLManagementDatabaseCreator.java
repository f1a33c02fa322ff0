/*
 * Creates an MS-SQL management database as a chain of steps that each return an int status.
 * doCreateDatabase fills the context, marks the run as CREATE, and starts the extensions and their
 * pre-creation hook. It then calls createDatabase, createScheme and the base class's creation
 * step, and finally the post-creation hook. Any nonzero status stops the chain and is returned
 * unchanged. createDatabase refuses an existing database, confirms the server's MASTER database is
 * reachable, and only then asks DatabaseCreatorHelper to create the database. createScheme streams
 * the configured SQL script through an MS-SQL statement iterator into the inherited script
 * executor.
 */
package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DatabaseCreatorHelper;
import com.melsaro.topaz.tmc.datastore.dbscheme.MSSqlIterator;
import com.melsaro.topaz.tmc.datastore.dbscheme.SqlIterator;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class MsSQLManagementDatabaseCreator extends ManagementDatabaseCreator
{
    private String managementDbScript = "management_sql_dbobjects_create.sql";
    /**
     * Built once per instance from the Databases.dbPath setting and must stay declared after
     * managementDbScript, which it reads; a dbPath of /opt/db gives
     * /opt/db/SQL_Svr_DB_Utils/management_sql_dbobjects_create.sql with a Unix separator.
     */
    private String sqlScriptFullName  = new StringBuffer()
	.append(TopazConfiguration.getInstance().get("Databases.dbPath"))
	.append(File.separator)
	.append("SQL_Svr_DB_Utils").append(File.separator)
	.append(managementDbScript).toString();
    
    public MsSQLManagementDatabaseCreator(DbContext sqlDbContext, Category category) {
    	super(sqlDbContext, category);
    }
    
    /**
     * Existence is judged only by whether a private connection with _dbContext opens: success
     * means it exists, a connection pool exception means it does not.
     */
    public boolean isAlreadyExist(DbContext newDbContext) throws SQLException {
		Connection conn = null;
		boolean dbExist = false;
		try {
			conn = getPrivateConnection(_dbContext);
			dbExist = true;
			getLogger().info("No need to create a database as it already exists.");
		}
		catch(com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException e) {		
			dbExist = false;
			getLogger().info("Database does not exist, creating one.");
		}
		finally{
			// Runs whether or not the connection was obtained.
			close(conn);
  		}
		
		return dbExist;
    }
    
    public int createDatabase() throws IllegalAccessError {
    	// A context of any other database type fails with an error thrown, not a status code.
    	if(!DatabaseProducts.isMsSql(_dbContext.getDbType())) {
    		throw new IllegalAccessError("Illegal type of database - supports only MS-SQL databases");
    	}
		try {
			getLogger().debug("going to verify that database does not exist before creating it.");
	    	// Returns 14 for an existing database so nothing is created over it, and 2 if the
	    	// check throws SQLException.
	    	if(isAlreadyExist(_dbContext)) {
	    		getLogger().error("DB already exists");
	    		return 14;
	    	}

		} catch (SQLException neverThrown) {
			return 2;
		}
		
		// verify that the MASTER database on this server can be reached
		Connection conn=null;
		// The MASTER probe uses a cloned context with its database name replaced; the creation
		// call below still passes _dbContext with the real name.
		DbContext creationDbContext = (DbContext)_dbContext.clone();
		creationDbContext.setDbName("MASTER");

		try{
			getLogger().debug("Verifying connection to the MASTER database on this server.");
			// Opened only to prove the server answers and closed at once in the finally; failure
			// returns 2 before any creation is attempted.
			conn = getPrivateConnection(creationDbContext);
		 }
		 catch (com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException e) {
		 	return 2;
		 }
		 finally{
		 	close(conn);
		 }
		
		// create the database
		try {
			getLogger().debug("Creating database.");
			DatabaseCreatorHelper.createMsSqlDatabase(_dbContext);
		}
		catch (SQLException e) {
			getLogger().error("Can't create database user.",e);
			return 8;
		}
		
		getLogger().debug("Database created successfully.");
        return 0;

   }
   
   /**
    * A missing file surfaces as an IOException, and both it and a TMCException from the iterator
    * return 7; otherwise the executor's status is returned as is.
    */
   public int createScheme() {
		InputStream fis = null;

		try {
			fis = new FileInputStream(sqlScriptFullName);
			SqlIterator tokenizer = new MSSqlIterator(fis);
			return executeSqlScript(tokenizer, sqlScriptFullName);
		} catch (TMCException e) {
			String err = new StringBuffer().append("Can't find or read the management database sql script - ").append(sqlScriptFullName).toString();
			getLogger().error(err);
			return 7;
		} 
		catch (IOException e) {
			String err = new StringBuffer().append("Can't find or read the management database sql script - ").append(sqlScriptFullName).toString();
			getLogger().error(err);
			return 7;
		}
		finally {
			close(fis, sqlScriptFullName);
		}
   }
   /**
    * Delegates with shouldInit set to true.
    */
   public int doCreateDatabase() { return doCreateDatabase(true); }
   
   public int doCreateDatabase(boolean shouldInit){
       int status = -1;
       status = fillContext();
       if(0 != status) {
           return status;
       }
        // Set before initExtensions, so the shared context already carries the CREATE mode when
        // extensions start.
        getContext().put("CREATE_OR_CONNECT", SetMngDbContext.RunningModeEnum.CREATE);
       try{
           status = initExtensions();
           if(0 != status) {
               return status;
           }
           status = runExtensionsBeforeDbCreation();
           if(0 != status) {
               return status;
           }
           status = createDatabase();
           if(0 != status) {
               return status;
           }
           status = createScheme();
           if(0 != status) {
               return status;
           }
           status = super.doCreateDatabase(shouldInit);
           if(0 != status) {
               return status;
           }
           status = runExtensionsAfterDbCreation();
       } finally {
           // Runs whenever the try was entered; fillContext failures return before it. An early
           // return keeps the value already returned, while on the full path a nonzero
           // destroyExtensions status replaces a 0 from runExtensionsAfterDbCreation.
           int tmpStatus = destroyExtensions();
           if(0 == status) {
               status = tmpStatus;
           }
       }
	   return status;
   }
}
