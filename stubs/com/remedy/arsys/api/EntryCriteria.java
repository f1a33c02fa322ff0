// Stand-in for the Remedy AR System Java API (not served): which fields of an entry to fetch
package com.remedy.arsys.api;

public class EntryCriteria
{
    private EntryListFieldInfo[] m_aFieldInfo;

    public void setEntryListFieldInfo(EntryListFieldInfo[] aFieldInfo) { m_aFieldInfo = aFieldInfo; }
    public EntryListFieldInfo[] getEntryListFieldInfo() { return m_aFieldInfo; }
}
