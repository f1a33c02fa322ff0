/*
 * Home interface that AlertFactory looks up by JNDI name to obtain Alert beans.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface AlertHome extends TopazBizProcessHome {
    AlertRemote create() throws RemoteException, CreateException;
}
