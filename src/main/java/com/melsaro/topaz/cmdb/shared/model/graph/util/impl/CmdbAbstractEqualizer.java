package com.melsaro.topaz.cmdb.shared.model.graph.util.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbEqualizer;

/**
 * Base of the equalizers. Its generic check treats two nulls as equal and otherwise relies on the
 * first object's equals.
 */
public abstract class CmdbAbstractEqualizer implements CmdbEqualizer
{
  protected CmdbAbstractEqualizer()
  {
    super();
  }

  /**
   * Checks if both objects are equal.
   * 
   * If the first object is null it returns true iff the other parameter is also null.
   * 
   * Otherwise the method checks for equality by calling object1.equals(object2). 
   */
  public boolean isEqual(Object object1, Object object2)
  {
    // check null
    if ((object1 == null) || (object1 == null))
      return (object1 == object2);
    // The result depends on object1's equals implementation, so it may not be symmetric for mixed
    // types.
    return object1.equals(object2);
  }

}
