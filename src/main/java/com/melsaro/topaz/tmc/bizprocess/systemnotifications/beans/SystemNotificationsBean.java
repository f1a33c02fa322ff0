/*
 * EJB session bean for system notifications; its behaviour comes from SystemNotificationsImpl, and
 * it adds only the container's creation hook.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications.beans;

import com.melsaro.topaz.tmc.bizprocess.systemnotifications.SystemNotificationsImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * @stereotype EJB session bean
 */
public class SystemNotificationsBean extends SystemNotificationsImpl implements SessionBean {
  /**
   * Field sessionContext	
   */
  private SessionContext sessionContext;

  /**
   * The container constructs the bean through this public no-arg constructor.
   */
  public SystemNotificationsBean() {

  }

  /**
   * Matches the home's no-arg create() and performs no work.
   */
  public void ejbCreate() throws CreateException, RemoteException {
  }

}
