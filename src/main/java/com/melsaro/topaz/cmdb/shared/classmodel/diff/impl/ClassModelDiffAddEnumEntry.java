/*
 * Carries one entry added to an enum, both held by the superclass; accept passes them to the
 * subscriber's updateAddToEnum callback, so it can apply the addition.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;

class ClassModelDiffAddEnumEntry
		extends AbstractClassModelCmdbEnumEntryDiff
{
	ClassModelDiffAddEnumEntry(CmdbEnumEntry enumEntry, CmdbEnum cmdbEnum)
	{
		super(enumEntry, cmdbEnum);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		// The enum goes first and the entry second, the reverse of the constructor's argument
		// order.
		classModelDiffSubscriber.updateAddToEnum(getCmdbEnum(), getEnumEntry());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		// Shows the enum by name, then the entry's key and value separated by a comma.
		buff.append("Add enum entry: Cmdb enum [").append(getCmdbEnum().getName()).append("], enum entry [").append(
			getEnumEntry().getEnumKey()).append(", ").append(getEnumEntry().getEnumValue()).append("]");

		return buff.toString();
	}
}
