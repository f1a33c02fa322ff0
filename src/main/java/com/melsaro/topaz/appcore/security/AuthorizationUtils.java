/*
 * Builds the map of customers a user may view. Customer ids come from the authorization engine's
 * VIEW permissions in the enterprise, and names come from the customers business process, keyed by
 * Integer id. Only ids found in both sources end up in the result. Once created, the customers
 * bean is released in a finally block.
 */
package com.melsaro.topaz.appcore.security;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCMapResponse;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * This class provides utility methods for authorization.
 */
public class AuthorizationUtils
{

    /**
     * The class object is loaded by name and cached in authorizationUtilsClass, which is still
     * null when this initializer runs.
     */
    private static Log LOG = LogFactory.getEasyLog(AuthorizationUtils.authorizationUtilsClass == null ? (AuthorizationUtils.authorizationUtilsClass = classForName("com.melsaro.topaz.appcore.security.AuthorizationUtils")) : AuthorizationUtils.authorizationUtilsClass);
    /**
     * Retrieves the customer the user can view.  
     * 
     * @param oUser The user.
     * @return map of customers. {Integer customer id, String customer name}
     * @throws TMCException
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws ClassNotFoundException 
     */
    public static Map getUserCustomers(UserTBP oUser) throws TMCException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException 
    {
        CustomersTBP oCusts = null;
        
        try 
        {
        	// getUserID returns a response whose value is a Long, which is narrowed to int for the
        	// authorization call.
        	int userId = ((Long) (oUser.getUserID()).getRetVal()).intValue();

            TasResourceItem[] allowedCustomers = null;
            try 
            {
                // An AuthorizationException is only logged. allowedCustomers stays null, so the
                // method returns an empty map instead of failing.
                allowedCustomers = Customer.getAllowedResourceInstances(userId, TopazOperation.VIEW, Enterprise.getEnterprise());
            }catch(AuthorizationException e)
            {
                LOG.warn("Could not retrieved the allowed customers for user: " + userId);
            }
    
            if (allowedCustomers == null || allowedCustomers.length == 0)
            {
                // This return happens before the customers bean is created, so oCusts stays null
                // and finally has nothing to remove.
                return new HashMap();
            }
            
            // Display names of all customers, filtered below by the allowed ones
            oCusts = CustomersFactory.create();
            TMCMapResponse res = oCusts.getCustomersDisplayNames();
            // A failed lookup becomes a TMCException whose message is the fixed text, a newline,
            // then the response description.
            if (res.isFailure())
            {
                String errMsg = "Error occurred while retrieving user associated customers";
                errMsg = errMsg + "\n" + res.getDescription();
                throw new TMCException(errMsg);
            }
            HashMap allCustomers = (HashMap)res.getMap();
            HashMap customersToReturn = new HashMap();
            for (int i=0; i<allowedCustomers.length; i++)
            {
                // The resource id is parsed from its string form to match the map's keys, e.g.
                // "42" becomes Integer 42. A non-numeric id throws NumberFormatException.
                Integer customerId = new Integer(Integer.parseInt(allowedCustomers[i].getResourceId().getId().toString()));
                String customerName = (String) allCustomers.get(customerId);
                // An allowed customer with no display name is left out rather than added with a
                // null name.
                if (customerName != null)
                {
                    customersToReturn.put(customerId, customerName);
                }
            }
            
            return customersToReturn;
        } 
        finally
        {
        	if (oCusts != null)
        	{
        		// Runs on every exit after the bean is created, including thrown exceptions, so
        		// the bean is always removed.
        		oCusts.remove();
        	}
        }    
    }
    
    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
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
    static Class authorizationUtilsClass;

}
