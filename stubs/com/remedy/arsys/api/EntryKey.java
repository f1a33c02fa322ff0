// Stand-in for the Remedy AR System Java API (not served): the key of an entry in a form
package com.remedy.arsys.api;

public class EntryKey
{
    private final NameID m_SchemaID;
    private final EntryID m_EntryID;

    public EntryKey(NameID schemaID, EntryID entryID)
    {
        m_SchemaID = schemaID;
        m_EntryID = entryID;
    }

    public NameID getSchemaID() { return m_SchemaID; }
    public EntryID getEntryID() { return m_EntryID; }
}
