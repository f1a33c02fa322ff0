/*
 * Home interface whose create() returns a RUMRemote; it extends TopazBizProcessHome instead of
 * extending EJBHome directly.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface RUMHome extends TopazBizProcessHome
{
    /**
     * Creates RUMBean
     */
    RUMRemote create() throws RemoteException, CreateException;
}
