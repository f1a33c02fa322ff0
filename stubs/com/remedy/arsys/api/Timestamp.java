// Stand-in for the Remedy AR System Java API (not served): a server time value in seconds
package com.remedy.arsys.api;

public class Timestamp
{
    private final long m_lValue;

    public Timestamp(long lValue)
    {
        m_lValue = lValue;
    }

    public long getValue() { return m_lValue; }

    public String toString() { return String.valueOf(m_lValue); }
}
