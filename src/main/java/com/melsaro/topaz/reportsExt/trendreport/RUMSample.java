/*
 * Trend report sample for RUM data that adds an item name to the GenericDataSample fields and
 * carries it through XML in the rum_item_name attribute.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * RUM sample - holds information about the itemName
 *
 */
public class RUMSample extends GenericDataSample {
    public static final String TITLE_MONITOR = "Monitor";
    public static final String TITLE_ITEM = "Item";
    public static final String TITLE_MEASUREMENT = "Measurement";


    public static final String ATT_RUM_ITEM_NAME = "rum_item_name";

    private String _sItemName = null;

    public void setItemName(String sItemName) {
        _sItemName = sItemName;
    }

    public String getItemName() {
        return _sItemName;
    }

    public RUMSample(String agentType, String monitorType) {
        super(agentType, monitorType);
    }

    /**
     * A definition without rum_item_name gives an empty name, since DOM getAttribute returns an
     * empty string for a missing attribute.
     */
    public void parseFromXml(Element sampleDef) {
        super.parseFromXml(sampleDef);
        _sItemName = sampleDef.getAttribute(ATT_RUM_ITEM_NAME);
    }

    public Element toXml(Document ownerDoc) {
        Element sample = super.toXml(ownerDoc);
        sample.setAttribute(ATT_RUM_ITEM_NAME, _sItemName);
        return sample;
    }
}
