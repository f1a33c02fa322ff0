/*
 * Remote interface of the customer session bean: fetch one customer by id, count customers, or
 * list all customers or those selected by an Integer array; each call may raise RemoteException.
 */
package com.melsaro.topaz.security.authorization.engine.spi.ejbs;

public interface CustomerEJB extends javax.ejb.EJBObject
{
	public com.melsaro.topaz.security.authorization.engine.support.resources.Customer getCustomer(int customerId) throws java.rmi.RemoteException;
	int getCustomerCount() throws java.rmi.RemoteException;
	public java.util.ArrayList getCustomers() throws java.rmi.RemoteException;
	public java.util.ArrayList getCustomers(java.lang.Integer[] x) throws java.rmi.RemoteException;
}
