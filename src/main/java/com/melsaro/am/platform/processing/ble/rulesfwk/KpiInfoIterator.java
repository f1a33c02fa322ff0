package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimensionsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The KpiInfoIterator iterates over all the KPIs in the sample group <b>except</b> the currently
 * calculated KPI. In this context the iterator should be used according to its
 * specifications in the rule that uses it.
 * 
 * @see KpiInfo
 */
public class KpiInfoIterator implements Iterator {
	
	//the iterator for all KPIs inside the current RuleNode
	private RuleDimensionsIterator kpiIterator;
	//the id of the currently calculated KPI - should not be iterated over
	private CmdbObjectID kpiId;
	//the KPI's filter
	private KpiFilter kpiFilter;
	//the next KPI to return
	private RuleDimension nextKpi = null;
	//the rule that this iterator is working on
	private BaseRule rule = null;
	
	private IteratorCacheDecorator cache = null;


	/**
	 * Constructor that gets the current <code>RuleNode</code>, the KPI for
	 * calculation and specific <code>KpiFilter</code>.
	 * 
	 * @param theNode
	 *            the node in which to iterate the KPIs
	 * @param theKpi
	 *            the KPI that for which the worker rule iterates other KPIs in its scope
	 * @param theRule
	 *            the current rule for calculation
	 * @param theKpiFilter
	 *            specific <code>KpiFilter</code> for the iterator
	 * @see FilterRule#getKpiIterator(RuleNode, RuleDimension, KpiFilter)
	 */
	public KpiInfoIterator(RuleNode theNode, RuleDimension theKpi ,BaseRule theRule, KpiFilter theKpiFilter)
	{
		//set the group iterator
		kpiIterator = theNode.getDimensions();
		//set the KPI ID in table to not iterate over it
		kpiId = theKpi.getID();
		rule = theRule;
		kpiFilter = theKpiFilter;
		setNextKpi();
	}
	
	BaseRule getRule() {
		return rule;
	}
	
	void initCache() {
		cache = new IteratorCacheDecorator();
	}

	
	public void reset() {
		if (cache == null) {
			throw new UnsupportedOperationException("Reset can only be performed on a cached iterator.");
		} else {
			cache.reset();
		}
	}
	
	public Object next() throws NoSuchElementException {
		// After a reset, cached elements are returned ahead of any pending live KPI, the same
		// replay order that KpiGroupInfoIterator uses.
		if (hasNext() || (cache != null && cache.hasCachedNext())) {
			if (cache != null && cache.hasCachedNext()) {
				return cache.next();
			} else {
				KpiInfo wrapper =  new KpiInfo(nextKpi, rule);
				setNextKpi();
				if(cache != null) {
					cache.addElement(wrapper);
				}
				return wrapper;
			}
		}
		throw new NoSuchElementException();
	}

	public boolean hasNext() {
		if (nextKpi != null) {
			return true;
		}
		return (cache != null && cache.hasCachedNext());
	}
	
	public void remove() {
		throw new UnsupportedOperationException("The remove method is not supported on this iterator");
	}
	
	/**
	 * Used to set the next KPI to iterate over.<br>
	 * the method iterate over all the KPIs till one of the KPIs pass the
	 * filter or the iterator doesn't contains anymore KPIs.
	 */
	private void setNextKpi() {	
		nextKpi = null;
		if(kpiIterator.hasNext()){
	
			//run over all group kpis, skipping the calculated kpi and those that don't pass the filter
			while(nextKpi == null || nextKpi.getID() == kpiId || !kpiFilter.isAccepted(nextKpi))
			{
				if (!kpiIterator.hasNext())
				{
					break;
				}
				nextKpi = kpiIterator.next();
			}
			
			// This check runs again after the loop, because the loop can stop on a rejected last
			// element when the KPIs run out.
			if(nextKpi != null && (nextKpi.getID() == kpiId || !kpiFilter.isAccepted(nextKpi)))
				nextKpi = null;
		}
	}



}
