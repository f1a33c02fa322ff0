package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;

/**
 * The CMDB result version implementation.
 */
class CmdbResultVersionImpl extends CmdbBean implements CmdbResultVersion
{
    /**
     * The version number.
     */
    private long _version;

    /**
     * Constructs the result version object.
     * @param version the version number
     */
    CmdbResultVersionImpl(long version)
    {
        // Negative numbers are rejected here, so every instance holds a version of zero or more.
        setVersion(version);
    }
   
    /**
     * Gets the result version number.
     * @return the version number
     */
    public long getVersionNumber()
    {
        return _version;
    }

    /**
     * This equals(Object) implementation checks if the comparing object is CmdbResultVersion.
     * If the objects are of the same type then check the result version number.
     * @param obj the objects to compare
     * @return the result of objects comparison
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }

        // Any CmdbResultVersion with the same number counts as equal, whatever its class. No
        // hashCode override appears here, so equal instances may still hash differently.
        if(!(obj instanceof CmdbResultVersion))
        {
            return false;
        }

        CmdbResultVersion other = ((CmdbResultVersion)obj);

        return getVersionNumber() == other.getVersionNumber();
    }

    /**
     * Gets the string representation.
     * @return the string representation
     */
    @Override
    public String toString()
    {
        return new StringBuffer().append("ResultVersion:").append(getVersionNumber()).toString();
    }
    
    /**
     * Throws on every call, so this version object cannot supply a digest.
     */
    public CmdbDigest getDigest() 
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the result version number.
     * @param version the version number
     * @throws IllegalArgumentException if version is negative
     */
    private void setVersion(long version)
    {
        if( version < 0 )
        {
            throw new IllegalArgumentException("The version was negative = " + version);
        }

        _version = version;
    }
}
