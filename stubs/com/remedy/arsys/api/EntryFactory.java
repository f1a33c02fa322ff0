// Stand-in for the Remedy AR System Java API (not served): fetches entries from the server
package com.remedy.arsys.api;

/**
 * Every method here throws, unlike the AR System API, which goes to the server.
 */
public class EntryFactory
{
    public static Entry findByKey(ARServerUser context, EntryKey key, EntryCriteria criteria) throws ARException
    {
        throw ARServerUser.unavailable(context);
    }

    public static Entry[] findObjects(ARServerUser context, EntryListCriteria listCriteria, EntryCriteria criteria) throws ARException
    {
        throw ARServerUser.unavailable(context);
    }

    public static EntryID create(ARServerUser context, NameID schemaID, EntryItem[] aEntryItems) throws ARException
    {
        throw ARServerUser.unavailable(context);
    }
}
