package com.melsaro.optane.core.directory;

public class CIntIntDirectoryItemKey extends CAbsDirectoryItemKey
{
    /**
     * CTOR
     */
    public CIntIntDirectoryItemKey(int nValue1, int nValue2)
    {
        m_int1 = nValue1;
        m_int2 = nValue2;
    }
    
    /**
     * Make a hashcode
     */
    public int hashCode()
    {
        // Sum hash: (1,2) and (2,1) collide, but equals still tells them apart. Overflow just
        // wraps.
        return m_int1 + m_int2;
    }
    
    /**
     * Check if the key is valid
     */
    public boolean isValid()
    {
        // -100 in either part marks the key as not set.
        return (m_int1 != -100 && m_int2 != -100);
    }
    
    /**
     * Compare with another key
     */
    public boolean equals(Object obj)
    {
        return 
            (obj instanceof CIntIntDirectoryItemKey) &&
            ((CIntIntDirectoryItemKey) obj).m_int1 == m_int1 &&
            ((CIntIntDirectoryItemKey) obj).m_int2 == m_int2; 
    }
    
    /**
     * Return string representation
     */
    public String toString()
    {
        // (3, 7) prints as "3_7".
        return m_int1 + "_" + m_int2;
    }
    
    // data members
    public int m_int1;
    public int m_int2;
}
