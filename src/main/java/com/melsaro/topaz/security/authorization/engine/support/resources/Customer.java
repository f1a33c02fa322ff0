/*
 * Represents customer resources in the authorization tree, of type "CUSTOMER" and parented by the
 * enterprise, and offers static helpers to build, recognise and look them up. Customer lists and
 * counts come from the customer EJB obtained through TasEjbFactory. The full list is loaded once
 * into a static cache shared by getCustomerInstance and getIndexOf. Numeric ids are carried as
 * strings in ResourceId, so several helpers parse them back with Integer.parseInt.
 * getAllowedResourceInstances combines the inherited allowed-instance query with these lookups to
 * turn a subject's permissions into concrete customers.
 */
package com.melsaro.topaz.security.authorization.engine.support.resources;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.spi.ejbs.CustomerEJB;
import com.melsaro.topaz.security.authorization.engine.spi.ejbs.TasEjbFactory;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class Customer
	extends TasResourceItem
	implements Serializable
{
	private static final long serialVersionUID = -9165597761311808436L;

	private static final String name = "CUSTOMER";

	/**
	 * Each constant is the shared TopazOperation bound to the CUSTOMER type name.
	 */
	public static final Operation VIEW = TopazOperation.VIEW.getOperation(name);
	public static final Operation CHANGE = TopazOperation.CHANGE.getOperation(name);
	public static final Operation REMOVE = TopazOperation.REMOVE.getOperation(name);
	public static final Operation ADD = TopazOperation.ADD.getOperation(name);

	private static final transient Category category = Log4jCategoryFactory.getInstance(Customer.customerClass == null ? (Customer.customerClass = loadClass("com.melsaro.topaz.security.authorization.engine.support.resources.Customer")) : Customer.customerClass);
	
	public static String getName()
	{
		return name;
	}

	/**
	 * This cache is filled on first use and never reloaded by this class, so customers added later
	 * are not seen by index lookups.
	 */
	private static ArrayList customers = null;

	static Class customerClass;

	/**
	 * This constructor is needed by the UI.
	 *
	 * @param parentPath
	 * @param resourceId
	 * @param presentationString
	 */
	public Customer(
		FullyQualifiedResourceId parentPath,
		ResourceId resourceId,
		String presentationString)
	{
		super(parentPath, resourceId, presentationString);
	}

	/**
	 * Constructor to be used internally
	 *
	 * @param resourceId
	 * @param presentationString
	 */
	public Customer(ResourceId resourceId, String presentationString)
	{
		super(resourceId, presentationString);
	}

	/**
	 * Constructor to be used internally
	 * @param parentId
	 * @param resourceId
	 * @param presentationString
	 */
	public Customer(ResourceId parentId, ResourceId resourceId, String presentationString)
	{
		super(parentId, resourceId, presentationString);
	}
	/**
	 * Creates a resource item in the tree
	 * @return TopazResourceItem A resource item representing the customers container in the tree
	 */

	public static TasResourceItem getCustomerType()
	{
		return resourceType(Enterprise.getEnterprise(), Customer.getName(), "Customers");
	}

	/**
		 * Creates a resource item in the tree
		 * @return TopazResourceItem A resource item representing the customers container in the tree
		 */

	public static TasResourceItem getCustomerType(String presentationString)
	{
		return resourceType(Enterprise.getEnterprise(), Customer.getName(), presentationString);
	}

	public static UIFullyQualifiedResourceId getCustomerInstance(int index)
	{
		if (customers == null)
		{
			try
			{
				initCustomer();
			} catch (Exception e)
			{
				category.error("Could not get customer list due to J2EE exception", e);
				return null;
			}
		}

		// An index outside the cached list throws IndexOutOfBoundsException rather than returning
		// null.
		return (UIFullyQualifiedResourceId) customers.get(index);
	}

	public static int getIndexOf(FullyQualifiedResourceId customer)
	{
		// The argument must be a Customer; otherwise this cast throws ClassCastException before
		// any lookup.
		Customer c = (Customer) customer;

		if (customers == null)
		{
			try
			{
				initCustomer();
			} catch (Exception e)
			{
				category.error("Could not get customer list due to J2EE exception", e);
				return -1;
			}
		}

		// Returns -1 both when the customer is absent from the list and, above, when loading
		// fails.
		return customers.indexOf(c);
	}

	private static void initCustomer() throws RemoteException, CreateException, NamingException
	{

		CustomerEJB customerEJB = null;
		customerEJB = TasEjbFactory.getCustomerEJB();
		customers = customerEJB.getCustomers();
	}

	public static Customer getCustomer(int customerId)
	{

		// Builds a reference, not a loaded record: id 7 becomes ResourceId "7" of type CUSTOMER
		// under the enterprise, with an empty presentation string.
		return new Customer(
			Enterprise.getEnterprise(),
			new ResourceId("" + customerId, Customer.getName()),
			"");
	}

	public static boolean isCustomer(FullyQualifiedResourceId item)
	{
		return item.getResourceId().getResourceType().equals(name);
	}

	/**
	 * @return Customer default customer
	 */
	public static Customer getDefaultCustomer()
	{
		return Customer.getCustomer(1);
	}

	public static int getCount()
	{
		CustomerEJB customerEJB = null;

		try
		{
			customerEJB = TasEjbFactory.getCustomerEJB();

			return customerEJB.getCustomerCount();

		} catch (CreateException e)
		{
			category.error("Could not get customer's couint list due to creation exception", e);
		} catch (RemoteException e)
		{
			category.error("Could not get customer's count list due to remote exception", e);
		} catch (NamingException e)
		{
			category.error("Could not get customer's count list due to naming exception", e);
		}

		// Zero is returned for every caught EJB failure, so callers cannot tell an error from
		// having no customers.
		return 0;

	}

	public static boolean isLeaf()
	{
		return false;
	}

	/**
		 * utility method to check for a Customer
		 * @param resourceId
		 * @return boolean
		 */
	public static boolean isCustomer(ResourceId resourceId)
	{
		return resourceId.getResourceType().equals(name);
	}

	/**
		 * utility method to get a Customer
		 * @param resourceId
		 * @return Customer
		 */
	public static Customer getCustomer(ResourceId resourceId)
	{
		String id = resourceId.getId().toString();
		// Throws NumberFormatException when the id is not a decimal integer.
		int x = Integer.parseInt(id);
		return Customer.getCustomer(x);
	}

	public static int getCustomerId(FullyQualifiedResourceId id)
	{
		// Climbs the parent path. For an item whose chain is item, then customer 5, then
		// enterprise, the first step moves to customer 5 and returns 5. Reaching the top without a
		// customer gives -1.
		while (id != null)
		{

			if (Customer.isCustomer(id))
			{
				// Customer ids are expected to be String objects here; any other type throws
				// ClassCastException.
				String i = (String) id.getResourceId().getId();
				return Integer.parseInt(i);

			} else
			{
				id = id.getParentPath();
			}
		}
		return -1;
	}

	/**
	 *
	 * @param ids
	 * @return boolean
	 */
	public static boolean containsCustomer(FullyQualifiedResourceId[] ids)
	{
		// A null array throws NullPointerException here, whereas filterCustomers treats null as
		// empty.
		for (int i = 0; i < ids.length; i++)
		{
			if (Customer.isCustomer(ids[i]))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * @param ids
	 * @return array of Customer
	 */
	public static Customer[] filterCustomers(FullyQualifiedResourceId[] ids)
	{
		ArrayList list = new ArrayList();
		for (int i = 0; ids != null && i < ids.length; i++)
		{
			// Both tests must pass. An item of type CUSTOMER that is not a Customer instance is
			// dropped, and so is a Customer object carrying another type.
			if (ids[i] instanceof Customer && Customer.isCustomer(ids[i]))
			{
				list.add(ids[i]);
			}
		}
		return (Customer[]) list.toArray(new Customer[list.size()]);
	}
	/**
	 *
	 * @param subjectId
	 * @param operation
	 * @param parent
	 * @return array of Customers
	 * @throws AuthorizationException
	 */
	public static TasResourceItem[] getAllowedResourceInstances(int subjectId,
	TopazOperation operation, FullyQualifiedResourceId parent)
		throws AuthorizationException
	{

		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(subjectId);
		FullyQualifiedResourceId[] items =
			getAllowedInstances(subject, operation.getOperation(name), parent);

		// Results fall into three cases: nothing allowed; several items fetched by id from the
		// EJB; or one item that may be a customer, the enterprise or something else.
		if (items.length == 0)
		{
			return new Customer[0];
		} else if (items.length > 1)
		{
			ArrayList cl = getCustomers(items);
			return (Customer[]) cl.toArray(new Customer[cl.size()]);
		} else
		{
			FullyQualifiedResourceId item = items[0];

			if (Customer.isCustomer(item))
			{
				// A single customer is built from its id alone, so its presentation string is
				// empty.
				Customer c = Customer.getCustomer(item);
				Customer[] cs = { c };
				return cs;
			} else if (Enterprise.isEnterprise(item))
			{

				// An allowed enterprise item expands to every customer the EJB returns.
				CustomerEJB customerEJB = null;

				try
				{
					customerEJB = TasEjbFactory.getCustomerEJB();

					ArrayList cs = customerEJB.getCustomers();
					return (Customer[]) cs.toArray(new Customer[cs.size()]);

				} catch (Exception e)
				{
					category.warn("Could not get customers list due to exception", e);
					// EJB failures are rethrown wrapped in TopazEngineException, unlike getCount,
					// which returns 0.
					throw new TopazEngineException(
						"Could not get customers list due to exception",
						e);

				}
			} else
			{
				// Any other single item type yields no customers.
				return new Customer[0];
			}
		}
	}

	private static Customer getCustomer(FullyQualifiedResourceId item)
	{
		return Customer.getCustomer(Integer.parseInt(item.getResourceId().getId().toString()));
	}

	private static ArrayList getCustomers(FullyQualifiedResourceId[] customers)
		throws TopazEngineException
	{
		// Ids that fail to parse are dropped, so the EJB may be asked for fewer customers than
		// there were allowed items.
		Integer[] ids = getCustomerIds(customers);

		CustomerEJB customerEJB = null;

		try
		{
			customerEJB = TasEjbFactory.getCustomerEJB();
			return customerEJB.getCustomers(ids);

		} catch (Exception e)
		{
			category.warn("Could not get customers list due to exception", e);
			throw new TopazEngineException("Could not get customers list due to exception", e);
		}
	}

	private static Integer[] getCustomerIds(FullyQualifiedResourceId[] items)
	{
		ArrayList list = new ArrayList(items.length);
		for (int i = 0; i < items.length; i++)
		{
			Integer id = null;
			try
			{
				// Example: ids "3", "x" and "8" give [3, 8], with a warning logged for "x".
				id = new Integer(items[i].getResourceId().getId().toString());
				list.add(id);
			} catch (NumberFormatException e)
			{
				category.warn(
					"Customer id "
						+ items[i].getResourceId().getId().toString()
						+ " can not be converted in to an Integer, causing a NumberFormatException",
					e);
			}
		}
		return (Integer[]) list.toArray(new Integer[list.size()]);
	}
	
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError; it is used to fill customerClass for
     * the logger.
     */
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
