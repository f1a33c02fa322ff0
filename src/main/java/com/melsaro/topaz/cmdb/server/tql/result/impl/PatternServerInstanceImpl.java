/*
 * Holds one pattern match, in which each element number maps to an entry that is read as a single
 * object or link. getObject and getLink scan the entry lists in order and return the first element
 * of the first entry whose number matches. An absent number throws IllegalArgumentException
 * instead of returning null.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * This class holds a sngle pattern which means it has zero or one objects for
 * each node at the TQL and zero or one links for each association in the TQL.
 */
class PatternServerInstanceImpl extends AbstractTqlResult implements
		PatternServerInstance
{
	public PatternServerInstanceImpl()
	{
		super();
	}

	public ModelObject getObject(PatternElementNumber nodeNumber)
	{
		for (int i = 0, len = getObjectResultEntries().size(); i < len; i++)
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) getObjectResultEntries()
					.get(i);
			if (resultEntry.getElementNumber().equals(nodeNumber))
			{
				// Takes only the first object of the entry, since an instance is read as one
				// object per node.
				return (ModelObject) resultEntry.getObjects()
						.getObjectsIterator().next();
			}
		}
		// Reached only when no object entry has this number. Callers must know the number is
		// present before asking.
		throw new IllegalArgumentException(nodeNumber
				+ " element number, doesn't exist in result.");
	}

	public ModelLink getLink(PatternElementNumber linkNumber)
	{
		for (int i = 0, len = getLinkResultEntries().size(); i < len; i++)
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getLinkResultEntries()
					.get(i);
			if (resultEntry.getElementNumber().equals(linkNumber))
			{
				// Mirrors getObject for links and returns the first link in the matching entry.
				return (ModelLink) resultEntry.getLinks().getLinksIterator()
						.next();
			}
		}
		throw new IllegalArgumentException(linkNumber
				+ " element number, doesn't exist in result.");
	}
}
