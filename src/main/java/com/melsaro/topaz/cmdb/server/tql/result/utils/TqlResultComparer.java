/*
 * Computes the difference between two TQL results as two modifiable results: what the second has
 * that the first lacks (added) and what the first has that the second lacks (removed). A validator
 * built from both results marks element numbers that hold objects in one result and links in the
 * other. Each object and link entry is then diffed member by member, or moved over whole when the
 * other side lacks its element number or the validator marks it. Both results are only read.
 */
package com.melsaro.topaz.cmdb.server.tql.result.utils;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.utils.impl.TqlResultDiffImpl;
import com.melsaro.topaz.cmdb.server.tql.result.utils.impl.TqlReusltValidatorFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlResultComparer
{

	/**
	 * Returns a diff whose added and removed parts are never null; when both inputs are null both
	 * parts stay empty.
	 */
	public static TqlResultDiff compare(TqlResult first, TqlResult second)
	{
		TqlModifiableResult added    = TqlResultServerFactory.createModifiableResult();
		TqlModifiableResult removed  = TqlResultServerFactory.createModifiableResult();

        if (first == null && second == null) {
            TqlResultDiff resultDiff = new TqlResultDiffImpl(added, removed);
            return resultDiff;
        } else if (first == null) {
            try {
                added = TqlResultServerFactory.createModifiableResult(second);
            } catch (CloneNotSupportedException e) {
                throw new TqlException(e.getMessage());
            }
            TqlResultDiff resultDiff = new TqlResultDiffImpl(added, removed);
            return resultDiff;
        } else if (second == null) {
            try {
		        removed = TqlResultServerFactory.createModifiableResult(first);
            } catch (CloneNotSupportedException e) {
                throw new TqlException(e.getMessage());
            }
            TqlResultDiff resultDiff = new TqlResultDiffImpl(added, removed);
            return resultDiff;
        }


        // Must be built before the passes below, since every pass asks it which element numbers
        // may be compared member by member.
        TqlResultValidateDiff resultEntriesTypeDiff = TqlReusltValidatorFactory.createTqlResultValidateDiff(first, second);

		// The same routines serve both directions: swapping the arguments turns "in first, not in
		// second" (removed) into "in second, not in first" (added).
		TqlResultComparer.findRemovedObjects(first, second, removed , resultEntriesTypeDiff);
		TqlResultComparer.findRemovedObjects(second, first, added   , resultEntriesTypeDiff);
		TqlResultComparer.findRemovedLinks(first, second, removed   ,resultEntriesTypeDiff);
		TqlResultComparer.findRemovedLinks(second, first, added     ,resultEntriesTypeDiff);

		TqlResultDiff resultDiff = new TqlResultDiffImpl(added, removed);
		return resultDiff;
	}

	/**
	 * For each object entry of first, either diffs its objects against second's objects at the
	 * same element number, or adds the whole entry to the target result.
	 */
	private static void findRemovedObjects(TqlResult first, TqlResult second, TqlModifiableResult removed, TqlResultValidateDiff resultEntriesTypeDiff)
	{
		for (ReadOnlyIterator iter = first.getObjectResultEntryIterator(); iter.hasNext();)
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			// Both tests must pass to compare members; if second lacks the element number, or the
			// validator rejects it because one side holds links there, every object of the entry
			// is copied over.
			if (second.containsElementNumber(elementNumber) && resultEntriesTypeDiff.filter(elementNumber))
			{
				ModelObjects firstObjects = resultEntry.getObjects();
				ModelObjects secondObjects = second.getObjects(elementNumber);
				TqlResultComparer.findRemovedObjects(firstObjects, secondObjects, removed, elementNumber);
			}
			else
			{
				TqlResultComparer.addObjects(removed, elementNumber, resultEntry.getObjects());
			}
		}
	}

	/**
	 * Link counterpart of the object pass above, with the same per-entry rule.
	 */
	private static void findRemovedLinks(TqlResult first, TqlResult second, TqlModifiableResult removed, TqlResultValidateDiff resultEntriesTypeDiff)
	{
		for (ReadOnlyIterator iter = first.getLinkResultEntryIterator(); iter.hasNext();)
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			if (second.containsElementNumber(elementNumber) && resultEntriesTypeDiff.filter(elementNumber))
			{
				ModelLinks firstLinks = resultEntry.getLinks();
				ModelLinks secondLinks = second.getLinks(elementNumber);
				TqlResultComparer.findRemovedLinks(firstLinks, secondLinks, removed, elementNumber);
			}
			else
			{
				TqlResultComparer.addLinks(removed, elementNumber, resultEntry.getLinks());
			}
		}
	}

	/**
	 * Adds each object of firstObjects that secondObjects does not contain, keeping the entry's
	 * element number; objects present on both sides are left out.
	 */
	private static void findRemovedObjects(ModelObjects firstObjects, ModelObjects secondObjects, TqlModifiableResult removed, PatternElementNumber elementNumber)
	{
		for (ReadOnlyIterator iter = firstObjects.getObjectsIterator(); iter.hasNext();)
		{
			ModelObject firstObject = (ModelObject) iter.next();
			if (!secondObjects.contains(firstObject))
			{
				TqlResultComparer.addObject(removed, elementNumber, firstObject);
			}
		}
	}

	/**
	 * Same member-by-member test for links; membership is decided by ModelLinks.contains.
	 */
	private static void findRemovedLinks(ModelLinks firstLinks, ModelLinks secondLinks, TqlModifiableResult removed, PatternElementNumber elementNumber)
	{
		for (ReadOnlyIterator iter = firstLinks.getLinksIterator(); iter.hasNext();)
		{
			ModelLink firstLink = (ModelLink) iter.next();
			if (!secondLinks.contains(firstLink))
			{
				TqlResultComparer.addLink(removed, elementNumber, firstLink);
			}
		}
	}

	/**
	 * Thin wrappers that write into the target result under the given element number.
	 */
	private static void addObject(TqlModifiableResult result, PatternElementNumber elementNumber, ModelObject object)
	{
		result.addObject(elementNumber, object);
	}

	private static void addLink(TqlModifiableResult result, PatternElementNumber elementNumber, ModelLink link)
	{
		result.addLink(elementNumber, link);
	}

	private static void addObjects(TqlModifiableResult result, PatternElementNumber elementNumber, ModelObjects objects)
	{
		result.addObjects(elementNumber, objects);
	}

	private static void addLinks(TqlModifiableResult result, PatternElementNumber elementNumber, ModelLinks links)
	{
		result.addLinks(elementNumber, links);
	}

}
