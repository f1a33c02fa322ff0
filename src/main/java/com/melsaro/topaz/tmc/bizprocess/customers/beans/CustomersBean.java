package com.melsaro.topaz.tmc.bizprocess.customers.beans;

import com.melsaro.topaz.tmc.bizprocess.customers.CustomersImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The EJB implementation for the Customers business logic.
 * <P>
 * The following modifications can be made to this class:
 * <ul>
 * <li>The implementation of any of the methods, even though a recommended implementation is
 * provided</li>
 * <li>The <code>create</code> method maybe replaced by any other method. Calling it is the
 * responsibility of the EJB container.</li>
 * </ul>
 * The following modifications are not allowed:
 * <ul>
 * <li>Removing any of the methods</li>
 * <li>Changing the session bean interface implementation, e.g. by implementing the interface
 * directly or by changing the values to be returned from methods like <code>getEJBHome</code>.</li>
 * <li>Changing any of the methods in other ways, like modifying their parameters, modifier or
 * return value.</li>
 * </ul>
 */
public class CustomersBean extends CustomersImpl implements SessionBean
{
    /**
     * Constructs the bean.
     */
    public CustomersBean()
    {
        // All Customers business logic is inherited from CustomersImpl, so the local path and the
        // EJB path run the same code and behave alike.
        super();
    }

    /**
     * EJB constructor method.
     * 
     * @throws CreateException For errors in the JNDI container.
     * @throws RemoteException For RMI errors.
     */
    public void ejbCreate() throws CreateException, RemoteException
    {
    }

    /** The context of this session bean */
    private SessionContext sessionContext;

} // End of the CustomersBean class
