package com.melsaro.topaz.cmdb.shared.tql.result.version;

import java.io.Serializable;

/**
 * The CMDB version object. Represents the object which describes the pattern version and the result version.
 */
public interface CmdbVersion extends Serializable
{
    /**
     * Gets the pattern version.
     * @return the pattern version
     */
    public CmdbPatternVersion getPatternVersion();

    /**
     * Gets the result version.
     * @return the result version
     */
    public CmdbResultVersion getResultVersion();
}
