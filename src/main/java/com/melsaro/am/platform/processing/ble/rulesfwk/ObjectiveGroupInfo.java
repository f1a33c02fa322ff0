/*
 * Pairs an objective with the KpiGroupInfo it was found under, and answers the group entry's link,
 * link property, link type, must flag and weight by casting the inherited kpiInfo back to
 * KpiGroupInfo.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;

public final class ObjectiveGroupInfo extends ObjectiveInfo {

	
	/**
	 * Only a KpiGroupInfo is accepted here, which is what every cast below relies on.
	 */
	ObjectiveGroupInfo(KpiGroupInfo kpiInfo, RuleObjective objective) {
		super(kpiInfo, objective);
	}

	
    public RuleConnection getLink(){
        return ((KpiGroupInfo)kpiInfo).getLink();
    }
    
    public Object getLinkProperty(String key) throws IllegalArgumentException {
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        
        return ((KpiGroupInfo)kpiInfo).getLinkProperty(key);
    }
    
    public String getLinkType(){
        return ((KpiGroupInfo)kpiInfo).getLinkType();
    }

    public Boolean isMust() {
        return ((KpiGroupInfo)kpiInfo).isMust();
    }

    public Double getWeight() {
        return ((KpiGroupInfo)kpiInfo).getWeight();
    }
	

}
