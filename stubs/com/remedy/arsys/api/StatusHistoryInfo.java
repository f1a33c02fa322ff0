// Stand-in for the Remedy AR System Java API (not served): one status history entry of a ticket
package com.remedy.arsys.api;

public class StatusHistoryInfo
{
    private final AccessNameID m_User;
    private final Timestamp m_Timestamp;

    public StatusHistoryInfo(AccessNameID user, Timestamp timestamp)
    {
        m_User = user;
        m_Timestamp = timestamp;
    }

    public AccessNameID getUser() { return m_User; }
    public Timestamp getTimestamp() { return m_Timestamp; }
}
