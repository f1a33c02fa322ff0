package com.melsaro.topaz.cmdb.shared.tql.result.version;

/**
 * The CMDB pattern version. Represents the version of the pattern.
 */
public interface CmdbPatternVersion
{
    /**
     * Gets the pattern version number.
     * @return the version number
     */
    public long getVersionNumber();
}
