// Stand-in for the Remedy AR System Java API (not served): one status entry of a server reply
package com.remedy.arsys.api;

public class StatusInfo
{
    private final int m_iMessageType;
    private final long m_lMessageNum;
    private final String m_sMessageText;
    private final String m_sAppendedText;

    public StatusInfo(int iMessageType, long lMessageNum, String sMessageText, String sAppendedText)
    {
        m_iMessageType = iMessageType;
        m_lMessageNum = lMessageNum;
        m_sMessageText = sMessageText;
        m_sAppendedText = sAppendedText;
    }

    public int getMessageType() { return m_iMessageType; }
    public long getMessageNum() { return m_lMessageNum; }
    public String getMessageText() { return m_sMessageText; }
    public String getAppendedText() { return m_sAppendedText; }
}
