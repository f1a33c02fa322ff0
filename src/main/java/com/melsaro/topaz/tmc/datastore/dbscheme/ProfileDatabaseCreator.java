/*
 * Creates a profile database and registers it in the SESSIONS table of the management database.
 * doCreateDatabase gets a creator from DatabaseCreatorFactory for the stored context and rejects
 * names that are already registered. It then calls createDatabase, createScheme, fillInitialData
 * and registerDatabase in that order. Subclasses supply the database and schema creation and any
 * extra registration columns. registerDatabase merges those columns with fixed defaults, writes
 * the row, and returns the new SESSION_ID.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.TMCRuntimeException;
import com.melsaro.topaz.tmc.datastore.ValueAlreadyExistsException;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Category;

public abstract class ProfileDatabaseCreator implements DatabaseCreator
{
	protected DbContext _newDbContext = null;	

	/**
	 * Both loggers resolve their class through useClass when an instance is built, so a class name
	 * that cannot be loaded makes construction fail with NoClassDefFoundError.
	 */
	protected Category _category = Log4jCategoryFactory.getInstance( useClass( "DatabaseCreatorMSAccess" ) ) ;
    protected Log _logger = LogFactory.getEasyLog( useClass( "ProfileDatabaseCreator" ) );


    public ProfileDatabaseCreator(DbContext newDbContext) {
        _newDbContext = newDbContext;
    }


    /**
     * Stores the context returned by DatabaseCreatorHelper for the admin user and password. Later
     * steps use it, and registerDatabase records its user name and password in SESSIONS.
     */
    public ProfileDatabaseCreator(DbContext newDbContext, String adminUser, String adminPassword)
	{
		_newDbContext = DatabaseCreatorHelper.getCloneWithNewUserInfo(newDbContext, adminUser, adminPassword);
	}

	
	/**
	 * Queries the management database, not the target server, and uses the parameter rather than
	 * _newDbContext. Returns true when at least one SESSIONS row matches the name.
	 */
	public boolean isAlreadyExist(DbContext newDbContext) throws SQLExceptionTMC 
	{
		QueryExecutor exec = null;
		SelectQuery select = null;
		
		try
        {
				select = DatabaseQueryFactory.createSelect("SESSIONS");
	
				//Generate the SELECT which is used to check for the existance of a new profile DB
				select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
				
				// Both sides are upper-cased, so a new name "Sales" matches an existing "SALES".
				select.addCondition( new ToUpper( DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME ),
									Condition.EQ,
									new ToUpper( new SQLString( newDbContext.getDbName(), true )) );
				
			   //Exectue the query
				exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
				ResultSet rs = exec.executeAndGetResultSet();
				
				//If checks if it returned a vlaue
				if (rs.next()) return true;
                else           return false;
        }
        catch (SQLException e)
        {
            throw new SQLExceptionTMC("Failed to query the management database."); 
        }
		finally
		{
			// Runs in finally, so the executor and query are recycled whether a row was found,
			// none was found, or the query threw. The result set has already been read by then.
			DSUtil.recycle(exec);
			DSUtil.recycle(select);	
		}
	}        

	
	
	public abstract void createDatabase() throws IOException, SQLExceptionTMC;

	public abstract void createScheme() throws IOException, SQLExceptionTMC;
	
	/**
	 * Does nothing by default; subclasses override it to seed data after the schema exists.
	 */
	public void fillInitialData() throws SQLExceptionTMC {};

	/**
	 * Called before the fixed values are put into the map. Any key it sets that registerDatabase
	 * also sets is overwritten, so only extra columns survive.
	 */
	public abstract void fillDbRegistrationValues(HashMap newValues);

    
	public int registerDatabase() throws SQLExceptionTMC
	{
		//Default values (hard-coded)
		Integer DEF_ACTION = new Integer(4);
		Integer DEF_AGGREGATION = new Integer(1);
		Integer DEF_CUSTOMER_ID = new Integer(1);
		Integer DEF_NUM_OF_BUCKETS = new Integer(10); 
		Integer DEF_PRIME_TIME_DIFF = new Integer(0);
		String DEF_SESSION_REMARK = "";


		// The same generated name is used in the key map and in the value map.
		String unassignedUniqueName = DatabaseCreatorHelper.getUniqueUnassignedDBName(_newDbContext);

        HashMap primaryKey = new HashMap(2);
        // SESSION_ID is left null in the key; the ID is read back from the key map that setRecord
        // returns.
        primaryKey.put("SESSION_ID", null);
        primaryKey.put("SESSION_NAME", unassignedUniqueName);

        HashMap newValues = new HashMap(15);
        // Allow implementor's of this class to provide additional DB registration data
        fillDbRegistrationValues(newValues);
		newValues.put("SESSION_DBTYPE", new Integer(DatabaseProducts.getOldDbType(_newDbContext.getDbType())));
		newValues.put("SESSION_DBETYPE", new Integer(1)); 
		newValues.put("SESSION_NAME", unassignedUniqueName);
		newValues.put("SESSION_TYPE_ID", new Integer(5));
		newValues.put("SESSION_DB_UID", _newDbContext.getUserName());
		newValues.put("SESSION_DB_PWD" , new string(_newDbContext.getPassword(), 1, true).toString());
		newValues.put("SESSION_ACTION", DEF_ACTION);
		newValues.put("SESSION_AGR_POLICY_ID", DEF_AGGREGATION);
		newValues.put("SESSION_CUST_ID" , DEF_CUSTOMER_ID);
		newValues.put("SESSION_NUM_OF_BUCKETS" , DEF_NUM_OF_BUCKETS);
		newValues.put("SESSION_PRIM_TIME_DIFF", DEF_PRIME_TIME_DIFF);
		newValues.put("SESSION_REMARK", DEF_SESSION_REMARK);
    
		//These settings are optional
		int dbType = _newDbContext.getDbType();
		String dbPort = _newDbContext.getPort();
		// An empty or null port leaves SESSION_DB_PORT out of the record entirely.
		if (dbPort!=null && dbPort.length()>0)
			newValues.put("SESSION_DB_PORT", _newDbContext.getPort());
		// SESSION_DB_SID is written only for Oracle contexts.
		if (DatabaseProducts.isOracle(_newDbContext.getDbType()))
			newValues.put("SESSION_DB_SID", _newDbContext.getSid());
                
		//Execute the insert by calling setRecord()
		DbContext managementDbCtx = TMCUtil.getManagementDbContext();
		HashMap newKey = DSUtil.setRecord( primaryKey, newValues, "SESSIONS", managementDbCtx );
        //The key's numeric type may vary, so it is parsed through its string form
		int newProfileID = (new Double(newKey.get("SESSION_ID").toString())).intValue();
		return newProfileID;
	}

	/**
	* This method creates and registers in management dB a default profile database.
	* Following operations performed:
	*  1. Create the database with initial data
	*  2. Update the management DB with initial record identifing the new DB. Initial values set as darafault
	* Returns session ID.
	*/
	public int doCreateDatabase() throws ValueAlreadyExistsException, SQLExceptionTMC, IOException
	{
		int rslt = 0;
		// Each step below runs on this factory-made creator, not on this instance, so overrides of
		// the creator's class are the ones that run.
		DatabaseCreator creator = DatabaseCreatorFactory.create(_newDbContext);
		_logger.debug("Creating a new database started for database '" + _newDbContext.toString() + "'.");

		// The duplicate check happens before anything is created, so an existing name leaves the
		// server and the management database untouched.
		if (creator.isAlreadyExist(_newDbContext)) {
			throw new ValueAlreadyExistsException ("New database was not created, as such a database ('" +
			_newDbContext.toString() + "') already exists.");
		}
		
		try {
			long startTime = System.currentTimeMillis();
			creator.createDatabase();
			creator.createScheme();
			creator.fillInitialData();
			rslt = creator.registerDatabase();
			long duration = System.currentTimeMillis() - startTime;
			
			_logger.info("New database created: '" + _newDbContext.toString() + "' with ID " + rslt +
			" (created in " + Math.round(duration / (long)1000) + "sec).");
		}
		catch (TMCRuntimeException tmcre) {
			throw new SQLExceptionTMC("ProfileDatabaseCreator Failed. " + tmcre.getMessage());
		}

		return rslt;
    }

	/**
	* Dynamically resolves package name + specified class name
	* 
	* @param  String   Name of class
	* @return Class    Loaded class instance or throws NoClassDefFoundError exception
	*/
	static private Class useClass( String theClassName )
	{
		// Prefixes the name with this package, and turns a missing class into an Error because
		// field initializers cannot throw checked exceptions.
		try
		{
		   return Class.forName(new StringBuffer()
               .append("com.melsaro.topaz.tmc.datastore.dbscheme.")
               .append(theClassName).toString() );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	} 	
}
