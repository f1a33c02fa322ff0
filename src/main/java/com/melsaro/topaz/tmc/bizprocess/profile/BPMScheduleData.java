/*
 * Immutable serializable pair of a description and a start offset in seconds. The one-argument
 * constructor leaves the offset at -1, which getStartOffsetSec then returns.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import java.io.Serializable;

public class BPMScheduleData
    implements Serializable
{

    public BPMScheduleData(String description, int StartOffsetSec)
    {
        m_start_offset_sec = -1;
        m_description = null;
        m_description = description;
        m_start_offset_sec = StartOffsetSec;
    }

    public BPMScheduleData(String description)
    {
        m_start_offset_sec = -1;
        m_description = null;
        m_description = description;
    }

    public String getDescription()
    {
        return m_description;
    }

    public int getStartOffsetSec()
    {
        return m_start_offset_sec;
    }

    private int m_start_offset_sec;
    private String m_description;
}
