package com.melsaro.topaz.tmc.bizprocess.slm2;

import java.io.Serializable;

/**
 * Topaz SLM module. One SLA of a customer, as the SLA list hands it out: the profile that the SLA
 * is defined on.
 */
public class SLAItem implements Serializable
{
    private final int m_profileID;

    public SLAItem(int profileID)
    {
        m_profileID = profileID;
    }

    /**
     * @return the id of the profile that the SLA is defined on
     */
    public Integer getProfileID()
    {
        // Each call boxes a new Integer, so two results must be compared with equals or intValue,
        // not with ==.
        return new Integer(m_profileID);
    }
}
