/*
 * Builds a single pattern instance one element at a time. Each add creates a new entry through
 * ModelResultEntryFactory, holding exactly one object or link, and appends it to the inherited
 * entry list. The getObject and getLink scans then find it there. Adding under a number that
 * already exists throws, and so does removing a number that is absent. To replace a value, call
 * remove first and then add.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl.ModelResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * This class holds a single pattern which means it has zero or one objects
 * for each node at the TQL and zero or one links for each association in the
 * TQL. Since it is a modifiable object one can be used to hold more then one
 * results.
 */
class PatternServerModifiableInstanceImpl extends PatternServerInstanceImpl
		implements PatternServerModifiableInstance
{
	public PatternServerModifiableInstanceImpl()
	{
		super();
	}

	public void addObject(PatternElementNumber elementNumber, ModelObject object)
	{
		ModelObjectResultEntry modifiableResultEntry = null;
		// An existing number is rejected instead of merged, which keeps each entry at one object.
		if (containsElementNumber(elementNumber))
		{
			throw new IllegalArgumentException(
					elementNumber
							+ " elementNumber, already contains another object. In instance only one object is allowed in each result entry.");
		}
		else
		{
			// Each add gets a brand-new entry, so entries are never shared between numbers.
			modifiableResultEntry = ModelResultEntryFactory
					.createModelObjectResultEntry(elementNumber);
		}
		// The object goes into the entry before the entry is appended, so the entry is never
		// visible empty.
		modifiableResultEntry.add(object);
		addObjectResultEntry(modifiableResultEntry);
	}

	public void addLink(PatternElementNumber elementNumber, ModelLink link)
	{
		ModelLinkResultEntry modifiableResultEntry = null;
		// Follows the same one-per-number rule as addObject, so any existing number makes this
		// throw.
		if (containsElementNumber(elementNumber))
		{
			throw new IllegalArgumentException(
					elementNumber
							+ " elementNumber, already contains another link. In instance only one link is allowed in each result entry.");
		}
		else
		{
			modifiableResultEntry = ModelResultEntryFactory
					.createModelLinkResultEntry(elementNumber);
		}
		modifiableResultEntry.add(link);
		addLinkResultEntry(modifiableResultEntry);
	}

	public void removeObject(PatternElementNumber elementNumber)
	{
		if (containsElementNumber(elementNumber))
		{
			// Looks up the entry by number and removes that entry object from the object entry
			// list.
			getObjectResultEntries().remove(getResultEntry(elementNumber));
		}
		else
		{
			throw new IllegalArgumentException(
					elementNumber
							+ " result entry couldn't be deleted since it doesn't exist.");
		}
	}

	public void removeLink(PatternElementNumber elementNumber)
	{
		if (containsElementNumber(elementNumber))
		{
			// Removes the entry from the link entry list, mirroring removeObject.
			getLinkResultEntries().remove(getResultEntry(elementNumber));
		}
		else
		{
			throw new IllegalArgumentException(
					elementNumber
							+ " result entry couldn't be deleted since it doesn't exist.");
		}
	}

	/**
	 * Appends to the inherited list, so a later getObject scan finds the entry in insertion order.
	 */
	private void addObjectResultEntry(ModelObjectResultEntry modifiableResultEntry)
	{
		getObjectResultEntries().add(modifiableResultEntry);
	}

	private void addLinkResultEntry(ModelLinkResultEntry modifiableResultEntry)
	{
		getLinkResultEntries().add(modifiableResultEntry);
	}
}
