// Stand-in for the Remedy AR System Java API (not served): a form or object name
package com.remedy.arsys.api;

public class NameID
{
    private final String m_sValue;

    public NameID(String sValue)
    {
        m_sValue = sValue;
    }

    public String getValue() { return m_sValue; }

    public boolean equals(Object other)
    {
        return other instanceof NameID && String.valueOf(m_sValue).equals(String.valueOf(((NameID) other).m_sValue));
    }

    public int hashCode() { return String.valueOf(m_sValue).hashCode(); }

    public String toString() { return m_sValue; }
}
