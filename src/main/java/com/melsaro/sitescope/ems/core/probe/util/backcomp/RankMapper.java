/*
 * Holds no state or behaviour; the constructor does nothing.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp;

public class RankMapper
{
    public RankMapper()
    {
		
    }
}
