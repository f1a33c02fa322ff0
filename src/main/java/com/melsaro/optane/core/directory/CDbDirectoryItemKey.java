package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.db.CBaseDBContext;

/**
 * A dummy item key for accessing directories for associated data providers <p>
 */
public class CDbDirectoryItemKey extends CAbsDirectoryItemKey
{
    /**
     * CTOR
     */
    public CDbDirectoryItemKey(CBaseDBContext dbContext)
    {
        m_dbContext = dbContext;
    }

    /**
     * Make a hashcode
     */
    public int hashCode()
    {
        // Case-insensitive, matching equals. "Proj"/"DOM" and "proj"/"dom" give the same hash.
        return 
            m_dbContext.m_ProjectName.toLowerCase().hashCode() +
            m_dbContext.m_Domain.toLowerCase().hashCode();
    }

    /**
     * Compare with another key
     */
    public boolean equals(Object obj)
    {
        // Expects obj to be a CDbDirectoryItemKey. Other fields of the context play no part in the
        // comparison.
        return 
            (m_dbContext.m_Domain.equalsIgnoreCase(
                ((CDbDirectoryItemKey) obj).m_dbContext.m_Domain) &&
            (m_dbContext.m_ProjectName.equalsIgnoreCase(
                ((CDbDirectoryItemKey) obj).m_dbContext.m_ProjectName)));
    }

    /**
     * Check if the key is valid
     */
    public boolean isValid()
    {
        // The key counts as usable only when the context, project and domain are all present and
        // non-empty.
        return
            m_dbContext != null &&
            (m_dbContext.m_ProjectName == null) == false &&
            m_dbContext.m_ProjectName.length() > 0 &&
            m_dbContext.m_Domain != null &&
            m_dbContext.m_Domain.length() > 0;
    }

    /**
     * Return string representation
     */
    public String toString()
    {
        return "[" + m_dbContext + "]";
    }

    // data members
    public CBaseDBContext m_dbContext = null;
}
