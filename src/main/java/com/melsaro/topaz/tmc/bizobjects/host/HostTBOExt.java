/*
 * Extends the basic host view with a location ID and a type mask.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

public interface HostTBOExt extends HostTBO
{
	int getLocationID();
	int getTypeMask();
}
