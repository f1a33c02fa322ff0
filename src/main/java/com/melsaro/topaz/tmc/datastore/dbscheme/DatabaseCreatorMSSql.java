/*
 * MS-SQL profile database creator. The constructor accepts only MS-SQL contexts and resolves
 * script paths from "Databases.SQLScriptsPath". createDatabase delegates to DatabaseCreatorHelper.
 * createScheme runs only when the EVENT_METER object is absent: it runs the main script, then the
 * 2000 add-on when isMsSql2k is true. Registry values describe the host, name and server, and they
 * mark NTLM when there is no user name.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * This class is used for creating an MS-SQL database/scheme
 *
 */
class DatabaseCreatorMSSql extends ProfileDatabaseCreator
{
    private static final String MS_SQL_DEFAULT_FOLDER = "SQL_Svr_DB_Utils";
    private static final String MS_SQL_SCRIPT_FILE_NAME = "profile_sql_dbobjects_create.sql";
    private static final String MS_SQL_2K_ADDON_SCRIPT_FILE_NAME = "profile_sql_2k_addon.sql";
    private static final String MS_SQL_SCRIPT_FOLDER_KEY = "Databases.SQLScriptsPath";
    /**
     * The script folder defaults to "SQL_Svr_DB_Utils" and is replaced from configuration in the
     * constructor.
     */
    private String _sqlScriptPath = MS_SQL_DEFAULT_FOLDER;
    private String _sql2kScriptAddonPath;
    private String _sqlScriptFullPath;

    /**
     * Creates a DatabaseCreatorMSSql with the given DbContext, using the
     * user name and password of the given DbContext.
     */
    public DatabaseCreatorMSSql(DbContext newDbContext)
    {
        // The context's own credentials serve as the administrator credentials.
        this(newDbContext, newDbContext.getUserName(), newDbContext.getPassword());
    }

    /**
     * Creates a DatabaseCreatorMSSql with the given DbContext, using the given
     * system administration name and password for the given
     * DbContext’s database system.
     */
    public DatabaseCreatorMSSql(DbContext newDbContext, String adminUser,
        String adminPassword)
    {
        super(newDbContext, adminUser, adminPassword);

        // Non-MS-SQL types are rejected after the superclass constructor has already run.
        if (!DatabaseProducts.isMsSql(newDbContext.getDbType()))
        {
            String msg = "Can't work on a dbContext that is not of an MS-SQL database.";
            _logger.error(msg);
            throw new IllegalArgumentException(msg);
        }

        _sqlScriptPath = TopazConfiguration.getInstance().get(
            MS_SQL_SCRIPT_FOLDER_KEY, MS_SQL_DEFAULT_FOLDER);
        // For example, with the default folder this is
        // "SQL_Svr_DB_Utils/profile_sql_dbobjects_create.sql" on a system whose separator is '/'.
        // executeScriptFileExt resolves it under the databases folder unless it already starts
        // with that folder.
        _sqlScriptFullPath = _sqlScriptPath + File.separator +
            MS_SQL_SCRIPT_FILE_NAME;
        _sql2kScriptAddonPath = _sqlScriptPath + File.separator +
            MS_SQL_2K_ADDON_SCRIPT_FILE_NAME;
    }

    /**
     * Creates the database in {@link #_newDbContext}.
     *
     * If no db exists, it is created with preset file sizes and growth.
     */
    public void createDatabase() throws IOException, SQLExceptionTMC
    {
        DatabaseCreatorHelper.createMsSqlDatabase(_newDbContext);
    }

    /**
     * Creates the database scheme in {@link #_newDbContext}, unless it
     * already exists.
     */
    public void createScheme() throws IOException, SQLExceptionTMC
    {
        // When the scheme already exists, no script runs and no error is raised.
        if (!_isSchemeExist())
        {
            try
            {
                int installFlavor = TMCUtil.getTopazInstallFlavor();

                // An install flavor of 0 stops creation before any script runs.
                if (installFlavor == 0)
                {
                    throw new SQLExceptionTMC(
                        "Failed to create the profile-database, please verify if the 'Configuration' system key is defined");
                }

                DatabaseCreatorHelper.executeScriptFileExt(_newDbContext,
                    _sqlScriptFullPath);
                _logger.debug(
                    "Profile-Database creation script execution completed, checking if to run an add-on script");

                try
                {
                    // isMsSql2k returns true only for dbType 200 with a major version above 7;
                    // otherwise just the main script runs.
                    if (DatabaseCreatorHelper.isMsSql2k(_newDbContext))
                    {
                        DatabaseCreatorHelper.executeScriptFileExt(_newDbContext,
                            _sql2kScriptAddonPath);
                        _logger.debug(
                            "MsSQL 2000 profile-database creation add-on script execution completed");
                    }
                }
                catch (SQLExceptionTMC sqle)
                {
                    throw new SQLExceptionTMC(sqle,
                        "Failed to execute the Partition-Manager Win2k add-on script");
                }
            }
            catch (TMCException tmce)
            {
                // Any other TMCException from this block is reported as SQLExceptionTMC, with its
                // stack trace in the message.
                throw new SQLExceptionTMC(
                    "Failed to run the Partition Manager addon script file\n" +
                    EnhString.getStackTrace(tmce));
            }
        }
    }

    private boolean _isSchemeExist()
    {
        // The scheme counts as present only when exactly one SYSOBJECTS row is named EVENT_METER;
        // the lookup result is cast to Integer.
        int eventMeterCount = ((Integer) DSUtil.dbLookup(_newDbContext,
                "COUNT(*)", "SYSOBJECTS", "name='EVENT_METER'")).intValue();

        return (eventMeterCount == 1);
    }

    /**
     * Fills the database ({@link #_newDbContext}) with initial data.
     */
    public void fillInitialData() throws SQLExceptionTMC
    {
        super.fillInitialData();
    }

    public void fillDbRegistrationValues(HashMap newValues)
    {
        newValues.put("SESSION_DB_HOST",
            _newDbContext.getHostName());
        newValues.put("SESSION_DB_NAME",
            _newDbContext.getDbName());
        newValues.put("SESSION_DB_SERVER",
            _newDbContext.getServer());

        String userName = _newDbContext.getUserName();

        // SESSION_DBQ is set to "NTLM" only when the user name is null or empty; otherwise that
        // key is not added.
        if ((userName == null) || (userName.length() == 0))
        {
            newValues.put("SESSION_DBQ",
                "NTLM");
        }
    }
}
