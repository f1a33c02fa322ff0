package com.melsaro.optane.core;

/**
 * The CTdInteger class wraps a value of the java primitive type 
 * <code>int</code> in an object. An object of type 
 * <code>CTdInteger</code> contains a field whose type is 
 * <code>int</code>.
 *
 */
//**********************************************************************
public class CTdInteger {
    /**
     * The value of the <code>CTdInteger</code>.
     *
     */
//**********************************************************************
    protected int m_int = 0;

    /**
     * Allocates a <code>CTdInteger</code> object and initializes 
     * it to represent the value 0.
     *
     */
    //**********************************************************************
	public CTdInteger() {
		// m_int keeps its field default of 0.
		super();
	}

	/**
     * Allocates a <code>CTdInteger</code> object and initializes 
     * it to represent the specified 
     * <code>int</code> value.
     *
     * @param   n   the value to be represented by the 
     *          <code>CTdInteger</code>.
     */
	public CTdInteger(int n) {
    	super();
		m_int = n;
    }

	/**
     * Allocates a <code>CTdInteger</code> object and initializes 
     * it to represent the specified 
     * <code>java.lang.Integer</code> value.
     *
     * @param   anInteger   the value to be represented by the 
     *          <code>CTdInteger</code>.
     */
	public CTdInteger(Integer anInteger) {
    	super();
		// anInteger must not be null, because unboxing it throws NullPointerException.
		m_int = anInteger.intValue();
    }

	/**
     * Returns the value of this <code>CTdInteger</code> as an 
     * <code>int</code>.
     */
	 public int intValue() {
		return m_int;
	}
	
    /**
     * Sets the value of this <code>CTdInteger</code> to the 
     * specified <code>Integer</code> value.
     *
     */
	public void setInteger(Integer anInteger) { 
		// anInteger must not be null, because unboxing it throws NullPointerException.
		m_int = anInteger.intValue();
	}
    
	/**
     * Sets the value of this <code>CTdInteger</code> to the 
     * specified <code>int</code> value.
     *
     */
	public void setInteger(int n ) { 
		m_int = n;
	}
    
	/**
     * Increases the integer's value by the specified increase value, and 
     * returns the value.
     *
     * @param   increaseBy   the value to increase the integer by.
     */
	public int increase(int increaseBy) {
    	// Plain int arithmetic, so overflow wraps: Integer.MAX_VALUE increased by 1 gives
    	// Integer.MIN_VALUE. Returns the new value.
    	m_int += increaseBy;
		return m_int;
    }
	
	/**
     * Decreases the integer's value by the specified decrease value, and 
     * returns the value.
     *
     * @param   decreaseBy   the value to decrease the integer by.
     */
	public int decrease(int decreaseBy) {
    	// A negative argument increases the value. Underflow wraps the same way.
    	m_int -= decreaseBy;
		return m_int;
    }

	/**
     * Increases the integer's value by a value of 1, and returns the value.
     *
     */
	public int inc() {
    	// Returns the value after the change. Not synchronized, so callers that share an instance
    	// need their own locking.
    	m_int++;
		return m_int;
    }
	
	/**
     * Decreases the integer's value by a value of 1, and returns the value.
     *
     */
	public int dec() {
    	m_int--;
		return m_int;
    }
	
    /**
     * Returns a String object representing 
     * this CTdInteger's value.
     */
    public String toString() {
		return String.valueOf(m_int);
	}
	
}
