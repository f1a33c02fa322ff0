package com.melsaro.sitescope.ems.core.probe.util.printers;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class "prints" the events to string.<br>
 */
public class EventPrinter {

	/**
	 * Get a thread-safe singleton instance of event printer
	 * @return the single instance of this class
	 */
	public static EventPrinter getInstance() {
		// The instance is created lazily, at most once under the lock. The second null check stops
		// two threads that both saw null from each creating one.
		if (null == instance_s_) {
			synchronized (lock_s_) {
				if (null == instance_s_) {
					instance_s_ = new EventPrinter();
				}
			}
		}
		return instance_s_;
	}		

	/**
	 * extracts all the event fields to a string buffer 
	 * @param event
	 * @param sb
	 */
	public void printEventFields(AbstractEvent event, StringBuffer sb) {
		printEventFields(event, sb, "\n");
	}
	
	
	
	
	/**
	 * extracts all the event fields to a string 
	 * @param event
	 */
	public String toString(AbstractEvent event) {
		StringBuffer sb = new StringBuffer();
		printEventFields(event, sb, "\n");		
		return sb.toString();
	}

	
	
	
	/**
	 * extracts all the event fields to a string buffer 
	 * @param event
	 * @param sb
	 * @param fieldDelim how will the fields be delimited in the string. remember it can be a big string.
	 */
	public void printEventFields(AbstractEvent event, StringBuffer sb, String fieldDelim) {
		// Both arguments are required here, unlike printEventSorted, which returns quietly on null
		// input.
		if (null == event || null == sb) {
			throw new IllegalArgumentException("Nulls are not allowed");
		}
		
		// Fields come out in the order the event's enumeration gives them, without sorting. Use
		// printEventSorted for output ordered by key.
		java.util.Enumeration ef = event.getEntries();

		if (null == ef) {
			return;
		}
		
		while (ef.hasMoreElements()) {
			Map.Entry me = (Map.Entry)ef.nextElement();
			// Every field, including the last, is followed by the delimiter. For example, fields
			// a=1 and b=2 with "\n" give "a=1\nb=2\n".
			sb.append(me.getKey()).append('=').append(me.getValue()).append(fieldDelim);
		}
	}
	
	
	
	
	/**
	 * Print the event. The event fields will be sorted (pretty print)
	 * @param event
	 * @param sb
	 * @param fieldDelimiter field delimiter
	 * @return the event string buffer
	 */
	public StringBuffer printEventSorted(AbstractEvent event, StringBuffer sb, String fieldDelimiter) {

		java.util.Enumeration fields = null;

		// can't work with nulls
		if (null == event || null == (fields = event.getEntries_LogicOrder()) 
				|| 
				null == sb) {
			// A null event, a null entry enumeration or a null buffer all return the buffer as it
			// was, so the caller may get null back.
			return sb;
		}
		
		// A TreeMap orders the output by the keys' natural order, so all keys must be mutually
		// comparable. A repeated key keeps only its last value.
		TreeMap m = new TreeMap();
		
		// fill the tree map
		while (fields.hasMoreElements()) {
			Map.Entry me = (Map.Entry)fields.nextElement();
			m.put(me.getKey(), me.getValue());
		}
		
		// produce output
		Iterator it = m.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry)it.next();
			sb.append(me.getKey()).append('=').append(me.getValue()).append(fieldDelimiter);			
		}
		
		return sb;
	}
	
	
	private static EventPrinter 		instance_s_	= null;
	private static Object 				lock_s_		= new Object();
	
}
