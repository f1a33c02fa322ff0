package com.melsaro.topaz.bpm.api.invocation;

import java.io.Serializable;

/**
 * The breakdown of a page: one entry per downloaded component.
 */
public class PageBreakdownInv implements Serializable {

    /**
     * One element per downloaded component of the page.
     */
    public ComponentBreakdownInv[] m_componentBreakdown;
}
