// Stand-in for the Remedy AR System Java API (not served): a user name or password
package com.remedy.arsys.api;

public class AccessNameID
{
    private final String m_sValue;

    public AccessNameID(String sValue)
    {
        m_sValue = sValue;
    }

    public String getValue() { return m_sValue; }

    public String toString() { return m_sValue; }
}
