/*
 * Marker interface with no methods, which InternalGraphQuery extends.
 */
package com.melsaro.topaz.cmdb.shared.common.graph;

public interface GraphQuery {
}
