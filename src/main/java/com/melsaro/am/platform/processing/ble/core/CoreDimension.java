package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedListMap;
import com.melsaro.am.platform.processing.ble.model.ModelDimension;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.List;
import java.util.Map;

/**
 * Core interface for BLE dimensions. Extends {@link EntityWithProperties} and {@link SampleProcessor}.
 */
public interface CoreDimension extends EntityWithProperties, SampleProcessor
{
    /**
     * Returns CMDB ID of the dimension.
     * @return CMDB ID of the dimension
     * @see com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID
     */
    public CmdbObjectID getID();

    /**
     * Returns CMDB ID of the dimension's contract.
     * @return CMDB ID of the dimension's contract
     * @see com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID
     */
    public CmdbObjectID getContractID();

    /**
     * Returns Trinity type of the dimension. (usually GLOBAL_DIMENSION or BA_DIMENSION)
     * @return Trinity type of the dimension
     */
    public String getType();

    /**
     * Objectives attached to this dimension, in list order.
     */
    public List getObjectives();

    public CoreObjective getObjective(CmdbObjectID id);

    /**
     * Looks up an objective by the pair of template and tracking period instead of by its own ID.
     */
    public CoreObjective getObjective(CmdbObjectID templateID, CmdbObjectID trackID);

    /**
     * The node this dimension belongs to, as set through setNode.
     */
    public CoreNode getNode();

    /**
     * Returns core rule slice of the dimension.
     * @return core rule slice of the dimension
     * @see com.melsaro.am.platform.processing.ble.calculation.RuleDimension
     */
    public RuleDimension getRuleSlice();

    /**
     * Returns core model slice of the dimension.
     * @return core model slice of the dimension
     * @see com.melsaro.am.platform.processing.ble.model.ModelDimension
     */
    public ModelDimension getModelSlice();

    /**
     * Resets internal state-change flag.
     */
    public void resetStateChangeFlag();

    /**
     * True once the state changed since the last resetStateChangeFlag call.
     */
    public boolean isStateChanged();

    // Flag indicating whether this dimension is physically connected to a contract
    public boolean isConnected();

    /**
     * Sets CoreNode object associated with this dimension.
     * @param node CoreNode object
     */
    public void setNode(CoreNode node);

    /**
     * Returns rule ID calculated for this dimension.
     * @return rule ID calculated for this dimension
     * @see com.melsaro.am.platform.processing.ble.TrinityRuleID
     */
    public Integer getRuleID();
    /**
     * Dimension type and rule ID are boxed, so either may be null when not yet assigned.
     */
    public Integer getDimensionType();
    public void setDimensionType(Integer type);
    public void setRuleID(Integer ruleID);

    /**
     * When true, this dimension's own selector is used in place of the inherited one.
     */
    public boolean overridesSelector();
    public void setOverridesSelector(boolean overridesSelector);

    /**
     * Takes a CachedListMap but returns a plain Map, so readers see only the Map view.
     */
    public void setStateMap(CachedListMap stateMap);
    public Map getStateMap();
    /**
     * Latest sample seen by this dimension; may be absent before any sample arrives.
     */
    public SampleWrapper getLastSample();

    public void addObjective(CoreObjective objective);
    
    /**
     * Returns the removed objective, so the caller can detach it further.
     */
    public CoreObjective removeObjective(CmdbObjectID id);
}
