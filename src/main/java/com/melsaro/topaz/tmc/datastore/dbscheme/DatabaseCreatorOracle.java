package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.TMCRuntimeException;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.ConnectionFactory;
import com.melsaro.topaz.util.DbConnectionPool;
import com.melsaro.topaz.util.DbContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * The Oracle database creator.
 */
class DatabaseCreatorOracle extends ProfileDatabaseCreator
{
    /**
     * Location of the Oracle schema creation script, relative to the databases folder.
     */
    final static String ORACLE_SCRIPT_FILE_NAME = "ORA_DB_Utils/profile_ora_dbobjects_create.sql";


/**
 * Creates a new instance of <code>DatabaseCreatorOracle</code>.
 * @param newOracleDbContext the database context
 * @throws IllegalArgumentException
 */
public DatabaseCreatorOracle(DbContext newOracleDbContext)
    throws IllegalArgumentException
{
    // Only the context of the schema to be created is passed on; no administrator credentials are
    // given here.
    super(newOracleDbContext);
}

/**
 * Creates a new instance of <code>DatabaseCreatorOracle</code>.
 * @param newDbContext the database context
 * @param adminUserName oracle administrator user name
 * @param adminPassword oracle administrator password
 */
public DatabaseCreatorOracle(DbContext newDbContext, String adminUserName, String adminPassword)
{
    super(newDbContext, adminUserName, adminPassword);
}

/**
 * Creates the Oracle user for the new database schema.
 * @throws TMCRuntimeException database user creation failed
 */
@Override
public void createDatabase()
{
    // Any other kind of context does nothing here, since creating the user needs the administrator
    // name, password and tablespaces that only OracleDbContext carries.
    if (_newDbContext instanceof OracleDbContext) {
        if (!(createOracleUser((OracleDbContext)_newDbContext)))
        {
    		throw new TMCRuntimeException("Failed to create an  Oracle Database - User");
    	}
    }
}

/**
 * this method will check the connection availability for this database based
 * on connection parameters
 *
 * @param _dbContext the database context to connect with
 * @return true if a connection could be established
 */
protected boolean checkConnectionToDb(DbContext _dbContext)
 {
  boolean bConnectionSucceeded = false;
  Connection connection = null;

  // A fresh factory per check keeps the probe apart from any pooled connections; the connection is
  // only opened to prove it can be, then destroyed at once.
  ConnectionFactory cf = new ConnectionFactory();
  cf.init(_dbContext);

  try
  {
   connection = (Connection)cf.Create();
   bConnectionSucceeded = true;
  }
  catch (DbConnectionPool.DbConnectinPoolException ex)
  {
   _logger.debug("Cannot Get connection.", ex);
   bConnectionSucceeded = false;
  }
  finally
  {
   try
   {
    if (connection != null)
    {

     cf.Destroy(connection);

    }
   }
   catch (DbConnectionPool.DbConnectinPoolException ex)
   {
    // A failure to close does not change the result: the connection was already opened, so the
    // check still counts as succeeded.
    _logger.debug("Failed to close connection.");
   }

  }

  return bConnectionSucceeded;
 }

  /** Additional grants to grant the user after creation.*/
  private static String[] _createDbGrants =
  {
    "GRANT \"CONNECT\" TO ",
    "GRANT CREATE ANY INDEX TO ",
    "GRANT CREATE ANY SEQUENCE TO ",
    "GRANT CREATE ANY TABLE TO ",
    "GRANT CREATE ANY TRIGGER TO ",
    "GRANT UNLIMITED TABLESPACE TO ",
    "GRANT CREATE ANY VIEW TO ",
    "GRANT CREATE ANY PROCEDURE TO "
  };



    /**
     * Common method for creating an Oracle instance and MI/ProfileDB user
     * @param oracleDbContext Oracle database context
     * @return if a new Oracle user was successfully created
     */
    boolean createOracleUser(OracleDbContext oracleDbContext)
    {
    	// Stays false unless every step below completes; any exception in user creation, grants or
    	// role change makes the whole method return false.
    	boolean success=false;
        Connection _connection = null;
        ConnectionFactory connFactory = null;

	    try
	    {

            //check creatingNew flag

            if (! (oracleDbContext.useForConnectinToExistingUserSchema()))
            {
                connFactory = new ConnectionFactory();
                _logger.info("Creating new Oracle..." + oracleDbContext.getDbAdministratorUserName());

                // The database name is left null so the administrator logs in to the instance
                // itself rather than to the schema that is about to exist.
                DbContext dbManagerContext = new DbContext(oracleDbContext.getDbType(),
                                                           oracleDbContext.getHostName(),
                                                           null,
                                                           oracleDbContext.getDbAdministratorUserName(),
                                                           oracleDbContext.getDbAdministratorPassword(),
                                                           oracleDbContext.getServer(),
                                                           oracleDbContext.getSid(),
                                                           oracleDbContext.getPort());

                connFactory.init(dbManagerContext);

                _connection = (Connection)connFactory.Create();

                // Names are run through DBMS_ASSERT.SIMPLE_SQL_NAME before they are pasted into
                // the DDL, because identifiers cannot be bound as parameters; a rejected name
                // raises SQLException and aborts creation before any user exists.
                String userName = simpleSqlName(_connection, oracleDbContext.getUserName());
                String defaultTablespace = simpleSqlName(_connection, oracleDbContext.getDefaultTablespace());
                String temporaryTablespace = simpleSqlName(_connection, oracleDbContext.getTemporaryTablespace());

                //create the user manager/admin for the new database
                Statement s = _connection.createStatement();
                // CREATE USER must come first: the grants and ALTER USER below name this user and
                // fail if it does not exist yet.
                s.executeUpdate("CREATE USER " + userName +
                                " \nIDENTIFIED BY " + quotedPassword(oracleDbContext.getPassword()) +
                                " \nDEFAULT TABLESPACE " + defaultTablespace +
                                " \nTEMPORARY TABLESPACE " + temporaryTablespace
                                );
                s.close();
                //grant the needed permissions
                Statement grantStmt=null;
                // Each grant prefix ends in a space and is completed with the checked user name,
                // e.g. "GRANT CREATE ANY TABLE TO " + "PROFILE_USER".
                for (int currGrant=0; currGrant < _createDbGrants.length; currGrant++)
                {
                    grantStmt = _connection.createStatement();
                    grantStmt.executeUpdate(_createDbGrants[currGrant] + userName);
                    grantStmt.close();
                }
                //grant the needed roles
                Statement alterStmt = _connection.createStatement();
                // Makes every granted role, including CONNECT, active at login without an explicit
                // SET ROLE.
                alterStmt.executeUpdate("ALTER USER " + userName + " DEFAULT ROLE ALL");
                alterStmt.close();

            }
            else {
                _logger.info("This request was not for a new creation.");
            }

            //if we got here - the creation of the new user for the database was successful
            success=true;

        }
        catch ( Exception e)
        {
            _logger.error("Can't create a database schema - please check the required parameters again\n" +
                          "And make sure that this User doesn't exist already!\n", e);
            success=false;
        }
        finally
        {
            // Both must be set: the connection is only non-null after the factory was built, and
            // it is returned through the same factory that created it.
            if (_connection != null && connFactory != null)
            {
                try
                {
                    connFactory.Destroy(_connection);
                }
                catch ( Exception e1)
                {
                }

            }
        }
        return (success);
    }

    /**
     * Checks with the database that the given name is a simple SQL name.
     * @param conn open connection
     * @param name the name to check
     * @return the checked name
     * @throws SQLException the name is not a simple SQL name
     */
    private static String simpleSqlName(Connection conn, String name) throws SQLException
    {
        // The database itself validates the name, so the rule matches Oracle's own identifier
        // syntax rather than a local copy of it.
        PreparedStatement ps = conn.prepareStatement("SELECT DBMS_ASSERT.SIMPLE_SQL_NAME(?) FROM DUAL");
        try
        {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            // The function either returns the name or raises an error, so an empty result is
            // treated the same as a rejected name.
            if (!rs.next())
            {
                throw new SQLException("Invalid SQL name");
            }
            return rs.getString(1);
        }
        finally
        {
            ps.close();
        }
    }

    /**
     * Returns the password as a quoted Oracle password literal.
     * @param password the password
     * @return the quoted password
     * @throws SQLException the password cannot be quoted
     */
    private static String quotedPassword(String password) throws SQLException
    {
        // A double quote would end the quoted literal early, so such passwords are refused instead
        // of escaped; null is refused too.
        if (password == null || password.indexOf('"') >= 0)
        {
            throw new SQLException("Invalid password");
        }
        return "\"" + password + "\"";
    }

    /**
     * Iterates an Sqlplus script, and runs it directly through JDBC.
     * @param oracleDbContext the oracle database context
     * @return all statements of the script were executed
     */
    boolean runParsedProfileDbCreationSql(DbContext oracleDbContext)
    {
        String dbScript = DatabaseCreatorHelper.getDatabasesFolder()+File.separator+ORACLE_SCRIPT_FILE_NAME;
        String sqlStatement=null;
        ConnectionFactory connFactory = null;
        Connection dbConn = null;

        try
        {
            // Statements are executed one at a time in script order; the first failing statement
            // stops the run, leaving earlier objects in place.
            OracleSqlIterator tokenizer = new OracleSqlIterator(new FileInputStream(dbScript));
            connFactory = new ConnectionFactory();
            connFactory.init(oracleDbContext);
            dbConn = (Connection)connFactory.Create();
            // One Statement is reused for the whole script; it is released only with the
            // connection in the finally block.
            Statement s = dbConn.createStatement();;

            while (tokenizer.hasNext()) {

                sqlStatement = tokenizer.nextStatement();
                _logger.info("SQL: "+sqlStatement);
                s.execute(sqlStatement);
            }
            return true;
        }
        catch ( FileNotFoundException e) {
            _logger.error("Failed to find the sql - script:\n", e);
            return false;
        }
        catch ( IOException ioe) {
            _logger.error("Failed while reading the sql - script:\n", ioe);
            return false;
        }
        catch  ( TMCException tmce) {
            _logger.error("Failed to create the schema:\n", tmce);
            return false;
        }
        catch  ( DbConnectionPool.DbConnectinPoolException e) {
            _logger.error("Connection pool problem while creating the schema:\n", e);
            return false;
        }
        catch  ( SQLException sqle) {
            // sqlStatement still holds the statement that failed, so the log names the exact
            // offending SQL.
            _logger.error("A SQL query problem while executing the PL-SQL script:\n" + sqlStatement + "\n" +
                          "Probably an OracleSqlParser bug:\n", sqle);
            return false;
        }
        finally {
            try {
                if (connFactory != null) {
                    // Also reached when the connection was never created, in which case dbConn is
                    // still null.
                    connFactory.Destroy(dbConn);
                }
            }
            catch (DbConnectionPool.DbConnectinPoolException e) {
            }
            connFactory = null;
        }
    }

    /**
     * Runs the platform specific profile_ora_dbobjects_create script (.sh or .bat) as an external process
     * and then checks that a connection to the new database schema can be established.
     * @param oracleDbContext the oracle database context of the new schema
     * @return was this process ended successfully
     * @throws IOException the script could not be launched or its output could not be read
     */
    protected boolean runProfileDbCreationScript(OracleDbContext oracleDbContext)
        throws IOException
    {
        // Eight slots here plus two give ten arguments: the script path, seven connection values,
        // then "<" and the script path again.
        int batchNumArgs=8;
        Runtime r = Runtime.getRuntime();
        String[] createDbArgs = new String[batchNumArgs+2];

        String dbFolder = DatabaseCreatorHelper.getDatabasesFolder();

        String strCreationScriptFullPath;

        String strOsName= System.getProperty("os.name");
        // Any os.name not containing "windows", e.g. "linux" or "mac os x", gets the shell script.
        strOsName= strOsName.toLowerCase();

        // Launch the ba/sh script for creating the current DB objects for profile
        if (strOsName.indexOf("windows")==-1)
        {
		strCreationScriptFullPath = dbFolder + "/ORA_DB_Utils/profile_ora_dbobjects_create.sh";
	    }
            else
        {
            strCreationScriptFullPath = dbFolder + "/ORA_DB_Utils/profile_ora_dbobjects_create.bat";
	    }

	/*
	  The arguments will be:
          1-DB Manager Name
          2-DB Manager Password
          3-Auxiliary_DB Schema Name
          4-Auxiliary_DB Schema Password
          5-ServrName
          6-Default Tablespace
          7-Temporary Tablespace
	*/

	createDbArgs[0] = strCreationScriptFullPath;
        createDbArgs[1] = oracleDbContext.getDbAdministratorUserName();
        createDbArgs[2] = oracleDbContext.getDbAdministratorPassword();
        createDbArgs[3] = oracleDbContext.getUserName();
        createDbArgs[4] = oracleDbContext.getPassword();
        createDbArgs[5] = oracleDbContext.getServer();
        createDbArgs[6] = oracleDbContext.getDefaultTablespace();
        createDbArgs[7] = oracleDbContext.getTemporaryTablespace();
        // Runtime.exec starts no shell, so "<" is handed to the script as a literal argument
        // rather than acting as redirection.
        createDbArgs[8] = "<";
        createDbArgs[9] = strCreationScriptFullPath;

	File workingDirectory = new File(dbFolder+"/ORA_DB_Utils");
	Process proc;
	proc = r.exec(createDbArgs, null, workingDirectory);

        InputStream inStream = proc.getInputStream();
        // Now we need to reead is in order to prevent a hang.
        while (!(inStream.read() == -1)){}

	    // Success is judged only by connecting to the new schema; the script's exit code is never
	    // read.
	    return  (checkConnectionToDb(_newDbContext));

    }

    /**
     * Creates the profile schema by running the creation script through JDBC,
     * then checks that the last table of the script exists.
     * @throws IOException
     * @throws SQLExceptionTMC the schema could not be created or verified
     */
    public void createScheme() throws IOException, SQLExceptionTMC
    {
        boolean bDbCreated = false;
        // Starts true, so a non-Oracle context skips the script and goes straight to the table
        // check.
        boolean bProcessEndedSuccessfully=true;

        // Run the profile's creation script
        if (_newDbContext instanceof OracleDbContext) {
            bProcessEndedSuccessfully = runParsedProfileDbCreationSql(_newDbContext);
        }

        //make sure that the process ended finely
        if (bProcessEndedSuccessfully) {

            // SM_GROUPS_TREE is checked as the last table the script creates; finding it is taken
            // to mean the whole script ran.
            Field tableNameField= new Field( "TABLE_NAME", new Table( "USER_TABLES" ) );
            final String TABLE_TO_LOOK_FOR="SM_GROUPS_TREE";
            WhereClause filter = new WhereClauseImpl();
            filter.add( new ConditionImpl( tableNameField, Condition.EQ,TABLE_TO_LOOK_FOR ) );

            Object result = DSUtil.dbLookup(_newDbContext, tableNameField, filter);
            if (null!=result)
            {
                // A null lookup result leaves bDbCreated false and so ends in the error below.
                if (result.equals(TABLE_TO_LOOK_FOR)) {
                    bDbCreated =true;
                }
                else {
                    bDbCreated =false;
                }
            }

            // check that the new user schema was successfully created

            if  (!bDbCreated)
            {
                String strErrorMessageForUser = "Failed to create profile user schema for Oracle. Some or All tables were not created. Consider dropping the user and try creating it again.";
                _logger.error("Cound not perform select query from last table that was supposed to be created. \nDespite that connection to the newly created user schema could be established.");
                throw new SQLExceptionTMC(strErrorMessageForUser);
            }
            else
            {
                return;
            }
        }
        _logger.error("New user schame could not be created. A connection to that user could NOT be established after running he schema creation script.");
        String strExceptionError = "Failed to create new user scheme of profile for Oracle. \n" +
                                   "Please verify the inserted creation parameters are correct. \n" +
                                   "Pay special attention to the following parameters: \n" +
                                   "'Default Tablespace', 'Temporary Tablespace', 'TNS Name', 'SID' and 'Port'.";
        throw new SQLExceptionTMC(strExceptionError);
    }


    /**
     * Fills the initial data in the DB.
     * @throws SQLExceptionTMC at least on SQL query exception
     */
    public void fillInitialData() throws SQLExceptionTMC{
        super.fillInitialData();
    }



    /**
     * Puts the session database connection values into the given map.
     *
     * @param newValues attributes/parameters for database registration. Cannot be null.
     */
    public void fillDbRegistrationValues(HashMap newValues) {
        // Only session connection values are put here; user names and passwords are never added to
        // the map.
        newValues.put("SESSION_DB_HOST",_newDbContext.getHostName());
        newValues.put("SESSION_DB_NAME",_newDbContext.getDbName());
        newValues.put("SESSION_DB_SERVER",_newDbContext.getServer());
        newValues.put("SESSION_DB_SID",_newDbContext.getSid());
        newValues.put("SESSION_DB_PORT",_newDbContext.getPort());
    }


} // end Class
