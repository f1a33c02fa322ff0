/*
 * Home that the factory looks up in JNDI; its single create() returns the remote notifications
 * object.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * @stereotype EJB Home
 */
public interface SystemNotificationsHome extends TopazBizProcessHome {
  public SystemNotificationsRemote create() throws RemoteException, CreateException;
}
