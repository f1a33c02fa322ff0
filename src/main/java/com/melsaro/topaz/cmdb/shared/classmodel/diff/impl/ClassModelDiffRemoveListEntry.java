/*
 * Carries one entry removed from a list, both held by the superclass; accept hands them to the
 * subscriber's updateRemoveFromList callback.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

class ClassModelDiffRemoveListEntry
		extends AbstractClassModelCmdbListEntryDiff
{
	ClassModelDiffRemoveListEntry(CmdbListEntry listEntry, CmdbList cmdbList)
	{
		super(listEntry, cmdbList);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		// The list is passed before the entry, the reverse of the constructor's order.
		classModelDiffSubscriber.updateRemoveFromList(getCmdbList(), getListEntry());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		// Shows the list's name and the entry's list value only.
		buff.append("Remove list entry: Cmdb list [").append(getCmdbList().getName()).append("], list entry [").append(
			getListEntry().getListValue()).append("]");

		return buff.toString();
	}
}
