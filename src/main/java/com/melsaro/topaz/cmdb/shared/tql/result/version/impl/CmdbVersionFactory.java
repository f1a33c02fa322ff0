package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * The CMDB versions factory.
 */
public class CmdbVersionFactory
{
    /**
     * Creates the CmdbVersion.
     * @param patternVersion the pattern version
     * @param resultVersion the result version
     * @return the CmdbVersion
     */
    public static CmdbVersion createVersion(CmdbPatternVersion patternVersion, CmdbResultVersion resultVersion)
    {
        // Both parts are required; a null argument makes the constructor throw
        // IllegalArgumentException.
        return new CmdbVersionImpl(patternVersion, resultVersion);
    }

    /**
     * Creates the CmdbPatternVersion.
     * @param version the pattern version number
     * @return the CmdbPatternVersion
     */
    public static CmdbPatternVersion createPatternVersion(long version)
    {
        // Throws IllegalArgumentException for a negative version number.
        return new CmdbPatternVersionImpl(version);
    }

    /**
     * Creates the CmdbResultVersion.
     * @param version the result version number
     * @return the CmdbResultVersion
     */
    public static CmdbResultVersion createResultVersion(long version)
    {
        // Throws IllegalArgumentException for a negative version number.
        return new CmdbResultVersionImpl(version);
    }
}
