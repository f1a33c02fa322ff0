package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;

/**
 * The result entries creator implementation which creates the array based list objects.
 */
class CmdbResultEntryCreatorArrayListImpl implements CmdbResultEntryCreator
{
    /**
     * Creates the modifiable result entry for objects.
     * @param elementNumber the element number
     * @return the modifiable result entry for objects
     */
    public CmdbObjectModifiableResultEntry createObjectsEntry(PatternElementNumber elementNumber)
    {
        // The single-argument constructor is used here, so the entry's object storage comes from
        // that constructor rather than from a map chosen by this creator.
        return new CmdbObjectModifiableResultEntryImpl(elementNumber);
    }

    /**
     * Creates the modifiable result entry for links.
     * @param elementNumber the element number
     * @return the modifiable result entry for links
     */
    public CmdbLinkModifiableResultEntry createLinksEntry(PatternElementNumber elementNumber)
    {
        // Link entries are built the same way here as in the hash map creator; only object entries
        // differ between the two creators.
        return new CmdbLinkModifiableResultEntryImpl(elementNumber);
    }
}
