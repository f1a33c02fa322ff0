/*
 * Provides the read side of a TQL result over the entries held by AbstractResultContainer, where
 * each entry is keyed by a PatternElementNumber. Objects and links are looked up by number. The
 * contains methods scan the link entries in list order. compareResultOneWay tests whether one
 * result is included in another, so calling it in both directions tests equality. It is
 * package-private and serves as the base of the pattern instance classes.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlReadOnlyResult;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.AbstractResultContainer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class represents the tql result. This is an abstract class that
 * might be extended to satisfy different environments.
 */
abstract class AbstractTqlResult extends AbstractResultContainer
		implements TqlReadOnlyResult
{
	/**
	 * Constructor. Creates a new instance with an empty TqlResult
	 */
	AbstractTqlResult()
	{
		super();
	}

	/**
	 * Creates a TqlResult according to the given result.
	 * 
	 * @param baseResult
	 *            A TqlResult that would be used as a base for this result.
	 */
	AbstractTqlResult(TqlResult baseResult)
	{
		super(baseResult);
	}

	public ModelObjects getObjects(PatternElementNumber nodeNumber)
	{
		if (containsElementNumber(nodeNumber))
		{
			// The cast assumes the entry under this number is an object entry. A link entry under
			// the same number fails with ClassCastException.
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) getResultEntry(nodeNumber);
			return resultEntry.getObjects();
		}
		else
		{
			// A missing number gives a new empty collection, unlike getObjectsOrNull, which
			// returns null.
			ModelObjects modelObjects = ModelObjectFactory.create();
			return modelObjects;
		}
	}

	public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber)
	{
		if (containsElementNumber(nodeNumber))
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) getResultEntry(nodeNumber);
			return resultEntry.getObjects();
		}
		else
			return null;
	}

	public ModelLinks getLinks(PatternElementNumber linkNumber)
	{
		if (containsElementNumber(linkNumber))
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getResultEntry(linkNumber);
			return resultEntry.getLinks();
		}
		else
		{
			// Returns a fresh empty collection for a missing number, as getObjects does.
			ModelLinks modelLinks = ModelLinkFactory.createLinks();
			return modelLinks;
		}

	}

	public boolean contains(ModelLink link)
	{
		// Linear scan of the link entries. It stops at the first entry that holds the link.
		for (int i = 0, len = getLinkResultEntries().size(); i < len; i++)
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getLinkResultEntries()
					.get(i);
			if (resultEntry.contains(link))
			{
				return true;
			}
		}
		return false;
	}

	public boolean contains(PatternElementNumber linkKey, ModelLink link)
	{
		for (int i = 0, len = getLinkResultEntries().size(); i < len; i++)
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) getLinkResultEntries()
					.get(i);
			// Only the first entry with the matching number is checked, and its answer is returned
			// even when it is false.
			if (resultEntry.getElementNumber().equals(linkKey))
			{
				return resultEntry.contains(link);
			}
		}
		return false;
	}

	/**
	 * Returns true when every object and every link in result1 sits under the same element number
	 * in result2. Matching is by ID only.
	 */
	protected boolean compareResultOneWay(ResultContainer result1,
			ResultContainer result2)
	{
		ReadOnlyIterator iter = result1.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter
					.next();
			PatternElementNumber key = resultEntry.getElementNumber();
			// A number missing from result2 counts as a mismatch only if the entry has content.
			// For example, an empty entry under number 3 passes, while an entry with two objects
			// under number 3 returns false.
			if (!result2.containsElementNumber(key)
					&& resultEntry.getObjects().size() > 0)
			{
				return false;
			}
			ModelObjects objects1 = resultEntry.getObjects();
			ReadOnlyIterator objectsIter = objects1.getObjectsIterator();
			while (objectsIter.hasNext())
			{
				ModelObject object = (ModelObject) objectsIter.next();
				// Compares by ID, so an object with the same ID but other attribute values still
				// counts as contained.
				if (!result2.contains(key, object.getID()))
				{
					return false;
				}
			}
		}

		// Reuses the iterator variable for the second pass, over the link entries.
		iter = result1.getLinkResultEntryIterator();
		while (iter.hasNext())
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) iter
					.next();
			PatternElementNumber key = resultEntry.getElementNumber();
			if (!result2.containsElementNumber(key)
					&& resultEntry.getLinks().size() > 0)
			{
				return false;
			}
			ModelLinks links1 = resultEntry.getLinks();
			ReadOnlyIterator linksIter = links1.getLinksIterator();
			while (linksIter.hasNext())
			{
				ModelLink link = (ModelLink) linksIter.next();
				if (!result2.contains(key, link.getID()))
				{
					return false;
				}
			}
		}
		return true;
	}
}
