/*
 * EJB session bean for the script repository; it inherits its behaviour from ScriptRepositoryImpl
 * and adds only the container lifecycle entry point.
 */
package com.melsaro.topaz.tmc.bizprocess.scriptrepository.beans;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * @stereotype EJB session bean
 */
public class ScriptRepositoryBean extends ScriptRepositoryImpl implements SessionBean {
  /**
   * Field sessionContext	
   */
  private SessionContext sessionContext;

  /**
   * The container instantiates the bean through this public no-arg constructor.
   */
  public ScriptRepositoryBean() {

  }

  /**
   * Pairs with the home's no-arg create(); it does nothing.
   */
  public void ejbCreate() throws CreateException, RemoteException {
  }

}
