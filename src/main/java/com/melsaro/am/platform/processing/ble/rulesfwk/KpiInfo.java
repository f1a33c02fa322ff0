package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjectivesIterator;

/**
 * The KpiInfo class occurs in all types of rules. It is a wrapper for RuleDimension objects, and
 * provides the following:
 * <ul>
 * <li>Read KPI's properties based on current objective: <code>getObjectiveStateValue</code></li>
 * <li>Read KPI's transient properties based on current objective: <code>getObjectiveTransientStateValue</code></li>
 * <li>Read KPI's result properties based on current objective: <code>getObjectiveResultValue</code></li>
 * <li>Returns KPI's calculated objective status according to current objective: <code>getObjectiveStatus</code></li>
 * <li>Returns KPI's objective according to the given aggregation ID: <code>getObjective</code></li>
 * <li>Returns True if KPI contains objective according to the given aggregation ID: <code>isExistObjective</code></li>
 * </ul>
 * <b>Important:</b> the KPI and the objective that a KpiInfo wraps are different concepts!!
 * <p>
 * For each KPI's method which requires to know the objective context it iterates over the
 * objectives of the KPI and compares their aggregation id with the given aggregation id, or
 * checks them against the given objective filter.
 * 
 * @see KpiGroupInfo
 * @see KpiInfoIterator
 * @see KpiFilter
 * @see ObjectiveFilter
 */
public class KpiInfo {
	//the RuleDimension that the KPI wrapped
	private RuleDimension kpi;
	//the current rule
	private BaseRule rule;
	
	/**
	 * Create a KpiInfo in the context of specific rule for the KPI.
	 * 
	 * @param theKpi
	 *            the RuleDimension of the KPI that being wrapped by this KpiInfo
	 * @param theRule
	 *            the current rule of calculation
	 */
	KpiInfo(RuleDimension theKpi, BaseRule theRule){
		kpi = theKpi;
		rule = theRule;
	}
	
	/**
	 * Returns the current wrapped KPI.
	 * 
	 * @return the current wrapped KPI
	 */
	public RuleDimension getKpi(){
		return kpi;
	}
	
	/**
	 * Returns the KPI type of the current KPI
	 * 
	 * @return the KPI type of the current KPI
	 */
	public Integer getKpiType(){
		return this.kpi.getDimensionType();
	}
	
	/**
	 * Returns a specific KPI state property according to the given key.
	 * 
	 * @param theKey
	 *            the property's key
	 * @return a specific KPI state property according to the given key
	 * @throws IllegalArgumentException
	 *             eventually when have inner exception or if given key is null
	 */
	public Object getStateValue(String theKey) throws IllegalArgumentException{
		if(theKey == null)
			throw new IllegalArgumentException("key must not be null");
		return kpi.getStateValue(theKey);
	}
	
	/**
	 * Returns a specific KPI transient state property according to the given key.
	 * 
	 * @param theKey
	 *            the property's key
	 * @return a specific KPI transient state property according to the given key
	 * @throws IllegalArgumentException
	 *             eventually when have inner exception or if given key is null
	 */
	public Object getTransientStateValue(String theKey) throws IllegalArgumentException{
		if(theKey == null)
			throw new IllegalArgumentException("key must not be null");
		return kpi.getTransientValue(theKey);
	}
	
	/**
	 * Returns a specific KPI objective state property according to the given key.
	 * 
	 * @param theKey
	 *            the property's key
	 * @param theObjectiveAggregationId
	 *            the aggregation id of the objective
	 * @return a specific KPI objective state property according to the given key
	 * @throws IllegalArgumentException
	 *             eventually when have inner exception or if given key is null
	 */
	public Object getObjectiveStateValue(String theKey, String theObjectiveAggregationId) throws IllegalArgumentException{
		if(theKey == null)
			throw new IllegalArgumentException("key must not be null");
		// Both a missing objective and a missing key give null, so a caller cannot tell them
		// apart.
		Object returnValue = null;
		RuleObjective objective = getObjective(theObjectiveAggregationId);
		if(objective != null){
			returnValue = objective.getStateValue(theKey);
		}
		return returnValue;
	}
	
	/**
	 * Returns a specific KPI objective state property according to the given key and the objective filter.
	 * 
	 * @param theKey
     *            the property's key
     * @param theObjectiveFilter
     *            the objective filter
     * @return a specific KPI objective state property according to the given key
     * @throws IllegalArgumentException
     *             eventually when have inner exception or if given key is null
     */
    public Object getObjectiveStateValue(String theKey, ObjectiveFilter theObjectiveFilter) throws IllegalArgumentException{
        if(theKey == null)
            throw new IllegalArgumentException("key must not be null");
        Object returnValue = null;
        RuleObjective objective = getObjective(theObjectiveFilter);
        if(objective != null){
            returnValue = objective.getStateValue(theKey);
        }
        return returnValue;
    }
	
	/**
	 * Returns a specific KPI objective transient state property according to the given key.
	 * 
	 * @param theKey
	 *            the property's key
	 * @param theObjectiveAggregationId
	 *            the aggregation id of the objective
	 * @return a specific KPI objective transient state property according to the given key
	 * @throws IllegalArgumentException
	 *             eventually when have inner exception or if given key is null
	 */
	public Object getObjectiveTransientStateValue(String theKey, String theObjectiveAggregationId) throws IllegalArgumentException{
		if(theKey == null)
			throw new IllegalArgumentException("key must not be null");
		
		Object returnValue = null;
		RuleObjective objective = getObjective(theObjectiveAggregationId);
		if(objective != null){
			returnValue = objective.getTransientValue(theKey);
		}
		return returnValue;
	}
	
	/**
     * Returns a specific KPI objective transient state property according to the given key and objective filter.
     * 
     * @param theKey
     *            the property's key
     * @param theObjectiveFilter
     *            the objective filter
     * @return a specific KPI objective transient state property according to the given key
     * @throws IllegalArgumentException
     *             eventually when have inner exception or if given key is null
     */
	public Object getObjectiveTransientStateValue(String theKey, ObjectiveFilter theObjectiveFilter) throws IllegalArgumentException{
        if(theKey == null)
            throw new IllegalArgumentException("key must not be null");
        
        Object returnValue = null;
        RuleObjective objective = getObjective(theObjectiveFilter);
        if(objective != null){
            returnValue = objective.getTransientValue(theKey);
        }
        return returnValue;
    }

	/**
	 * Returns objective result property value according to the given key and the objective aggregation id.
	 * 
	 * @param theKey
	 *            the property key
	 * @param theObjectiveAggregationId
	 *            the aggregation id of the objective
	 * @return objective result property value according to the given key and the objective aggregation id
	 * @throws IllegalArgumentException
	 *             eventually when have inner exception or if given key is null
	 */
	public Object getObjectiveResultValue(String theKey, String theObjectiveAggregationId) throws IllegalArgumentException{
		if(theKey == null)
			throw new IllegalArgumentException("key must not be null");
		Object returnValue = null;
		RuleObjective objective = getObjective(theObjectiveAggregationId);
		if(objective != null){
			returnValue = objective.getResultValue(theKey);
		}
		return returnValue;
	}
	
	/**
     * Returns objective result property value according to the given key, and the given objective filter.
     * 
     * @param theKey
     *            the property key
     * @param theObjectiveFilter
     *            the objective filter
     * @return objective result property value according to the given key and the objective filter
     * @throws IllegalArgumentException
     *             eventually when have inner exception or if given key is null
     */
    public Object getObjectiveResultValue(String theKey, ObjectiveFilter theObjectiveFilter) throws IllegalArgumentException{
        if(theKey == null)
            throw new IllegalArgumentException("key must not be null");
        Object returnValue = null;
        RuleObjective objective = getObjective(theObjectiveFilter);
        if(objective != null){
            returnValue = objective.getResultValue(theKey);
        }
        return returnValue;
    }
	
	/**
     * Returns the calculated objective status if exist objective and it is already calculated,
     * according to the given objective's aggregation id, otherwise null is returned.
     * 
     * @param theObjectiveAggregationId
     *            the aggregation id of the objective
     * @return the calculated objective status, null if there is no calculated status or there is no objective
     * @throws IllegalArgumentException
     *             eventually when have inner exception or if given aggregation id is null
	 */
	public Integer getObjectiveStatus(String theObjectiveAggregationId) throws IllegalArgumentException{
		// The status is read from the objective result under the key "status", and a value stored
		// there that is not an Integer throws ClassCastException.
		return (Integer)getObjectiveResultValue("status", theObjectiveAggregationId);
	}
	
	/**
     * Returns the calculated objective status if exist objective and it is already calculated,
     * according to the given objective's filter, otherwise null is returned.
     * 
     * @param theObjectiveFilter
     *            the objective filter
     * @return the calculated objective status, null if there is no calculated status or there is no objective
     * @throws IllegalArgumentException
     *             eventually when have inner exception or if given filter is null
	 */
	public Integer getObjectiveStatus(ObjectiveFilter theObjectiveFilter) throws IllegalArgumentException{
		return (Integer)getObjectiveResultValue("status", theObjectiveFilter);
	}
	
	/**
	 * Returns true if exist objective which its aggregation id equals to the given objective's aggregation id.
	 * 
	 * @param theObjectiveAggregationId
	 *            the aggregation id of the objective
	 * @return true if exist objective which its aggregation id equals to the given id
	 * @throws IllegalArgumentException
	 *             eventually when have inner exception or if given aggregation id is null
	 */
	public boolean isExistObjective(String theObjectiveAggregationId)
			throws IllegalArgumentException {
		return getObjective(theObjectiveAggregationId) != null;
	}
	
	/**
     * Returns true if exist objective which passes the given objective filter.
     * 
     * @param theObjectiveFilter
     *            the objective filter
     * @return true if exist objective which passes the given filter
     * @throws IllegalArgumentException
     *             eventually when have inner exception or if given filter is null
     */
    public boolean isExistObjective(ObjectiveFilter theObjectiveFilter)
            throws IllegalArgumentException {
        return getObjective(theObjectiveFilter) != null;
    }
	
	/**
	 * Looks and returns the first objective of the KPI whose aggregation id, as given by the
	 * current rule, equals the given aggregation id.
	 * 
	 * @param theObjectiveAggregationId
	 *            the aggregation id of the objective
	 * @return RuleObjective with the given aggregation id, otherwise null
	 * @throws IllegalArgumentException
	 *             if given aggregation id is null
	 */
	public RuleObjective getObjective(String theObjectiveAggregationId) {
		if (theObjectiveAggregationId == null)
			throw new IllegalArgumentException(
					"aggregationId must not be null");

		// Objectives are scanned in iterator order and the first match wins, so a duplicate
		// aggregation id later in the list is never returned.
		RuleObjectivesIterator objIter = this.kpi.getObjectives();
		while (objIter.hasNext()) {
			RuleObjective objective = objIter.next();
			if (objective != null) {
				// The aggregation id comes from the rule, not from the objective, so the same KPI
				// can match differently under different rules.
				String aggrId = rule.getAggregationId(objective);
				if (aggrId != null && aggrId.equals(theObjectiveAggregationId)) {
					return objective;
				}
			}
		}

		return null;

	}
	
	/**
     * Looks and returns the first objective of the KPI that passes the given filter.
     * 
     * @param theObjectiveFilter
     *            the objective filter
     * @return RuleObjective pass the given filter, otherwise null
     * @throws IllegalArgumentException
     *             if given filter is null
     */
    public RuleObjective getObjective(ObjectiveFilter theObjectiveFilter) {
        if (theObjectiveFilter == null)
            throw new IllegalArgumentException(
                    "filter must not be null");

        RuleObjectivesIterator objIter = this.kpi.getObjectives();
        while (objIter.hasNext()) {
            RuleObjective objective = objIter.next();
            if (objective != null) {
            	// The result depends on the order in which the objectives are iterated; only the
            	// first objective that passes the filter is returned.
            	if(theObjectiveFilter.accept(objective)) {
                    return objective;
                }
                
            }
        }
        return null;
    }

}
