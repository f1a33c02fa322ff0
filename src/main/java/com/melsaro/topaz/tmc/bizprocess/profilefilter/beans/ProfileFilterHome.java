/*
 * Home interface ProfileFilterFactory looks up; its no-argument create returns the remote view of
 * a new filter bean.
 */
package com.melsaro.topaz.tmc.bizprocess.profilefilter.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface ProfileFilterHome
    extends
        TopazBizProcessHome
{
    public ProfileFilterRemote create ()
        throws
            RemoteException,
            CreateException;
}
