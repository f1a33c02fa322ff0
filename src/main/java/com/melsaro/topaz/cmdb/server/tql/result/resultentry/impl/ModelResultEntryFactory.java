package com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A factory for creating ModelObjectResultEntries or ModelLinkResultEntries
 */
public class ModelResultEntryFactory
{
    /**
     * Create an ModelObjectResultEntry with an empty set of objects
     *
     * @param elementNumber The PatternElementNumber to store results for
     * @return An empty ModelObjectResultEntry
     */
    public static ModelObjectResultEntry createModelObjectResultEntry(PatternElementNumber elementNumber)
    {
        // The element number is passed on unchecked; the entry starts with an empty ModelObjects
        // set.
        return new ModelObjectResultEntryImpl(elementNumber);
    }

    /**
     * Create an ModelObjectResultEntry with the given set of objects
     *
     * @param elementNumber The PatternElementNumber to store results for
     * @param objects The ModelObjects to initialize the ModelObjectResultEntry with
     * @return The ModelObjectResultEntry
     */
    public static ModelObjectResultEntry createModelObjectResultEntry(PatternElementNumber elementNumber, ModelObjects objects)
    {
        // Passing null objects gives the same result as the one-argument form, an empty set. A
        // non-null set is shared with the entry, not copied, so later edits on either side are
        // seen by both.
        return new ModelObjectResultEntryImpl(elementNumber, objects);
    }

    /**
     * Create an ModelLinkResultEntry with an empty set of links
     *
     * @param elementNumber The PatternElementNumber to store results for
     * @return An empty ModelLinkResultEntry
     */
    public static ModelLinkResultEntry createModelLinkResultEntry(PatternElementNumber elementNumber)
    {
        // The entry starts with an empty set from ModelLinkFactory.
        return new ModelLinkResultEntryImpl(elementNumber);
    }

    /**
     * Create an ModelLinkResultEntry with the given set of links
     *
     * @param elementNumber The PatternElementNumber to store results for
     * @param links The ModelLinks to initialize the ModelLinkResultEntry with
     * @return The ModelLinkResultEntry
     */
    public static ModelLinkResultEntry createModelLinkResultEntry(PatternElementNumber elementNumber, ModelLinks links)
    {
        // Passing null links gives an empty set. A non-null set is shared with the entry, not
        // copied. Adding a set to an existing entry later copies the links in one by one instead.
        return new ModelLinkResultEntryImpl(elementNumber, links);
    }
}
