package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;

/**
 * The result entries creator implementation which creates the hash map based objects.
 */
class CmdbResultEntryCreatorHashMapImpl implements CmdbResultEntryCreator
{
    /**
     * Creates the modifiable result entry for objects.
     * @param elementNumber the element number
     * @return the modifiable result entry for objects
     */
    public CmdbObjectModifiableResultEntry createObjectsEntry(PatternElementNumber elementNumber)
    {
        // Object entries get storage built by the object factory's hash map variant, which is what
        // sets this creator apart from the array list one.
        CmdbObjects cmdbObjects = CmdbObjectFactory.createHashMapObjects();
        // The entry is handed the prepared objects collection instead of building its own through
        // the single-argument constructor.
        return new CmdbObjectModifiableResultEntryImpl(elementNumber, cmdbObjects);
    }

    /**
     * Creates the modifiable result entry for links.
     * @param elementNumber the element number
     * @return the modifiable result entry for links
     */
    public CmdbLinkModifiableResultEntry createLinksEntry(PatternElementNumber elementNumber)
    {
        // Link entries use the default constructor, the same as in the array list creator.
        return new CmdbLinkModifiableResultEntryImpl(elementNumber);
    }
}
