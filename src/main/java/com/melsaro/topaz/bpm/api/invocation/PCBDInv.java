package com.melsaro.topaz.bpm.api.invocation;

import java.io.Serializable;

/**
 * The state of a page component breakdown job on a BPM agent: whether it finished, the errors
 * of the run and, when it succeeded, the page breakdown.
 */
public class PCBDInv implements Serializable {

    public boolean m_finished;
    /**
     * The errors of the run.
     */
    public TransErrorInv[] m_error;
    /**
     * Holds a breakdown only when the run succeeded.
     */
    public PageBreakdownInv m_pcbdData;
}
