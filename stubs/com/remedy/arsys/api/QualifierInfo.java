// Stand-in for the Remedy AR System Java API (not served): a parsed query qualifier
package com.remedy.arsys.api;

public class QualifierInfo
{
    private final String m_sQualifier;

    public QualifierInfo(String sQualifier)
    {
        m_sQualifier = sQualifier;
    }

    public String toString() { return m_sQualifier; }
}
