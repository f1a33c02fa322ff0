package com.melsaro.am.platform.processing.ble.rulesfwk;

import java.util.ArrayList;

/**
 * A helper class that supports an easy caching of iterations through arbitrary objects, with support for re-initiating
 * the same iteration.
 */
class IteratorCacheDecorator {

	int nextCacheIndex = 0;
	ArrayList cache = null;
	
	/**
	 * True if there is a next cached item, False otherwise
	 * @return
	 */
	public boolean hasCachedNext() {
		// A null cache means that nothing has been recorded yet, which counts as having no next
		// element.
		return (cache != null && nextCacheIndex < cache.size());
	}
	
	/**
	 * Get the next cached item
	 * @return
	 */
	public Object next() {
		// Callers must check hasCachedNext first; past the end, this throws
		// IndexOutOfBoundsException.
		return cache.get(nextCacheIndex++);
	}

	/**
	 * Add an item from the non-cached iterator to the cache
	 * @param theElm
	 */
	public void addElement(Object theElm) {
		if (cache == null) {
			cache = new ArrayList();
		}
		cache.add(theElm);
		// Moving the index along with each add keeps the replay position at the end of the list,
		// so a recording iterator is never offered its own items back until reset.
		nextCacheIndex++;
	}
	
	/**
	 * resets the cache iterator to the beginning point.
	 */
	public void reset() {
		nextCacheIndex = 0;
	}
}
