/*
 * Session bean body that answers customer queries by delegating each one to CustomerSQLHelper. Its
 * lifecycle callbacks are empty, and it keeps no state but a logger. SQL and connection-pool
 * failures are logged and turned into sentinel results: null for a customer or a list, and -1 for
 * the count. Callers therefore check the returned value instead of catching these exceptions.
 */
package com.melsaro.topaz.security.authorization.engine.spi.ejbs;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.topaz.security.authorization.engine.spi.helper.CustomerSQLHelper;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.SQLException;

import org.apache.log4j.Category;

public class CustomerEJBBean implements javax.ejb.SessionBean
{
	/**
	 * The static beanClass starts null and is set by the first instance's initializer, after which
	 * later instances reuse the cached Class.
	 */
	private transient Category category = Log4jCategoryFactory.getInstance(beanClass == null ? (beanClass = classForName("com.melsaro.topaz.security.authorization.engine.spi.ejbs.CustomerEJBBean")) : beanClass);

	static Class beanClass;

	public void ejbCreate() throws javax.ejb.CreateException
	{
	}

    public void ejbActivate() throws javax.ejb.EJBException
    {
    }

    public void ejbPassivate() throws javax.ejb.EJBException
    {
    }

    public void ejbRemove() throws javax.ejb.EJBException
    {
    }

    public void setSessionContext(javax.ejb.SessionContext sessionContext) throws javax.ejb.EJBException
    {
    }


	/**
	 * Returns null on either failure; these two log lines record the id but not the exception.
	 */
	public com.melsaro.topaz.security.authorization.engine.support.resources.Customer getCustomer(int customerId)
	{
		try
		{
		    return CustomerSQLHelper.getCustomer(customerId);
		}
		catch(java.sql.SQLException x)
		{
			category.error("Could not find customer "+customerId+" due to SQL exception");
			return null;
		}
		catch(com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException x)
        {
			category.error("Could not find customer "+customerId+" due connection error");
        	return null;
        }
	}

	/**
	 * -1 is returned only on failure, which separates it from a real count of zero.
	 */
	public int getCustomerCount()
	{
		try
        {
            return CustomerSQLHelper.getCustomerCount();
        }
        catch (SQLException x)
        {
            category.error("Could not count customer due to SQL exception", x);
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException x)
        {
            category.error("Could not count customer due to connection problem", x);
        }
        return -1;
	}

	/**
	 * null signals a failure and is distinct from an empty list returned by the helper.
	 */
	public java.util.ArrayList getCustomers()
	{
	    try
        {
            return CustomerSQLHelper.getCustomers();
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException x)
        {
            category.error("Could not get the customers list due to connection problem", x);
        }
        catch (SQLException x)
        {
            category.error("Could not get the customers list due to SQL exception", x);
        }
        return null;
	}

	/**
	 * The id array is handed to the helper as given; both failure kinds yield null.
	 */
	public java.util.ArrayList getCustomers(java.lang.Integer[] x)
	{
		try
        {
            return CustomerSQLHelper.getCustomers(x);
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            category.error("Could not get the customers list due to connection problem", e);
        }
        catch (SQLException e)
        {
            category.error("Could not get the customers list due to SQL exception", e);
        }
        return null;
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError so it can be used in a field
	 * initializer.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
