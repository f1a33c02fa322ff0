/*
 * Writes one record into a management-database table for the XML upgrade handler. It keeps the
 * context and connection given at construction and passes each key map, value map and table name
 * to DSUtil.setRecord. A failed write becomes an AutoUpgradeException.
 */
package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.util.HashMap;

class DbAccessor
{
    private DbContext dbCtx;
    private Connection conn;

    private Log log = createLog();

    private Log createLog()
    {
        return LogFactory.getEasyLog(loadClass("com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.DbAccessor"));
    }

    DbAccessor(DbContext dbCtx, Connection conn)
    {
        this.dbCtx = dbCtx;
        this.conn = conn;
    }
    
    
    void setRecord(HashMap primaryKey, HashMap newValues, String tableName) 
    	throws AutoUpgradeException
    {
        try
        {
            DSUtil.setRecord(primaryKey, newValues, tableName,
            	this.dbCtx, conn);
        } catch (SQLExceptionTMC sqletmc)
        {
            log.error("Error trying to set record in the DB.", sqletmc);
            // The new exception carries no message or cause, so the failure detail is only in the
            // log line above.
            throw new AutoUpgradeException();
        }
    }
    
	/**
	 * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, so the log
	 * field initialiser needs no exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
}
