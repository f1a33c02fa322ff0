package com.melsaro.am.platform.processing.ble;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Map;

/**
 * One row of a filter result: the node, dimension and objective and the values the rule produced.
 */
public interface ObjectiveResult {

    /**
     * The three IDs identify the row; the other getters carry the values the rule produced for it.
     */
    public CmdbObjectID getNodeID();

    public CmdbObjectID getDimensionID();

    public CmdbObjectID getObjectiveID();

    public Object getResultValue(String resultName);

    public Map getResultsAsMap();

    public Object getNodeValue1();

    public Object getNodeValue2();

    public Object getDimensionValue1();

    public Object getDimensionValue2();

    public Object getRuleParameter();

    public Object getObjectiveValue();
}
