package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;

import java.util.Properties;

/**
 *
 *
 Encapsulates access to a general database.

 <p>
 */
public class CGeneralDbContext extends CBaseDBContext
                        implements IDbSchemaProperties {

  //
  // Member variables
  // ----------------
  private String	m_dbName					= null;
  private int	m_dbType					= IDbConsts.IDBType.UNDEF;

  private String	m_dbUserName					= null;
  private String	m_dbPassword					= null;
  private String	m_dbDriverClassName					= null;
  private String	m_dbUrl					= null;
  private CDatabaseFieldsInfo	m_dbMetaData					= null;

  private int m_minDBHandlers = IDbConsts.DEFAULT_CPOOL_MIN_OPEN_CONNECTIIONS;
  private int m_maxDBHandlers = IDbConsts.DEFAULT_CPOOL_MAX_OPEN_CONNECTIIONS;

  /**
   * Constructor from properties
   * @param props		Database parameters
   * @exception CTdException
   */
  public CGeneralDbContext (Properties props)
    throws CTdException {
    // Both base constructor arguments come from the same "dbName" property, so the context name
    // and the database name are always equal here.
    super (
           CTdGeneralFunctions.getPropertyIgnoreCase(props, "dbName"),
           CTdGeneralFunctions.getPropertyIgnoreCase(props, "dbName")
          );

    // The type code is 0 because the "dbType" property normally decides the type. If that property
    // is missing or empty, init validates code 0 through checkValidDbType instead. A missing
    // "dbDriver" property makes init pick the driver from the type.
    init (
          CTdGeneralFunctions.getPropertyIgnoreCase(props, "dbName"),
          CTdGeneralFunctions.getPropertyIgnoreCase(props, "user"),
          CTdGeneralFunctions.getPropertyIgnoreCase(props, "password"),
          CTdGeneralFunctions.getPropertyIgnoreCase(props, "dbDriver"),
          CTdGeneralFunctions.getPropertyIgnoreCase(props, "dbUrl"),
          CTdGeneralFunctions.getPropertyIgnoreCase(props, "dbType"),
          0
         );
  } // ~c'tor


  /**
   * Constructor
   * @param dbContextName
   * @param dbName
   * @param dbType
   * @param dbUserName
   * @param dbPassword
   * @param dbUrl
   * @param dbMetaData
   * @exception CTdException
   */
  public CGeneralDbContext (
                            String dbContextName,
                            String dbName,
                            int dbType,
                            String dbUserName,
                            String dbPassword,
                            String dbUrl,
                            CDatabaseFieldsInfo dbMetaData
                           )
    throws CTdException {
    super(dbContextName, dbContextName);

    // With no driver and no type string, the numeric dbType is validated and the driver class name
    // is always picked from the type.
    init (dbName, dbUserName, dbPassword, null, dbUrl, null, dbType);
    // setDatabaseFieldsInfo is final, so no subclass override can run here while the object is
    // still being built.
    setDatabaseFieldsInfo (dbMetaData);
  } // ~c'tor

  /**
   * Initialize instance
   * @param dbName
   * @param dbUserName
   * @param dbPassword
   * @param dbDriver
   * @param dbUrl
   * @param dbTypeString
   * @param dbTypeCode
   * @throws CTdDbException
   */
  private void init (
                     String dbName,
                     String dbUserName,
                     String dbPassword,
                     String dbDriver,
                     String dbUrl,
                     String dbTypeString,
                     int dbTypeCode
                    )
    throws CTdDbException {
    m_dbName = dbName;
    m_dbUserName = dbUserName;
    m_dbPassword = dbPassword;
    m_dbUrl = dbUrl;

    // A non-empty type string takes precedence over dbTypeCode and is matched ignoring case: oracle
    // gives ORACLE, mssql MSSQL, access MS_ACCESS, mysql MYSQL. Any other non-empty string throws
    // the unchecked UnsupportedOperationException, not CTdDbException.
    if (dbTypeString != null && dbTypeString.length() > 0) {
      if (dbTypeString.equalsIgnoreCase("oracle")) {
        m_dbType = IDbConsts.IDBType.ORACLE;
      } else if (dbTypeString.equalsIgnoreCase("mssql")) {
        m_dbType = IDbConsts.IDBType.MSSQL;
      } else if (dbTypeString.equalsIgnoreCase("access")) {
        m_dbType = IDbConsts.IDBType.MS_ACCESS;
      } else if (dbTypeString.equalsIgnoreCase("mysql")) {
        m_dbType = IDbConsts.IDBType.MYSQL;
      } else {
        throw new UnsupportedOperationException(
                                                "Unsupported db type : "
                                                + dbTypeString
                                               );
      } // else
    } else {
      // A null or empty type string falls back to the numeric code, which must pass
      // checkValidDbType.
      IDbConsts.IDBType.checkValidDbType (dbTypeCode);
      m_dbType = dbTypeCode;
    } // else

    //if class name configured in property file
    if (dbDriver != null && dbDriver.length() != 0) {
      m_dbDriverClassName = dbDriver;
    } else {//auto resolve driver
      // These cases must stay in step with the type codes above. A code that passes
      // checkValidDbType but has no case here throws UnsupportedOperationException.
      switch(m_dbType) {
        case IDbConsts.IDBType.MS_ACCESS :
          m_dbDriverClassName = "JData2_0.sql.$Driver";
          break;
        case IDbConsts.IDBType.MSSQL :
          m_dbDriverClassName = "com.inet.tds.TdsDriver";
          break;
        case IDbConsts.IDBType.MYSQL :
            m_dbDriverClassName = "org.gjt.mm.mysql.Driver";
            break;
        case IDbConsts.IDBType.ORACLE :
          m_dbDriverClassName = "com.inet.ora.OraDriver";
          break;
        default :
          throw new UnsupportedOperationException("Cannot determine db driver class : database type " + m_dbType + " is not supported");
      }
    }
  }

  /**
   * Returns the distinct database name
   * @return database name for this data source
   */
	public String getDBName() {
		return m_dbName;
	}


  /**
   * Returns the username to log on to the database this context will
   * connect to
   * @return database user-name for this data source
   * @exception CTdException
   */
  public String getDbUsername() throws CTdException {
    return m_dbUserName;
  } // getDbUsername()


  /**
   * Returns the password to log on to the database this context
   * will connect to
   * @return database password for this data source
   * @exception CTdException
   */
  public String getDbPassword() throws CTdException {
    return m_dbPassword;
  } // getDbPassword()

  /**
    Returns the name of the database driver class (the class which should
    be passed to Class.forName() to create the database driver).
    @return database driver name for this data source
    @exception CTdException        Database access error
    */
  public String getDbDriverClassName()
    throws CTdException {
    return m_dbDriverClassName;
  } // getDbDriverClassName


  /**
   * Returns the URL which should be passed to
   * DriverManager.getConnection to create connections
   * to the database.
   * @return database url for this data source
   * @exception CTdException        Database access error
   */
  public String getDbUrl() throws CTdException {
    return m_dbUrl;
  } // getDbUrl


	public int getDbType()
			throws CTdException {

		return m_dbType;
	}


  /**
   * Get the minimum number of database connection this context should create.
   * @return the minimum number of database connection this context should create.
   */
  public int getMinDbHandlers()
      throws CTdException {
    return m_minDBHandlers;
  }


  /**
   * Set the minimum number of database connection this context should create.
   * @param minDBHandlers is the minimum number of database connection
   * this context should create.
   */
  public void setMinDbHandlers(int minDBHandlers) {
    m_minDBHandlers = minDBHandlers;
  }


  /**
   * Get the maximum number of database connection this context should create.
   * @return the maximum number of database connection this context should create.
   */
  public int getMaxDbHandlers()
      throws CTdException {
    return m_maxDBHandlers;
  }


  /**
   * Set the maximum number of database connection this context should create.
   * @param maxDBHandlers is the maximum number of database connection
   * this context should create.
   */
  public void setMaxDbHandlers(int maxDBHandlers) {
    m_maxDBHandlers = maxDBHandlers;
  }

  /**
   * Amount of time a DB Handler can be idle before being removed by the
   * background thread. This reduces the number of unused connection the app opens
   * and saves memory. This setting can be made per context.
   * @return the amount of time in millisecs
   * @exception CTdException
   */
  public long getIdleConnectionTimeout()
      throws CTdException
  {
    // Default is six minutes.
    return 360000L;
  }


  /**
   * Interval per context that the connection cleanup thread will remove idle db handlers.
   * @return the cleanup interval in mills-secs.
   * @exception CTdException
   */
  public long getCleanupInterval()
      throws CTdException
  {
    // Default is run every 30 minutes.
    return 1800 * 1000;
  }


  /**
   * Gets the database meta data.
   * @return database metadata
   * @exception CTdException
   */
  public CDatabaseFieldsInfo getDatabaseFieldsInfo()
    throws CTdException {

    return m_dbMetaData;
  }


  /**
   * Determine database schema properties
   * @return database schema properties
   * @throws CTdException
   */
  protected IDbSchemaProperties determineDbSchemaProperties()
      throws CTdException
  {
    // This context is its own schema-properties object through IDbSchemaProperties.
    return this;
  }


  /**
   * Sets the database meta data.
   * @param dbFieldsInfo a CDatabaseFieldsInfo containing the
   * updated database structure.
   */
  public final void setDatabaseFieldsInfo (CDatabaseFieldsInfo dbFieldsInfo) {

    m_dbMetaData = dbFieldsInfo;
  }


  /**
   * Set the db server user name for this context.
   * @param dbUserName is the db server user name for this context.
   */
  public void setDbUserName(String dbUserName) {
    // Null or empty names are rejected here, although init stores whatever it is given, including
    // null.
    if ((null == dbUserName) || (0 == dbUserName.length())) {
      throw new IllegalArgumentException("Invalid database user name");
    }
    m_dbUserName = dbUserName;
  }


  /**
   * Sets the db server password for this context.
   * @param dbPassword is the db server password for this context.
   */
  public void setDbPassword(String dbPassword) {
    // Same rule as for the user name: null or empty throws IllegalArgumentException.
    if ((null == dbPassword) || (0 == dbPassword.length())) {
      throw new IllegalArgumentException("Invalid database password");
    }
    m_dbPassword = dbPassword;
  }


  /**
    Comparing equality of two database contexts
    @param obj     object to compare with
    @return   <b>true</b> if contexts are equal
    @return   <b>false</b> in case when contexts are not equal
    */
   public boolean equals(Object obj) {
     // The cast below assumes super.equals returned false for anything that is not a
     // CGeneralDbContext.
     if (!super.equals(obj)) {
       return false;
     }

     CGeneralDbContext dbContext = (CGeneralDbContext) obj;

     // URLs compare ignoring case, and two null URLs count as equal. User, password, driver and
     // type play no part in equality here.
     return ((m_dbUrl == null && dbContext.m_dbUrl == null) ||
             (m_dbUrl != null && dbContext.m_dbUrl != null &&
              m_dbUrl.equalsIgnoreCase(dbContext.m_dbUrl)));
   }


   /**
    Return hash code
    @return   hash code of this object
    */
   public int hashCode() {
     // Only the URL length is hashed, so URLs that are equal ignoring case hash alike. For
     // example, "jdbc:X" and "JDBC:x" both give 6. A null URL gives 0.
     int hashCode = 0;
     if (m_dbUrl != null)
       hashCode += m_dbUrl.length();

     return hashCode;
   }


   /**
    Return string representation of the resource
    @return   string representation of resource
    */
   public String toString() {
     // Null when no database name was given.
     return m_dbName;
   }
} // ~class
