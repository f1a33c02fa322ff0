/*
 * Runs the "connect" mode of management database setup. Instead of building a new database, it
 * checks that an existing one already holds a System table with rows, then runs the base creator's
 * flow and its extensions against it. doCreateDatabase drives the sequence and opens newConnection
 * through validateConnectionToDb; isAlreadyExist and writeKeysToNewDB then use that connection. An
 * old database description is read from the infra INI properties and stored in the shared context
 * as OLD_DBCONTEXT. moveDBSystemKeys copies System rows from oldConnection into newConnection as
 * an update-or-insert, and the methods report 0 for success and 2 for the failures they detect
 * themselves.
 */
package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.infra.config.legacy.utils.DbConnectionPool;
import com.melsaro.infra.config.legacy.utils.INIProperties;
import com.melsaro.security.legacy.LegacySecurityUtils;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class BasicManagementDatabaseMover extends ManagementDatabaseCreator {

    /**
     * Keys whose name starts with this text, compared without case, are left out when System rows
     * are copied.
     */
    private final String NO_PASS_PREFIX = "DATA_DBUP_";
    private Connection newConnection = null;
    private Connection oldConnection = null;
    /**
     * The logger is looked up by this class's Class object, which is cached in the static
     * moverClass, so loadClass runs only while moverClass is still null.
     */
    Category category = Log4jCategoryFactory.getInstance(moverClass == null ? (moverClass = loadClass("com.melsaro.topaz.setmanagementdb.dbimplementation.BasicManagementDatabaseMover")) : moverClass);
    static Class moverClass;

    public BasicManagementDatabaseMover(DbContext dbContext, Category category) {
        super(dbContext, category);
    }

    /**
     * Try to get a record from the System table. Returns true if the query finds a row and false
     * if the table is empty. SQL errors are thrown to the caller.
     */
    public boolean isAlreadyExist(DbContext dbContext) throws SQLException {
        // Queries newConnection rather than the passed context, so validateConnectionToDb must
        // have opened it first; the dbContext argument is not read.
        PreparedStatement checkForSchema = newConnection.prepareStatement("Select * from System");
        ResultSet rs = null;
        rs = checkForSchema.executeQuery();
        if (rs.next()) {
            return true;
        } else {
            return false;
        }
    }

    public int createDatabase() {
        // Nothing to create when connecting to an existing database.
        return 0;
    }

    public int createScheme() {
        // Nothing to create when connecting to an existing database.
        return 0;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the lookup can be called from a
     * field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public int doCreateDatabase() {
        int status = 0;

        try {

            // Each step returns a nonzero status at once; the finally block still closes both
            // connections and destroys the extensions.
            status = fillContext();
            if (0 != status) {
                return status;
            }

            // The returned context is not checked here; a missing or unreadable old database only
            // leaves OLD_DBCONTEXT null or unset.
            createOldDBContext();

            status = validateConnectionToDb();
            if (0 != status) {
                return status;
            }

            // Set before initExtensions, so the mode is already in the context when the extensions
            // start.
            getContext().put("CREATE_OR_CONNECT", SetMngDbContext.RunningModeEnum.CONNECT);

            status = initExtensions();
            if (0 != status) {
                return status;
            }

            status = runExtensionsBeforeDbCreation();
            if (0 != status) {
                return status;
            }

            status = super.doCreateDatabase(true);

            if (0 == status)
            {
                status = runExtensionsAfterDbCreation();
            }

            // Commits only when the base flow and the after-creation extensions both return 0; any
            // other status rolls back the work done on newConnection.
            if (0 == status) {
                newConnection.commit();
            } else {
                newConnection.rollback();
            }

        } // end of try
        catch (SQLException e) {
            // "return status" is evaluated before finally runs, so the result stays 2 even though
            // finally may reassign status.
            status = 2;
            getLogger().error("While running in 'connect' mode, after connecting to the database, an error occured when running an SQL statement. See the following exception for further details.", e);
            return status;
        } finally {
            close(oldConnection);
            close(newConnection);
            int tmpStatus = destroyExtensions();
            // Only affects the value returned at the end; for early returns the result is already
            // fixed, so a failing destroyExtensions changes the outcome only when every earlier
            // step returned 0.
            if (0 == status) {
                status = tmpStatus;
            }
        }
        return status;
    }

    public DbContext createOldDBContext() {
        INIProperties topazInfraIni = (INIProperties) getContext().get("TOPAZINFRA_INI_PROPERTIES");
        // Without ManagementDb.dbName there is no old database, and OLD_DBCONTEXT is stored
        // explicitly as null.
        if (!topazInfraIni.containsKey("ManagementDb.dbName")) {
            getContext().put("OLD_DBCONTEXT", null);
            return null;
        }

        DbContext dbOldManagerContext = null;
        try {
            String pwd = topazInfraIni.getProperty("ManagementDb.dbPwd");
            // With no ManagementDb.dbPwd, the method returns null without storing OLD_DBCONTEXT at
            // all.
            if (null != pwd) {
                pwd = LegacySecurityUtils.getLegacyString(pwd, 1, false);
                String oldDbTypeStr = topazInfraIni.getProperty("ManagementDb.dbType");
                // A missing or non-numeric dbType makes parseInt throw; the catch below logs a
                // warning and returns null.
                int dbType = DatabaseProducts.fixOldDbType(Integer.parseInt(oldDbTypeStr));
                dbOldManagerContext = new DbContext(dbType,
                        topazInfraIni.getProperty("ManagementDb.dbHost"),
                        topazInfraIni.getProperty("ManagementDb.dbName"),
                        topazInfraIni.getProperty("ManagementDb.dbUser"),
                        pwd,
                        topazInfraIni.getProperty("ManagementDb.dbServer"),
                        topazInfraIni.getProperty("ManagementDb.dbSID"),
                        topazInfraIni.getProperty("ManagementDb.dbPort"));


                category.debug(new StringBuffer().append(
                        "Created the old management db context successfuly.").append(
                        dbOldManagerContext).toString());

                getContext().put("OLD_DBCONTEXT", dbOldManagerContext);
            }
        } catch (Exception e) {
            category.warn(new StringBuffer().append("Failed reading  ").append(
                    configurationFile).append(
                    ". The file will be created from scratch").toString(), e);

            return null;
        }

        return dbOldManagerContext;

    }

    /**
     * The method copies the keys of the System table from the old db to the new one,
     * skipping keys that start with the DATA_DBUP_ prefix.
     *
     */
    public int moveDBSystemKeys() {
        // A null result means the query on the old database failed, which is reported as status 2.
        ResultSet oldKeys = getOldKeys();
        if (oldKeys == null) {
            return 2;
        }

        return writeKeysToNewDB(oldKeys);
    }

    private ResultSet getOldKeys() {
        PreparedStatement getKeys = null;
        ResultSet oldKeys = null;

        try {
            getKeys = oldConnection.prepareStatement("Select * from System");
            oldKeys = getKeys.executeQuery();
        } catch (SQLException e) {
            category.error("Can not retrieve keys from current DataBase ", e);
            return null;
        }
        return oldKeys;
    }

    private int writeKeysToNewDB(ResultSet oldKeys) {
        int status = 0;

        try {
            PreparedStatement ps;
            while (oldKeys.next()) {
                String oldKey = oldKeys.getString("SYS_NAME");

                // The key must be longer than the prefix, so a key equal to exactly "DATA_DBUP_"
                // is copied. A key such as "data_dbup_X" has its 10-character prefix matched
                // case-insensitively and is skipped.
                if (oldKey.length() > NO_PASS_PREFIX.length()) {
                    String keyPrefix = oldKey.substring(0, NO_PASS_PREFIX.length());
                    if (keyPrefix.equalsIgnoreCase(NO_PASS_PREFIX)) {
                        continue;
                    }
                }
                String oldValue = oldKeys.getString("SYS_VALUE");

                // Updates first and inserts only when no row matched, so existing keys in the new
                // database are overwritten and missing ones are added; String.valueOf writes a
                // null SYS_VALUE as the text "null".
                ps = newConnection.prepareStatement("UPDATE SYSTEM set SYS_VALUE=? where SYS_NAME=?");
                ps.setString(1, String.valueOf(oldValue));
                ps.setString(2, oldKey);
                int rows = ps.executeUpdate();

                if (rows == 0) {
                    ps = newConnection.prepareStatement("INSERT INTO SYSTEM (SYS_NAME,SYS_VALUE) VALUES(?,?)");
                    ps.setString(1, oldKey);
                    ps.setString(2, String.valueOf(oldValue));
                    ps.executeUpdate();
                }
            }

        } catch (SQLException e) {
            // Rows handled before the failure are not undone here; the loop stops and the method
            // returns 2.
            category.error("Exception thrown when passing keys between DB's", e);
            status = 2;
        }
        return status;
    }

    protected int validateConnectionToDb() {
        String msg = null;
        int status = 0;
        try {
            // Assigns the connection that isAlreadyExist, writeKeysToNewDB and the commit or
            // rollback in doCreateDatabase all use.
            newConnection = getPrivateConnection(_dbContext);
            if (DatabaseProducts.isOracle(_dbContext.getDbType())) {
                status = OracleHelper.isTnsNameValid(_dbContext);
                // A failed TNS check returns its own status without logging a message here.
                if (0 != status) {
                    return status;
                }
            }
            // Success returns before the logging below, so the error line is written only on the
            // three failure paths, each of which sets its own message and status 2.
            if (isAlreadyExist(_dbContext)) {
                return 0;
            }
            msg = "Cannot find the needed schema in the database. When running in 'connect' mode the database to connect to should already exist with correct schema.";
            status = 2;

        } catch (DbConnectionPool.DbConnectinPoolException e) {
            msg = "The database to connect to cannot be found. When running in 'connect' mode when the database to connect to should already exist.";
            status = 2;

        } catch (SQLException e) {
            msg = "While running in 'connect' mode, failed to find a valid schema in the database that should be connected.";
            status = 2;

        }

        getLogger().error(msg);

        return status;
    }
}
