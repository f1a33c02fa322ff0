package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.calculation.RuleConnectionsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimensionsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The KpiGroupInfoIterator iterates over all the KPIs of the child nodes that are connected to
 * the current node through LINKs which pass the filter, returning the KPIs that pass the filter.
 * 
 * @see KpiGroupInfo
 */
public class KpiGroupInfoIterator implements Iterator {
	
	// the iterator for LINKs according to the current node's connection iterator
	private RuleConnectionsIterator linkIterator = null;
	// the rule that this iterator is working on
	private BaseRule rule = null;
	// the KPI and LINK filter
	private KpiLinkFilter kpiFilter = null;
	// the iterator over the KPIs of the child node of the current LINK
	private RuleDimensionsIterator kpiIterator = null;
	// the next KPI to return
	private RuleDimension nextKpi = null;
	// the LINK of the next KPI
	private RuleConnection currentLink = null;
	
	private IteratorCacheDecorator cache = null;

	/**
	 * Creates an iterator over the KPIs that pass the given filter.
	 * 
	 * @param theNode
	 *            the node in which to iterate the KPIs
	 * @param theKpi
	 *            the KPI that the worker rules want to iterate its connected KPIs
	 * @param theRule
	 *            the current rule for calculation
	 * @param theKpiFilter
	 *            the filter for KPIs and LINKs
	 * @see KpiLinkFilter#isAccepted(RuleConnection)
	 * @see FilterRule#getKpiIterator(RuleNode, RuleDimension, KpiFilter)
	 */
	public KpiGroupInfoIterator(RuleNode theNode, RuleDimension theKpi,
			BaseRule theRule, KpiLinkFilter theKpiFilter) {
		// set the node link iterator
		linkIterator = theNode.getChildrenConnections();
		// When the node has no children connections, the filter and the next KPI are left unset,
		// so the iterator is empty from the start.
		if (linkIterator != null) {
			kpiFilter = theKpiFilter;
			setNextKpi();
		}
		rule = theRule;
	}

	BaseRule getRule() {
		return rule;
	}

	void initCache() {
		cache = new IteratorCacheDecorator();
	}

	public void remove() {
		throw new UnsupportedOperationException(
				"The remove method is not supported on this iterator");
	}

	
	public void reset() {
		if (cache == null) {
			throw new UnsupportedOperationException("Reset can only be performed on a cached iterator.");
		} else {
			cache.reset();
		}
	}
	
	public boolean hasNext() {
		// A pending live KPI is served before any cached entry, which is why next() must try the
		// cache first in order to replay after a reset.
		if (nextKpi != null) {
			return true;
		}
		return (cache != null && cache.hasCachedNext());
	}

	public Object next() {
		if (hasNext() || (cache != null && cache.hasCachedNext())) {
			// After a reset the cached entries are replayed first, and fresh KPIs from the links
			// follow only once the cache is used up.
			if (cache != null && cache.hasCachedNext()) {
				return cache.next();
			} else {
				KpiGroupInfo wrapper = new KpiGroupInfo(nextKpi, currentLink, rule);
				// The next KPI is found in advance, before the cache is updated, so hasNext can
				// answer without consuming anything.
				setNextKpi();
				if(cache != null) {
					cache.addElement(wrapper);
				}
				return wrapper;
			}
		}
		throw new NoSuchElementException();

	}

	/**
	 * Used to set the next KPI to iterate over.<br>
	 * the method iterate over the KPI iterator of the current LINK then take the next
	 * LINK and get the KPI iterator of the next LINK and so on, the method
	 * keep running till it finish to took all the KPIs inside the LINKs.
	 */
	private void setNextKpi() {
		nextKpi = null;
		// travel over all the linkIterator till finds KPI which pass the filter
		while (nextKpi == null && (linkIterator.hasNext() || (kpiIterator != null && kpiIterator.hasNext()))) {
			if (kpiIterator != null && kpiIterator.hasNext()) {
				// get the next element from KPIs iterator, check it with the
				// filter and
				// set it as nextKpi if pass it
				nextKpi = kpiIterator.next();
				if (!kpiFilter.isAccepted(nextKpi))
					nextKpi = null;
			} else {
				// The current child's KPIs are used up, so the loop moves to the next accepted
				// link.
				setNextKpiIterator();
			}
		}

	}
	
	/**
	 * Used to set the next KPI's iterator according to the current LINK's
	 * iterator.<br>
	 * the method iterates over the LINKs of the node until one passes the
	 * filter and takes the KPIs of its child node
	 */
	private void setNextKpiIterator() {
		kpiIterator = null;
		currentLink = null;
		// travel over all the linkIterator till finds link which pass the
		// filter
		while (kpiIterator == null && linkIterator.hasNext()) {
			//get the next element from LINK iterator and check it with the filter
			currentLink = linkIterator.next();
			// Null links and links rejected by the filter are skipped without looking at their
			// child nodes.
			if (currentLink != null && kpiFilter.isAccepted(currentLink)) {
				//set the KPIS iterator to the iterator of the ending node of the current LINK
				RuleNode nextNode = currentLink.getChild();
				if(nextNode == null) {
					// An accepted link without a child node is an error, and the link id is
					// reported with it.
					throw new RuntimeException(
							"RuleConnection has no child Node, RuleConnection id = "
									+ currentLink.getID());
				}
				kpiIterator = nextNode.getDimensions();
			}

		}

	}


}
