package com.melsaro.topaz.tmc.util;

import com.melsaro.topaz.tmc.TMCConstants;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * TMCUtil encapsulates static functionallity of the Topaz Management Console.
 */
public class TMCUtil {

    /**
     * The category for the tmcUtil class.
     */
    private static Category _cat = Log4jCategoryFactory
            .getInstance(TMCUtil.tmcUtilClass == null ? (TMCUtil.tmcUtilClass = classForName("com.melsaro.topaz.tmc.util.TMCUtil")) : TMCUtil.tmcUtilClass);

    /**
     * The db context to access anf modify the data in the TMC.
     */
    private static DbContext _managementDbContext = null;

    /** tmc.home key in the topaz.properties file. */
    private static final String TMC_HOME_PROPERTY_KEY = "tmc.home";

    /** Name of the AppServer folder under Topaz Home. */
    private static final String APPSERVER_FOLDER_NAME = "AppServer";

    /** Name of the TMC folder under AppServer folder. */
    private static final String TMC_FOLDER_NAME = "TMC";

    /** Name of the resources folder under TMC folder. */
    private static final String RESOURCES_FOLDER_NAME = "resources";

    /** The TMC home directory, resolved once at class initialization. */
    private static String _tmcHome = initTMCHome();

    /** The resource dir. Constructed once and usage is following */
    private static String _tmcResourceDir = null;

    /**
     * The topaz home variable used in TMC configuration.
     */
    private static final String TOPAZ_HOME_VAR = "${topaz.home}";

    /**
     * The configuration of the product.
     */
    private static TopazConfiguration _topazConfig = TopazConfiguration.getInstance();

    /**
     * The configuration key in SYSTEM table where we store the type of the product.
     */
    private static final String PRODUCT_CONFIGURATION_KEY = "Configuration";

    /*
     * The value of the product in the SYSTEM table which identifies that the product is
     * running in MMS
     * configuration.
     */
    private static final String INSTALL_FLAVOR_SERVICE_SYSTEM_KEY = "Topaz Service";

    /** Cached class object used to obtain the logging category. */
    static Class tmcUtilClass;

    private TMCUtil() {
    }

    /**
     * Resets the management db context
     * 
     */
    public static void resetManagementDbContext() {
        // The next call to getManagementDbContext rebuilds the context from the current
        // configuration.
        _managementDbContext = null;
    }

    /**
     * Provides the managemend db context
     * 
     * @return the DbContext object
     */
    public static DbContext getManagementDbContext() {
        // The context is built once and cached in a static field with no locking; concurrent first
        // calls may each build one, and the last assignment wins. Call resetManagementDbContext to
        // force a rebuild from configuration.
        if (null == _managementDbContext) {
            String hostName = null, dbName = null, userName = null, userPassword = null, dbServer = null, dbSid = null, dbPort = null;

            int dbType = TMCUtil.getConfigInt("ManagementDb.dbType", TMCConstants.MANAGEMENT_DB_TYPE_DEF_VAL);
            // The encryption type passed below to decode the configured password; it defaults to 2
            // when the entry is absent.
            int dbEType = TMCUtil.getConfigInt("ManagementDb.dbEType", 2);

            hostName = TMCUtil.getConfig("ManagementDb.dbHost", "localhost");
            dbName = TMCUtil.getConfig("ManagementDb.dbName", "TOPAZ_MANAGEMENT");
            dbServer = TMCUtil.getConfig("ManagementDb.dbServer", "localhost");
            dbSid = TMCUtil.getConfig("ManagementDb.dbSID", "orcl");
            dbPort = TMCUtil.getConfig("ManagementDb.dbPort", "1521");

            userName = TMCUtil.getConfig("ManagementDb.dbUser", "sa");
            userPassword = TMCUtil.getConfig("ManagementDb.dbPwd", "");

            // Older stored db type codes are mapped to current ones before the context is built.
            dbType = DatabaseProducts.fixOldDbType(dbType);
            // The configured password is stored in encoded form and is decoded here using dbEType;
            // an empty configured password is passed through the same step.
            userPassword = new string(userPassword, dbEType, false).toString();

            _managementDbContext = new DbContext(dbType, hostName, dbName, userName, userPassword, dbServer, dbSid, dbPort);

            if (_cat.isDebugEnabled()) {
                _cat.debug("Using this management db contex: " + _managementDbContext.toString());
            }
        }
        return _managementDbContext;
    }

    /**
     * Provides the management db context
     * 
     * @param logCategory
     *            the category to be used
     * @return the management db context
     */
    public static DbContext getManagementDbContext(Category logCategory) {
        // The category argument is ignored; this behaves exactly like the no-argument overload.
        return getManagementDbContext();
    }

    /**
     * Provides the configuration entry for the corresponding key specified
     * 
     * @param key
     *            the configuration key (entry)
     * @param defVal
     *            the default value
     * @return the value of the key
     */
    public static String getConfig(String key, String defVal) {
        return _topazConfig.get(key, defVal);
    }

    /**
     * Provides the int value of the configuration entry for the corresponding key specified
     * 
     * @param key
     *            the configuration key (entry)
     * @param defVal
     *            the default value
     * @return the value of the key
     */
    public static int getConfigInt(String key, int defVal) {
        String rslt = TMCUtil.getConfig(key, new Integer(defVal).toString());
        // A configured value that is not a decimal integer throws NumberFormatException to the
        // caller; the default is round-tripped through a string so it parses back unchanged.
        return Integer.parseInt(rslt);
    }

/**
     * Sets the corresponding value of the key specified
     * 
     * @param key
     *            the key
     * @param newValue
     *            the new value
     * @return the SYS_ID of the record
     * @throws TMCException
     *             if setting the key failed
     */
    public static int setSystemKey(String key, String newValue) throws TMCException {
        return setSystemKey(key, newValue, null);
    }

    /**
     * Sets the corresponding value of the key specified
     * 
     * @param key
     *            the key
     * @param newValue
     *            the new value
     * @param conn
     *            open connection - if null the function will create a new one
     * @return the SYS_ID of the record
     * @throws TMCException
     *             if setting the key failed
     */
    public static int setSystemKey(String key, String newValue, Connection conn) throws TMCException {
        if (key == null || "".equals(key)) {
            throw new TMCException("Illegal to set an empty system key");
        }
        // A null value is stored as an empty string, so a later read returns "" rather than null.
        if (null == newValue) { // or newValue is null -> avoid NULL-POINTER
            // EXCEPTION
            newValue = new String("");
        }

        int ret = 0;
        HashMap primaryKey = new HashMap(), valuesMap = new HashMap();
        primaryKey.put("SYS_NAME", key);
        // SYS_ID is listed in the key with a null value so the record is matched by SYS_NAME while
        // its id is returned in the result.
        primaryKey.put("SYS_ID", null);

        valuesMap.put("SYS_NAME", key);
        valuesMap.put("SYS_VALUE", newValue);

        DbContext dbCtx = getManagementDbContext();
        try {
            HashMap rslt = null;

            if (null != conn) {
                rslt = DSUtil.setRecord(primaryKey, valuesMap, "SYSTEM", dbCtx, conn);
            } else {
                rslt = DSUtil.setRecord(primaryKey, valuesMap, "SYSTEM", dbCtx);
            }

            // The id may come back as a non-integer numeric string (such as "12.0"), so it is
            // parsed as a double and truncated.
            ret = (new Double(rslt.get("SYS_ID").toString())).intValue();
        } catch (SQLExceptionTMC e) {
            throw new TMCException(e.getMessage());
        } catch (Exception e) {
            throw new TMCException(e.getMessage());
        }

        return ret;
    }

    /**
     * Sets the corresponding value of the key specified
     * 
     * @param key
     *            the key
     * @param newValue
     *            the new value
     * @return the SYS_ID of the record
     * @throws TMCException
     *             if any error occurs
     */
    public static int setSystemKey(String key, int newValue) throws TMCException {
        return setSystemKey(key, Integer.toString(newValue));
    }

/**
     * Sets the corresponding value of the key specified
     * 
     * @param key
     *            the key
     * @param newValue
     *            the new value
     * @param conn
     *            open connection - if null the function will create a new one
     * @return the SYS_ID of the record
     * @throws TMCException
     *             if any error occurs
     */
    public static int setSystemKey(String key, int newValue, Connection conn) throws TMCException {
        return setSystemKey(key, Integer.toString(newValue), conn);
    }

    /**
     * Provides the value of the key specified
     * 
     * @param key
     *            the key
     * @param defValue
     *            the default value
     * @return the value (String) of the key
     */
    public static String getSystemKey(String key, String defValue) {
        // Unlike the overloads taking a connection, this path logs SQL errors and falls back to
        // the default instead of throwing.
        String rslt = TMCUtil.getSystemKey(key);

        if (rslt == null) {
            rslt = defValue;
        }

        return rslt;
    }

/**
     * Provides the value of the key specified
     * 
     * @param key
     *            the key
     * @param defValue
     *            the default value
     * @param conn
     *            open connection - if null the function will create a new one
     * @return the value (String) of the key
     * @throws TMCException
     *             if an error occurs
     */
    public static String getSystemKey(String key, String defValue, Connection conn) throws TMCException {
        String rslt = getSystemKeyWithConnection(key, conn);

        if (rslt == null) {
            rslt = defValue;
        }
        return rslt;
    }

    /**
     * Returns null both when no row matches and when the row's value is null; empty or null keys
     * throw.
     */
    private static String getSystemKeyWithConnection(String key, Connection conn) throws TMCException {
        if (key == null || "".equals(key)) {
            throw new TMCException("Illegal to get the value an empty system key");
        }

        Set fields = new HashSet(1);
        HashMap filterRecord = new HashMap(1);
        HashMap rslt = null;

        fields.add("SYS_VALUE");
        filterRecord.put("SYS_NAME", new String(key));

        if (conn == null) {
            rslt = DSUtil.readRecord(TMCUtil.getManagementDbContext(), "SYSTEM", fields, filterRecord);
        } else { // Have a connection, use it
            rslt = DSUtil.readRecord(TMCUtil.getManagementDbContext(), "SYSTEM", fields, filterRecord, conn);
        }

        if (rslt == null) {
            return null;
        }

        return (String) rslt.get("SYS_VALUE");
    }

    /**
     * Provides the value of the key specified in System table.
     * 
     * @param key
     *            the key
     * @return the key's value, or null if no such key was found or error occurred (the error
     *         information is in the cat)
     */
    public static String getSystemKey(String key) {
        DbContext dbCtx = null;
        QueryExecutor exec = null;
        SelectQuery selectQuery = null;
        String systemValue = null;

        try {
            dbCtx = TMCUtil.getManagementDbContext();
            exec = QueryExecutorFactory.create(dbCtx);

            selectQuery = DatabaseQueryFactory.createSelect();
            selectQuery.addTable(DBScheme.MngObj.SYSTEM);
            selectQuery.addField(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE);

            Vector boundParameters = new Vector();
            // The first slot is left null; the key occupies the second slot for the SYS_NAME bound
            // parameter.
            boundParameters.add(null);
            boundParameters.add(key);

            BoundParameter sysNameParam = new BoundParameter("SYS_NAME");
            Condition sysNameCond = new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, sysNameParam);

            selectQuery.addCondition(sysNameCond);

            // This replaces the executor created above it, which is never recycled.
            exec = QueryExecutorFactory.create(dbCtx, selectQuery);
            ResultSet rs = exec.executeAndGetResultSet(boundParameters);

            // Only the first matching row is read; duplicates of a key are ignored.
            if (rs.next()) {
                systemValue = rs.getString(1);
            }
        } catch (SQLException e) {
            // Errors are logged and swallowed, so callers see null exactly as for a missing key.
            _cat.error("getSystemKey() failed", e);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(selectQuery);
        }

        return systemValue;
    }

    /**
     * Provides the value of the key specified
     * 
     * @param key
     *            the key
     * @param defValue
     *            the default value
     * @return the integer value of the key
     */
    public static int getSystemKeyInt(String key, int defValue) {
        // The default is passed as a string, so a missing key yields it; a stored non-numeric
        // value throws NumberFormatException.
        String rslt = TMCUtil.getSystemKey(key, Integer.toString(defValue));
        if (rslt != null) {
            return Integer.parseInt(rslt);
        } else {
            return defValue;
        }
    }

    /**
     * Provides the value of the key specified
     * 
     * @param key
     *            the key
     * @return the integer value of the key, if the requested key is not found a failure response
     *         is returned
     */

    public static TMCIntegerResponse getSystemKeyInt(String key) {
        String rslt = TMCUtil.getSystemKey(key);
        if (rslt != null) {
            return new TMCIntegerResponse(Integer.parseInt(rslt));
        } else {
            // A missing key or a read error is reported as a failure response with code -7 rather
            // than an exception.
            return new TMCIntegerResponse(-7L, "Key '" + key + "' was not found in the system table");
        }
    }

    /**
     * Returns the system path to the TMC (to the TMC folder in the topaz processes directory).
     * 
     * @return The full path of the TMC folder.
     */
    public static String getTMCHome() {
        return _tmcHome;
    }

    /**
     * Returns the full path of the resource directory in TMC under AppServer folder in Topaz Home.
     * 
     * @return The full path of the resource directory in TMC.
     */
    public static String getTMCResourceDir() {
        // Built lazily without locking; concurrent callers compute the same string, so a repeated
        // assignment is harmless.
        if (_tmcResourceDir == null) {
            _tmcResourceDir = getTMCHome() + "/" + RESOURCES_FOLDER_NAME;
        }

        return _tmcResourceDir;
    }

    /**
     * Performs the initialization of the tmcHome variable. The function is performed once
     * 
     * @return the correct directory
     */
    private static String initTMCHome() {
        String tmcHome = TopazConfiguration.getInstance().get(TMC_HOME_PROPERTY_KEY);

        if (tmcHome != null) {
            // use tmcHome from the properties file.
            if (_cat.isDebugEnabled()) {
                _cat.debug("Using tmc.home from the config file.");
            }

            // A leading ${topaz.home} is replaced by the actual Topaz home, e.g. "${topaz.home}/x"
            // becomes "<home>/x"; a variable anywhere else is left as is.
            if (tmcHome.startsWith(TOPAZ_HOME_VAR)) {
                tmcHome = tmcHome.substring(TOPAZ_HOME_VAR.length());
                tmcHome = TopazConfiguration.getTopazHome() + tmcHome;
            }
        } else {
            // we didn't found tmc.home key in the properties file,
            // so use [TOPAZ_FOLDER]/AppServer/TMC as default home path.
            tmcHome = TopazConfiguration.getTopazHome() + "/" + APPSERVER_FOLDER_NAME + "/" + TMC_FOLDER_NAME;
        }

        _cat.info("tmc.home is set to=" + tmcHome);
        return tmcHome;
    }

    /**
     * Gets all the profile dbs defined in the management db. The dsn will be used in the returned
     * dbcontext.
     * 
     * @param ignoreEmptyDbs
     *            if true the profiles which are actually empty databases are skipped
     * @return all the profile dbs defined in the management db. The dsn will be used in the
     *         returned dbcontext
     * @throws SQLException
     *             if some db related problem occur
     */
    public static DbContext[] getAllProfileDbs(boolean ignoreEmptyDbs) throws SQLException {
        DbContext mngDbCtx = null;
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            mngDbCtx = getManagementDbContext();

            select = DatabaseQueryFactory.createSelect("SESSIONS");
            select.setDistinct(true);
            DbContextHelper.addDbContextOnlyFieldsToQuery(select);
            // Rows are filtered on SESSION_TYPE_ID with Condition.NE; passing true adds a
            // second such condition.
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, 7);

            if (ignoreEmptyDbs == true) {
                select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, 5);
            }

            // Grouping by every connection column collapses sessions that share one database into
            // a single context.
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DBETYPE);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PWD);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DBQ);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT);
            select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID);

            exec = QueryExecutorFactory.create(mngDbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();

            ArrayList ctxs = new ArrayList();
            while (rs.next()) {
                ctxs.add(DbContextHelper.getDbContextFromResultSetNoProf(rs));
            }

            DbContext[] res = new DbContext[ctxs.size()];
            return (DbContext[]) ctxs.toArray(res);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
    }

    /**
     * Gets all the profile dbs defined in the management db. The dsn will be used in the returned
     * dbcontext.
     * 
     * @return all the profile dbs defined in the management db. The dsn will be used in the
     *         returned dbcontext
     * @throws SQLException
     *             if some db related problem occur
     */
    public static DbContext[] getAllProfileDbs() throws SQLException {
        return getAllProfileDbs(false);
    }

    /**
     * Gets the topaz install flavour this method gets the value that represent the topaz install
     * flavour from the deployment configuration.
     * 
     * @return int representing the topaz flavour;
     *         if for some reason this is in an incorrect installation the flavour returned is
     *         the unknown flavour (0)
     */
    public static int getTopazInstallFlavor() {
        final int unknownFlavour = 0;
        DeploymentConfigurationTBP deploymentConf = null;

        try {
            deploymentConf = DeploymentConfigurationFactory.create();

            final TMCIntegerResponse resp = deploymentConf.getTopazInstallFlavor();
            // Any failure, including a failed response, yields the unknown flavour 0 instead of
            // propagating.
            return resp.isSuccess() ? resp.getInteger() : unknownFlavour;
        } catch (Exception e) {
            return unknownFlavour;
        } finally {
            // The EJB object is released on every path, even when creation failed and it is still
            // null.
            BizProcessUtils.removeEJBObject(deploymentConf);
        }
    }

    /**
     * Gets whether the custer is in a MMS installation mode.
     * @return true if custer is in MMS configuration, false otherwise.
     */
    public static boolean isMMS() {
    	// The placeholder default only ensures a non-null string, so a missing key compares as not
    	// MMS.
    	String productConfig = TMCUtil.getSystemKey(PRODUCT_CONFIGURATION_KEY, "dummy default value");
        boolean result = productConfig.equals(INSTALL_FLAVOR_SERVICE_SYSTEM_KEY);
        return result;
    }

    /**
     * Creates a key in SYSTEM table with a given key name and value
     * 
     * @param key
     *            the value of SYS_NAME column
     * @param value
     *            the value of SYS_VALUE column
     * @throws TMCException
     *             if creating the new key failed for any reason
     */
    public static void createSystemKey(String key, String value) throws TMCException {
        InsertQuery insQuery = null;
        DbContext mngCtx = TMCUtil.getManagementDbContext();
        QueryExecutor executor = null;

        try {
            // A plain insert: an existing key with the same name is not updated, and a duplicate
            // depends on the table's constraints.
            insQuery = DatabaseQueryFactory.createInsert(mngCtx.getDbType());
            insQuery.setTable(DBScheme.MngObj.SYSTEM);
            insQuery.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, key);
            insQuery.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, value);

            executor = QueryExecutorFactory.create(mngCtx, insQuery);
            executor.execute();
        } catch (SQLException sqle) {
            throw new TMCException("Failed to insert a new key to the SYSTEM table; message: " + sqle.getMessage());
        } finally {
            DSUtil.recycle(insQuery);
            DSUtil.recycle(executor);
        }
    }

    /**
     * Failure to load is rethrown as an Error, since this runs during static initialization of the
     * logging category.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
