package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.infra.config.legacy.utils.ConnectionFactory;
import com.melsaro.infra.config.legacy.utils.DbConnectionPool;
import com.melsaro.infra.config.legacy.utils.INIProperties;
import com.melsaro.topaz.setmanagementdb.dbinterface.DatabaseCreator;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbExtension;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.SqlIterator;
import com.melsaro.topaz.tmc.datastore.sql.util.SQLStatementsLogger;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Base of the management database creators (create mode) and of the mover (connect mode).
 * It keeps the set-management-db context, runs the extensions around the creation and, once the
 * database is ready, writes its connection details into TopazInfra.ini so the rest of the
 * installation (and the after-creation extensions) reach the new management database.
 * Status codes are the ones of {@link com.melsaro.topaz.setmanagementdb.errors.ErrorCodes}.
 */
public abstract class ManagementDatabaseCreator implements DatabaseCreator
{
    /** Encoding type of the password written to TopazInfra.ini (ManagementDb.dbEType). */
    static final int PASSWORD_ENCODING_TYPE = 1;

    /**
     * The extensions run around the creation, in this order, for both modes.
     */
    static final String[] EXTENSION_CLASS_NAMES = {
        "com.melsaro.topaz.setmanagementdb.extensions.ValidateDatabase",
        "com.melsaro.topaz.setmanagementdb.extensions.SettingsDbWriter",
        "com.melsaro.topaz.setmanagementdb.extensions.RegisterHostType",
        "com.melsaro.topaz.setmanagementdb.extensions.RegisterLDAP",
        "com.melsaro.topaz.setmanagementdb.extensions.AutoUpgradeManager"
    };

    /** The management database to create or connect to. */
    protected DbContext _dbContext;

    /** Full path of TopazInfra.ini. */
    protected String configurationFile = new StringBuffer()
        .append(TopazConfiguration.getTopazConfigurationDir())
        .append(File.separator)
        .append(TopazConfiguration.TOPAZ_INFRA_CONF_FILE).toString();

    /** Full path of the setup ini whose INSTALLED_SERVERS section names the installed components; may be null. */
    private String setupIniFile = null;

    private Category _category;

    /**
     * Every extension's init receives this same context, so the values fillContext puts here are
     * what the extensions read.
     */
    private SetMngDbContext _context = new BasicSetMngDbContext();

    /**
     * Holds the initialized extensions in EXTENSION_CLASS_NAMES order; the before and after runs
     * walk it in that order.
     */
    private List _extensions = new ArrayList();

    protected ManagementDatabaseCreator(DbContext dbContext, Category category)
    {
        _dbContext = dbContext;
        _category = category;
    }

    public Category getLogger()
    {
        return _category;
    }

    public SetMngDbContext getContext()
    {
        return _context;
    }

    public void setSetupIniFile(String setupIniFile)
    {
        this.setupIniFile = setupIniFile;
    }

    public void setConfigurationFile(String configurationFile)
    {
        this.configurationFile = configurationFile;
    }

    /**
     * Puts the new database context and the TopazInfra.ini and setup ini contents in the context.
     * @return 0, 3 when TopazInfra.ini can not be read, 4 when the setup ini can not be read.
     */
    protected int fillContext()
    {
        getContext().put(SetMngDbContext.NEW_DBCONTEXT, _dbContext);
        getContext().put(SetMngDbContext.TOPAZINFRA_INI_PATH, configurationFile);

        INIProperties topazInfraIni = new INIProperties();
        try
        {
            // A missing TopazInfra.ini is not an error here: loadIni leaves the properties empty
            // and fillContext goes on.
            loadIni(topazInfraIni, configurationFile);
        }
        catch (IOException e)
        {
            getLogger().error(new StringBuffer().append("Failed to read ").append(configurationFile).toString(), e);
            return 3;
        }
        getContext().put(SetMngDbContext.TOPAZINFRA_INI_PROPERTIES, topazInfraIni);

        INIProperties setupIni = new INIProperties();
        // Without a setup ini the context still gets an empty INIProperties, so
        // SETUP_INI_PROPERTIES is never null after a 0 return.
        if (null != setupIniFile)
        {
            try
            {
                loadIni(setupIni, setupIniFile);
            }
            catch (IOException e)
            {
                getLogger().error(new StringBuffer().append("Failed to read ").append(setupIniFile).toString(), e);
                return 4;
            }
        }
        getContext().put(SetMngDbContext.SETUP_INI_PROPERTIES, setupIni);
        return 0;
    }

    /**
     * A missing TopazInfra.ini is read as an empty one; it is created by registerDatabase.
     */
    private static void loadIni(INIProperties properties, String path) throws IOException
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(path);
            properties.load(in);
        }
        catch (FileNotFoundException e)
        {
            // Only a missing file whose path ends with the TopazInfra.ini name is tolerated; a
            // missing setup ini is rethrown, and fillContext returns 4.
            if (!path.endsWith(TopazConfiguration.TOPAZ_INFRA_CONF_FILE))
            {
                throw e;
            }
        }
        finally
        {
            if (null != in)
            {
                in.close();
            }
        }
    }

    protected int initExtensions()
    {
        for (int i = 0; i < EXTENSION_CLASS_NAMES.length; i++)
        {
            try
            {
                // Extensions are loaded by class name. A missing class, a failing constructor or a
                // failing init stops the loop with 1, and the extensions added before it stay in
                // _extensions.
                SetMngDbExtension extension = (SetMngDbExtension) Class.forName(EXTENSION_CLASS_NAMES[i]).newInstance();
                extension.init(getContext());
                _extensions.add(extension);
            }
            catch (Throwable e)
            {
                getLogger().error(new StringBuffer().append("Failed to initialize the extension ").append(EXTENSION_CLASS_NAMES[i]).toString(), e);
                return 1;
            }
        }
        return 0;
    }

    protected int runExtensionsBeforeDbCreation()
    {
        for (Iterator iter = _extensions.iterator(); iter.hasNext();)
        {
            // The first non-zero status is returned at once, and the later extensions skip their
            // before step.
            int status = ((SetMngDbExtension) iter.next()).beforeDatabaseCreation();
            if (0 != status)
            {
                return status;
            }
        }
        return 0;
    }

    protected int runExtensionsAfterDbCreation()
    {
        for (Iterator iter = _extensions.iterator(); iter.hasNext();)
        {
            // As before the creation, the first non-zero status stops the loop and becomes the
            // result.
            int status = ((SetMngDbExtension) iter.next()).afterDatabaseCreation();
            if (0 != status)
            {
                return status;
            }
        }
        return 0;
    }

    /**
     * Destroys every extension, even when one fails.
     * @return 0, or -1 when an extension failed to be destroyed.
     */
    protected int destroyExtensions()
    {
        int status = 0;
        for (Iterator iter = _extensions.iterator(); iter.hasNext();)
        {
            SetMngDbExtension extension = (SetMngDbExtension) iter.next();
            try
            {
                // A RuntimeException from one extension is logged and the others are still
                // destroyed; the result is then -1.
                extension.destroy();
            }
            catch (RuntimeException e)
            {
                getLogger().error(new StringBuffer().append("Failed to destroy the extension ").append(extension.getClass().getName()).toString(), e);
                status = -1;
            }
        }
        // Once cleared, a second destroyExtensions does nothing and returns 0.
        _extensions.clear();
        return status;
    }

    /**
     * Runs after the database and its schema exist: fills the initial data (when shouldInit) and
     * registers the database in TopazInfra.ini.
     */
    public int doCreateDatabase(boolean shouldInit)
    {
        int status = 0;
        if (shouldInit)
        {
            // A failed initial data fill returns its status before registerDatabase, so
            // TopazInfra.ini is left as it was.
            status = fillInitialData();
            if (0 != status)
            {
                return status;
            }
        }
        return registerDatabase();
    }

    /**
     * The schema scripts hold the initial data of the management database.
     */
    public int fillInitialData()
    {
        getLogger().debug("The initial data of the management database comes with its schema script.");
        return 0;
    }

    /**
     * Fills the TopazInfra.ini keys (ManagementDb section) that describe mngDbCtx.
     */
    public void fillDbRegistrationValues(HashMap references, DbContext mngDbCtx)
    {
        // ManagementDb.dbType holds the getOldDbType value of the context's database type, not the
        // type itself.
        references.put("ManagementDb.dbType", String.valueOf(DatabaseProducts.getOldDbType(mngDbCtx.getDbType())));
        // Every ManagementDb key is written, with an empty value where the context holds null.
        references.put("ManagementDb.dbHost", nullToEmpty(mngDbCtx.getHostName()));
        references.put("ManagementDb.dbName", nullToEmpty(mngDbCtx.getDbName()));
        references.put("ManagementDb.dbUser", nullToEmpty(mngDbCtx.getUserName()));
        // The password is written through string with PASSWORD_ENCODING_TYPE, and dbEType records
        // that same type, so the two values must change together.
        references.put("ManagementDb.dbPwd", nullToEmpty(new string(mngDbCtx.getPassword(), PASSWORD_ENCODING_TYPE, true).toString()));
        references.put("ManagementDb.dbEType", String.valueOf(PASSWORD_ENCODING_TYPE));
        references.put("ManagementDb.dbServer", nullToEmpty(mngDbCtx.getServer()));
        references.put("ManagementDb.dbSID", nullToEmpty(mngDbCtx.getSid()));
        references.put("ManagementDb.dbPort", nullToEmpty(mngDbCtx.getPort()));
    }

    private static String nullToEmpty(String value)
    {
        return (null == value) ? "" : value;
    }

    /**
     * Writes the management database details into TopazInfra.ini and reloads the configuration,
     * so the management database context of this process points at the new database.
     * @return 0, or 3 when TopazInfra.ini can not be written.
     */
    public int registerDatabase()
    {
        HashMap references = new HashMap();
        fillDbRegistrationValues(references, _dbContext);

        INIProperties topazInfraIni = new INIProperties();
        // Starts from the TopazInfra.ini read by fillContext so its other keys are kept. The
        // ManagementDb values then override the old ones. Without fillContext only the
        // ManagementDb keys are written.
        INIProperties current = (INIProperties) getContext().get(SetMngDbContext.TOPAZINFRA_INI_PROPERTIES);
        if (null != current)
        {
            topazInfraIni.putAll(current);
        }
        for (Iterator iter = references.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            topazInfraIni.setProperty((String) entry.getKey(), (String) entry.getValue());
        }

        OutputStream out = null;
        try
        {
            // Creates TopazInfra.ini when it was missing, and otherwise replaces its whole content
            // with the merged properties.
            out = new FileOutputStream(configurationFile);
            topazInfraIni.store(out, null);
        }
        catch (IOException e)
        {
            getLogger().error(new StringBuffer().append("Failed to write the management database details to ").append(configurationFile).toString(), e);
            return 3;
        }
        finally
        {
            // A failure to close is only logged; the status stays 0.
            close(out, configurationFile);
        }

        // Runs only after a successful write. The configuration is reloaded first, then the cached
        // management database context is reset, so this process picks up the new database.
        TopazConfiguration.getInstance().load();
        TMCUtil.resetManagementDbContext();
        getLogger().info(new StringBuffer().append("Registered the management database in ").append(configurationFile).toString());
        return 0;
    }

    /**
     * Opens a connection outside the pools; on MS-SQL the catalog is set to the database of ctx,
     * so a missing database fails here.
     */
    protected Connection getPrivateConnection(DbContext ctx) throws DbConnectionPool.DbConnectinPoolException
    {
        ConnectionFactory connectionFactory = new ConnectionFactory();
        connectionFactory.init(ctx);
        // Create returns an Object; a null result is turned into a DbConnectinPoolException below.
        Connection connection = (Connection) connectionFactory.Create();
        if (null == connection)
        {
            throw new DbConnectionPool.DbConnectinPoolException("Failed to get a connection to " + ctx);
        }
        // The catalog is set only on MS-SQL with a database name; other connections are used as
        // the factory opened them.
        if (DatabaseProducts.isMsSql(ctx.getDbType()) && null != ctx.getDbName())
        {
            try
            {
                connection.setCatalog(ctx.getDbName());
            }
            catch (SQLException e)
            {
                // The caller never receives this connection, so it is closed here before throwing.
                close(connection);
                DbConnectionPool.DbConnectinPoolException poolException = new DbConnectionPool.DbConnectinPoolException("Failed to set the catalog of the connection to " + ctx);
                poolException.initCause(e);
                throw poolException;
            }
        }
        return connection;
    }

    /**
     * Runs the script statements on one transaction of the new database.
     * @return 0, or 8 when a statement fails or the script can not be parsed.
     */
    protected int executeSqlScript(SqlIterator tokenizer, String scriptPath)
    {
        Connection connection = null;
        Statement statement = null;
        String sqlStatement = null;
        try
        {
            // All statements run on this one connection and are committed together at the end, or
            // rolled back on the first failure.
            connection = DSUtil.getPrivateConnection(_dbContext, false);
            statement = connection.createStatement();
            while (tokenizer.hasNext())
            {
                // sqlStatement keeps the last statement taken. On a SQL error the log names the
                // failing statement. On a parse error it names the previous one, or null when the
                // first fails.
                sqlStatement = tokenizer.nextStatement();
                statement.execute(sqlStatement);
                if (SQLStatementsLogger.isDebugEnabled())
                {
                    // Logged only after execute succeeds, so the failing statement is not in this
                    // log.
                    SQLStatementsLogger.debug("\n" + sqlStatement);
                }
            }
            connection.commit();
            return 0;
        }
        catch (TMCException e)
        {
            getLogger().error(new StringBuffer().append("Failed to parse the management database script ('").append(scriptPath)
                .append("'). Last valid statement was:").append(sqlStatement).toString(), e);
            // rollback accepts null, for a failure before the connection was obtained.
            rollback(connection);
            return 8;
        }
        catch (SQLException e)
        {
            getLogger().error(new StringBuffer().append("Can't create the management database schema from '").append(scriptPath)
                .append("'. Failed statement:").append(sqlStatement).toString(), e);
            rollback(connection);
            return 8;
        }
        finally
        {
            if (null != statement)
            {
                try
                {
                    statement.close();
                }
                catch (SQLException ignored)
                {
                }
            }
            DSUtil.releasePrivateConnection(connection);
        }
    }

    private void rollback(Connection connection)
    {
        if (null == connection)
        {
            return;
        }
        try
        {
            connection.rollback();
        }
        catch (SQLException e)
        {
            // A failed rollback is only logged; executeSqlScript still returns 8.
            getLogger().error("Failed to roll back the management database script.", e);
        }
    }

    protected void close(Connection connection)
    {
        if (null != connection)
        {
            try
            {
                connection.close();
            }
            catch (SQLException e)
            {
                getLogger().warn("Failed to close a database connection.", e);
            }
        }
    }

    protected void close(InputStream stream, String fileName)
    {
        if (null != stream)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                getLogger().warn(new StringBuffer().append("Failed to close ").append(fileName).toString(), e);
            }
        }
    }

    private void close(OutputStream stream, String fileName)
    {
        if (null != stream)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                getLogger().warn(new StringBuffer().append("Failed to close ").append(fileName).toString(), e);
            }
        }
    }

    /**
     * The no-argument entry point that SetMngDB.run calls; its status is the tool's exit code.
     */
    public abstract int doCreateDatabase();
}
