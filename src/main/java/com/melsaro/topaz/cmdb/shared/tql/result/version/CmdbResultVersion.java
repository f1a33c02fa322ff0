package com.melsaro.topaz.cmdb.shared.tql.result.version;

/**
 * The CMDB result version. Represents the version of the result.
 */
public interface CmdbResultVersion
{
    /**
     * Gets the result version number.
     * @return the version number
     */
    public long getVersionNumber();
}
