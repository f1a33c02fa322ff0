package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;

/**
 * The result entry factory.
 */
public class ResultEntryFactory
{
    /**
     * Creates the type explicit modifiable result entry.
     * @param elementNumber the element number
     * @return the type explicit modifiable result entry
     */
    public static CmdbObjectModifiableResultEntry createCmdbObjectModifiableResultEntry(PatternElementNumber elementNumber)
    {
        // Builds an empty entry that uses the entry class's default storage.
        return new CmdbObjectModifiableResultEntryImpl(elementNumber);
    }

    /**
     * Creates the type explicit modifiable result entry.
     * @param baseResultEntry the base result entry
     * @return the type explicit modifiable result entry
     */
    public static CmdbObjectModifiableResultEntry createCmdbObjectModifiableResultEntry(CmdbObjectResultEntry baseResultEntry)
                                                                                                    throws CloneNotSupportedException
    {
        // Builds a modifiable entry from an existing read-only one. The checked
        // CloneNotSupportedException comes from that constructor and is passed on to the caller.
        return new CmdbObjectModifiableResultEntryImpl(baseResultEntry);
    }

    /**
     * Creates the type explicit modifiable result entry.
     * @param elementNumber the element number
     * @return the type explicit modifiable result entry
     */
    public static CmdbLinkModifiableResultEntry createCmdbLinkModifiableResultEntry(PatternElementNumber elementNumber)
    {
        // Builds an empty link entry that uses the entry class's default storage.
        return new CmdbLinkModifiableResultEntryImpl(elementNumber);
    }

    /**
     * Creates the type explicit modifiable result entry.
     * @param baseResultEntry the base result entry
     * @return the type explicit modifiable result entry
     */
    public static CmdbLinkModifiableResultEntry createCmdbLinkModifiableResultEntry(CmdbLinkResultEntry baseResultEntry)
                                                                                                    throws CloneNotSupportedException
    {
        // Builds a modifiable link entry from an existing one. The constructor's
        // CloneNotSupportedException is passed on to the caller.
        return new CmdbLinkModifiableResultEntryImpl(baseResultEntry);
    }

    /**
     * Creates the result count entry.
     * @param elementNumber the element number
     * @param size the size
     * @return the result count entry
     */
    public static ResultEntry createResultEntryCount(PatternElementNumber elementNumber, int size)
    {
        // The count entry holds only a size, with no objects or links, and throws
        // IllegalArgumentException when the size is negative.
        return new ResultEntryCountImpl(elementNumber, size);
    }
}
