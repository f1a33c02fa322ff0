package com.melsaro.topaz.cmdb.shared.manage.customer.id;

import java.io.Serializable;

/**
 * Id of a CMDB customer: a number, and optionally the customer's name. Two ids are equal when
 * their numbers are.
 */
public interface CmdbCustomerID extends Serializable
{
	/**
	 * The factory for creating CmdbCustomerID objects.
	 */
	public static final Factory Factory = new Factory();

	int getID();

	/**
	 * The customer's name, or null when the id was made without one.
	 */
	String getIDName();

	/**
	 * The only way to get ids from outside the package; both methods give the same class, so ids
	 * from either compare by number alone.
	 */
	public static class Factory
	{
		public CmdbCustomerID createCMDBCustomerID(int id)
		{
			// The name stays null, so toString prints only the number, e.g. "7".
			return new CustomerID(id, null);
		}

		public CmdbCustomerID createCMDBCustomerID(int id, String name)
		{
			return new CustomerID(id, name);
		}
	}

	static class CustomerID implements CmdbCustomerID
	{
		private final int _id;
		private final String _name;

		CustomerID(int id, String name)
		{
			_id = id;
			_name = name;
		}

		public int getID()
		{
			return _id;
		}

		public String getIDName()
		{
			return _name;
		}

		public boolean equals(Object obj)
		{
			if (this == obj) {
				return true;
			}
			// Accepts any CmdbCustomerID implementation, not only this class, and ignores the
			// name: (7, "x") equals (7, null).
			if (!(obj instanceof CmdbCustomerID)) {
				return false;
			}
			return getID() == ((CmdbCustomerID) obj).getID();
		}

		public int hashCode()
		{
			// Equal numbers give equal hashes, which keeps hashCode consistent with the
			// number-only equals.
			return getID();
		}

		public String toString()
		{
			// Prints "7" without a name and "7 (x)" with the name "x".
			return (getIDName() == null) ? String.valueOf(getID()) : getID() + " (" + getIDName() + ")";
		}
	}
}
