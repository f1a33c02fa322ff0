/*
 * Represents removing one class from the class model; accept hands the class, held by the
 * superclass, to the subscriber's removeClass callback.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffRemoveClass
		extends AbstractClassModelClassDiff
{
	ClassModelDiffRemoveClass(CmdbClass cmdbClass)
	{
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		classModelDiffSubscriber.removeClass(getCmdbClass());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("Remove Class: Class [").append(getCmdbClass()).append("].");

		return buff.toString();
	}

	public int hashCode()
	{
		// Combines 19 times the class hash with 19 times this type's name hash, so it usually
		// differs from the add-class diff for the same class.
		return getCmdbClass().hashCode() * 19 + "ClassModelDiffRemoveClass".hashCode() * 19;
	}

	public boolean equals(Object obj)
	{
		// A true superclass check ends early; otherwise equality depends only on the wrapped
		// class.
		if (super.equals(obj))
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ClassModelDiffRemoveClass))
			return false;

		ClassModelDiffRemoveClass other = (ClassModelDiffRemoveClass) obj;
		if (!getCmdbClass().equals(other.getCmdbClass()))
			return false;

		return true;
	}
}
