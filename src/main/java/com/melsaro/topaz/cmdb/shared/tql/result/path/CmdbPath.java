/*
 * Marker type for a CMDB path; it adds nothing to Path.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.path;

public interface CmdbPath extends Path{


}
