package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.OracleDbContext;
import com.melsaro.topaz.tmc.datastore.dbscheme.OracleSqlIterator;
import com.melsaro.topaz.tmc.datastore.dbscheme.SqlIterator;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

public class OracleManagementDatabaseCreator extends ManagementDatabaseCreator
{
    private String managementDbScript = "management_ora_dbobjects_create.sql";
    private String OracleSqlScript = new StringBuffer()
	.append(TopazConfiguration.getInstance().get("Databases.dbPath"))
	.append(File.separator)
	.append("ORA_DB_Utils").append(File.separator)
	.append(managementDbScript).toString();
    
    private static String[] _createDbGrants = { 
										"GRANT \"CONNECT\" TO ", 	 /* add permission to Connect to DB */
    									"GRANT CREATE ANY INDEX TO ", /* add permission to create index to this DB*/
    									"GRANT CREATE ANY SEQUENCE TO ", /* add permission to create sequence to this DB*/
    									"GRANT CREATE ANY TABLE TO ", /* add permission to create table to this DB*/
    									"GRANT CREATE ANY TRIGGER TO ", /* add permission to create Trigger to this DB*/
    									"GRANT UNLIMITED TABLESPACE TO ", /* add unlimited tablespace quota */
    									"GRANT CREATE ANY VIEW TO ", /* add permission to create View to this DB*/
    									"GRANT CREATE ANY PROCEDURE TO " /* add permission to create Procedure to this DB*/
    									};
    private static String[] _alterDbUser = {
    									"ALTER USER ", /* enable all granted roles by default */
    									" DEFAULT ROLE ALL"};
    
    private Connection connection = null;

    public OracleManagementDatabaseCreator(OracleDbContext oracleDbContext, Category category) {
    	super(oracleDbContext, category);
    }

    
    public boolean isAlreadyExist(DbContext newDbContext) throws SQLException {

    	return OracleHelper.isAlreadyExist(connection, newDbContext);
    }
   
    public int createDatabase() {
    	if(! (_dbContext instanceof OracleDbContext)) {
    		throw new IllegalAccessError("Can't create an Oracle database without the Oracle database information (system user, system pwd, default namespace and temporary namespace");
    	}
    	try{
    		if (((OracleDbContext)_dbContext).useForConnectinToExistingUserSchema()) { return 0;}
    		
			DbContext dbManagerContext = new DbContext( _dbContext.getDbType(),
													_dbContext.getHostName(),
													null,
													((OracleDbContext)_dbContext).getDbAdministratorUserName(),
													((OracleDbContext)_dbContext).getDbAdministratorPassword(), 
													_dbContext.getServer(),
													_dbContext.getSid(),
													_dbContext.getPort(),
													getLogger()); 	
					
			// validate the TNS name and connect as the database administrator
			int status = OracleHelper.isTnsNameValid(_dbContext);
			if(0 != status) {
				return status;
			}
			connection = getPrivateConnection(dbManagerContext);
			
			if(isAlreadyExist(_dbContext) == false) {
	
				String quotedUserName = quoteIdentifier(_dbContext.getUserName());
				// create the database user
				Statement s = connection.createStatement();
				s.executeUpdate(new StringBuffer().append("CREATE USER ").append(quotedUserName).append(" \nIDENTIFIED BY ").append(quote(_dbContext.getPassword()))
						.append(" \nDEFAULT TABLESPACE ").append(quoteIdentifier(((OracleDbContext)_dbContext).getDefaultTablespace())).append(" \nTEMPORARY TABLESPACE ").append(quoteIdentifier(((OracleDbContext)_dbContext).getTemporaryTablespace())).toString());
				s.close();
				
				// Add permissions to the created user
				for(int currGrant=0; currGrant<_createDbGrants.length; currGrant++){
					Statement grantStmt = connection.createStatement();
					grantStmt.executeUpdate(new StringBuffer().append(_createDbGrants[currGrant]).append(quotedUserName).toString());
					grantStmt.close();
				}
				
				Statement alterStmt = connection.createStatement(); 
				alterStmt.executeUpdate(new StringBuffer().append(_alterDbUser[0]).append(quotedUserName).append(_alterDbUser[1]).toString());
				alterStmt.close();
				
			}
			else { 
				// the user already exists in the database server machine
				this.getLogger().info(new StringBuffer().append("Database '").append(_dbContext).append("' already exists.").toString());
				return 14;
				
			}
		}
		catch(com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException dcpe) {
			String err = new StringBuffer().append("Can't create connection to database for creating a schema. ")
						.append("Possible reasons are:\n")
						.append("- You have not used the right values for the username, ")
						.append("password, server host name, port number or SID (Oracle server deafult port number is 1521).\n")
						.append("- The database is temporarily not available.\n")
						.append("- The JDBC driver cannot be located. Please verify that the file ").append(TopazConfiguration.getTopazHome()).append("/lib/seropto.jar exists.")
						.append("- Other scenario. Please see the exception message for more details.")
						.toString();
						 
			this.getLogger().error(err,dcpe);
			return 2;
		}
		catch(Exception e){
			getLogger().error("Can't create database user", e);
			return 8;
		} finally{
			close(connection);
		}

		return 0;

   }

   private static String quoteIdentifier(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Missing database object name");
		}
		return quote(name.toUpperCase());
   }

   private static String quote(String value) {
		if (value == null || value.indexOf('"') >= 0 || value.indexOf('\u0000') >= 0) {
			throw new IllegalArgumentException("Invalid database object name or password");
		}
		return new StringBuffer().append('"').append(value).append('"').toString();
   }
   
   public int createScheme() {
		InputStream stream=null;
		try{	
			stream = new FileInputStream(OracleSqlScript);
			SqlIterator tokenizer = new OracleSqlIterator(stream);
			return executeSqlScript(tokenizer, OracleSqlScript);
		}
		 catch (TMCException e) {
			String err = new StringBuffer().append("Can't find or read the management database sql script - ").append(OracleSqlScript).toString();
			getLogger().error(err);
			return 7;
		} 
		catch (IOException e) {
			String err = new StringBuffer().append("Can't find or read the management database sql script - ").append(OracleSqlScript).toString();
			getLogger().error(err);
			return 7;
		}		
		finally {
			close(stream, OracleSqlScript);
		}	
   }
   
   public int doCreateDatabase() {
	   int status = -1;
	   
       status = fillContext();
       if(0 != status) {
           return status;
       }
       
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
           status = super.doCreateDatabase(true);
           if(0 != status) {
               return status;
           }
           status = runExtensionsAfterDbCreation();
       } finally {
           int tmpStatus = destroyExtensions();
           if(0 == status) {
               status = tmpStatus;
           }
       }

	   return status;
   }
   
}
