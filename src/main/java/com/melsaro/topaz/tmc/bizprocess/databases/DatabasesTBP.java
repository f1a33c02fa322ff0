/*
 * Declares the remote operations that DatabasesImpl implements for creating, connecting,
 * disconnecting, counting and listing databases described by DbContext. Some methods report
 * failure inside TMCIntegerResponse or TMCListResponse objects. Others return raw numbers or a
 * DbContext and signal failure through declared exceptions such as SQLException or TMCException.
 */
package com.melsaro.topaz.tmc.bizprocess.databases;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.datastore.DbContextHasDependenciesException;
import com.melsaro.topaz.tmc.datastore.ValueNotExistsException;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * DATABSE_CORRUPTED is the named form of the -7 that DatabasesImpl.connectDatabase returns as a
 * literal, so callers can compare against this constant instead of the bare number.
 */
public interface DatabasesTBP extends TopazBizProcess
{
	//Returned by connectDatabase when the profile database has no SYSTEM table
	public static final int DATABSE_CORRUPTED = -7; 
	
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	TMCIntegerResponse createDatabase(DbContext newDbContext, String adminUser, String adminPassword) throws RemoteException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	long connectDatabase(DbContext newDbContext) throws RemoteException, ValueNotExistsException, SQLException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	int disconnectDatabase(DbContext dbContext) throws RemoteException, DbContextHasDependenciesException, ValueNotExistsException, SQLException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	TMCIntegerResponse createDatabase(DbContext newDbContext) throws RemoteException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	TMCResponse deleteDb() throws RemoteException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	TMCListResponse getAllDefaultDBs() throws RemoteException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	TMCListResponse getAllDBs() throws RemoteException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	TMCListResponse getAllDBs(boolean includeManagementDB) throws RemoteException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	int getAllDBsCount() throws RemoteException, SQLException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	DbContext getDBContextById(int dbId) throws RemoteException, TMCException;
	/**
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	TMCResponse getUserDBs() throws RemoteException;
}
