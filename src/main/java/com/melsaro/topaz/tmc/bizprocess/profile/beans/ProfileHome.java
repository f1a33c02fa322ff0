/*
 * Home interface ProfileFactory uses on the EJB path. Each create overload matches the ProfileBean
 * ejbCreate with the same arguments and returns a ProfileRemote, and the two-argument form carries
 * the creator's stack trace.
 */
package com.melsaro.topaz.tmc.bizprocess.profile.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface ProfileHome
    extends TopazBizProcessHome
{
    public ProfileRemote create( int oid )
        throws RemoteException,
               CreateException,
               ProfileInstanceCreationNotAllowedException;

    public ProfileRemote create( int oid, String stack )
        throws RemoteException,
               CreateException,
               ProfileInstanceCreationNotAllowedException;
}
