/*
 * After the management database is created, runs a configured set of automatic upgraders against
 * it and turns the outcome into a status code. afterDatabaseCreation drives the sequence: it opens
 * a transactional connection, reads upgrader names from a properties file, builds one upgrader per
 * name into the shared list, runs them in list order on the shared connection, records overall
 * success as a system key and releases the connection. A failure of a single upgrader is logged
 * and skipped and only clears the shared success flag, so the remaining upgraders still run.
 */
package com.melsaro.topaz.setmanagementdb.extensions;

import com.melsaro.infra.utils.environment.Environment;
import com.melsaro.infra.utils.lang.SystemUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeException;
import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeFactory;
import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgrader;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.TopazVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class AutoUpgradeManager extends BasicSetMngDbExtension
{
    private static final char SEPARATOR = File.separatorChar;

    private static final String PROPERTIES_FILE_PACKAGE = "com.melsaro.topaz.setmanagementdb.extensions.autoupgrades";

    /**
     * Resolved once, at class load, from the environment's configuration directory; the file is
     * expected to hold the keys xml_files and custom_classes.
     */
    private static final String PROPERTIES_FILE_PATH =
        Environment.getInstance().getConfigurationPath() + SystemUtils.FILE_SEPARATOR + "AutoUpgrades.properties";

    /**
     * Filled by populateUpgradersList and consumed by runAutoUpgraders; XML upgraders are added
     * before custom ones, so they also run first.
     */
    private List autoUpgardersList;

    private Log log = createLog();

    private DbContext mngDbCtx;
    /**
     * Set by acquireMngDbConn and shared by every upgrader run and by the system key write; it is
     * not assigned when acquisition throws.
     */
    private Connection conn;

    private boolean allUpgradersSucceeded = true; // set to false when an upgrader cannot be created or run

    public AutoUpgradeManager()
    {
        this.autoUpgardersList = new ArrayList();
    }

    List getAutoUpgardersList()
    {
        return autoUpgardersList;
    }

    void setAutoUpgardersList(List autoUpgarders)
    {
        this.autoUpgardersList = autoUpgarders;
    }

    private Log createLog()
    {
        // Caches the Class object in the static field on first use; a missing class surfaces as
        // NoClassDefFoundError during instance construction.
        return LogFactory.getEasyLog(((autoUpgradeManagerClass == null) ?
            (autoUpgradeManagerClass = loadClass("com.melsaro.topaz.setmanagementdb.extensions.AutoUpgradeManager")) :
            autoUpgradeManagerClass));
    }

    private void acquireMngDbConn() throws AutoUpgradeException
    {
        mngDbCtx = TMCUtil.getManagementDbContext();

        try
        {
            conn = DSUtil.getConnectionTransaction(mngDbCtx);
        }
        catch(MultiDbConnectionPool.MultiDbConnectionPoolException mdcpe)
        {
            log.error("Failed to acquire connection to management database", mdcpe);
            // The caught exception is logged here and only a message travels on;
            // afterDatabaseCreation maps it to code 18.
            throw new AutoUpgradeException("Failed to acquire connection to management database");
        }
    }

    public int beforeDatabaseCreation()
    {
        return 0; // do nothing before the creation
    }

    public int afterDatabaseCreation()
    {
        Properties properties;

        // connect to the management database
        try
        {
            acquireMngDbConn();
        }
        catch(AutoUpgradeException aue)
        {
            return 18;
        }

        // load properties file
        try
        {
            properties = loadProperties();
        }
        catch(AutoUpgradeException aue)
        {
            // The connection is already open at this point and must be released on this early
            // exit.
            closeMngDbConn();
            return 18;
        }

        // extract the names of the upgraders
        StringTokenizer xmlUpgraders = tokenizeProperties(properties, "xml_files");
        StringTokenizer customUpgraders = tokenizeProperties(properties, "custom_classes");

        // create the upgraders and add them to the upgraders list
        populateUpgradersList(xmlUpgraders);
        populateUpgradersList(customUpgraders);

        // run the upgraders
        runAutoUpgraders();

        // close management DB connection
        closeMngDbConn();

        // Code 18 covers an upgrader that could not be created, one that failed to run, and a
        // failed system key write.
        return (allUpgradersSucceeded ? 0 : 18);
    }

    Properties loadProperties() throws AutoUpgradeException
    {
        Properties properties = new Properties();

        try (FileInputStream fis = new FileInputStream(PROPERTIES_FILE_PATH))
        {
            properties.load(fis);
        }
        catch(IOException ioe)
        {
            log.error("Could not find the automatic upgrades properties file.", ioe);
            throw new AutoUpgradeException();
        }

        return properties;
    }

    StringTokenizer tokenizeProperties(Properties properties, String key)
    {
        // Splits on whitespace and commas, so a value of 'a.xml, b.xml' gives the two tokens a.xml
        // and b.xml; the key must exist, because getProperty returns null for a missing one.
        StringTokenizer tokenizer = new StringTokenizer(properties.getProperty(key), " \t\n\r\f,");
        return tokenizer;
    }

    void populateUpgradersList(StringTokenizer upgradrersNames)
    {
        while(upgradrersNames.hasMoreTokens())
        {
            String str = upgradrersNames.nextToken();
            AutoUpgrader upgrader = null;
            try
            {
                // Each token yields its own upgrader, so a name listed twice is created and run
                // twice; a failed creation only clears the success flag and the loop moves on to
                // the next name.
                upgrader = AutoUpgradeFactory.createAutoUpgrader(str);
                autoUpgardersList.add(upgrader);
            }
            catch(AutoUpgradeException e)
            {
                log.error("Could not create upgrader for " + str);
                allUpgradersSucceeded = false;
            }
        }
    }

    void runAutoUpgraders()
    {
        AutoUpgrader autoUpgrader = null;
        Iterator iterator = autoUpgardersList.iterator();

        while(iterator.hasNext())
        {
            autoUpgrader = (AutoUpgrader)iterator.next();
            log.debug(autoUpgrader.getUpgraderName()+" started.");
            try
            {
                // All upgraders share one transactional connection; a failure is logged and the
                // loop continues with the next upgrader.
                autoUpgrader.runUpgrade(conn);
                log.debug(autoUpgrader.getUpgraderName()+" ended.");
            }
            catch(AutoUpgradeException aue)
            {
                String msg = "Cannot upgrade '" + autoUpgrader.getUpgraderName() + "'. " + "Skipping.";
                log.error(msg, aue);
                allUpgradersSucceeded = false;
            }
        }

        try
        {
            // Written only after every upgrader has been tried, so the stored value reflects all
            // creation and run failures; a failed write clears the flag afterwards, which changes
            // the return code but not the stored value.
            updateAllUpgradersSucceededKey();
        }
        catch(AutoUpgradeException aue)
        {
            allUpgradersSucceeded = false;
        }
    }

    private void updateAllUpgradersSucceededKey() throws AutoUpgradeException
    {
        String value = (allUpgradersSucceeded ? "true" : "false");
        String amVersion = TopazVersion.getCurrentTopazVersion();

        try
        {
            // The key name ends with the current version, so each version keeps its own record of
            // whether all its upgrades succeeded.
            TMCUtil.setSystemKey("ALL_AUTO_UPGRADERS_SUCCEEDED_" + amVersion, value, conn);
        }
        catch(TMCException tmce)
        {
            log.error("Failed to update ALL_AUTO_UPGRADERS_SUCCEEDED key in the SYSTEM table", tmce);
            throw new AutoUpgradeException("Failed to update ALL_AUTO_UPGRADERS_SUCCEEDED key in the SYSTEM table");
        }
    }

    private void closeMngDbConn()
    {
        if(conn != null)
            DSUtil.releaseTransactionConnection(mngDbCtx, conn);
    }
    
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    
    static Class autoUpgradeManagerClass;
    
}
