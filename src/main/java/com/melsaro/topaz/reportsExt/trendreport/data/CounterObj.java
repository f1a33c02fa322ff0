/*
 * Holds one counter's metadata: its id, its building-block name used as the GDE field, its display
 * key, its units and two flags. It can be built from explicit values or from a metadata DOM
 * element. Equality depends only on the id, and copies are made through Object.clone.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webcore.utils.Copyable;

import org.w3c.dom.Element;

public class CounterObj implements Copyable {
    protected static final Log LOG = LogFactory.getEasyLog(CounterObj.class);
    private String m_counterId;
    private String m_counterBBName;
    private String m_counterDisplayName;
    private String m_counterUnits;
    private boolean m_checkIfIgnoreExtreme;
    private boolean m_isAggregate;
    /**
     * This constructor leaves m_counterUnits null and both flags false.
     */
    public CounterObj(String counterId, String counterBBName, String counterDisplayName) {
        m_counterId = counterId;
        m_counterBBName = counterBBName;
        m_counterDisplayName = counterDisplayName;
    }

    /**
     * Builds the counter from its metadata element
     *
     * @param counterElem DOM element
     */
    public CounterObj(Element counterElem) {
        // DOM getAttribute returns an empty string for an absent attribute, so missing attributes
        // become empty strings here.
        m_counterId = counterElem.getAttribute("id");
        m_counterBBName = counterElem.getAttribute("bbname");
        m_counterUnits = counterElem.getAttribute("units");

        m_counterDisplayName = counterElem.getAttribute("displayKey");
        String ignoreExtreme = counterElem.getAttribute("checkIfToIgnoreExtremeValues");
        // Only "true", in any letter case, sets the flag. Absent or other values leave it false.
        if ("true".equalsIgnoreCase(ignoreExtreme)) {
            m_checkIfIgnoreExtreme = true;

        }
        String isAgg = counterElem.getAttribute("aggregate");
        // Same rule as the extreme-values flag. For example, aggregate="TRUE" gives true and an
        // absent attribute gives false.
        m_isAggregate = "true".equalsIgnoreCase(isAgg);
    }
    
	public String getCounterId() {
		return m_counterId;
	}
	public void setCounterId(String counterId) {
		this.m_counterId = counterId;
	}
	public String getCounterBBName() {
		return m_counterBBName;
	}
	public void setCounterBBName(String counterBBName) {
		this.m_counterBBName = counterBBName;
	}
	public String getCounterDisplayName() {
		return m_counterDisplayName;
	}
	public void setCounterDisplayName(String counterDisplayName) {
		this.m_counterDisplayName = counterDisplayName;
	}
    public boolean isOldAggregate() {
        return m_isAggregate;
    }
    public void setIsOldAggregate(boolean isAggregate) {
        this.m_isAggregate = isAggregate;
    }

    public String getCounterUnits() {
        return m_counterUnits;
    }

    public void setCounterUnits(String counterUnits) {
        this.m_counterUnits = counterUnits;
    }
    public boolean isCheckIfIgnoreExtreme()
    {
        return m_checkIfIgnoreExtreme;
    }
    public void setCheckIfIgnoreExtreme(boolean checkIfIgnoreExtreme)
    {
        this.m_checkIfIgnoreExtreme = checkIfIgnoreExtreme;
    }

    public boolean equals(Object other) {
        if (!(other instanceof CounterObj)) {
            return false;
        }
        // Only the id is compared. Two counters with the same id but different units or names are
        // equal.
        return m_counterId.equals(((CounterObj) other).m_counterId);
    }

    /**
     * Returns a copy of this object
     *
     * @return CounterObj copy
     */
    public Object clone() {
        try {
            // Object.clone gives a field-by-field copy, so a setter called on the copy does not
            // change the original. On CloneNotSupportedException it logs and returns null.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            LOG.fatal("should never happen", e);
            return null;
        }
    }

    public CounterObj copy() {
        // Returns whatever clone returns, including null if cloning failed.
        return (CounterObj) clone();
    }
}
