package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.topaz.setmanagementdb.dbinterface.DatabaseCreator;
import com.melsaro.topaz.tmc.datastore.dbscheme.OracleDbContext;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

/**
 * This class responsible to create a class that is instance of DatabaseCreator.
 * The software can work in one of two mode "create" and "connect"
 * Create mode responsible to create a new database and new schema in an existing Database Server.
 * Connect mode responsible to connect to an existing database that already has a schame.
 * 
 */

public class ManagementDBCreatorFactory
{
	
	
	 /**
	  * The class is loaded by name only when factoryClass is still null, and the result is kept
	  * for later use.
	  */
	 static Category category = Log4jCategoryFactory.getInstance(ManagementDBCreatorFactory.factoryClass == null ? (ManagementDBCreatorFactory.factoryClass = loadClass("com.melsaro.topaz.setmanagementdb.dbimplementation.ManagementDBCreatorFactory")) : ManagementDBCreatorFactory.factoryClass);

	static public DatabaseCreator create(DbContext dbCtx,boolean connectToExisting)
	{
		DatabaseCreator result = null;
		
		// Connect mode always returns the mover, whatever the database type; only create mode
		// picks a creator by database type.
		if(connectToExisting)
		{
			result = new BasicManagementDatabaseMover(dbCtx,category); 
		}
		else
		{
			 if (DatabaseProducts.isOracle(dbCtx.getDbType())) {
	            // Create mode on Oracle needs an OracleDbContext; any other DbContext fails here
	            // with ClassCastException.
	            result = new OracleManagementDatabaseCreator((OracleDbContext) dbCtx, category);
	        } 
			 else
	        {
	            result = new MsSQLManagementDatabaseCreator(dbCtx,category);
	        }
		}
       
		
		return result;
	}
    
    static public DatabaseCreator create(String dbHost, String userName, String password,
                                                String dbServer, String dbSID, String dbPort,
                                                Category category, String dbAdministratorUserName,
                                                String dbAdministratorPassword,
                                                String defaultTablespace,
                                                String temporaryTablespace, boolean connectToExisting) 
    {


            // The user name is passed twice, in both the database name and user positions.
            OracleDbContext currentContext = new OracleDbContext(100, dbHost, userName, userName, password, dbServer, dbSID,
                    dbPort, category,dbAdministratorUserName,dbAdministratorPassword,defaultTablespace, temporaryTablespace,connectToExisting);
    	return create(currentContext,connectToExisting);    
    }
    
    
    /*
     * Create new manager db creator for Microsoft sql Server.
     * Parameters are host,name,port,category and admin user. 
     * category - the log category (not used by this method). 
     * dbAdministratorUserName - the user to connect to the DB with.
     * dbAdministratorPassword - the password of that user.
     * dbPort - port of the MS SQL server to be connected
     */
    static public DatabaseCreator createMSSQL(String dbHost,
            String dbName, String dbPort,Category category,
            String dbAdministratorUserName, String dbAdministratorPassword, boolean connectToExisting) 
    {
    
        // dbHost fills both the host and server positions, and the SID is empty.
        DbContext currentContext = new DbContext(200, dbHost, dbName,
               dbAdministratorUserName, dbAdministratorPassword,dbHost,"",dbPort);
        
    	return create(currentContext,connectToExisting);    
    }

   
    /*
     * Create new manager db creator for Microsoft sql Server.
     * currentContext - the context of the DB to work with.
     * category - the log category (not used by this method).
     * connectToExisting - boolean - run mode of the software
     */
    static public DatabaseCreator createMSSQL(boolean connectToExisting,DbContext currentContext,Category category)
           {
        	return create(currentContext,connectToExisting);    

           }

   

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

        static Class factoryClass;
 }
