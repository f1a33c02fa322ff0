/*
 * Read-only, serializable view of a host as an integer ID and a name.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

import java.io.Serializable;

public interface HostTBO extends Serializable
{
   int getID();
   String getName();
}
