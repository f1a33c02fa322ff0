/*
 * Shared int codes for off and on, which every implementing class inherits.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public interface ActiveConsts
{
    public static final int ACTIVE_OFF = 0;
    public static final int ACTIVE_ON = 1;

}
