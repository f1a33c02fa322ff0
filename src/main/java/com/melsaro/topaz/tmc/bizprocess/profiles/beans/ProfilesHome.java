package com.melsaro.topaz.tmc.bizprocess.profiles.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Title: Profiles
 * Description: Profiles TBP home interface.
 * <p/>
 * User knowledge manager business process TBP home interface.
 *
 * @see ProfilesImpl
 */
public interface ProfilesHome extends TopazBizProcessHome {

    /**
     * Creates remote interface to TBP.
     *
     * @throws CreateException
     * @throws RemoteException
     */
    ProfilesRemote create() throws RemoteException, CreateException;

    /**
     * Creates remote interface to TBP.
     *
     * @param ownerStackTrace The stack trace of the owner, kept to identify the user knowledge manager owner.
     * @throws CreateException
     * @throws RemoteException
     */
    ProfilesRemote create(String ownerStackTrace) throws RemoteException, CreateException;

}
