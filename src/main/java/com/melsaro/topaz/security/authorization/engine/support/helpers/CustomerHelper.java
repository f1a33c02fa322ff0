/*
 * Resolves the single customer a caller works with: it fetches the customer by id from the
 * customer EJB and caches it in the helper until a different id is requested. Each fetched
 * customer is rebuilt under the enterprise with the same resource id. Its display name comes from
 * the "customer.instance" key of the tas resource bundle in the helper's locale. Only index 0 is
 * meaningful, and getCount reports one customer.
 */
package com.melsaro.topaz.security.authorization.engine.support.helpers;

import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.spi.ejbs.CustomerEJB;
import com.melsaro.topaz.security.authorization.engine.spi.ejbs.TasEjbFactory;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class CustomerHelper
{
    Customer activeCustomer = null;
    /**
     * The class object is looked up by name once and kept in the static field, so later instances
     * reuse it for their logger.
     */
    private final Category category = Log4jCategoryFactory.getInstance(customerHelperClass == null ? (customerHelperClass = loadClass("com.melsaro.topaz.security.authorization.engine.support.helpers.CustomerHelper")) : customerHelperClass);

	/**
	 * -1 means nothing has been loaded yet. It changes only after a load succeeds, so a failed
	 * load keeps the old id and the next call retries.
	 */
	private int _activeCustomerId = -1;
    private Locale locale = null;
    
    static Class customerHelperClass;

    public CustomerHelper(Locale locale)
    {
        this.locale = locale;
    }

    public UIFullyQualifiedResourceId getCustomerInstanceByIndex(int index, int activeCustomerId)
    {
        // A nonzero index is only logged; index 5 still returns the active customer.
        if (index != 0)
        {
           category.warn("Illegal customer index ( " + index + " ) was passed, " + "Customer index must be 0. ");
        }
        
        // Cached id 3 with a request for 4 triggers a fresh EJB lookup; a null customer from the
        // EJB is also fetched again on the next call.
        if (activeCustomer == null || _activeCustomerId != activeCustomerId)
        {
            try
            {
                initCustomer(activeCustomerId);
				_activeCustomerId = activeCustomerId;
            }
            catch (Exception e)
            {
                category.error("Could not get the active customer due to an exception", e);
                return null;
            }
        }
        
        return activeCustomer;
    }

    private void initCustomer(int activeCustomerId) throws RemoteException, CreateException, NamingException
    {

        CustomerEJB customerEJB = null;
            customerEJB = TasEjbFactory.getCustomerEJB();
            activeCustomer = customerEJB.getCustomer(activeCustomerId);
            renameCustomerInstance();
        
    }

    private String getLocalizedString(String key)
    {
        try
        {
            ResourceBundle b = ResourceBundle.getBundle("com.melsaro.topaz.security.authorization.resources.tas", locale);
            String s = b.getString(key);
            return s;
        }
        catch (MissingResourceException e)
        {
            category.warn("Could not locolize String " + key, e);
            // Falling back to the key shows the customer as "customer.instance" when the bundle or
            // key is missing.
            return key;
        }
    }
    
    private void renameCustomerInstance()
    {
        if (activeCustomer != null)
        {
            String newName = getLocalizedString("customer.instance");

            if (newName != null)
            {
                TasResourceItem tmpCustomer = (TasResourceItem) activeCustomer;
                activeCustomer =
                    new Customer(Enterprise.getEnterprise(), tmpCustomer.getResourceId(), newName);
            }
        }
    }
	
	public int getCount()
	{
		// This helper holds one active customer, so the count is always 1.
		return 1;
	}

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
