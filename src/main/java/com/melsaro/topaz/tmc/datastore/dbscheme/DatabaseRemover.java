package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.DbContextHasDependenciesException;
import com.melsaro.topaz.tmc.datastore.ValueNotExistsException;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;

/**
 * Operations for checking and unregistering a registered database.
 */
public interface DatabaseRemover {
	
	/**
	 * Unregisters the database.
	 * @throws DbContextHasDependenciesException 
	 * @throws ValueNotExistsException 
	 * @throws SQLExceptionTMC 
	 */
	public int doUnregisterDatabase() throws ValueNotExistsException, DbContextHasDependenciesException, SQLExceptionTMC;
	
	
	
	/**
	 * Checks the dependencies of the database.
	 * @throws SQLExceptionTMC 
	 */
	boolean checkDependencies() throws SQLExceptionTMC;
	
	
	
	/**
	 * This method will check if we have database here. 
	 * 
	 * @throws SQLExceptionTMC 
	 */
	boolean exists() throws SQLExceptionTMC;
	
	
	
	/**
	 * Unregister an existing database
	 * @throws SQLExceptionTMC 
	 * @throws DbContextHasDependenciesException 
	 */
	int unRegisterDatabase() throws SQLExceptionTMC, DbContextHasDependenciesException;
	
}
