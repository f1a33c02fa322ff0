/*
 * Read-only result map: ResultMap lookups combined with the ReadOnlyResultContainer marker.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

public interface TqlResultMap extends ResultMap, ReadOnlyResultContainer {

}
