/*
 * Read-only constraint exposing a low and a high integer bound; CmdbModifiableMultiplicity adds
 * the matching setters.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.constraints.multiplicity;

import com.melsaro.topaz.cmdb.shared.classmodel.constraints.CmdbConstraint;

public abstract interface CmdbMultiplicity extends CmdbConstraint
{
  public abstract int getLowBound();

  public abstract int getHighBound();
}
