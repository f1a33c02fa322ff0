/*
 * Adds primitive long reads, plain or clearing the overflow flag.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.counters;

public interface AbstractLongCounter extends AbstractCounter 
{
    public long longValue();
    public long longValueAndResetOverflow();
}
