/*
 * Marker that lets implementers name this package's type instead of the legacy factory interface.
 */
package com.melsaro.topaz.util;

public interface PooledObjectFactory extends com.melsaro.infra.config.legacy.utils.PooledObjectFactory
{
}
