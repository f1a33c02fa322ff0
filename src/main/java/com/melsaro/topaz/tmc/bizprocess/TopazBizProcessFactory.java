package com.melsaro.topaz.tmc.bizprocess;

/**
 * Marker interface that declares no operations.
 */
public interface TopazBizProcessFactory
{
}
