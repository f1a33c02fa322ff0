// Stand-in for the Remedy AR System Java API (not served): error raised by the AR server client
package com.remedy.arsys.api;

public class ARException extends Exception
{
    private final StatusInfo[] m_aLastStatus;

    public ARException(String sMessage)
    {
        super(sMessage);
        m_aLastStatus = new StatusInfo[] { new StatusInfo(2, 0L, sMessage, null) };
    }

    /** Builds the status description; this stand-in holds it ready already. */
    public void describe()
    {
    }

    public StatusInfo[] getLastStatus()
    {
        return m_aLastStatus;
    }
}
