// Stand-in for the Remedy AR System Java API (not served): a field identifier
package com.remedy.arsys.api;

public class FieldID
{
    private final long m_lValue;

    public FieldID(long lValue)
    {
        m_lValue = lValue;
    }

    public FieldID(Long lValue)
    {
        m_lValue = lValue.longValue();
    }

    public long getValue() { return m_lValue; }

    public boolean equals(Object other) { return other instanceof FieldID && ((FieldID) other).m_lValue == m_lValue; }

    public int hashCode() { return (int) (m_lValue ^ (m_lValue >>> 32)); }

    public String toString() { return String.valueOf(m_lValue); }
}
