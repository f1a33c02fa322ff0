package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.util.DbContext;

import org.apache.log4j.Category;

/** Keeps all the information regarding the database and Oracle specific information.  */
public class OracleDbContext
    extends DbContext
{
    /**
     * Oracle database administrator userName.
     */
    private String _dbAdministratorUserName;
    /**
     * Oracle database administrator password.
     */
    private String _dbAdministratorPassword;
    /**
     * The default tablespace.
     */
    private String _defaultTablespace;
    /**
     * The temporary tablespace.
     */
    private String _temporaryTablespace;
    /**
     * True if that database context will be used for a connection to a database of an existing manager user schema.<br>
     */
    public void setbUseForConnectingToExistingUserSchema(boolean bUseForConnectingToExistingUserSchema)
    {
      this._bUseForConnectingToExistingUserSchema = bUseForConnectingToExistingUserSchema;
    }
	/**
	 * Defaults to true, so a context made without the flag is treated as pointing at an existing
	 * schema and createOracleUser skips user creation.
	 */
	private boolean _bUseForConnectingToExistingUserSchema = true;

    /** Creates a new instance of OracleDbContext. It is used for creating a NEW db user schema of an MI/PROFILE db.
     * @param dbType database type
     * @param dbHost database host name
     * @param dbName database name
     * @param userName user name to access the data
     * @param password password to access the data
	 * @param dbServer database server
	 * @param dbSID database SID
	 * @param dbPort database port
	 * @param category logging category
	 * @param dbAdministratorUserName Database admin username
	 * @param dbAdministratorPassword Database admin pwd
	 * @param defaultTablespace Default table space
     * @param temporaryTablespace Temporary table space
     */
    public OracleDbContext(int dbType, String dbHost, String dbName,
    					   String userName, String password,
    					   String dbServer, String dbSID, String dbPort,
    					   Category category,
    					   String dbAdministratorUserName,
    					   String dbAdministratorPassword,
    					   String defaultTablespace, String temporaryTablespace)
    {
        // This constructor always sets the flag to false, so it always asks for a new user schema
        // to be created.
        this(dbType, dbHost, dbName, userName, password, dbServer, dbSID, dbPort, category, dbAdministratorUserName, dbAdministratorPassword, defaultTablespace, temporaryTablespace, false);
    }

    /** Creates a new instance of OracleDbContext. It is used either for: (a) connecting to an EXISTING db user schema or
     * to (b) create a NEW db user schema (in addition to other PROFILE db objects creation). It depends on the
     * bUseForConnectingToExistingUserSchema boolean.
     * @param dbType database type
     * @param dbHost database host name
     * @param dbName database name
     * @param userName user name to access the data
     * @param password password to access the data
     * @param dbServer database server
     * @param dbSID database SID
     * @param dbPort database port
     * @param category logging category
     * @param dbAdministratorUserName Database admin username
     * @param dbAdministratorPassword Database admin pwd
     * @param defaultTablespace Default table space
     * @param temporaryTablespace Temporary table space
     * @param bUseForConnectingToExistingUserSchema indicator whether to connect to an existing schema or to create a new database and schema
     */
    public OracleDbContext(int dbType, String dbHost, String dbName,
    		   String userName, String password,
    		   String dbServer, String dbSID, String dbPort,
    		   Category category,
    		   String dbAdministratorUserName,
    		   String dbAdministratorPassword,
    		   String defaultTablespace, String temporaryTablespace,
               boolean bUseForConnectingToExistingUserSchema)
    {
        // The administrator and tablespace values stay only in this subclass, so code holding a
        // plain DbContext cannot see them.
        super(dbType, dbHost, dbName, userName, password, dbServer, dbSID, dbPort, category);

        this.setDbAdministratorUserName(dbAdministratorUserName);
        this.setDbAdministratorPassword(dbAdministratorPassword);
        this.setDefaultTablespace(defaultTablespace);
        this.setTemporaryTablespace(temporaryTablespace);
        this._bUseForConnectingToExistingUserSchema = bUseForConnectingToExistingUserSchema;
    }
public boolean useForConnectinToExistingUserSchema(){
    return _bUseForConnectingToExistingUserSchema;
}
/**
 * @return Oracle database administrator userName.
 */
public String getDbAdministratorUserName()
{
    return _dbAdministratorUserName;
}
/**
 * @return Oracle database administrator password.
 */
public String getDbAdministratorPassword()
{
    return _dbAdministratorPassword;
}
/**
 * @return The default tablespace.
 */
public String getDefaultTablespace()
{
    return _defaultTablespace;
}
/**
 * @return The temporary tablespace.
 */
public String getTemporaryTablespace()
{
    return _temporaryTablespace;
}
/**
 * @param dbAdministratorUserName Oracle database administrator userName.
 */
public void setDbAdministratorUserName(String dbAdministratorUserName)
{
    _dbAdministratorUserName = dbAdministratorUserName;
}
/**
 * @param dbAdministratorPassword Oracle database administrator password.
 */
public void setDbAdministratorPassword(String dbAdministratorPassword)
{
    _dbAdministratorPassword = dbAdministratorPassword;
}
/**
 * @param defaultTablespace The default tablespace.
 */
public void setDefaultTablespace(String defaultTablespace)
{
    _defaultTablespace = defaultTablespace;
}
/**
 * @param temporaryTablespace The temporary tablespace.
 */
public void setTemporaryTablespace(String temporaryTablespace)
{
    _temporaryTablespace = temporaryTablespace;
}

/**
 * Generate a clone for this object.
 * @return a clone for this object.
 */
public Object clone()
{

   OracleDbContext retVal = null;
   // The cast holds because super.clone keeps the runtime class; the added fields are copied along
   // with the rest.
   retVal = (OracleDbContext) super.clone();
   return retVal;
}



}
