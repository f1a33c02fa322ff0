// Stand-in for the Remedy AR System Java API (not served): a field to return in an entry list
package com.remedy.arsys.api;

public class EntryListFieldInfo
{
    private final FieldID m_FieldID;

    public EntryListFieldInfo(FieldID fieldID)
    {
        m_FieldID = fieldID;
    }

    public FieldID getFieldID() { return m_FieldID; }
}
