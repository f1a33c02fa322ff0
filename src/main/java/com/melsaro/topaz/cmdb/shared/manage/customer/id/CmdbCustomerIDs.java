/*
 * A serializable set of customer ids that supports adding, removing, membership and size checks,
 * with iteration only through a ReadOnlyIterator.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.id;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface CmdbCustomerIDs extends Serializable
{
	public void addCustomerID(CmdbCustomerID customerID);
	
	public boolean removeCustomer(CmdbCustomerID customerID); 

	public ReadOnlyIterator getCustomerIdsIterator();

	public boolean isEmpty();

	public int size();

	public boolean containsCustomer(CmdbCustomerID customerId);
}
