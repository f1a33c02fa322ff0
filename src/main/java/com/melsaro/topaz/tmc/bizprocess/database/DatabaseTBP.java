package com.melsaro.topaz.tmc.bizprocess.database;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;

/**
 * Remote business-process contract for database sessions; every method may throw RemoteException.
 */
public interface DatabaseTBP extends TopazBizProcess {

    /**
     * Changes the database login.
     *
     * @param   DbContext
     * @param   Database Uid
     * @param   Database Password
     *
     * @returns Error Code
     *
     * @pre     N/A
     *
     * @post    New login.
     */
    public TMCLongResponse changeDBLogin(DbContext dbCtx, String newLoginName, String newPassword) throws RemoteException;

    /**
     * Changes the database login with the new port number specified.
     *
     * @param   DbContext
     * @param   Database Uid
     * @param   Database Password
     * @param   Database port number
     *
     * @returns Error Code
     *
     * @pre     N/A
     *
     * @post    New login.
     */
    public TMCLongResponse changeDBLogin(DbContext dbCtx, String newLoginName, String newPassword, int newPort) throws RemoteException;

    /**
     * Checks which profiles are enabled in a given database.
     *
     * @param   DbContext
     *
     * @returns ID of profiles, one of which is chosen by the user
     *
     * @pre     N/A
     *
     * @post    N/A
     */
    public TMCResponse getDBProfiles(DbContext dbCtx) throws RemoteException;

    /**
     * Checks if a profile is enabled in a given database.
     *
     * @param   DbContext
     *
     * @returns Type of profile, which is one of the enumerated types.
     *
     * @post    N/A
     */
    public TMCResponse getDBProfileType(DbContext dbCtx) throws RemoteException;
    
    /**
     * Checks if a db (session) exist in the datastore
     * @param dbContext
     * @return true/false
     * @throws java.rmi.RemoteException
     */
    public boolean isDbExistInDatabase(DbContext dbContext) throws RemoteException;

    /**
     * Returns the id of the session registered for this database's name and server; throws
     * TMCException when none exists or the lookup fails.
     */
    public int getID(DbContext dbContext) throws RemoteException, TMCException;
}
