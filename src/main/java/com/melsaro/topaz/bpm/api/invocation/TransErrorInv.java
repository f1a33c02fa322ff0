package com.melsaro.topaz.bpm.api.invocation;

import java.io.Serializable;

/**
 * An error a BPM agent reports for a breakdown run or for one of its components.
 */
public class TransErrorInv implements Serializable {

    /**
     * The error text as the agent reports it.
     */
    public String m_description;
}
