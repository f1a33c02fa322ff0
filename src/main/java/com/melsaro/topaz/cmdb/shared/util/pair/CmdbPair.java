/*
 * Marker type for pairs; it declares no methods.
 */
package com.melsaro.topaz.cmdb.shared.util.pair;

public interface CmdbPair {

}
