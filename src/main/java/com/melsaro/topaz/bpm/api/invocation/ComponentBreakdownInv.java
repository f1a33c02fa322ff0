package com.melsaro.topaz.bpm.api.invocation;

import java.io.Serializable;

/**
 * The breakdown of one downloaded page component, as a BPM agent reports it: its url, size in
 * bytes, start offset and the time (milliseconds, negative when not measured) of each phase of
 * its download, and its error if it failed.
 */
public class ComponentBreakdownInv implements Serializable {

    /**
     * The url of the component.
     */
    public String m_name;
    public int m_size;
    public int m_startTime;
    /**
     * Each phase time is in milliseconds and negative when the phase was not measured.
     */
    public int m_retryTime;
    public int m_dnsTime;
    public int m_connectionTime;
    public int m_sslTime;
    public int m_networkTime;
    public int m_serverTime;
    public int m_networkToFirstBufferTime;
    public int m_downloadTime;
    public TransErrorInv m_error;
}
