package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleSamplesContainer;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;

import java.util.Iterator;

/**
 * An abstract super class for AM rules which calculate KPI by iterating over all the KPIs that are inside
 * the current <code>RuleNode</code>, to get those KPIs the rules uses <code>KpiLinkFilter</code>
 * (the filter is defined by the specific rule type).
 * <p>
 * For each rule derived from this class, it is mandatory to implement the following abstract methods:
 * <ul>
 * <li><code>calculateKpi(RuleTrinityModelAccess, RuleNode, RuleDimension, KpiGroupInfoIterator)</code> -
 * which calculate the value of the KPI according to the sub-KPIs.</li>
 * <li><code>calculateValueForObjective(RuleTrinityModelAccess, RuleNode, RuleDimension, RuleObjective, ObjectiveGroupInfoIterator)</code> -
 * which calculate the value of the objective according to the iterator on all the sub-KPIs and their
 * objectives.</li>
 * <li><code>getFilterLinkTypes(RuleNode, RuleDimension)</code> - which define the list of valid
 * links types.</li>
 * </ul>
 * </p>
 * 
 * @see KpiGroupInfoIterator
 * @see ObjectiveGroupInfoIterator
 * @see KpiLinkFilter
 */
public abstract class GroupRule extends FilterRule {
	public static final String LINK_WEIGHT_PROPERTY = "weight";
	public static final String LINK_MUST_PROPERTY = "must";

	/**
     * Overriding of the <code>calculateKpi</code> of <code>BaseRule</code> that adds to the
     * given KPI a custom iterator to be able to iterate over all the KPIs that are inside the
     * given node according to <code>KpiFilter</code> (defined in <code>getKpiFilter</code>).
     *
    * @param theTrinityAccess
     *            the <code>RuleTrinityModelAccess</code> object for the current trinity model.
     * @param theNode
     *            the current RuleNode
     * @param theKpi
     *            the current RuleDimension for calculation
     * @param theSamples
     *            RuleSamplesContainer with the current KPI's samples
     * @see BaseRule#calculateKpi
     */
    protected final void calculateKpi(RuleTrinityModelAccess theTrinityAccess,
            RuleNode theNode, RuleDimension theKpi,
            RuleSamplesContainer theSamples) {
    	
    	// The cast is valid only while getKpiIterator returns a KpiGroupInfoIterator; a subclass
    	// that overrides it with another type makes this line throw ClassCastException.
    	KpiGroupInfoIterator iter = (KpiGroupInfoIterator)getKpiIterator(theNode, theKpi, getKpiFilter(theNode, theKpi));
    	// The cache must be set up before the iterator is first consumed, since only elements read
    	// after initCache are recorded for later replay.
    	if (isUseCachedIterators(theNode, theKpi)) {
    		iter.initCache();
    		// The iterator is stored on the KPI so that each objective calculation can replay the
    		// same KPI list without filtering the links again.
    		theKpi.setTransientValue(FilterRule.TRANSIENT_STATE_KPI_ITERATOR, iter);
    	}
    	calculateKpi(theTrinityAccess,theNode,theKpi,iter);
    }
    
	/**
	 * Calculate the specific KPI using the given KPI's iterator.
	 * 
	 * @param theTrinityAccess
     *            the <code>RuleTrinityModelAccess</code> object for the current trinity model.
     * @param theNode
     *            the specified <code>RuleNode</code>
     * @param theKpi
     *            the specified <code>RuleDimension</code>
     * @param theKpiIterator
     *            <code>KpiGroupInfoIterator</code> for the current KPI
     * @see KpiGroupInfoIterator
     * @see BaseRule#calculateKpi
	 */
	protected abstract void calculateKpi(RuleTrinityModelAccess theTrinityAccess,
			RuleNode theNode, RuleDimension theKpi, KpiGroupInfoIterator theKpiIterator);

	/**
     * Overriding of the <code>calculateValueForObjective</code> that adds to the given objective
     * a custom iterator to be able to iterate over all the KPIs that are inside the given node
     * according to ObjectiveFilter (defined in <code>getObjectiveFilter</code> and <code>KpiFilter</code>
     * (defined in <code>getKpiFilter</code>).
     *
    * @param theTrinityAccess
     *            the RuleTrinityModelAccess object for the current trinity model.
     * @param theNode
     *            the specified RuleNode
     * @param theKpi
     *            the specified RuleDimension
     * @param theObjective
     *            the specified RuleObjective
     * @return The calculated value
     * @see KpiGroupInfoIterator
     * @see BaseRule#calculateValueForObjective
     */
    protected final Double calculateValueForObjective(RuleTrinityModelAccess theTrinityAccess,
            RuleNode theNode, RuleDimension theKpi,
            RuleObjective theObjective) {
    	// The cast relies on getObjectiveInfoIterator returning an ObjectiveGroupInfoIterator,
    	// which the implementation in this class always does.
    	ObjectiveGroupInfoIterator iter = (ObjectiveGroupInfoIterator)getObjectiveInfoIterator(theNode, theKpi, theObjective);
    	return calculateValueForObjective(theTrinityAccess,theNode,theKpi,theObjective,iter);    	
    }
    

	/**
     * Calculate the value of the objective using the given objective's iterator.
     *
    * @param theTrinityAccess
     *            the RuleTrinityModelAccess object for the current trinity model.
     * @param theNode
     *            the specified RuleNode
     * @param theKpi
     *            the specified RuleDimension
     * @param theObjective
     *            the specified RuleObjective
     * @param theObjectiveIterator
     *            ObjectiveGroupInfoIterator for the current objective
     * @return The calculated value
     * @see ObjectiveGroupInfoIterator
     * @see BaseRule#calculateValueForObjective
     */
    protected abstract Double calculateValueForObjective(
    		RuleTrinityModelAccess theTrinityAccess,RuleNode theNode,
            RuleDimension theKpi,RuleObjective theObjective,
            ObjectiveGroupInfoIterator theObjectiveIterator);
    
    /**
	 * Returns the list of KPI inside the given <code>RuleNode</code> that pass the given
	 * KPI filter (according to the implementation of the
	 * <code>getFilterKpiTypes(RuleNode, RuleDimension)</code>,
	 * <code>getFilterLinkTypes(RuleNode, RuleDimension)</code>,
	 * <code>getFilterKpiProperties(RuleNode, RuleDimension)</code>,
	 * <code>getFilterLinkProperties(RuleNode, RuleDimension)</code> and the given filter).
	 * 
	 * @param theNode
	 *            the current <code>RuleNode</code>
	 * @param theKpi
	 *            the current KPI that the rule calculates
	 * @param theFilter
	 *            the given KpiFilter that should be <code>KpiLinkFilter</code>
	 * @return <code>KpiGroupInfoIterator</code> contains KPIs and their links that pass the given
	 *         filter
	 * @see KpiLinkFilter#isAccepted
	 */
    protected Iterator getKpiIterator(RuleNode theNode, RuleDimension theKpi, KpiFilter theFilter) {
		// The filter must be a KpiLinkFilter, otherwise the cast throws; getKpiFilter in this
		// class always builds one.
		return new KpiGroupInfoIterator(theNode,theKpi,this,(KpiLinkFilter)theFilter);
	}
    
    /**
	 * Returns an array contains unique KPI's type that are valid according to
	 * specific implementation of the rule.
	 * 
	 * @param theNode
	 *            the <code>RuleNode</code> in which the current KPI belongs to
	 * @param theKpi
	 *            the current KPI
	 * @return an array contains all KPI's types that are valid
	 * @see KpiFilter
	 */
    protected final Integer[] getFilterKpiTypes(RuleNode theNode, RuleDimension theKpi) {
		// Only child KPIs with the same dimension type as the KPI being calculated pass the
		// filter.
		return new Integer[]{ theKpi.getDimensionType() };
	}
    
    /**
	 * Returns an array contains KPI's properties that are valid according to
	 * specific implementation of the rule. The default implementation returns
	 * null.
	 * 
	 * @param theNode
	 *            RuleNode in which the current KPI belongs to
	 * @param theKpi
	 *            the current RuleDimension object
	 * @return an array contains all KPI's properties that are valid, null when
	 *         there is no filtering at all
	 * @see KpiFilter
	 */
    protected PropertyPair[] getFilterKpiProperties(RuleNode theNode, RuleDimension theKpi) {
		return null;
	}
    
    /**
	 * Returns an array contains unique LINK's type that are valid according to
	 * specific implementation of the rule.
	 * 
	 * @param theNode
	 *            RuleNode in which the current KPI belongs to
	 * @param theKpi
	 *            the current RuleDimension object
	 * @return an array contains all LINK's types that are valid, null when there
	 *         is no filtering at all
	 * @see KpiLinkFilter
	 */
    protected abstract String[] getFilterLinkTypes(RuleNode theNode, RuleDimension theKpi);
    
    /**
	 * Returns an array contains all LINK's properties that are valid according
	 * to specific implementation of the rule. The default implementation
	 * returns null.
	 * 
	 * @param theNode
	 *            RuleNode in which the current KPI belongs to
	 * @param theKpi
	 *            the current RuleDimension object
	 * @return an array contains all LINK's properties that are valid, null when there
	 *         is no filtering at all
	 * @see KpiLinkFilter
	 */
    protected PropertyPair[] getFilterLinkProperties(RuleNode theNode, RuleDimension theKpi) {
		return null;
	}
    
    /**
	 * Returns a <code>KpiLinkFilter</code> filter which filter KPIs according
	 * to specific type of KPIs and LINKs.
	 * 
	 * @param theNode
	 *            RuleNode in which the current KPI belongs to
	 * @param theKpi
	 *            the current RuleDimension object
	 * @return a KpiLinkFilter contain all valid types and properties of KPIs
	 *         and LINKs according to specific rule implementation
	 * @see KpiLinkFilter
	 */
    protected final KpiFilter getKpiFilter(RuleNode theNode, RuleDimension theKpi) {
    	// A new filter is built on every call, so the four filter methods are asked again each
    	// time the iterator is created.
    	return new KpiLinkFilter(getFilterKpiTypes(theNode, theKpi),
    							 getFilterKpiProperties(theNode, theKpi),
    							 getFilterLinkTypes(theNode, theKpi),
    							 getFilterLinkProperties(theNode, theKpi));
    }
    
    /**
     * Returns an objective iterator over the KPIs of the node; when cached iterators are used,
     * the cached KPI iterator stored on the KPI is reset and reused.
     */
    protected ObjectiveInfoIterator getObjectiveInfoIterator(
			RuleNode theNode, RuleDimension theKpi, RuleObjective theObjective) {
		KpiGroupInfoIterator iter = null;
		if (isUseCachedIterators(theNode,theKpi)) {
			// This assumes calculateKpi already ran for this KPI and stored the iterator; if
			// nothing was stored, reset() throws a NullPointerException.
			iter = (KpiGroupInfoIterator)theKpi.getTransientValue(TRANSIENT_STATE_KPI_ITERATOR);
			// Reset replays only the elements that calculateKpi actually consumed; anything it did
			// not read is served afterwards by the live iterator, which continues where it
			// stopped.
			iter.reset();
		} else {
			iter = (KpiGroupInfoIterator)getKpiIterator(theNode, theKpi, getKpiFilter(theNode, theKpi));
		}
		return new ObjectiveGroupInfoIterator(iter,getObjectiveFilter(theNode,theKpi,theObjective));
	}
    
    void internalDoCleanup(RuleTrinityModelAccess theTrinityAccess,
			RuleNode theNode, RuleDimension theKpi) {
		super.internalDoCleanup(theTrinityAccess, theNode, theKpi);
		// Clearing the stored iterator stops a stale cached list from being replayed in a later
		// calculation cycle.
		theKpi.setTransientValue(FilterRule.TRANSIENT_STATE_KPI_ITERATOR, null);
	}

}
