/*
 * Compares two object collections by looking up each object of the first collection by ID in the
 * second and passing the pair to a pluggable object equalizer. The no-argument factory builds the
 * default chain of object, data and property equalizers.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.util.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbObjectEqualizer;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbObjectsEqualizer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbAbstractObjectsEqualizer extends CmdbAbstractEqualizer implements CmdbObjectsEqualizer
{
  private CmdbObjectEqualizer _objectEqualizer = null;

  protected CmdbAbstractObjectsEqualizer(CmdbObjectEqualizer objectEqualizer)
  {
    super();
    setObjectEqualizer(objectEqualizer);
  }

  public static CmdbObjectsEqualizer create()
  {
    return new CmdbAbstractObjectsEqualizer(CmdbAbstractObjectEqualizer.create());
  }

  public static CmdbObjectsEqualizer create(CmdbObjectEqualizer objectEqualizer)
  {
    return new CmdbAbstractObjectsEqualizer(objectEqualizer);
  }

  private CmdbObjectEqualizer getObjectEqualizer()
  {
    return _objectEqualizer;
  }

  private void setObjectEqualizer(CmdbObjectEqualizer objectEqualizer)
  {
    _objectEqualizer = objectEqualizer;
  }

  public boolean isEqual(CmdbObjects objects1, CmdbObjects objects2)
  {
    if (objects1 == objects2)
      return true;

    // Sizes are compared first, so collections of, say, 3 and 4 objects fail without any
    // per-object lookup.
    if (objects1.size() != objects2.size())
      return false;
    ReadOnlyIterator objectsIter1 = objects1.getObjectsIterator();
    while (objectsIter1.hasNext())
    {
      CmdbObject object1 = (CmdbObject) objectsIter1.next();
      // A null entry in the first collection counts as a difference rather than being skipped.
      if (object1 == null)
        return false;
      // The lookup is by ID, so the same objects in a different iteration order still compare
      // equal; whatever the second collection returns for an absent ID is judged by the object
      // equalizer.
      CmdbObject object2 = objects2.get(object1.getID());
      if (!getObjectEqualizer().isEqual(object1, object2))
        return false;
    }
    return true;
  }

}
