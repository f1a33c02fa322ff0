package com.melsaro.optane.core.directory;

/**
 * A dummy item key for accessing directories for associated data providers <p>
 */
public class CNameDirectoryItemKey extends CAbsDirectoryItemKey
{
    /**
     * CTOR
     */
    public CNameDirectoryItemKey(String strName)
    {
        // Null and empty names are rejected, so m_name is never null or empty after construction.
        if(strName == null || strName.length() == 0)
            throw new IllegalArgumentException(
                "Cannot build directory item key : invalid name");
            
        // Stored in lower case so that hashCode agrees with the case-insensitive equals.
        m_name = strName.toLowerCase();
    }
    
    /**
     * Make a hashcode
     */
    public int hashCode()
    {
        return m_name.hashCode();
    }
    
    /**
     * Compare with another key
     */
    public boolean equals(Object obj)
    {
        // Compares against the other object's string form, ignoring case.
        return m_name.equalsIgnoreCase(obj.toString());
    }
    
    /**
     * Check is the key is valid
     */
    public boolean isValid()
    {
        return (m_name != null && m_name.length() > 0);
    }
    
    /**
     * Return string representation
     */
    public String toString()
    {
        return m_name;
    }
    
    // data members
    public String m_name = null;
}
