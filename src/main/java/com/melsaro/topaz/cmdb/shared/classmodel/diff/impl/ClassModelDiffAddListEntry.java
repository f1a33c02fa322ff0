/*
 * Carries one entry added to a list, both held by the superclass; accept passes them to the
 * subscriber's updateAddToList callback.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

class ClassModelDiffAddListEntry
		extends AbstractClassModelCmdbListEntryDiff
{
	ClassModelDiffAddListEntry(CmdbListEntry listEntry, CmdbList cmdbList)
	{
		super(listEntry, cmdbList);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		// The list goes first and the entry second, the reverse of the constructor's order.
		classModelDiffSubscriber.updateAddToList(getCmdbList(), getListEntry());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		// Shows the list by name and the entry by its list value only.
		buff.append("Add list entry: Cmdb list [").append(getCmdbList().getName()).append("], list entry [").append(
			getListEntry().getListValue()).append("]");

		return buff.toString();
	}
}
