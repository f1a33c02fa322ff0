/*
 * Declares read access to one database schema's connection settings, pool size bounds, timing
 * values and field metadata.
 */
package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;

public interface IDbSchemaProperties
{
	/**
	 * The only getter here that declares no CTdException, so callers need not catch one for the
	 * name.
	 */
	public String getDBName();
	public int getDbType()	
	throws CTdException;
		
	public String getDbUsername()
	throws CTdException;
	
	public String getDbPassword()
	throws CTdException;
	
	public String getDbDriverClassName()
	throws CTdException;
	
	public String getDbUrl()
	throws CTdException;
	
	public int getMinDbHandlers()
	throws CTdException;
	
	public int getMaxDbHandlers()
	throws CTdException;
	
	public long getIdleConnectionTimeout()
	throws CTdException;
	
	public long getCleanupInterval()
	throws CTdException;
	
	public CDatabaseFieldsInfo getDatabaseFieldsInfo()
	throws CTdException;
}
