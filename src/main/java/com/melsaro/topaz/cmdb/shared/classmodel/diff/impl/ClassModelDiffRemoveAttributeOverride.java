/*
 * Represents removing an attribute override from a class; accept forwards the class and override,
 * held by the superclass, to the subscriber's removeAttributeOverride callback, and equals and
 * hashCode use both values together.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffRemoveAttributeOverride
		extends AbstractClassModelAttributeOverrideDiff
{
	/**
	 * Public, yet reachable only inside this package because the class is package-private.
	 */
	public ClassModelDiffRemoveAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		super(cmdbClass, cmdbAttributeOverride);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		classModelDiffSubscriber.removeAttributeOverride(getCmdbClass(), getCmdbAttributeOverride());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		// Labels the override as an attribute in its output.
		buff.append("Remove Attribute Override: Class [").append(getCmdbClass()).append(
				"] Attribute [").append(getCmdbAttributeOverride()).append("].");

		return buff.toString();
	}

	public int hashCode()
	{
		// Each of the three hashes is multiplied by 19 and summed; for class and override hashes
		// of 3 and 4 those terms give 133, and the total wraps on int overflow.
		return getCmdbClass().hashCode() * 19 + getCmdbAttributeOverride().hashCode() * 19 + "ClassModelDiffRemoveAttributeOverride".hashCode() *
					   19;
	}

	public boolean equals(Object obj)
	{
		// A true superclass check returns immediately; otherwise the class is compared first and
		// then the override.
		if (super.equals(obj))
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ClassModelDiffRemoveAttributeOverride))
			return false;

		ClassModelDiffRemoveAttributeOverride other = (ClassModelDiffRemoveAttributeOverride) obj;
		if (!getCmdbClass().equals(other.getCmdbClass()))
			return false;

		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride()))
			return false;

		return true;
	}
}
