/*
 * Gives the infra connection pool this package's names. The first two constructors call the
 * parent's init, turning the log4j Category into the infra logger by its name, and rethrow the
 * parent's pool exception as the nested DbConnectinPoolException. The third passes an existing
 * infra pool straight to the parent constructor.
 */
package com.melsaro.topaz.util;

import com.melsaro.infra.utils.logger.LogFactory;

import org.apache.log4j.Category;

public class DbConnectionPool extends com.melsaro.infra.config.legacy.utils.DbConnectionPool
{
	/**
	 * It extends the infra exception, so a catch for either type catches it; ConnectionFactory
	 * throws it too.
	 */
	public static class DbConnectinPoolException extends com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException
	{

		public DbConnectinPoolException()
		{
			super();
		}

		public DbConnectinPoolException(String s)
		{
			super(s);
		}

		public DbConnectinPoolException(Throwable e)
		{
			super(e);
		}
	}

	public DbConnectionPool(int MinConnCount, int MaxConnCount, long timeout, long checkInterval, long waitTimeout, long heldTimeout, DbContext dbContext, Category _cat)
			throws DbConnectionPool.DbConnectinPoolException
	{
		try {
			// _cat must not be null, since its name is read to get the logger.
			init(MinConnCount, MaxConnCount, timeout, checkInterval, waitTimeout, heldTimeout, dbContext, LogFactory.getEasyLog(_cat.getName()));
		} catch (com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException e) {
			throw new DbConnectionPool.DbConnectinPoolException(e);
		}
	}

	protected DbConnectionPool(String dbType, int MinConnCount, int MaxConnCount, long timeout, long checkInterval, long waitTimeout, long heldTimeout, String dbServer, String DbName,
			String Login, String Password, Category _cat)
			throws DbConnectionPool.DbConnectinPoolException
	{
		try {
			init(dbType, MinConnCount, MaxConnCount, timeout, checkInterval, waitTimeout, heldTimeout, dbServer, DbName, Login, Password, LogFactory.getEasyLog(_cat.getName()));
		} catch (com.melsaro.infra.config.legacy.utils.DbConnectionPool.DbConnectinPoolException e) {
			throw new DbConnectionPool.DbConnectinPoolException(e);
		}
	}

	protected DbConnectionPool(com.melsaro.infra.config.legacy.utils.DbConnectionPool dbConnectionPool_singleton)
	{
		super(dbConnectionPool_singleton);
	}
}
