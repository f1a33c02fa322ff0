/*
 * Adds primitive float reads, plain or clearing the overflow flag.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.counters;

public interface AbstractFloatCounter extends AbstractCounter
{
    public float floatValue();
    public float floatValueAndResetOverflow();
}
