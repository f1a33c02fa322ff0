/*
 * Marker subtype of ResultContainer that declares no further methods; TqlResultMap extends it.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

public interface ReadOnlyResultContainer extends ResultContainer {

}
