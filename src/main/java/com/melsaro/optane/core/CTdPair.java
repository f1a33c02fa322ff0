package com.melsaro.optane.core;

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
        return (m_first == null ? 0 : m_first.hashCode()) + (m_second == null ? 0 : m_second.hashCode());
    }

	/**
	 * Compares the specified Object with this pair for equality.
	 */
    public boolean equals(Object obj) {       
        CTdPair pair = (CTdPair)obj;
		 return equalObjects(m_first, pair.m_first) && equalObjects(m_second, pair.m_second);
    }

    private static boolean equalObjects(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns a textual representation of the pair components.
     * @return String object representing the pair.
     */
    public String toString() {
        return new StringBuffer().append(String.valueOf(m_first)).append(" : ").append(String.valueOf(m_second)).toString();
    }
}
