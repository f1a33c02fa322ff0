package com.melsaro.topaz.util;

import org.apache.log4j.Category;

public class DbContext extends com.melsaro.infra.config.legacy.utils.DbContext {
	
	public DbContext(int dbType, String hostName, String dbName, String userName, String pass, String server, String sid, String port) {
		super(dbType, hostName, dbName, userName, pass, server, sid, port);
	}

	/**
	 * The category is ignored.
	 * @param dbType
	 * @param hostName
	 * @param dbName
	 * @param userName
	 * @param pass
	 * @param server
	 * @param sid
	 * @param port
	 * @param _cat
	 */
	public DbContext(int dbType, String hostName, String dbName, String userName, String pass, String server, String sid, String port, Category _cat) {
		// Passing a category has the same effect as leaving it out.
		this(dbType, hostName, dbName, userName, pass, server, sid, port);
	}
}
