/*
 * Holds a caller's identity for the API classes to read: user name and ID, customer ID and name,
 * and locale. Factory methods build it from session objects, from a user name and password, or for
 * the super user. They resolve a customer name to its ID through
 * CustomersAdapter.getUserCustomers. The super-user paths share one static map of customer IDs to
 * names, which is read and refreshed only under the class lock. A lookup tries the cached map
 * first and refreshes it only when the customer is not found.
 */
package com.melsaro.topaz.admincenter.common;

import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.adapters.user.User;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class TACClientsContext {

    private String userName;
    private int customerId;
    private String customerName;
    private int userId;
    private Locale locale;
    /**
     * Cache of the super user's customer map, shared by all instances and threads. It is filled on
     * first use and replaced on each refresh.
     */
    private static Map customerIdsToNames;

    public static TACClientsContext createContext(Object siteUsrObj, Object siteCustObj)
            throws Exception
    {
        // The arguments are cast, so objects of other types raise ClassCastException. Only this
        // path carries the user's own locale.
        SessionUserData siteUsrData = (SessionUserData)siteUsrObj;
        User siteUsr = new User(siteUsrData);
        Customer siteCust = (Customer)siteCustObj;
        return new TACClientsContext(siteUsr.getUserName(), siteCust.getId(), siteCust.getName(), siteUsr.getUserID(), siteUsr.getLocale());
    }

    public static TACClientsContext createContext(String customerName, String userName, String password)
            throws Exception
    {
        UserTBP user = null;
        try
        {
            user = UserFactory.create(userName, password);
            Map map = CustomersAdapter.getUserCustomers(user);
            // -1 marks not found. The loop stops at the first customer whose name equals
            // customerName.
            int customerID = -1;
            Iterator iter = map.keySet().iterator();
            Object key;
            do
            {
                if(!iter.hasNext())
                    break;
                key = iter.next();
                if(map.get(key).equals(customerName))
                {
                    customerID = ((Integer)key).intValue();
                    break;
                }
            } while(true);
            if(customerID == -1)
                throw new TACApiException((new StringBuffer()).append("Customer with name ").append(customerName).append(" was not found in system").toString());
            // The user ID is parsed from the string form of the returned value, so a non-numeric
            // value raises NumberFormatException.
            int userID = Integer.parseInt(user.getUserID().getRetVal().toString());
            return new TACClientsContext(userName, customerID, customerName, userID);
        }
        finally
        {
            // Runs whether or not the lookup succeeded and releases the user object created above.
            AdaptersUtil.removeEJBObject(user, tacClientsContextClass == null ? (tacClientsContextClass = loadClass("com.melsaro.topaz.admincenter.common.TACClientsContext")) : tacClientsContextClass);
        }
    }

    public static TACClientsContext createAdministratorContext()
            throws Exception
    {
        UserTBP userAdmin = null;
        try
        {
            userAdmin = UserFactory.createSuperUser();
            // Tries the cached map first and prefers customer ID 1 when it is present.
            Map idsToNames = geSuperUserCustomers(userAdmin, false);
            int customerID = 1;
            String customerName;
            if((customerName = (String)idsToNames.get(new Integer(1))) != null){
                customerID = 1;
            }else{        
                // Refreshes the cache once when customer 1 is missing. If it is still missing, the
                // first key and the first value of the refreshed map are used. An empty map makes
                // next() throw NoSuchElementException.
                idsToNames = geSuperUserCustomers(userAdmin, true);
                if((customerName = (String)idsToNames.get(new Integer(1))) != null){
                    customerID = 1;
                }else{
                    customerID = ((Integer)idsToNames.keySet().iterator().next()).intValue();
                    customerName = (String)idsToNames.values().iterator().next();
                }
            }
            return new TACClientsContext(userAdmin.getUserName().getRetVal().toString(), customerID, customerName, Integer.parseInt(userAdmin.getUserID().getRetVal().toString()));
        }
        finally
        {
            AdaptersUtil.removeEJBObject(userAdmin, tacClientsContextClass == null ? (tacClientsContextClass = loadClass("com.melsaro.topaz.admincenter.common.TACClientsContext")) : tacClientsContextClass);
        }
    }

    public static TACClientsContext createAdministratorContext(String customerName)
            throws Exception
    {
        // Rejected before any super user is created.
        if(customerName == null)
            throw new IllegalArgumentException("Unexpected empty customer name");
        UserTBP userAdmin = null;
        try
        {
            userAdmin = UserFactory.createSuperUser();
            // Tries the cached map first and refreshes it only on a miss. For example, a customer
            // added since the last load is found on the second, refreshing call.
            int customerID = getSuperUserCustomerId(userAdmin, customerName, false);
            if(customerID == -1)
            {
                customerID = getSuperUserCustomerId(userAdmin, customerName, true);
                if(customerID == -1)
                    throw new TACApiException((new StringBuffer()).append("Could not find customer ").append(customerName).append(" in system").toString());
            }
            return new TACClientsContext(userAdmin.getUserName().getRetVal().toString(), customerID, customerName, Integer.parseInt(userAdmin.getUserID().getRetVal().toString()));
        }
        finally
        {
            // The super user is removed only if its creation succeeded.
            if(userAdmin != null)
                userAdmin.remove();
        }
    }

    private  TACClientsContext(String userName, int customerID, String customerName, int userID)
            throws Exception
    {
        this.userName =  "admin";
        customerId = 0;
        userId = 0;
        // Contexts built by this constructor alone keep the English locale; the five-argument form
        // overrides it.
        locale = Locale.ENGLISH;        
        this.userName = userName;
        customerId = customerID;
        userId = userID;
        this.customerName = customerName;
    }

    private  TACClientsContext(String userName, int customerID, String customerName, int userID, Locale locale)
            throws Exception
    {       
        this(userName, customerID, customerName, userID);
        // A null locale falls back to English, so getLocale does not return null.
        this.locale = locale!=null?locale:Locale.ENGLISH;
    }

    public String getUserName()
    {
        return userName;
    }

    public int getCustomerID()
    {
        return customerId;
    }

    public int getUserID()
    {
        return userId;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public String getCustomerName()
    {
        return customerName;
    }

    /**
     * Searches the map by name and returns -1 when no value matches. It synchronizes on the class,
     * as geSuperUserCustomers does, so another super-user call cannot replace the cache during the
     * search.
     */
    private static synchronized int getSuperUserCustomerId(UserTBP superAdmin, String customerName, boolean updateCache)
            throws Exception
    {
        Map map = geSuperUserCustomers(superAdmin, updateCache);
        int customerID = -1;
        Iterator iter = map.keySet().iterator();
        do
        {
            if(!iter.hasNext())
                break;
            Object key = iter.next();
            if(map.get(key).equals(customerName))
            {
                customerID = ((Integer)key).intValue();
                break;
            }
        } while(true);
        return customerID;
    }

    private static synchronized Map geSuperUserCustomers(UserTBP superAdmin, boolean update)
            throws Exception
    {
        // Reloads when the cache is still empty or the caller asks for a refresh. Otherwise it
        // returns the same cached map instance.
        if(customerIdsToNames == null || update)
            customerIdsToNames = CustomersAdapter.getUserCustomers(superAdmin);
        return customerIdsToNames;
    }

    static Class tacClientsContextClass;

    /**
     * Resolves a class by name and converts ClassNotFoundException into NoClassDefFoundError. The
     * finally blocks cache its result in tacClientsContextClass.
     */
    static Class loadClass(String pClassName) {
        try {
            return Class.forName(pClassName);
        }
        catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
