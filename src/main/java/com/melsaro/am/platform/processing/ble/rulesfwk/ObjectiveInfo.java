/*
 * Read-only view of one objective and the KpiInfo it came from: the KPI getters delegate to
 * kpiInfo, while the state, transient and result getters delegate to the objective. Every keyed
 * getter throws IllegalArgumentException on a null key before it delegates.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;

public class ObjectiveInfo {
    
    private RuleObjective objective;
    
    /**
     * Protected so that ObjectiveGroupInfo can cast it to KpiGroupInfo for its group-specific
     * getters.
     */
    protected KpiInfo kpiInfo;

    /**
     * Package-private, so instances come from the iterators in this package, which pass the KPI
     * and objective of their current look-ahead.
     */
    ObjectiveInfo(KpiInfo kpiInfo, RuleObjective objective) {
        this.kpiInfo = kpiInfo;
        this.objective = objective;
    }
    public RuleObjective getObjective() {
        return objective;
    }
    
    public RuleDimension getKpi() {
        return kpiInfo.getKpi();
    }
    
    public Integer getKpiType(){
    	return kpiInfo.getKpiType();
    }
    
    /**
     * Reads the KPI's state, unlike getStateValue, which reads the objective's own state.
     */
    public Object getKpiStateValue(String key) throws IllegalArgumentException {
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        return kpiInfo.getStateValue(key);
    }
    
    public Object getKpiTransientStateValue(String key) throws IllegalArgumentException{
    	if (key == null) {
            throw new IllegalArgumentException("key must not be null");
    	}
    	return kpiInfo.getTransientStateValue(key);
    }
    
    public Object getStateValue(String key) throws IllegalArgumentException {
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        return objective.getStateValue(key);
    }

    public Object getTransientValue(String key) throws IllegalArgumentException{
    	if (key == null) {
            throw new IllegalArgumentException("key must not be null");
    	}
    	return objective.getTransientValue(key);
    }

	public Object getResultValue(String key) throws IllegalArgumentException {
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        return objective.getResultValue(key);
    }
    
    /**
     * Reads the objective's result under the key "status": a missing value gives null, and a value
     * that is not an Integer raises ClassCastException.
     */
    public Integer getStatus() throws IllegalArgumentException {
    	return (Integer) getResultValue("status"); 
    }
}
