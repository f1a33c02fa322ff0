// Stand-in for the Remedy AR System Java API (not served): one row of an entry list
package com.remedy.arsys.api;

public class EntryListInfo
{
    private final EntryID m_EntryID;

    public EntryListInfo(EntryID entryID)
    {
        m_EntryID = entryID;
    }

    public EntryID getEntryID() { return m_EntryID; }
}
