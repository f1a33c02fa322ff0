package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;

/**
 * The result entry creator factory. Creates the result entry creator based on the concrete implementation.
 */
public class CmdbResultEntryCreatorFactory
{
    /**
     * Creates the CmdbResultEntryCreator which map is HashMap based.
     * @return CmdbResultEntryCreator which map is HashMap based
     */
    public static CmdbResultEntryCreator createHashMapCreator()
    {
        // A new creator is returned on every call; the creators hold no state, so callers may
        // share or discard them freely.
        return new CmdbResultEntryCreatorHashMapImpl();
    }

    /**
     * Creates the CmdbResultEntryCreator which list is ArrayList based.
     * @return CmdbResultEntryCreator which list is ArrayList based
     */
    public static CmdbResultEntryCreator createArrayListCreator()
    {
        // The implementation class is package-private, so outside code can obtain this creator
        // only through this factory.
        return new CmdbResultEntryCreatorArrayListImpl();
    }
}
