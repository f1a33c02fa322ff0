/*
 * Lists the packages ("LICENSE" resources) visible under a given parent, as UI resource ids. For
 * an enterprise parent it asks the CustomersTBP service for every customer id, then gathers the
 * packages of each customer. For a customer parent it gathers only that customer's packages.
 * Package lookup creates a CustomersTBP, fetches the customer's package id list, then fetches each
 * package, and always removes the service object in a finally block. Failures are logged and turn
 * into empty results rather than exceptions.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class PackageAssistant extends PlatformConfigurationAssistant
{
   /**
    * Logger shared by all instances. Almost every failure path below reports here instead of
    * throwing.
    */
   private static Log _logger = LogFactory.getEasyLog(PackageAssistant.class);

    /**
     * Static, so the value set by the latest constructor call applies to every instance. It is
     * also the type stamped on each package ResourceId built below.
     */
    private static String resourceType;

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String newType)
    {
        resourceType = newType;
    }

    public PackageAssistant()
    {
        setResourceType("LICENSE");
    }

    /**
     * Chooses a branch by the kind of parent. A parent that is neither an enterprise nor a
     * customer leaves resultArray null, so the method ends with an empty array.
     */
    public UIFullyQualifiedResourceId[] getResourceInstancesForSpecifiedParent(FullyQualifiedResourceId parentFullyQualifiedResourceId)
    throws UnknownResourceException
    {
        ArrayList listOfUIFullyQualifiedResourceId = new ArrayList();
        Object[] resultArray = null;

        if (Enterprise.isEnterprise(parentFullyQualifiedResourceId))
        {
            CustomersTBP oCusts = null;
            Set ids = null;

            // If the service call fails, ids stays null and the enterprise branch produces no
            // packages at all.
            try
            {
                oCusts = CustomersFactory.create();
                TMCMapResponse res = oCusts.getCustomers();
                // This throw is caught a few lines below, so a failed response is logged twice and
                // then handled like any other exception.
                if(res.isFailure())
                {
                    _logger.error("PackageAssistant:Error occurred while retrieving all customers");
                    throw new TMCException();
                }
                ids = res.getMap().keySet();
            }
            catch(Exception e)
            {
                _logger.error("PackageAssistant: Failed to retrieve all customers ids.", e);
            }
            finally
            {
                // The service object is removed whether or not the lookup succeeded. A failed
                // removal is only logged.
                try
                {
                    if (null != oCusts)
                        oCusts.remove();
                }
                catch (RemoteException e)
                {
                    _logger.error("PackageAssistant: Failed to Remove CustomersTBP.", e);
                }
            }

            // With no customers, resultArray stays null and the final check returns an empty
            // array.
            if (null != ids && ids.size()!=0)
            {
                for(Iterator iterator = ids.iterator();iterator.hasNext();)
                {
                    UIFullyQualifiedResourceId[] packagesUIFullyQualifiedResourceIds = new UIFullyQualifiedResourceId[]{};
                    // The keys of the customers map are expected to be Integer customer ids. Any
                    // other key type fails with ClassCastException.
                    int customerId = ((Integer)iterator.next()).intValue();
                    packagesUIFullyQualifiedResourceIds = getUIFullyQualifiedResourceIdsForPackages(
                                                            customerId);
                    // Customers whose package lookup failed or found nothing add nothing. For
                    // example, customers 3 (two packages) and 7 (failed lookup) give a two-item
                    // list.
                    if (null != packagesUIFullyQualifiedResourceIds && packagesUIFullyQualifiedResourceIds.length!=0)
                    {
                        for (int i=0;i<packagesUIFullyQualifiedResourceIds.length;i++ )
                        {
                            listOfUIFullyQualifiedResourceId.add(packagesUIFullyQualifiedResourceIds[i]);
                        }
                    }
                }
                resultArray = convertListToArray(listOfUIFullyQualifiedResourceId);
            }

        }
        else if (Customer.isCustomer(parentFullyQualifiedResourceId))
        {
            // The customer resource id is expected to hold a numeric String. A non-numeric id
            // makes Integer.parseInt throw NumberFormatException, which is not caught here.
            int customerId = Integer.parseInt((String) parentFullyQualifiedResourceId.getResourceId().getId());
            resultArray = getUIFullyQualifiedResourceIdsForPackages(customerId);
        }

        // Null and empty results both become a fresh empty array, so the method never returns
        // null.
        if (null != resultArray && resultArray.length!=0)
            return (UIFullyQualifiedResourceId[])resultArray;
        else
            return  new UIFullyQualifiedResourceId[]{};
    }

    /**
     * Builds one TasResourceItem per package of the customer. Each item has the customer as
     * parent, a ResourceId made of the package id and resourceType, and the package name as its
     * label. Each checked exception from the lookup is logged and yields an empty array, so one
     * bad customer does not stop the enterprise-wide listing.
     */
    private UIFullyQualifiedResourceId[] getUIFullyQualifiedResourceIdsForPackages(int customerId)
    {
        UIFullyQualifiedResourceId[] packagesUIFullyQualifiedResourceId = new UIFullyQualifiedResourceId[]{};

        try
        {
            CustomerPackageTBO customerPackages[] = getCustomerPackages(customerId);
            if (null != customerPackages && customerPackages.length != 0)
            {
                // Sized to match the packages array exactly, so index j pairs each result slot
                // with one package.
                packagesUIFullyQualifiedResourceId = new UIFullyQualifiedResourceId[customerPackages.length];
                for (int j=0; j<packagesUIFullyQualifiedResourceId.length; j++)
                {
                    packagesUIFullyQualifiedResourceId[j] = new TasResourceItem(Customer.getCustomer(customerId),
                                                             new ResourceId(new Integer(customerPackages[j].getPackageID()),resourceType),
                                                             customerPackages[j].getPackageName());
                }
            }
            return packagesUIFullyQualifiedResourceId;
        }
        catch(TMCException e)
        {
            _logger.error("PackageAssistant: Failed to retrieve all packages for Customer" + customerId + "due to a thrown TMCException ", e);
            return new UIFullyQualifiedResourceId[]{};
        }
        catch (NamingException e)
        {
            _logger.error("PackageAssistant: Failed to retrieve all packages for Customer" + customerId + "due to a thrown NamingException ", e);
            return new UIFullyQualifiedResourceId[]{};
        }
        catch (RemoteException e)
        {
            _logger.error("PackageAssistant: Failed to retrieve all packages for Customer" + customerId + "due to a thrown RemoteException ", e);
            return new UIFullyQualifiedResourceId[]{};
        }
        catch (CreateException e)
        {
            _logger.error("PackageAssistant: Failed to retrieve all packages for Customer" + customerId + "due to a thrown CreateException ", e);
            return new UIFullyQualifiedResourceId[]{};
        }
        catch (ClassNotFoundException e)
        {
            _logger.error("PackageAssistant: Failed to retrieve all packages for Customer" + customerId + "due to a thrown ClassNotFoundException ", e);
            return new UIFullyQualifiedResourceId[]{};
        }
        catch (IllegalAccessException e)
        {
            _logger.error("PackageAssistant: Failed to retrieve all packages for Customer" + customerId + "due to a thrown IllegalAccessException ", e);
            return new UIFullyQualifiedResourceId[]{};
        }
        catch (InstantiationException e)
        {
            _logger.error("PackageAssistant: Failed to retrieve all packages for Customer" + customerId + "due to a thrown InstantiationException ", e);
            return new UIFullyQualifiedResourceId[]{};
        }
    }

    /**
     * Fetches the package id list for the customer, then asks for each package by id, using one
     * CustomersTBP for the whole sequence. A failed response for the list or for any single
     * package throws TMCException, so the caller gets no packages for that customer at all instead
     * of a partial list.
     */
    private CustomerPackageTBO[]  getCustomerPackages(int customerId) throws
                                                        NamingException,
                                                        RemoteException,
                                                        InstantiationException,
                                                        ClassNotFoundException,
                                                        CreateException,
                                                        IllegalAccessException,
                                                        TMCException
    {
        ArrayList alPackages = new ArrayList();
        CustomersTBP oCusts = null;

        try
        {
            oCusts = CustomersFactory.create();
            TMCListResponse res = oCusts.getCustomerPackages(customerId);
            if(res.isFailure())
            {
                throw new TMCException();
            }

            // A null or empty id list becomes a zero-length array, so the loop below does not run
            // and an empty package array is returned.
            int packageIds[] = ConvertListToIntArray(res.getList());
            for(int i=0;i<packageIds.length;i++)
            {
                TMCResponse resPackage = oCusts.getPackage(packageIds[i]);
                if(resPackage.isFailure())
                {
                    _logger.error("PackageAssistant:Error occurred while retrieving customer package id="+packageIds[i]);
                    throw new TMCException();
                }
                // Each response value is stored as returned. The toArray call below needs every
                // value to be a CustomerPackageTBO, or it throws ArrayStoreException.
                alPackages.add(resPackage.getRetVal());
            }
            return (CustomerPackageTBO[])alPackages.toArray(new CustomerPackageTBO[]{});
        } finally {
            // Runs after the return value is computed as well as on exceptions, so the service
            // object is always released.
            try
            {
                if (null != oCusts)
                    oCusts.remove();
            }
            catch (RemoteException e)
            {
                _logger.error("PackageAssistant: Failed to Remove CustomersTBP.", e);
            }
        }
    }

    /**
     * Unboxes a list of Integer into an int array in iteration order. For example, [4, 9] gives
     * {4, 9}. A null or empty list gives a zero-length array, and a non-Integer element throws
     * ClassCastException.
     */
    private int[] ConvertListToIntArray(List list)
    {
        int res[] = null;
        if(null != list && list.size()!=0)
        {
            res = new int[list.size()];
            int j = 0;
            for(Iterator iterator = list.iterator();iterator.hasNext();j++)
            {
                res[j]= ((Integer)iterator.next()).intValue();
            }
        }
        else
            return new int[]{};

        return res;
    }
}
