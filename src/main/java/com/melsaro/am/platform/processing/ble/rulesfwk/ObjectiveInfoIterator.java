/*
 * Turns an iterator of KpiInfo entries into a sequence of ObjectiveInfo, taking at most one
 * objective per KPI: the one KpiInfo.getObjective returns for the filter. setNextObjective looks
 * ahead, so currentKpiInfo and nextObjective always hold the pair the next call to next returns,
 * and a null nextObjective means the source is used up. After initCache, each element handed out
 * is added to an IteratorCacheDecorator, and hasNext and next serve from it while it reports a
 * cached next element.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *	Iterates over all objectives implementing a given attribute in a KpiGroupInfo.
 *
 * @ingroup RulesFW
 */
public class ObjectiveInfoIterator implements Iterator{
    
    private Iterator kpiInfoIterator = null;
    /**
     * Protected so that subclasses can build their own info type from the look-ahead pair, as
     * ObjectiveGroupInfoIterator does.
     */
    protected KpiInfo currentKpiInfo = null;
    protected RuleObjective nextObjective;
    private ObjectiveFilter filter = null;
    private IteratorCacheDecorator cache = null;
    
    /**
     * Construct the objective iterator.
     * @param kpiIterator an iterator over kpi infos
     * @param aggregationId the id for the objective
     * @throws IllegalArgumentException if the aggregation id is null
     */
    public ObjectiveInfoIterator(Iterator kpiIterator, String aggregationId) throws IllegalArgumentException {
        if (aggregationId == null) {
            throw new IllegalArgumentException("aggregationId cannot be null");
        }
        // The rule comes only from the two known iterator types; for any other iterator it stays
        // null and is passed to the filter as null.
        BaseRule rule = null;
        if (kpiIterator instanceof KpiGroupInfoIterator){
        	rule = ((KpiGroupInfoIterator) kpiIterator).getRule();
        } else if (kpiIterator instanceof KpiInfoIterator) {
        	rule = ((KpiInfoIterator) kpiIterator).getRule();
        }
        this.kpiInfoIterator = kpiIterator;
        filter = new AggregationIdObjectiveFilter(aggregationId, rule);
        // Primes the look-ahead so that hasNext is correct before the first call to next.
        setNextObjective();
    }
    
    public ObjectiveInfoIterator(Iterator kpiIterator, ObjectiveFilter filter)
 	throws IllegalArgumentException {
 		if (kpiIterator == null) {
 	        throw new IllegalArgumentException("kpiIterator cannot be null");
 	    }
 		this.kpiInfoIterator = kpiIterator;
 		this.filter = filter;
 		setNextObjective();
 	}
    
	/**
	 * Only elements returned after this call are recorded, since next adds to the cache only when
	 * it exists.
	 */
	void initCache(){
    	cache = new IteratorCacheDecorator();
    }
    
    public void reset(){
    	if (cache == null) {
    		throw new UnsupportedOperationException("Reset can only be performed on a cached iterator.");
    	}
    	cache.reset();
    }
    
    public void remove(){
        throw new UnsupportedOperationException("The remove method is not supported on this iterator");
    }
    
    public boolean hasNext(){
        // True when a look-ahead objective exists, or when a cache exists and reports a cached
        // next element.
        return nextObjective != null? true: (cache != null && cache.hasCachedNext());
    }

    public Object next() {
        if (!hasNext() && (cache == null || !cache.hasCachedNext())) {
            throw new NoSuchElementException();
        }
        // Cached elements are served before fresh ones from the source.
        if (cache != null && cache.hasCachedNext()) {
        	return cache.next();
        }
        // Built before advancing, because setNextObjective overwrites both currentKpiInfo and
        // nextObjective.
        ObjectiveInfo info = new ObjectiveInfo(currentKpiInfo, nextObjective); 
        setNextObjective();
        if (cache != null) {
        	cache.addElement(info);
        }
        return info;
    }
    
    protected void setNextObjective() {
        nextObjective = null;
        // Skips KPIs with no accepted objective. For example, if the first two KPIs return null
        // and the third returns an objective, the loop runs three times and leaves currentKpiInfo
        // on the third.
        while (nextObjective == null && kpiInfoIterator.hasNext()) {
            currentKpiInfo = (KpiInfo)kpiInfoIterator.next();
            nextObjective = currentKpiInfo.getObjective(filter);
        }           
    }
}
