// Stand-in for the Remedy AR System Java API (not served): a field value
package com.remedy.arsys.api;

public class Value
{
    private final Object m_Value;

    public Value(Object value)
    {
        m_Value = value;
    }

    public Value(int iValue)
    {
        m_Value = Integer.valueOf(iValue);
    }

    public Object getValue() { return m_Value; }

    public String toString() { return String.valueOf(m_Value); }
}
