/*
 * Adapts the infra ConnectionFactory to this package's types. init copies each field of a local
 * DbContext into an infra DbContext before passing it to the parent. Create and Destroy catch the
 * parent's pool exception and rethrow it as this package's
 * DbConnectionPool.DbConnectinPoolException, so callers here catch only the local type.
 */
package com.melsaro.topaz.util;

/**
 * Factory to create new DB connects.
 */
public class ConnectionFactory extends com.melsaro.infra.config.legacy.utils.ConnectionFactory {
	
    /**
     * Inits the factory with the given context
     * @param dbContext
     */
	public void init(com.melsaro.topaz.util.DbContext dbContext) {
		com.melsaro.infra.config.legacy.utils.DbContext dbCtx = new com.melsaro.infra.config.legacy.utils.DbContext(
				dbContext.getDbType(), 
				dbContext.getHostName(), 
				dbContext.getDbName(), 
				dbContext.getUserName(), 
				dbContext.getPassword(), 
				dbContext.getServer(), 
				dbContext.getSid(), 
				dbContext.getPort());
		super.init(dbCtx);
		
	}

    public Object Create()
            throws DbConnectionPool.DbConnectinPoolException
    {
    	try {
			return super.Create();
		} catch (com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException e) {
			// The parent's exception becomes the cause of the new one.
			throw new DbConnectionPool.DbConnectinPoolException(e);
		}
    }

    public void Destroy(Object obj)
            throws DbConnectionPool.DbConnectinPoolException
    {
    	try {
			super.Destroy(obj);
		} catch (com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException e) {
			throw new DbConnectionPool.DbConnectinPoolException(e);
		}
    }

}
