package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;

/**
 * This filter accepts objectives corresponding to a specific AggregationID as
 * returned by the getAggregationId method of BaseRule.  
 *
 */
public class AggregationIdObjectiveFilter implements ObjectiveFilter
{
    /**
     * aggregationId must not be null, or accept throws NullPointerException.
     */
    String aggregationId = null;
    BaseRule rule = null;
    
    public AggregationIdObjectiveFilter(String aggregationId, BaseRule rule)
    {
        this.aggregationId = aggregationId;
        this.rule = rule;
    }    

    public boolean accept(RuleObjective objective)
    {
        // The comparison is made against the rule's id for each objective. With the default
        // getAggregationId every objective maps to the same id.
        return aggregationId.equals(rule.getAggregationId(objective));
    }

}
