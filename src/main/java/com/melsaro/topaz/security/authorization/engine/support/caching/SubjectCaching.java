/*
 * Caches, for one subject, two LRU maps: resource id to a CacheValue holding the allowed
 * operations, and operation to the resource ids it is allowed on. Operation entries are checked
 * for validity when read and removed once invalid, while instance entries are returned without
 * such a check. A put made while a map is at capacity is counted in the shared CachingAttributes
 * instance.
 */
package com.melsaro.topaz.security.authorization.engine.support.caching;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;

import java.io.Serializable;

import org.apache.commons.collections.LRUMap;

/**
 * Explicit caching on the given JVM for a specific subject.
 */
public final class SubjectCaching implements Serializable {
	
	private int max_size = 0;
	private LRUMap operations = null;
	private LRUMap instances = null;
	private CachingAttributes attributes = null;
	
	/**
	 * The operations map holds up to max_size entries and the instances map is fixed at 10
	 * whatever the argument; when full, LRUMap evicts the least recently used entry.
	 */
	public SubjectCaching(int max_size) {
		this.attributes = CachingAttributes.getInstance();
		this.operations = new LRUMap(max_size);
		this.instances = new LRUMap(10);
	}
	
	public boolean exist(FullyQualifiedResourceId key) {
		if (operations.containsKey(key)) {
			CacheValue v = (CacheValue)operations.get(key);
			if (v.isValid()) {
				return true;
			} else {
				operations.remove(key);
				return false;
			}
		}
		
		return false;
	}

	public boolean exist(Operation o) {
		return instances.containsKey(o);
	}
	
	public Operation[] getAllowedOperations(FullyQualifiedResourceId key) {
		if (!exist(key)) {
			return new Operation[0];
		}
		
		return ((CacheValue)operations.get(key)).getOperations();
	}
	
	public void setAllowedOperations(FullyQualifiedResourceId key, Operation[] operations) {
		// The counter rises on each put made while the map is full, including one that only
		// replaces an existing key and so evicts nothing.
		if (this.operations.size() == this.operations.getMaximumSize()) {
			attributes.increaseCounterForOperationsCacheFull();
		}
		
		this.operations.put(key, new CacheValue(operations));
	}
	
	/**
	 * An absent or expired entry gives false; otherwise the answer comes from
	 * TopazEngineUtils.firstContainsOther with the cached operations as first argument.
	 */
	public boolean isSubjectAllowed(Operation [] operations, FullyQualifiedResourceId id) {
		if (!exist(id)) {
			return false;
		}
		
		Operation[] v = ((CacheValue)this.operations.get(id)).getOperations();

		return TopazEngineUtils.firstContainsOther(v,operations);
	}
	
	
	public void remove(FullyQualifiedResourceId id) {
		if (operations.containsKey(id)) {
			operations.remove(id);
		}
	}

	public FullyQualifiedResourceId[] getAllowedResourceInstances(Operation o) {
		if (exist(o)) {
			return (FullyQualifiedResourceId[])instances.get(o);
		} else {
			return new FullyQualifiedResourceId[0];
		} 
	}

	public void setAllowedResourceInstnces(Operation o, FullyQualifiedResourceId[] inItems) {
		if (instances.size() == instances.getMaximumSize()) {
			attributes.increaseCounterForInstancesCacheFull();
		}

		instances.put(o, inItems);
	}
	
	public void remove(Operation o) {
		if (instances.containsKey(o)) {
			instances.remove(o);
		}
	}
}
