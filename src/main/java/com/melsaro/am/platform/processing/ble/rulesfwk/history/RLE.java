package com.melsaro.am.platform.processing.ble.rulesfwk.history;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A run-length encoded window of the last <i>capacity</i> values: equal consecutive values share
 * one RLEElement whose count tells how many adds it stands for. Adding to a full window drops the
 * oldest value.
 */
public class RLE implements Serializable {

	/**
	 * Fixed so serialized windows stay readable.
	 */
	static final long serialVersionUID = 3169342017361842155L;

	/**
	 * With capacity 0 every add drops the value it has just added.
	 */
	private final int _capacity;

	/**
	 * Runs from the oldest (first) to the newest (last).
	 */
	private final LinkedList _runs = new LinkedList();

	private int _size = 0;

	/**
	 * Count of all values ever added, so every value has a sequence number; the oldest value held
	 * has number _addedCount - _size.
	 */
	private long _addedCount = 0;

	public RLE(int capacity) {
		_capacity = capacity;
	}

	public int capacity() {
		return _capacity;
	}

	/**
	 * The number of values held, counting every repeat.
	 */
	public int size() {
		return _size;
	}

	/**
	 * Adds the value as the newest; returns the run of the value dropped out of a full window
	 * (its getValue is the dropped value), or null when nothing dropped out.
	 */
	public RLEElement add(RLEElement element) {
		// Equal to the newest run's value, so its count grows instead of a new run; two null
		// values count as equal.
		if (!_runs.isEmpty() && sameValue((RLEElement) _runs.getLast(), element)) {
			((RLEElement) _runs.getLast()).addReference();
		} else {
			_runs.addLast(element);
		}
		_size++;
		_addedCount++;

		// Example: capacity 3, adding A, A, B, B; the fourth add makes size 4, the A run drops to
		// count 1, size is 3 again and the A run is returned.
		if (_size <= _capacity) {
			return null;
		}
		RLEElement oldest = (RLEElement) _runs.getFirst();
		// The run leaves the list only when its last value drops out; otherwise the returned run
		// is still held.
		if (oldest.removeReference() == 0) {
			_runs.removeFirst();
		}
		_size--;
		return oldest;
	}

	/**
	 * Returns an iterator whose first next() gives the value that left the window of the newest
	 * <i>index</i> values at the last add, and each later next() the value that left it at the add
	 * after. Throws NoSuchElementException while no value has left that window yet.
	 */
	public Iterator iterator(int index) {
		// Index must be below size so the value it reports is still held.
		if (index >= _size) {
			throw new NoSuchElementException("Only " + _size + " values held, none left the window of " + index);
		}
		// Example: 10 added, 5 held, index 2: the newest two are numbers 9 and 8, so the iterator
		// starts at 7.
		return new WindowIterator(_addedCount - index - 1);
	}

	/**
	 * Null-safe equality used to merge runs.
	 */
	private static boolean sameValue(RLEElement first, RLEElement second) {
		Comparable firstValue = first.getValue();
		Comparable secondValue = second.getValue();
		return firstValue == null ? secondValue == null : firstValue.equals(secondValue);
	}

	/**
	 * Returns the run holding the value with the given sequence number.
	 */
	private RLEElement getRun(long sequenceNumber) {
		// Offset from the oldest held value. Example: 10 added, 5 held, sequence 7 is position 2;
		// runs of counts 2 and 3 put it in the second run.
		long position = sequenceNumber - (_addedCount - _size);
		for (Iterator runs = _runs.iterator(); runs.hasNext();) {
			RLEElement run = (RLEElement) runs.next();
			if (position < run.getnNumAggregatedElms()) {
				return run;
			}
			position -= run.getnNumAggregatedElms();
		}
		// Reached only for a number outside the held range.
		throw new NoSuchElementException("No value with sequence number " + sequenceNumber);
	}

	/**
	 * Walks values by sequence number, so adds and drops between two calls do not disturb it.
	 */
	private class WindowIterator implements Iterator {

		private long _nextSequenceNumber;

		WindowIterator(long firstSequenceNumber) {
			_nextSequenceNumber = firstSequenceNumber;
		}

		public boolean hasNext() {
			// False once the number has dropped from the front or is not yet added, so adds
			// between calls can end the walk.
			return _nextSequenceNumber >= _addedCount - _size && _nextSequenceNumber < _addedCount;
		}

		public Object next() {
			if (!hasNext()) {
				throw new NoSuchElementException("Value " + _nextSequenceNumber + " is not held");
			}
			// Returns the run, not the value; callers read getValue.
			return getRun(_nextSequenceNumber++);
		}

		public void remove() {
			// Read-only: the window changes only through add.
			throw new UnsupportedOperationException("The window cannot be changed through its iterator");
		}
	}
}
