// Stand-in for the jgl collections library (not served): a growable sequence over java.util.ArrayList.
package jgl;

import java.util.ArrayList;
import java.util.Enumeration;

public class Array implements Cloneable, java.io.Serializable {

	final ArrayList<Object> storage;

	public Array() {
		storage = new ArrayList<Object>();
	}

	public Array(Array other) {
		storage = new ArrayList<Object>(other.storage);
	}

	public int size() {
		return storage.size();
	}

	public boolean isEmpty() {
		return storage.isEmpty();
	}

	public void ensureCapacity(int capacity) {
		storage.ensureCapacity(capacity);
	}

	public Object at(int index) {
		return storage.get(index);
	}

	public void put(int index, Object value) {
		storage.set(index, value);
	}

	public void pushBack(Object value) {
		storage.add(value);
	}

	public Object add(Object value) {
		storage.add(value);
		return null;
	}

	public Object front() {
		return storage.get(0);
	}

	public Object back() {
		return storage.get(storage.size() - 1);
	}

	public Object remove(int index) {
		return storage.remove(index);
	}

	public int remove(Object value) {
		int removed = 0;
		while (storage.remove(value)) {
			removed++;
		}
		return removed;
	}

	public void clear() {
		storage.clear();
	}

	public int indexOf(Object value) {
		return storage.indexOf(value);
	}

	public ArrayIterator begin() {
		return new ArrayIterator(this, 0);
	}

	public ArrayIterator end() {
		return new ArrayIterator(this, storage.size());
	}

	public Enumeration elements() {
		return begin();
	}

	public Object clone() {
		return new Array(this);
	}

	public boolean equals(Object other) {
		return other instanceof Array && storage.equals(((Array) other).storage);
	}

	public int hashCode() {
		return storage.hashCode();
	}

	public String toString() {
		return storage.toString();
	}
}
