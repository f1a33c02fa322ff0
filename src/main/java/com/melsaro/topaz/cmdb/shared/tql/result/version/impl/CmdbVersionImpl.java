package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * The CMDB version object implementation.
 */
class CmdbVersionImpl extends CmdbBean implements CmdbVersion
{
    /**
     * The CMDB result version.
     */
    private CmdbResultVersion _resultVersion;

    /**
     * The CMDB pattern version.
     */
    private CmdbPatternVersion _patternVersion;

    /**
     * Constructs the version object.
     * @param patternVersion the pattern version
     * @param resultVersion the result version
     */
    CmdbVersionImpl(CmdbPatternVersion patternVersion, CmdbResultVersion resultVersion)
    {
        // The setters reject null, so both fields are non-null once construction completes. The
        // getters, equals and toString rely on this and do no null checks.
        setPatternVersion(patternVersion);
        setResultVersion(resultVersion);
    }

    /**
     * Gets the pattern version.
     * @return the pattern version
     */
    public CmdbPatternVersion getPatternVersion()
    {
        return _patternVersion;
    }

    /**
     * Gets the result version.
     * @return the result version
     */
    public CmdbResultVersion getResultVersion()
    {
        return _resultVersion;
    }

    /**
     * This equals(Object) implementation checks if the comparing object is CmdbVersion.
     * If the objects are of the same type then check the pattern & result versions.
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

        if(!(obj instanceof CmdbVersion))
        {
            return false;
        }

        CmdbVersion other = (CmdbVersion) obj;

        // Equality is passed down to the parts, so any two CmdbVersion objects whose pattern and
        // result versions compare equal are themselves equal.
        if(!getPatternVersion().equals(other.getPatternVersion()))
        {
            return false;
        }

        if(!getResultVersion().equals(other.getResultVersion()))
        {
            return false;
        }

        return true;
    }

    /**
     * Gets the string representation.
     * @return the string representation
     */
    @Override
    public String toString()
    {
        // Gives a form such as "PatternVersion:4@ResultVersion:9", built from the parts' own
        // toString.
        return new StringBuffer().append(getPatternVersion()).append("@").append(getResultVersion()).toString();
    }
    
    /**
     * The digest is not supported for the combined version and always throws.
     */
    public CmdbDigest getDigest() 
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }    

    /**
     * Sets the pattern version.
     * @param patternVersion the pattern version
     * @throws IllegalArgumentException if pattern version is null
     */
    private void setPatternVersion(CmdbPatternVersion patternVersion)
    {
        if( patternVersion == null )
        {
            throw new IllegalArgumentException("The pattern version was null.");
        }

        _patternVersion = patternVersion;
    }

    /**
     * Sets the result version.
     * @param resultVersion the result version
     * @throws IllegalArgumentException if result version is null
     */
    private void setResultVersion(CmdbResultVersion resultVersion)
    {
        if( resultVersion == null )
        {
            throw new IllegalArgumentException("The result version was null.");
        }

        _resultVersion = resultVersion;
    }
}
