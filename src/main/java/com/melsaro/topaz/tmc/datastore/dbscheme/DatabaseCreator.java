/*
 * Contract for a per-product database builder bound to a DbContext: it checks for an existing
 * database, creates the database and its scheme, fills initial data, supplies registry values and
 * registers the result. doCreateDatabase returns an int and can report an existing value through
 * ValueAlreadyExistsException.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.ValueAlreadyExistsException;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.DbContext;

import java.io.IOException;
import java.util.HashMap;

public interface DatabaseCreator
{
	/**
	 * Checks if an database already exists with the configuration of this
	 * DatabaseCreator instance.
	 */
	public boolean isAlreadyExist(DbContext dbContext) throws SQLExceptionTMC;

	public abstract void createDatabase() throws IOException, SQLExceptionTMC;

	public abstract void createScheme() throws IOException, SQLExceptionTMC;

	public abstract void fillInitialData() throws SQLExceptionTMC;

	/**
	 * Implementations put their own SESSION_ keys into the map the caller passes in.
	 */
	public abstract void fillDbRegistrationValues(HashMap registryValues);

	/**
	 * The int result comes from the implementation and is not defined by this interface.
	 */
	public abstract int registerDatabase() throws SQLExceptionTMC;

	public int doCreateDatabase() throws ValueAlreadyExistsException, SQLExceptionTMC, IOException;

}
