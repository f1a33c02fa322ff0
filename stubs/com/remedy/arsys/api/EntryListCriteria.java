// Stand-in for the Remedy AR System Java API (not served): a query for a list of entries
package com.remedy.arsys.api;

public class EntryListCriteria
{
    private NameID m_SchemaID;
    private QualifierInfo m_Qualifier;
    private SortInfo[] m_aSortInfos;
    private int m_iFirstRetrieve;

    public void setSchemaID(NameID schemaID) { m_SchemaID = schemaID; }
    public NameID getSchemaID() { return m_SchemaID; }
    public void setQualifier(QualifierInfo qualifier) { m_Qualifier = qualifier; }
    public QualifierInfo getQualifier() { return m_Qualifier; }
    public void setSortInfos(SortInfo[] aSortInfos) { m_aSortInfos = aSortInfos; }
    public void setFirstRetrieve(int iFirstRetrieve) { m_iFirstRetrieve = iFirstRetrieve; }
}
