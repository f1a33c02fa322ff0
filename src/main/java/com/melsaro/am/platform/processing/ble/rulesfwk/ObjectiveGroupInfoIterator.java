/*
 * Walks objectives exactly as ObjectiveInfoIterator does, but next wraps each one in an
 * ObjectiveGroupInfo, so the source iterator must yield KpiGroupInfo entries.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectiveGroupInfoIterator extends ObjectiveInfoIterator {

	public ObjectiveGroupInfoIterator(Iterator kpiGroupIterator,
			String aggregationId) throws IllegalArgumentException {
		super(kpiGroupIterator, aggregationId);
	}

	public ObjectiveGroupInfoIterator(Iterator kpiGroupIterator,
			ObjectiveFilter filter) throws IllegalArgumentException {
		super(kpiGroupIterator, filter);	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		
		// Built before setNextObjective runs, because advancing may move currentKpiInfo on to a
		// later KPI.
		ObjectiveGroupInfo info = new ObjectiveGroupInfo((KpiGroupInfo)currentKpiInfo, nextObjective); 
		setNextObjective();
		
		return info;
	}

}
