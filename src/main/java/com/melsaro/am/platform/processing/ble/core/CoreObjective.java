package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedListMap;
import com.melsaro.am.platform.processing.ble.model.ModelObjective;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Map;

/**
 * Core interface for BLE objectives.
 */
public interface CoreObjective
{
    /**
     * Returns template connected through this objective.
     * @return Returns template connected through this objective.
     * @see com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate
     */
    public CoreObjectiveTemplate getTemplate();

    /**
     * Returns core rule slice of the objective.
     * @return core rule slice of the objective
     * @see com.melsaro.am.platform.processing.ble.calculation.RuleObjective
     */
    public RuleObjective getRuleSlice();

    /**
     * Returns core model slice of the objective.
     * @return core model slice of the objective
     * @see com.melsaro.am.platform.processing.ble.model.ModelObjective
     */
    public ModelObjective getModelSlice();
    /**
     * Each reset clears the matching flag read by isStateChanged, isResultChanged or
     * shouldReleaseSample.
     */
    public void resetStateFlag();
    public void resetResultFlag();
    public void resetSampleFlag();

    public boolean isResultChanged();
    public boolean isStateChanged();
    /**
     * True when the objective no longer needs the sample it holds.
     */
    public boolean shouldReleaseSample();

    /**
     * The result map holds calculated output, while the state map carries state kept between
     * calculations.
     */
    public Map getResultMap();
    public Map getStateMap();
    /**
     * The transient state map is separate from the state map and is not set through setStateMap.
     */
    public Map getTransientStateMap();
    public void setStateMap(CachedListMap stateMap);
    public void setResultMap(CachedListMap resultMap);
    public CmdbObjectID getTrackingPeriodID();
    public CmdbObjectID getTimeIntervalID();
    /**
     * The dimension this objective hangs under.
     */
    public CoreDimension getDimension();
}
