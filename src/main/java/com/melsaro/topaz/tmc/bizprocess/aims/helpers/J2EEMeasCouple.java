/*
 * Holds two measurement IDs (average response time and hits per second) together with target,
 * measurement-name and monitor details, as a serializable value.
 */
package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import java.io.Serializable;

public class J2EEMeasCouple implements Serializable {

    /**
     * Each int field starts at -1 and each String at null; the two-argument constructor sets only
     * the two measurement IDs.
     */
    public int m_avgResponseTimeMeasId  = -1;
    public int m_hitsPerSecondMeasId    = -1;
    public int m_targetId               = -1;
    public String m_targetName          = null;
    public String m_measName            = null;
    public int     m_monitorId          = -1;

    public J2EEMeasCouple () {}

    public J2EEMeasCouple (int avgResp, int hps) {
        m_avgResponseTimeMeasId = avgResp;
        m_hitsPerSecondMeasId = hps;
    }
    
    /**
     * The output leaves out m_monitorId.
     */
    public String toString() {
        return "(targetId:"+m_targetId+", targetName:"+m_targetName+", " +
                "avg:"+m_avgResponseTimeMeasId+", hps:"+m_hitsPerSecondMeasId+", measName:"+m_measName+")";
    }
}
