/*
 * Home interface whose create returns a new CustomerEJB remote reference.
 */
package com.melsaro.topaz.security.authorization.engine.spi.ejbs;

public interface CustomerEJBHome extends javax.ejb.EJBHome
{
	public com.melsaro.topaz.security.authorization.engine.spi.ejbs.CustomerEJB create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
