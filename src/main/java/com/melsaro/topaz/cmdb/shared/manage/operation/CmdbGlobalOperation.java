/*
 * Marker subtype of CmdbOperation that declares no methods of its own.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation;

public interface CmdbGlobalOperation extends CmdbOperation{
}
