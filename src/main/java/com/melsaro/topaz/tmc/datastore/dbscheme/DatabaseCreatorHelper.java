/*
 * Static helpers shared by the database creators. They resolve the databases folder from
 * configuration and run SQL script files statement by statement over a private DSUtil connection.
 * They read MS-SQL and Oracle versions from JDBC metadata, and they create an MS-SQL database
 * through 'master' with a preset file layout. Each method that opens a private connection releases
 * it in a finally block. Names and literals built into SQL are escaped by doubling the closing
 * bracket or the single quote.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.StringTokenizer;

public class DatabaseCreatorHelper {
    /**
     * Configuration key for the databases folder; when it is unset, getDatabasesFolder falls back
     * to the Topaz home plus DEF_DATABASE_RELATIVE_FOLDER.
     */
    private static final String DB_PATH_KEY = "Databases.dbPath";
    private static final String DEF_DATABASE_RELATIVE_FOLDER = "/Site/DataBases";
    /**
     * The constants from here to LDF_FILEGROWTH feed getDatabaseSettingsQuery. The primary file is
     * set to 5MB, growing by 5MB. The log file is named dbName + "_log" and set to 10MB, growing
     * by 50MB. A data file named dbName + "_data001" + ".ndf" is added at 200MB, growing by 50MB,
     * in filegroup userdata001, which then becomes the default filegroup.
     */
    private static final String FILE_GROUP = "userdata001";
    private static final String MDF_SIZE = "5MB";
    private static final String MDF_FILEGROWTH = "5MB";
    private static final String NDF_SIZE = "200MB";
    private static final String NDF_FILEGROWTH = "50MB";
    private static final String NDF_SUFFIX = "_data001";
    private static final String NDF_EXT = ".ndf";
    private static final String LDF_SIZE = "10MB";
    private static final String LDF_FILEGROWTH = "50MB";
    private static final String LDF_SUFFIX = "_log";
    private static Log _logger = LogFactory.getEasyLog(DatabaseCreatorHelper.class);

    private DatabaseCreatorHelper() {
    }

    /**
     * Returns the configured "Databases.dbPath" value, or else the absolute path of <Topaz
     * home>/Site/DataBases.
     */
    public static String getDatabasesFolder() {
        TopazConfiguration ts = TopazConfiguration.getInstance();

        String defaultPath = new File(TopazConfiguration.getTopazHome(),
                    DEF_DATABASE_RELATIVE_FOLDER).getAbsolutePath();

        String dbPath = ts.get(DB_PATH_KEY, defaultPath);
        return dbPath;
    }

    /**
     * Both executeScriptFile overloads run the same path; a TMCException from the script run is
     * reported as SQLExceptionTMC, and an IOException passes through unchanged.
     */
    public static void executeScriptFile(DbContext dbContext,
            String relativeFileName) throws IOException, SQLExceptionTMC {
        _executeScriptFileForDeprecated(dbContext, relativeFileName);
    }

    /**
    * Executes the script file; the delimiter is ignored,
    * use executeScriptFileExt() instead.
    *
    * @param dbContext - the DB context to use
    * @param relativeFileName - the location of the script file
    * @param scriptDelimiter - ignored
    * @throws IOException - failed to read the script
    * @throws SQLExceptionTMC - failed to execute the script against the DB
    */

    public static void executeScriptFile(DbContext dbContext,
            String relativeFileName, String scriptDelimiter)
            throws IOException, SQLExceptionTMC {

        // scriptDelimiter is not passed on; statement boundaries are decided by MSSqlIterator
        // inside executeScriptFileExt.
        _executeScriptFileForDeprecated(dbContext, relativeFileName);
        
    }

    /**
	* Same as {@link #executeScriptFileExt(DbContext, String)}, but reports a
	* TMCException as an SQLExceptionTMC.
	*
	* @param dbCtx
	* @param relativeFileName
	* @throws IOException
	* @throws SQLExceptionTMC
	*/
    private static void _executeScriptFileForDeprecated(DbContext dbCtx,
			String relativeFileName ) throws IOException,
			SQLExceptionTMC {

		try {
			executeScriptFileExt(dbCtx,relativeFileName);
		}
		catch (TMCException e){
			// The original exception is not chained as a cause; its stack trace is copied into the
			// message text instead.
			throw new SQLExceptionTMC("Error while trying to generate scheme on target :" +
						dbCtx.toString() + "\nThe excetion thrown:\n" + EnhString.getStackTrace(e));
		}
	}
    /** Executes a schema-creation script against the given data source
     *
     * @param dbContext - the DB context - SQL server
     * @param relativeFileName - the path to the script file. If it starts with the databases folder,
     *  it would be used as is - otherwise a path built relative to the databases folder, will be used
     * @throws IOException - if the file can't be read
     * @throws SQLExceptionTMC - if the execution failed
     */
    public static void executeScriptFileExt(DbContext dbContext,
            String relativeFileName)
            throws IOException, SQLExceptionTMC,TMCException {

        // The path is resolved as follows. A name that starts with the folder string is used as
        // is. Any other name is joined under the folder, for example "SQL_Svr_DB_Utils\x.sql"
        // becomes <dbFolder>\SQL_Svr_DB_Utils\x.sql. The test is a plain string prefix, not a path
        // comparison.
        String dbFolder = getDatabasesFolder();

        File scriptFile = null;

        if (relativeFileName.startsWith(dbFolder)) {
            scriptFile = new File(relativeFileName);
        } else {
            scriptFile = new File(dbFolder, relativeFileName);
        }

        // A missing file is logged and reported as IOException before any connection is opened.
        if (!scriptFile.exists()) {
            String msg = "Can't find the script file '" + scriptFile + "'.";
            _logger.error(msg);
            throw new IOException(msg);
        }

        String scriptFileName = scriptFile.getAbsolutePath();
        InputStream schemeScript = null;

        try {
            schemeScript = new FileInputStream(scriptFileName);
        } catch (IOException ioex) {
            _logger.error(
                "Can't read the script file '" + scriptFileName + "'.", ioex);
            throw ioex;
        }

        Connection privateConn = null;
         Statement stmt = null;

        try {
            // A single Statement on one private connection runs every script part in order. The
            // connection is released in the finally block whether the loop ends or fails.
            privateConn = DSUtil.getPrivateConnection(dbContext, true);
            stmt = privateConn.createStatement();

            // MSSqlIterator splits the stream into executable parts. The first part that throws
            // stops the loop and is reported with the target context.
            SqlIterator sqlIterator = new MSSqlIterator(schemeScript);

            while (sqlIterator.hasNext()) {

                String currPart = sqlIterator.nextStatement();

                stmt.execute(currPart);
            }
        } catch (SQLException ex) {
            throw new SQLExceptionTMC(ex,
                    "Error while trying to generate scheme on target :" +
                    dbContext.toString());
        } finally {
             // Close errors are ignored so that releasePrivateConnection still runs.
             if (stmt != null) {
                 try{stmt.close();}catch (SQLException e){};
             }

            DSUtil.releasePrivateConnection(privateConn);
        }
    }

    /**
     * @param sourceDbContext
     *            the source
     * @param adminUser
     *            the administrator name
     * @param adminPassword
     *            the administrator password
     * @return a copy of sourceDbContext with userName == adminUser, and
     *         password == adminPassword
     */
    public static DbContext getCloneWithNewUserInfo(DbContext sourceDbContext,
            String adminUser, String adminPassword) {
        // The new credentials are set on the clone, so the caller's sourceDbContext keeps its own
        // user name and password.
        DbContext result = (DbContext) sourceDbContext.clone();
        result.setUserName(adminUser);
        result.setPassword(adminPassword);
        return result;
    }

    public static String getUniqueUnassignedDBName(DbContext dbCtx) {

        // The parts are concatenated with no separator. For example, server "srv", database "prof"
        // and user "sa" give "Unassignedsrvprofsa". MessageFormat writes "null" for a null part.
        final String UNNASSIGNED_NAME_TEMPLATE = "Unassigned{0}{1}{2}";

        String unassignedUniqueName = MessageFormat.format(UNNASSIGNED_NAME_TEMPLATE,
            dbCtx.getServer(),
            dbCtx.getDbName(),
            dbCtx.getUserName());

         return unassignedUniqueName;
    }

    public static boolean isMsSql2k(DbContext dbContext) throws SQLExceptionTMC,
        TMCException {

        Connection checkVersionConn = null;

        // Only dbType 200 is examined; every other type, including 250, returns false without
        // connecting.
        if (dbContext.getDbType() == 200) {
            try {
                try {

                    checkVersionConn = DSUtil.getPrivateConnection(dbContext,
                            true);
                    DatabaseMetaData metaData = checkVersionConn.getMetaData();

                    int versionNum = 0;

                    try {

                        // A driver that lacks getDatabaseMajorVersion throws AbstractMethodError.
                        // The fallback parses the first dot-separated token of the product
                        // version, so "8.00.194" gives 8.
                        versionNum = metaData.getDatabaseMajorVersion();
                    } catch (AbstractMethodError e) {

                        String productVersion = metaData.getDatabaseProductVersion();

                        if (productVersion != null) {
                            StringTokenizer nums = new StringTokenizer(productVersion,
                                    ".");

                            if (nums.hasMoreTokens()) {
                                String firstNum = nums.nextToken();
                                versionNum = Integer.parseInt(firstNum);
                            }
                        }
                    }

                    _logger.info("The MsSQL Database version is " +
                        (versionNum > 0 ? String.valueOf(versionNum) : "unknown"));

                    // A major version above 7 counts as true. For example, 8 gives true and 7
                    // gives false; if no version is found, versionNum stays 0 and the result is
                    // false.
                    if (versionNum > 7) {
                        return true;
                    }
                } catch (SQLException sqle) {
                    throw new SQLExceptionTMC(sqle);
                } catch (NumberFormatException nfe) {
                    // This is reached when the first version token is not numeric.
                    throw new TMCException("Failed to parse the database version\n" +
                        EnhString.getStackTrace(nfe));
                }
            } finally {
                // The connection is released here even on the early return true.
                DSUtil.releasePrivateConnection(checkVersionConn);
            }
        }

        return false;
    }

    public static int getOracleMajorVersion(DbContext dbctx)
        throws SQLException {
        // Index 1 selects the first dot-separated token of Oracle's product version, and index 2
        // the second.
        return getOracleVersion(dbctx, 1);
    }

    public static int getOracleMinorVersion(DbContext dbctx)
        throws SQLException {
        return getOracleVersion(dbctx, 2);
    }

    /**
     * Returns -1 without connecting for any dbType other than 100, when the product version is
     * null, or when the chosen token is not an integer.
     */
    private static int getOracleVersion(DbContext dbctx, int index)
        throws SQLException {
        if (dbctx.getDbType() == 100) {

            Connection checkVersionConn = DSUtil.getPrivateConnection(dbctx,
                    true);
            try {
            DatabaseMetaData metaData = checkVersionConn.getMetaData();

            String productVersion = metaData.getDatabaseProductVersion();

            if (productVersion != null) {

                // If product version starts with prefix: strip prefix
                if (productVersion.startsWith("Release ")) {
                    // This strip works only when the string begins with "Release ". A version such
                    // as "Oracle9i ... Release 9.2" keeps a non-numeric first token and ends in
                    // -1.
                    productVersion = productVersion.substring("Release ".length());
                }

                _logger.debug("product version [" + productVersion + "]");

                StringTokenizer nums = new StringTokenizer(productVersion,
                        ".");

                int counter = 1;

                String num = null;

                // counter advances once per token until it passes index. For "9.2.0.1.0" with
                // index 2, the loop reads "9" and then "2", so the result is 2. With fewer tokens
                // the last one read is used; with none, num stays null and parseInt fails, giving
                // -1.
                while (nums.hasMoreTokens() && (counter++ <= index)) {
                    num = nums.nextToken();
                }

                try {
                    int versionNum = Integer.parseInt(num);

                    return versionNum;
                } catch (NumberFormatException e) {
                    _logger.warn("could not identify oracle's major version", e);

                    return -1;
                }
            } else {
                _logger.warn("Could not identify Oracle's product version");

                return -1;
            }
            } finally {
                DSUtil.releasePrivateConnection(checkVersionConn);
            }
        } else {
            _logger.warn(
                "an attemtmpt to query a non oracle connection for oracle information.");

            return -1;
        }
    }

    /**
     * Nothing is done if a connection to the target database already succeeds. Otherwise the
     * database is created through 'master' and then resized and given an extra filegroup. If that
     * second step fails, the new database is dropped before the error is thrown.
     */
    public static void createMsSqlDatabase(DbContext dbCtx)
        throws SQLExceptionTMC {

        if (isDbExist(dbCtx)) {
            return;
        }

        // We create the DB using the 'master' db.
        DbContext creationDbContext = (DbContext) dbCtx.clone();
        // A clone is used so the caller's context keeps its own database name.
        creationDbContext.setDbName("master");

        Connection conn = null;
        QueryExecutor exec = null;

        try {
	            conn = DSUtil.getPrivateConnection(creationDbContext);
	            exec = QueryExecutorFactory.create(creationDbContext, conn);


	            String dbName = dbCtx.getDbName();
	            // The name is bracket-quoted, with any ']' doubled.
	            exec.setQuery("CREATE DATABASE " + quoteIdentifier(dbName));
	            exec.execute();

	            try {
	            	// The data folder is read for the database just created; an empty result
	            	// raises SQLException, which leads to the drop below.
	            	String sqlDbFilePathOnServer = getSqlServerPath(exec, dbName);
	            	String query = getDatabaseSettingsQuery(dbName, sqlDbFilePathOnServer);

	                exec.setQuery(query);
	                exec.execute();
	            } catch (SQLException sqle) {
	                // The drop is best effort, so the ALTER failure is the error the caller sees.
	                dropMsSqlDatabase(exec, dbName);
	                throw new SQLExceptionTMC(sqle,
	                    "Failed to ALTER the database properties for DB: " + dbCtx);
	            }
	    } catch (SQLException ex) {
          throw new SQLExceptionTMC(ex,
                  "Failed creating MS-SQL database '" + dbCtx.getDbName() + "'");
	    } finally {
	            // The executor is recycled before its connection is released.
	            DSUtil.recycle(exec);
	            DSUtil.releasePrivateConnection(conn);
	    }
    }

	/**
	 * Any exception while connecting is read as "does not exist", not only a missing database, so
	 * an unreachable server also leads to a CREATE attempt.
	 */
	private static boolean isDbExist(DbContext dbCtx) {
    	Connection conn = null;
    	boolean dbExist = false;
    	try{
    		conn = DSUtil.getPrivateConnection(dbCtx);
    		dbExist = true;
    		_logger.info("No need to create a database as it already exists.");
    	}catch (Exception e){
    		dbExist = false;
    		_logger.info("Database does not exist, creating one.");
    		return dbExist;
    	}finally {
            DSUtil.releasePrivateConnection(conn);
        }
    	return dbExist;
    }

    /**
     * A failed DROP is swallowed and logged only at debug level.
     */
    private static void dropMsSqlDatabase(QueryExecutor exec, String dbName) {
        String query = "DROP DATABASE " + quoteIdentifier(dbName);


        try {
            exec.setQuery(query);
            exec.execute();
        } catch (SQLException e) {

            // We do nothing, if delete fails we do not throw exception
            if (_logger.isDebugEnabled()) {
                _logger.debug("Failed dropping database: " + dbName, e);
            }
        }
	}

    private static String getSqlServerPath(QueryExecutor exec, String dbName) throws SQLException {
    	// The query returns the folder of the database's primary file by cutting at the last
    	// backslash. For "D:\Data\Sales.mdf" (17 characters), the first '\' in the reversed string
    	// is at position 10, and LEFT(…, 17-10) gives "D:\Data". The name literal has its quotes
    	// doubled.
    	String GETTING_SQL_SERVER_PATH_QUERY =
        	"SELECT LEFT(filename, LEN(filename) - CHARINDEX(N'\\', REVERSE(filename))) AS path " +
        	"FROM master.dbo.sysdatabases WHERE name = N'" + doubleChar(dbName, '\'') + "'";

        ResultSet rs = null;
        String sqlServerPath = null;
        try {
        	exec.setQuery(GETTING_SQL_SERVER_PATH_QUERY);
            rs = exec.executeAndGetResultSet();
            if(rs.next()) {
            	sqlServerPath = rs.getString("path");
            }
            // A missing row and an empty path are both treated as failures.
            if(sqlServerPath == null || sqlServerPath.length() == 0) {
            	throw new SQLException("Invalid path for SQL Server’s data folder");
            }
        } finally {
        	DSUtil.closeNoException(rs);
        }

        return sqlServerPath;
    }

    /**
     * Arguments {0} and {12} are the database name, escaped for brackets and for quotes
     * respectively, and {8} is the quote-escaped data folder. For "Sales" in "D:\Data", the batch
     * adds D:\Data\Sales_data001.ndf to userdata001 and makes that filegroup the default.
     * MessageFormat turns each '' into a single quote.
     */
    private static String getDatabaseSettingsQuery(String dbName, String sqlDbFilePathOnServer) {
    	String[] args = {doubleChar(dbName, ']'), MDF_SIZE, MDF_FILEGROWTH, LDF_SUFFIX, LDF_SIZE,
                LDF_FILEGROWTH, FILE_GROUP, NDF_SUFFIX, doubleChar(sqlDbFilePathOnServer, '\''), NDF_EXT, NDF_SIZE, NDF_FILEGROWTH,
                doubleChar(dbName, '\'')};

    	MessageFormat mf = new MessageFormat(
                              "ALTER DATABASE [{0}] MODIFY FILE(NAME=N''{12}'', SIZE={1})\n" +
                              "ALTER DATABASE [{0}] MODIFY FILE(NAME=N''{12}'', FILEGROWTH={2})\n" +
   			 				  "ALTER DATABASE [{0}] MODIFY FILE(NAME=N''{12}{3}'', SIZE={4})\n" +
    			 			  "ALTER DATABASE [{0}] MODIFY FILE(NAME=N''{12}{3}'', FILEGROWTH={5})\n" +
    			 			  "ALTER DATABASE [{0}] ADD FILEGROUP {6}\n" +
    			 			  "ALTER DATABASE [{0}] ADD FILE (NAME = N''{12}{7}'',FILENAME = N''{8}\\{12}{7}{9}'',SIZE = {10},FILEGROWTH = {11}) TO FILEGROUP {6}\n" +
    			 			  "ALTER DATABASE [{0}] MODIFY FILEGROUP {6} DEFAULT");

        return mf.format(args);
	}

    /**
     * For example, "a]b" becomes "[a]]b]".
     */
    private static String quoteIdentifier(String name) {
        return "[" + doubleChar(name, ']') + "]";
    }

    /**
     * Each occurrence of c is written twice, so "O'Neil" with '\'' becomes "O''Neil". The extra 8
     * is only the initial buffer size.
     */
    private static String doubleChar(String s, char c) {
        StringBuffer sb = new StringBuffer(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            sb.append(ch);
            if (ch == c) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

}
