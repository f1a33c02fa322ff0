/*
 * Represents adding one class to the class model as a diff entry; accept hands the class, held by
 * the superclass, to the subscriber's addClass callback.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffAddClass
		extends AbstractClassModelClassDiff
{
	ClassModelDiffAddClass(CmdbClass cmdbClass)
	{
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		classModelDiffSubscriber.addClass(getCmdbClass());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("Add Class: Class [").append(getCmdbClass()).append("].");

		return buff.toString();
	}

	public int hashCode()
	{
		// Scales the class hash and this type's name hash by 19 each and adds them, wrapping on
		// int overflow; a class hashing to 2 gives 38 plus 19 times the name hash.
		return getCmdbClass().hashCode() * 19 + "ClassModelDiffAddClass".hashCode() * 19;
	}

	public boolean equals(Object obj)
	{
		// A true superclass check ends the test at once; otherwise only the wrapped classes are
		// compared.
		if (super.equals(obj))
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ClassModelDiffAddClass))
			return false;

		ClassModelDiffAddClass other = (ClassModelDiffAddClass) obj;
		if (!getCmdbClass().equals(other.getCmdbClass()))
			return false;

		return true;
	}
}
