/*
 * Compares two objects purely as data by delegating to a pluggable data equalizer, with no checks
 * of its own. The no-argument factory uses the default data equalizer, which compares ID, type,
 * property count and each property.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.util.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbDataEqualizer;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbObjectEqualizer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

public class CmdbAbstractObjectEqualizer extends CmdbAbstractEqualizer implements CmdbObjectEqualizer
{
  private CmdbDataEqualizer _dataEqualizer = null;

  protected CmdbAbstractObjectEqualizer(CmdbDataEqualizer dataEqualizer)
  {
    super();
    setDataEqualizer(dataEqualizer);
  }

  public static CmdbObjectEqualizer create()
  {
    return new CmdbAbstractObjectEqualizer(CmdbAbstractDataEqualizer.create());
  }

  public static CmdbObjectEqualizer create(CmdbDataEqualizer dataEqualizer)
  {
    return new CmdbAbstractObjectEqualizer(dataEqualizer);
  }

  /**
   * Objects go straight through as data, so with the default data equalizer the same instance is
   * equal and a single null is unequal.
   */
  public boolean isEqual(CmdbObject object1, CmdbObject object2)
  {
    // compare data
    return getDataEqualizer().isEqual(object1, object2);
  }

  private CmdbDataEqualizer getDataEqualizer()
  {
    return _dataEqualizer;
  }

  private void setDataEqualizer(CmdbDataEqualizer dataEqualizer)
  {
    _dataEqualizer = dataEqualizer;
  }

}
