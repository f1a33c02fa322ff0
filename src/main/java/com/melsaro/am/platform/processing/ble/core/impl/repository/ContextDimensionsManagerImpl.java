/*
 * Keeps the last known dimension priorities of one context as a map from dimension id to Integer
 * priority. verifyDimensions parses each dimension's priority, compares the resulting map with the
 * stored one, and swaps it in only when they differ. getDimensionsPriorities returns the stored
 * map itself. When the map changes, it is replaced by a new instance, so a map handed out earlier
 * is never modified afterwards.
 */
package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of {@link ContextDimensionsManager}.
 * 
 */
class ContextDimensionsManagerImpl implements ContextDimensionsManager {

	private static final Log _log = BLELogFactory.getLog(ContextDimensionsManagerImpl.class);

	private BLECustomerContext _context;
	private Map _prioritiesMap = new HashMap();
	
	public void setContext(BLECustomerContext context) {
		_context = context;
	}

	public boolean verifyDimensions(Collection elements) {
		boolean changed = false;
		boolean debugEnabled = _log.isDebugEnabled();
		if (elements != null) {
			if (debugEnabled) {
				_log.debug("Starting refresh of dimension priorities for " + _context.getID());
			}
			
			if (debugEnabled) {
				_log.debug("Will process " + elements.size() + " elements of the " +
						"dimensions repository.");
			}
			
			Map newPrioritiesMap = new HashMap();
			for (Iterator iter = elements.iterator(); iter.hasNext();) {
				DimensionClass dimension = (DimensionClass) iter.next();
				Integer id = dimension.getId();
				try {
					// Integer.decode accepts decimal, hex with 0x or #, and octal with a leading
					// 0: "10" gives 10, "0x10" gives 16 and "010" gives 8. A value that fails to
					// parse is logged and left out of the new map.
					Integer priority = Integer.decode(dimension.getPriority());
					newPrioritiesMap.put(id, priority);
				}
				catch(NumberFormatException e) {
					_log.error(MessageRepository.getMessage("120934", new Object[] { 
								"KPI ID", dimension.getId(),
								"value", dimension.getPriority(), 
								"context", _context }), e);
				}
			}
			
			// Map equality compares entries, so the same ids and priorities in any order count as
			// unchanged, and the old instance is kept.
			changed = !newPrioritiesMap.equals(_prioritiesMap);
			if (changed) {
				_prioritiesMap = newPrioritiesMap;
			}
			
			if (debugEnabled) {
				_log.debug("Finished refresh of dimension priorities for " + _context.getID() + 
						". Changed = " + changed);
			}
		}
		else {
			// A null collection is logged, the stored map is kept and false is returned.
			_log.error(MessageRepository.getMessage("120935", new Object[] {
					"context", _context }));
		}

		return changed;
	}

	public Map getDimensionsPriorities() {
		return _prioritiesMap;
	}
}
