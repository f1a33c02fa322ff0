/*
 * Represents removing one attribute from a class; accept passes the class and the attribute, both
 * held by the superclass, to the subscriber's removeAttribute callback, and equality needs both to
 * match.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffRemoveAttribute
	extends AbstractClassModelAttributeDiff
{
	/**
	 * Public, but the enclosing class is package-private, so only code in this package can
	 * construct it.
	 */
	public ClassModelDiffRemoveAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber subscriber)
	{
		subscriber.removeAttribute(getCmdbClass(), getCmdbAttribute());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("Remove Attribute: Class [").append(getCmdbClass()).append("] Attribute [").append(
				getCmdbAttribute()).append("].");

		return buff.toString();
	}

	public int hashCode()
	{
		// Sums 19 times each of the class hash, the attribute hash and the type-name hash; with
		// hashes 1 and 2 the first two terms give 57, wrapping on int overflow.
		return getCmdbClass().hashCode() * 19 + getCmdbAttribute().hashCode() * 19 + "ClassModelDiffRemoveAttribute".hashCode() *
					   19;
	}

	public boolean equals(Object obj)
	{
		// A true superclass check ends early; otherwise the class, then the attribute, must both
		// be equal.
		if (super.equals(obj))
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ClassModelDiffRemoveAttribute))
			return false;

		ClassModelDiffRemoveAttribute other = (ClassModelDiffRemoveAttribute) obj;
		if (!getCmdbClass().equals(other.getCmdbClass()))
			return false;

		if (!getCmdbAttribute().equals(other.getCmdbAttribute()))
			return false;

		return true;
	}
}
