package com.melsaro.infra.config.legacy.utils;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A simple FIFO queue.
 */
public class Queue extends LinkedList {

	/**
	 * Constructor for Queue.
	 */
	public Queue() {
		super();
	}

	/**
	 * Constructor for Queue.
	 * 
	 * @param c
	 */
	public Queue(Collection c) {
		super(c);
	}

	/**
	 * Pushes the specified object into the queue
	 * 
	 * @param obj
	 *            The object to be pushed into the queue
	 */
	public void push(Object obj) {
		// Adds at the tail and pop takes from the head, so the oldest released object is handed
		// out first.
		addLast(obj);
	}

	/**
	 * Pops an object out of the queue
	 * 
	 * @return Object The object to be popped out of the queue
	 */
	public Object pop() {
		// Throws NoSuchElementException when empty, so callers check isEmpty first.
		return removeFirst();
	}
}
