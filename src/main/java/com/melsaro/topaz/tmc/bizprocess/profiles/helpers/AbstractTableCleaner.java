package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The super class for all table cleaners. We are using it to support
 * database tables with a column called SESSION_ID or without.
 *
 */
public abstract class AbstractTableCleaner
{
    protected Field      _profileField = null;
    protected DbContext  _dbCtx        = null;
    protected Connection _dbConn       = null;

    public static final int DEFAULT_BATCH_SIZE = 5000;
    public static final int MAX_BATCH_ALLOWED  = 500000;
    /**
     * Subclasses read this as the upper bound on rows handled per batch; it can change only
     * through setBatchMaxSize.
     */
    protected int _batchMaxSize = DEFAULT_BATCH_SIZE;

    protected Category    _category;
	protected Log         _logger;

    //Constructor
    public AbstractTableCleaner(Field field, DbContext dbCtx, Connection dbConn)
    {
        // Both loggers are tied to AbstractTableCleaner, not to the concrete subclass, so all
        // cleaners log under the base class name.
        _category = Log4jCategoryFactory.getInstance(AbstractTableCleaner.class);
        _logger = LogFactory.getEasyLog(AbstractTableCleaner.class);

        // The connection and context are stored, not opened; the caller owns them and their
        // lifecycle.
        _profileField = field;
        _dbConn = dbConn;
        _dbCtx = dbCtx;
    }

    /**
     * Clear all the relevant table rows of the given profile.
     * @param profileID profile whose rows are deleted.
     * @throws SQLExceptionTMC
     */
    public abstract void clearTable(int profileID) throws SQLExceptionTMC, SQLException;

//  ------------------------------------------------------------------------
    public void setBatchMaxSize(int newSize)
    {
    	// Only values strictly between 0 and MAX_BATCH_ALLOWED are kept; anything else falls back
    	// to the default. For example, 0 or 500000 become 5000, while 499999 is kept.
    	_batchMaxSize = (0 < newSize && newSize < MAX_BATCH_ALLOWED) ? newSize : DEFAULT_BATCH_SIZE;
    }

//  ------------------------------------------------------------------------
    /**
     * A getter method that allow all it's derived classes to get the field used
     * for getting the profile record in each table.
     * @return field used for getting the sessionID field.
     */

    public Field getProfileField()
    {
        return _profileField;
    }

//  ------------------------------------------------------------------------
    public DbContext getDbCtx()
    {
        return _dbCtx;
    }

//  ------------------------------------------------------------------------
    public Connection getDbConnection()
    {
        return _dbConn;
    }
}
