/*
 * Declares a clause that exposes its parts as a raw Vector.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Vector;

public interface Clause
{
   public Vector getParts();
}
