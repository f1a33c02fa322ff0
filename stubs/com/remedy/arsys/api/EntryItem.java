// Stand-in for the Remedy AR System Java API (not served): one field value of an entry
package com.remedy.arsys.api;

public class EntryItem
{
    private final FieldID m_FieldID;
    private final Value m_Value;

    public EntryItem(FieldID fieldID, Value value)
    {
        m_FieldID = fieldID;
        m_Value = value;
    }

    public FieldID getFieldID() { return m_FieldID; }
    public Value getValue() { return m_Value; }
}
