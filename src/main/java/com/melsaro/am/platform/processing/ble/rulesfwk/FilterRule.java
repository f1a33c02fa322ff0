package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;

import java.util.Iterator;

/**
 * An abstract super class for AM rules which uses filters to filter KPIs and Objectives. In order
 * to filter the KPIs the rule uses KPI filter, which filters and returns only KPIs that pass the
 * filter given to it, to filter the objectives the rule uses objective filter which filters and
 * returns only objectives that pass the filter given to it.
 * <p>
 * For each rule derived from this class, it is mandatory to implement the following abstract
 * methods:
 * <ul>
 * <li><code>getKpiIterator(RuleNode, RuleDimension, KpiFilter)</code> - which defines the way to
 * filter the KPIs according to <code>KpiFilter</code> and return only KPIs that pass the filter.</li>
 * <li><code>getObjectiveInfoIterator(RuleNode, RuleDimension, RuleObjective)</code> - which defines
 * the way to filter objectives according to <code>ObjectiveFilter</code> that is obtain from the
 * method <code>getObjectiveFilter</code>.</li>
 * <li><code>getFilterKpiTypes(RuleNode, RuleDimension)</code> - which define the list of valid KPI
 * types.</li>
 * <li><code>getFilterKpiProperties(RuleNode, RuleDimension)</code> - which define the list of valid
 * KPI properties.</li>
 * </ul>
 * You can also use <code>getKpiFilter(RuleNode, RuleDimension)</code> method to get the current KPI
 * filter for the rule in the specified context.
 * </p>
 * <p>
 * In order to optimize the rule performance you can create a cache for the iterators (one for KPIs
 * and one for objectives) the rule uses 'per KPI' by overriding the <code>isUseCachedIterators</code>
 * method and returning <code>true</code>, this way before calculating each objective the rule will
 * return to the beginning of the cache list of iterators.
 * </p>
 * 
 * @see KpiFilter
 * @see ObjectiveFilter
 * @see ObjectiveInfoIterator
 * @see GroupRule
 */
public abstract class FilterRule extends BaseRule {
	
	/////////////// FILTERING ///////////////
	
	/**
     * Returns the list of KPI inside the given <code>RuleNode</code> that pass the given
     * KPI filter (the filter should be used according to the specific rule type).
     *
    * @param theNode
     *            the current <code>RuleNode</code>
     * @param theKpi
     *            the current <code>RuleDimension</code>
     * @param theKpiFilter
     *            the KpiFilter which specify the wanted list of KPIs according to specific rule
     *            type and the given filter
     * @return a list of KPI that pass the given KPI filter
     * @see GroupRule#getKpiIterator
     */
	protected abstract Iterator getKpiIterator(RuleNode theNode, RuleDimension theKpi, KpiFilter theKpiFilter);

	/**
	 * Returns an iterator of the objectives that pass the filter (define by the rule type) of the current
	 * KPI.
	 * 
	 * @param theNode
	 *            the current <code>RuleNode</code>
	 * @param theKpi
	 *            the current <code>RuleDimension</code>
	 * @param theObjective
     *            the current <code>RuleObjective</code>
	 * @return the iterator of the objectives which pass the filter of the current KPI
	 */
	protected abstract ObjectiveInfoIterator getObjectiveInfoIterator(
			RuleNode theNode, RuleDimension theKpi, RuleObjective theObjective);


	/**
	 * Returns an array of KPI's types which are valid according to the rule type.
	 *
	 * @param theNode
     *            the current <code>RuleNode</code>
     * @param theKpi
     *            the current <code>RuleDimension</code>
	 * @return an array of KPI's types which are valid
	 */
	protected abstract Integer[] getFilterKpiTypes(RuleNode theNode, RuleDimension theKpi);


	/**
	 * Returns an array of KPI's properties which are valid according to the rule type.
	 *
	 * @param theNode
     *            the current <code>RuleNode</code>
     * @param theKpi
     *            the current <code>RuleDimension</code>
	 * @return an array of KPI's properties which are valid according to the rule type
	 */
	protected abstract PropertyPair[] getFilterKpiProperties(RuleNode theNode, RuleDimension theKpi);

	/**
	 * Returns the <code>KpiFilter</code> of the rule for the specified context (the rule uses this
	 * filter to filter the current KPIs).
	 * 
	 * @param theNode
	 *            the current <code>RuleNode</code>
	 * @param theKpi
	 *            the current <code>RuleDimension</code>
	 * @return the <code>KpiFilter</code> of the rule for the given context
	 * @see GroupRule#getKpiFilter(RuleNode, RuleDimension)
	 */
	protected abstract KpiFilter getKpiFilter(RuleNode theNode, RuleDimension theKpi);
	
	/**
	 * Whether iterators are cached is decided by getImp(), and the answer must be the same for
	 * calculateKpi and getObjectiveInfoIterator, because the objective path reads back the
	 * iterator that the KPI path stored.
	 */
	protected  boolean isUseCachedIterators(RuleNode theNode, RuleDimension theKpi) {
		return getImp().isUseCachedIterators(theNode, theKpi);
	}
	
	//the key to store the iterator in the transient bag of the kpi
	static String TRANSIENT_STATE_KPI_ITERATOR = "__ACT_KPI_ITER";
	
	
	

}
