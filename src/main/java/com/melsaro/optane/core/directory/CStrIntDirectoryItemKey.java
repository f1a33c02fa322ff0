/*
 * Directory key made of a name and an int; the name is stored lower-cased so that hashCode agrees
 * with the case-insensitive equals.
 */
package com.melsaro.optane.core.directory;

public class CStrIntDirectoryItemKey extends CAbsDirectoryItemKey
{
     /**
     * CTOR
     */
    public CStrIntDirectoryItemKey(String strName, int nValue)
    {
        // A null name throws NullPointerException here.
        m_str = strName.toLowerCase();
        m_int = nValue;
    }
    
    /**
     * Make a hashcode
     */
    public int hashCode()
    {
        return m_str.hashCode() + m_int;
    }
    
    /**
     * Check if the key is valid
     */
    public boolean isValid()
    {
        // -100 is the field's default, and this check treats it as invalid.
        return (m_str != null && m_str.length() > 0 && m_int != -100);
    }
    
    /**
     * Compare with another key
     */
    public boolean equals(Object obj)
    {
        // Example: ("Seq", 3) and ("seq", 3) are equal and hash alike, while ("seq", 4) is not
        // equal.
        return 
            (obj instanceof CStrIntDirectoryItemKey) &&
            m_str.equalsIgnoreCase(
                ((CStrIntDirectoryItemKey) obj).m_str) &&
            ((CStrIntDirectoryItemKey) obj).m_int == m_int; 
    }
    
    /**
     * Return string representation
     */
    public String toString()
    {
        return m_str + "_" + m_int;
    }
    
    // data members
    public String m_str = null;
    public int m_int = -100;
}
