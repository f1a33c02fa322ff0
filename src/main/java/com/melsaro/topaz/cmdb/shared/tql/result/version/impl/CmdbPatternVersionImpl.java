package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

/**
 * The CMDB pattern version implementation.
 */
class CmdbPatternVersionImpl extends CmdbBean implements CmdbPatternVersion
{
    /**
     * The version number.
     */
    private long _version;

    /**
     * Constructs the pattern version object.
     * @param version the version number
     */
    CmdbPatternVersionImpl(long version)
    {
        // Negative numbers are rejected here, so every instance holds a version of zero or more.
        setVersion(version);
    }

    /**
     * Gets the pattern version number.
     * @return the version number
     */
    public long getVersionNumber()
    {
        return _version;
    }

    /**
     * This equals(Object) implementation checks if the comparing object is CmdbPatternVersion.
     * If the objects are of the same type then check the pattern version number.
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

        // Any CmdbPatternVersion with the same number counts as equal, whatever its class. No
        // hashCode override appears here, so equal instances may still hash differently.
        if(!(obj instanceof CmdbPatternVersion))
        {
            return false;
        }

        CmdbPatternVersion other = ((CmdbPatternVersion)obj);

        // Only the number is compared; two separately created versions with the same number are
        // equal.
        return getVersionNumber() == other.getVersionNumber();
    }

    /**
     * Gets the string representation.
     * @return the string representation
     */
    @Override
    public String toString()
    {
        return new StringBuffer().append("PatternVersion:").append(getVersionNumber()).toString();
    }

    /**
     * Sets the pattern version number.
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

    /**
     * The digest is not supported, and any caller asking for it gets an
     * UnsupportedOperationException.
     */
    public CmdbDigest getDigest()
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }
}
