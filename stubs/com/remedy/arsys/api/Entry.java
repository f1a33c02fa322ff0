// Stand-in for the Remedy AR System Java API (not served): an entry (record) of a form
package com.remedy.arsys.api;

public class Entry implements Cloneable
{
    private final EntryID m_EntryID;
    private final EntryItem[] m_aEntryItems;

    public Entry(EntryID entryID, EntryItem[] aEntryItems)
    {
        m_EntryID = entryID;
        m_aEntryItems = aEntryItems;
    }

    public EntryID getEntryID() { return m_EntryID; }
    public EntryItem[] getEntryItems() { return m_aEntryItems; }

    public Object clone() throws CloneNotSupportedException { return super.clone(); }
}
