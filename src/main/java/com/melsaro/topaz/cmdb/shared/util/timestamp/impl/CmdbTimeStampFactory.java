package com.melsaro.topaz.cmdb.shared.util.timestamp.impl;

import com.melsaro.topaz.cmdb.shared.util.timestamp.CmdbTimeStamp;

/**
 * A factory for creating <code>CmdbTimeStamps</code>
 *
 */
public class CmdbTimeStampFactory {

    /**
     * Creates a new <code>CmdbTimeStamp</code>
     *
     * @return a <code>CmdbTimeStamp</code> object
     */
    public static CmdbTimeStamp create() {
        // The stamp is the current time formatted with CmdbDateType.SIMPLE_DATE_FORMAT.
        return new CmdbTimeStampImpl();
    }

    /**
     * Creates a new <code>CmdbTimeStamp</code>
     *
     * @param stringValue the string value of the CmdbTimeStamp to be created
     * @return a <code>CmdbTimeStamp</code> object
     */
    public static CmdbTimeStamp create(String stringValue) {
        // A null string is rejected with IllegalArgumentException.
        return new CmdbTimeStampImpl(stringValue);
    }
}
