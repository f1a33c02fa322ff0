/*
 * Session bean form of ProfileFilterImpl. Its ejbCreate, which matches ProfileFilterHome.create(),
 * does no setup of its own.
 */
package com.melsaro.topaz.tmc.bizprocess.profilefilter.beans;

import com.melsaro.topaz.tmc.bizprocess.profilefilter.ProfileFilterImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class ProfileFilterBean
    extends ProfileFilterImpl
    implements
        SessionBean
{
    private SessionContext sessionContext;

    public void ejbCreate ()
        throws
            CreateException,
            RemoteException
    {
    }
}
