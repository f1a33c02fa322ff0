package com.melsaro.optane.core.directory;

/**
 * A dummy item key for accessing directories for associated data providers <p>
 */
public class CIntDirectoryItemKey extends CAbsDirectoryItemKey
{
    /**
     * CTOR
     */
    public CIntDirectoryItemKey(int nValue)
    {
        m_int = nValue;
    }
    
    /**
     * Make a hashcode
     */
    public int hashCode()
    {
        // The value is its own hash, so equal keys always hash alike.
        return m_int;
    }
    
    /**
     * Compare with another key
     */
    public boolean equals(Object obj)
    {
        // Expects obj to be a CIntDirectoryItemKey.
        return (m_int == ((CIntDirectoryItemKey) obj).m_int);
    }
    
    /**
     * Check if the key is valid
     */
    public boolean isValid()
    {
        // Every int is accepted, including 0 and -100.
        return true;
    }
    
    /**
     * Return string representation
     */
    public String toString()
    {
        return "<" + m_int + ">";
    }
    
    // data members
    public int m_int = 0;
}
