/*
 * Serializable pair of a host ID and a location ID.
 */
package com.melsaro.topaz.tmc.bizprocess.hosts;

import java.io.Serializable;

public interface RegisterHostResult extends Serializable
{
	public int getHostID();
	public int getLocationID();

}
