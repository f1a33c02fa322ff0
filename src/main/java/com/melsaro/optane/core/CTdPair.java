package com.melsaro.optane.core;

import java.util.Objects;

/** 
 * A class used for storing a pair of objects
 * 
 */
public class CTdPair {

	/**
	 * Public mutable fields. Changing them after the pair is stored in a hash-based collection
	 * changes its hash code.
	 */
	public Object m_first = null;
    public Object m_second = null;
    
    /**
     * Constructs an empty pair object. 
     */
	public CTdPair() {
        super();
    }

    /**
     * Constructs a pair from two given objects. 
     * @param first The first object in the pair.
     * @param second The second object in the pair.
     */
	public CTdPair(Object first, Object second) {
    	super();
        m_first = first;
        m_second = second;
    }

    /**
     * Returns a hash code value for this pair.
     */
	public int hashCode() {
        // A sum, so swapping first and second gives the same hash. equals still tells the two
        // pairs apart.
        return Objects.hashCode(m_first) + Objects.hashCode(m_second);
    }

	/**
	 * Compares the specified Object with this pair for equality.
	 */
    public boolean equals(Object obj) {       
        CTdPair pair = (CTdPair)obj;
		 return Objects.equals(m_first, pair.m_first) && Objects.equals(m_second, pair.m_second);
    }

    /**
     * Returns a textual representation of the pair components.
     * @return String object representing the pair.
     */
    public String toString() {
        return new StringBuffer().append(String.valueOf(m_first)).append(" : ").append(String.valueOf(m_second)).toString();
    }
}
