/*
 * Wraps a shared connection pool for one configured database and builds the DbContext that every
 * pool call uses. Construction reads local settings and creates the context, then runs a test
 * query, so a bad configuration fails in the constructor. Subclasses choose the settings keys
 * through the protected static setters, and this must happen before the constructor runs. The
 * connection methods then borrow connections from ConnectionManager, wrap them for the DAL and
 * hand them back. Tablespace names are read lazily from settings, or from the Oracle catalog when
 * unset, and are cached per instance.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DBType;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.Connection;

/**
 * This abstract class wraps the connection pooling logic of the
 * ConnectionManager, as an internal sub-system of the Topaz CMDB.
 */

public abstract class CmdbDalConnectionsPoolManager {

    private static Log _logger = LogFactory.getEasyLog(CmdbDalConnectionsPoolManager.class);

    private static final String DATA_MODEL_DATA_TABLE_SPACE_NAME = "dal.datamodel.data.tablespace.name";
    private static final String DATA_MODEL_INDEX_TABLE_SPACE_NAME = "dal.datamodel.index.tablespace.name";
    private static final String USE_DIRTY_READ = "dal.use.dirty.read";

    /**
     * The settings-key fields are static, so one set of keys is shared by every subclass, and each
     * holds whatever the last setter stored. They are read only inside createDbContext.
     */
    protected static String _dbTypeKey;
    protected static String _hostNameKey;
    protected static String _dbNameKey;
    protected static String _userNameKey;
    protected static String _passwordKey;
    protected static String _serverKey;
    protected static String _sidKey;
    protected static String _portKey;

    private LocalEnvironment _localEnvironment = null;
    private DbContext _dbContext = null;
    private String _dataTableSpaceName = null;
    private String _indexTableSpaceName = null;

    /**
     * Creates the pool manager and tests a connection to the configured data base.
     *
     * @param localEnvironment All parameters are taken from local settings repository.
     */
    protected CmdbDalConnectionsPoolManager(LocalEnvironment localEnvironment) {
        // The local environment must be set before init, because createDbContext reads its
        // settings through getLocalEnvironment.
        setLocalEnvironment(localEnvironment);//do not move
        init();
    }

    /**
     * The order matters here. getDbContext throws until createDbContext has stored a context, and
     * testConnection needs that context to borrow a connection.
     */
    protected void init() {
        createDbContext();
        String initMsg = "Initialize connection pool. DB context: " + getDbContext().toString();
        if (_logger.isDebugEnabled()) {
            _logger.debug(initMsg);
        }
        testConnection();
    }

    /**
     * A failure in this check is rethrown as CmdbDalException, which aborts construction of the
     * pool manager.
     */
    private void testConnection() {
        DbContext dbContext = getDbContext();
        try {
            if (_logger.isDebugEnabled()) {
                _logger.debug("Test connection to DB");
            }
            CmdbDalConnection connection = getConnection();
            // The condition 1=0 means no row comes back. The query still fails if the pool cannot
            // connect or if CCM_CLASSES does not exist, so it checks both connectivity and the
            // schema.
            CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select("select 1 from CCM_CLASSES where 1=0");
            CmdbDalResultSet resultSet = preparedStatement.executeQuery();
            resultSet.close();
            preparedStatement.close();
            releaseConnection(connection);
        } catch (Exception e) {
            String errMsg = "Error testing connection to data base" +
                    " with DB context [" + dbContext.toString() + "]" +
                    ", due to exception: " + e;
            throw new CmdbDalException(errMsg, e);
        }
    }

    /**
     * Returns an empty string on any non-Oracle database. On Oracle it returns the tablespace that
     * holds CCM_CLASSES, read from user_tables for the connected user.
     */
    private String getDefaultTableSpaceName(){
        String defaultTableSpaceName = "";
        if (isUsingOracleDB()){
            CmdbDalConnection connection = null;
            try{
                connection = getConnection();
                String sqlString = "SELECT TABLESPACE_NAME from user_tables WHERE TABLE_NAME = 'CCM_CLASSES'";
                CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);
                CmdbDalResultSet resultSet = preparedStatement.executeQuery();
                resultSet.next();
                defaultTableSpaceName = resultSet.getString(1);
                resultSet.close();
                preparedStatement.close();
            } catch (Exception e) {
                String errMsg = "Error getting default table space name, due to exception: " + e;
                throw new CmdbDalException(errMsg, e);
            } finally{
                // This runs even when getConnection failed, in which case connection is still
                // null; releaseConnection ignores null.
                releaseConnection(connection);
            }
        }
        return defaultTableSpaceName;
    }


    /*
     * Connection Pool Methods
     */

    protected LocalEnvironment getLocalEnvironment() {
        return _localEnvironment;
    }

    private void setLocalEnvironment(LocalEnvironment localEnvironment) {
        this._localEnvironment = localEnvironment;
    }


    /**
     * Each borrowed JDBC connection is wrapped together with this manager, so the wrapper can be
     * returned through releaseConnection.
     */
    public CmdbDalConnection getConnection() throws CmdbDalException {
        DbContext dbContext = getDbContext();
        try {
            Connection connection = ConnectionManager.getConnection(dbContext);
            return CmdbDalConnectionFactory.create(connection, dbContext, this);
        } catch (Exception e) {
            String errMsg = "Error getting connection from pool, due to exception: " + e;
            _logger.error(errMsg);
            throw new CmdbDalException(errMsg, e);
        }
    }


    /**
     * The connection is looked up in the pool by its own DbContext, not by this manager's context.
     */
    public void resetTimeout(CmdbDalConnection cmdbDalConnection) {
        ConnectionManager.getInstance().resetTimeout(cmdbDalConnection.getDbContext(), cmdbDalConnection.getConnection());
        if (_logger.isDebugEnabled()) {
            _logger.debug("Reset timeout for connection: [" + cmdbDalConnection + "]");
        }
    }

    public boolean isUsingOracleDB() {
        return DBType.isOracle(getDbContext().getDbTypeEnum());
    }

    public boolean isUsingMSSqlDB() {
        return DBType.isMsSql(getDbContext().getDbTypeEnum());
    }

    public DBType getDBType() {
        return getDbContext().getDbTypeEnum();
    }

    /**
     * This differs from getConnection only in calling
     * ConnectionManager.getTransactionalConnection. Failures are logged and rethrown in the same
     * way.
     */
    public CmdbDalConnection getTransactionalConnection() {
        DbContext dbContext = getDbContext();
        try {
            Connection connection = ConnectionManager.getTransactionalConnection(dbContext);
            return CmdbDalConnectionFactory.create(connection, dbContext, this);
        } catch (Exception e) {
            String errMsg = "Error getting connection from pool, due to exception: " + e;
            _logger.error(errMsg);
            throw new CmdbDalException(errMsg, e);
        }
    }

    /**
     * A null argument is a no-op. The isolation level is set back to READ_COMMITTED before the
     * connection goes back to the pool, so a level changed by one borrower does not carry over to
     * the next.
     */
    public void releaseConnection(CmdbDalConnection cmdbDalConnection) {
        if (cmdbDalConnection != null) {
            cmdbDalConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            cmdbDalConnection.close();
            // The wrapper is closed first, and then the raw JDBC connection is released under the
            // DbContext it was borrowed with.
            ConnectionManager.releaseConnection(cmdbDalConnection.getDbContext(), cmdbDalConnection.getConnection());
            cmdbDalConnection = null;
        }
    }


    /*
     * DB Context Methods
     */

    private void createDbContext() {
        DbContext dbCOntext = null;
        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
        String server = settingsReader.getString(getServerKey(), "");
        // An empty or missing server setting means no local database is configured. In that case
        // the context comes from the management context, and the other keys are never read.
        if (server.length() == 0) {
            dbCOntext = (DbContext) TMCUtils.getManagementContext();
        } else {
            // retrieve parameters from local settings
            String dbTypeAsString = settingsReader.getString(getDbTypeKey(), "");
            // The type name is passed as read; an empty string is handed to DBType.getDbTypeByName
            // unchanged.
            DBType dbType = DBType.getDbTypeByName(dbTypeAsString);
            String hostName = settingsReader.getString(getHostNameKey(), "");
            String dbName = settingsReader.getString(getDbNameKey(), "");
            String userName = settingsReader.getString(getUserNameKey(), "");
            String password = settingsReader.getString(getPasswordKey(), "");
            String sid = settingsReader.getString(getSidKey(), "");
            String port = settingsReader.getString(getPortKey(), "");

            dbCOntext = new DbContext(dbType, hostName, dbName, userName, password, server, sid, port);
        }

        setDbContext(dbCOntext);
    }

    /**
     * Nearly every public method goes through this getter, so each one throws CmdbDalException if
     * createDbContext never stored a context.
     */
    public DbContext getDbContext() {
        if (_dbContext == null) {
            throw new CmdbDalException("Can't return db context. Connection pool wasn't initialized properly !!!");
        }
        return _dbContext;
    }

    private void setDbContext(DbContext dbContext) {
        this._dbContext = dbContext;
    }

    /**
     * The value is cached after the first call. Because only null triggers a lookup, an empty
     * result is cached too. For example, on MS SQL with no setting, "" is stored and the catalog
     * is never queried again.
     */
    public String getDataTableSpaceName() {
        String dataTableSpaceName = _dataTableSpaceName;
        if (dataTableSpaceName == null) {
            dataTableSpaceName = getSettingsDataTableSpaceName();
            setDataTableSpaceName(dataTableSpaceName);
        }
        return dataTableSpaceName;
    }

    private String getSettingsDataTableSpaceName(){
        String tableSpaceName = null;
        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
        tableSpaceName = settingsReader.getString(DATA_MODEL_DATA_TABLE_SPACE_NAME, "");
        // When the setting is empty, the code falls back to the catalog. That borrows a pool
        // connection on Oracle and returns "" on other databases.
        if (tableSpaceName.length() == 0){//we use default table space name
            tableSpaceName = getDefaultTableSpaceName();
        }
        return tableSpaceName;
    }

    private String getSettingsIndexTableSpaceName(){
        String tableSpaceName = null;
        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
        tableSpaceName = settingsReader.getString(DATA_MODEL_INDEX_TABLE_SPACE_NAME, "");
        if (tableSpaceName.length() == 0){//we use default table space name
            tableSpaceName = getDefaultTableSpaceName();
        }
        return tableSpaceName;
    }

    protected void setDataTableSpaceName(String dataTableSpaceName) {
        _dataTableSpaceName = dataTableSpaceName;
    }

    /**
     * Settings are read again on every call, and the method returns true when the key is absent.
     */
    boolean isUseDirtyRead(){
        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
        return settingsReader.getBoolean(USE_DIRTY_READ, true);
    }

    /**
     * Uses the same lazy, cache-once rule as getDataTableSpaceName, but with the index tablespace
     * key.
     */
    public String getIndexTableSpaceName() {
        String indexTableSpaceName = _indexTableSpaceName;
        if (indexTableSpaceName == null) {
            indexTableSpaceName = getSettingsIndexTableSpaceName();
            setIndexTableSpaceName(indexTableSpaceName);
        }
        return indexTableSpaceName;
    }

    protected void setIndexTableSpaceName(String indexTableSpaceName) {
        _indexTableSpaceName = indexTableSpaceName;
    }

    /**
     * Returns null until a subclass static initializer has called setDbTypeKey. The other key
     * getters below follow the same rule.
     */
    protected static String getDbTypeKey() {
        return _dbTypeKey;
    }

    protected static void setDbTypeKey(String dbTypeKey) {
        _dbTypeKey = dbTypeKey;
    }

    protected static String getHostNameKey() {
        return _hostNameKey;
    }

    protected static void setHostNameKey(String hostNameKey) {
        _hostNameKey = hostNameKey;
    }

    protected static String getDbNameKey() {
        return _dbNameKey;
    }

    protected static void setDbNameKey(String dbNameKey) {
        _dbNameKey = dbNameKey;
    }

    protected static String getUserNameKey() {
        return _userNameKey;
    }

    protected static void setUserNameKey(String userNameKey) {
        _userNameKey = userNameKey;
    }

    protected static String getPasswordKey() {
        return _passwordKey;
    }

    protected static void setPasswordKey(String passwordKey) {
        _passwordKey = passwordKey;
    }

    protected static String getServerKey() {
        return _serverKey;
    }

    protected static void setServerKey(String serverKey) {
        _serverKey = serverKey;
    }

    protected static String getSidKey() {
        return _sidKey;
    }

    protected static void setSidKey(String sidKey) {
        _sidKey = sidKey;
    }

    protected static String getPortKey() {
        return _portKey;
    }

    protected static void setPortKey(String portKey) {
        _portKey = portKey;
    }
}
