package com.melsaro.topaz.cmdb.shared.util.timestamp;

/**
 * The CmdbTimeStamp public interface
 *
 */
public interface CmdbTimeStamp {
    /**
     * Return a String representation of this object
     *
     * @return a String representing this object.
     */
    String stringValue();

}
