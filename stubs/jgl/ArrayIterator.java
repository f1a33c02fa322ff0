// Stand-in for the jgl collections library (not served): a position in an Array that can move forward.
package jgl;

import java.util.Enumeration;

public class ArrayIterator implements Enumeration {

	private final Array array;
	private int index;

	public ArrayIterator(Array array, int index) {
		this.array = array;
		this.index = index;
	}

	public boolean hasMoreElements() {
		return index < array.size();
	}

	public Object nextElement() {
		return array.at(index++);
	}

	public Object get() {
		return array.at(index);
	}

	public void advance() {
		index++;
	}

	public boolean atEnd() {
		return index >= array.size();
	}

	public int index() {
		return index;
	}
}
