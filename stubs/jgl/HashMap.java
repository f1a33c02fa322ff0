// Stand-in for the jgl collections library (not served): a hash map with Dictionary-style access over
// java.util.LinkedHashMap (one value per key).
package jgl;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

public class HashMap implements Cloneable, java.io.Serializable {

	private final LinkedHashMap<Object, Object> storage;

	public HashMap() {
		storage = new LinkedHashMap<Object, Object>();
	}

	public HashMap(HashMap other) {
		storage = new LinkedHashMap<Object, Object>(other.storage);
	}

	public Object get(Object key) {
		return storage.get(key);
	}

	/** Stores the value under the key; returns the value it replaced, or null. */
	public Object put(Object key, Object value) {
		return storage.put(key, value);
	}

	/** Stores the value only if the key has none yet; returns the value already there, or null. */
	public Object add(Object key, Object value) {
		Object existing = storage.get(key);
		if (existing == null) {
			storage.put(key, value);
		}
		return existing;
	}

	public Object remove(Object key) {
		return storage.remove(key);
	}

	public int size() {
		return storage.size();
	}

	public boolean isEmpty() {
		return storage.isEmpty();
	}

	public void clear() {
		storage.clear();
	}

	/**
	 * Keys come in insertion order here; jgl's hash table sets no order.
	 */
	public Enumeration keys() {
		return Collections.enumeration(storage.keySet());
	}

	public Enumeration elements() {
		return Collections.enumeration(storage.values());
	}

	public Object clone() {
		return new HashMap(this);
	}

	public boolean equals(Object other) {
		return other instanceof HashMap && storage.equals(((HashMap) other).storage);
	}

	public int hashCode() {
		return storage.hashCode();
	}

	public String toString() {
		return storage.toString();
	}
}
