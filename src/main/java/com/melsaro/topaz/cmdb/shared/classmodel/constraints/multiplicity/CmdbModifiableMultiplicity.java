/*
 * Extends the read-only multiplicity with setters that change its low and high bounds.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.constraints.multiplicity;

public abstract interface CmdbModifiableMultiplicity extends CmdbMultiplicity
{
  public abstract void setLowBound(int lowBound);

  public abstract void setHighBound(int highBound);
}
