/*
 * Keeps customer ids in a LinkedHashSet, so iteration and toString follow first-insertion order
 * and an id added again keeps its first place. add refuses null, while remove and contains pass
 * their argument straight to the set.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.id.impl;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set of customer ids in the order they were added; an id added twice is kept once.
 */
class CmdbCustomerIDsImpl implements CmdbCustomerIDs
{
	private final Set _customerIDs = new LinkedHashSet();

	public void addCustomerID(CmdbCustomerID customerID)
	{
		if (customerID == null) {
			throw new IllegalArgumentException("Attempt to add null customer id");
		}
		// The set's add returns false for a duplicate, which is ignored here; adding A, B, A
		// leaves [A, B].
		_customerIDs.add(customerID);
	}

	public boolean removeCustomer(CmdbCustomerID customerID)
	{
		// True only when the id was present; since null is never added, removing null gives false.
		return _customerIDs.remove(customerID);
	}

	public ReadOnlyIterator getCustomerIdsIterator()
	{
		return new ReadOnlyIteratorImpl(_customerIDs.iterator());
	}

	public boolean isEmpty()
	{
		return _customerIDs.isEmpty();
	}

	public int size()
	{
		return _customerIDs.size();
	}

	public boolean containsCustomer(CmdbCustomerID customerId)
	{
		return _customerIDs.contains(customerId);
	}

	public String toString()
	{
		return _customerIDs.toString();
	}
}
