/*
 * Empty marker supertype for the CMDB equalizer interfaces; declares no methods.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.util;

public interface CmdbEqualizer {
}
