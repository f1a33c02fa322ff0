/*
 * Synchronized FIFO queue: push adds at the head and pop takes from the tail, so pushing A then B
 * pops A first. pop on an empty queue returns null.
 */
package com.melsaro.sitescope.ems.core.tools.util;

import java.util.LinkedList;

public class Queue {
	LinkedList l;
	
	public Queue() {
		l = new LinkedList();
	}
	
	public synchronized void push(Object o) {
		l.addFirst(o);
	}
	
	public synchronized Object pop() {
		if (l.size() > 0) {
			return l.removeLast();
		}
		return null;
	}
	
	public synchronized boolean empty() {
		return l.size() == 0 ? true : false;
	}
	
	public synchronized int size() {
		return l.size();
	}
	
	public synchronized void clear() {
		l.clear();
	}
}
