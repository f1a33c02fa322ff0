package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * A diff that needs no handling: it stands for a change that is part of a bigger one (an update
 * of a class that is new to the model anyway), so accept calls no subscriber method.
 */
class ClassModelDiffAlwaysValidImpl
		extends AbstractClassModelDiff
{
	ClassModelDiffAlwaysValidImpl()
	{
		super();
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
	}

	public String toString()
	{
		return "Always Valid Diff.";
	}

	public int hashCode()
	{
		// Every instance equals every other, so all must share one hash code. It is fixed and
		// derived from the class name string.
		return "ClassModelDiffAlwaysValidImpl".hashCode() * 19;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof ClassModelDiffAlwaysValidImpl;
	}
}
