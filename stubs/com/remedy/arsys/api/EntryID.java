// Stand-in for the Remedy AR System Java API (not served): an entry identifier
package com.remedy.arsys.api;

public class EntryID
{
    private final String m_sValue;

    public EntryID(String sValue)
    {
        m_sValue = sValue;
    }

    public String toString() { return m_sValue; }
}
