// Stand-in for the Remedy AR System Java API (not served): which fields of a form to fetch
package com.remedy.arsys.api;

public class FieldListCriteria
{
    private final NameID m_SchemaID;
    private Timestamp m_ChangedSince;
    private int m_iFieldType;
    private FieldID[] m_aFieldIDs;

    public FieldListCriteria(NameID schemaID, Timestamp changedSince, int iFieldType)
    {
        m_SchemaID = schemaID;
        m_ChangedSince = changedSince;
        m_iFieldType = iFieldType;
    }

    public FieldListCriteria(NameID schemaID, FieldID[] aFieldIDs)
    {
        m_SchemaID = schemaID;
        m_aFieldIDs = aFieldIDs;
    }

    public NameID getSchemaID() { return m_SchemaID; }
}
