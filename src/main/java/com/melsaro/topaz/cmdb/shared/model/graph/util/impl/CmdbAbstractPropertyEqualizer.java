/*
 * Compares two properties through the base equalizer's generic check, which relies on the
 * properties' own equals method; it is the default property comparison used by the data equalizer.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.util.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbPropertyEqualizer;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

public class CmdbAbstractPropertyEqualizer extends CmdbAbstractEqualizer implements CmdbPropertyEqualizer
{

  protected CmdbAbstractPropertyEqualizer()
  {
    super();
  }

  public static CmdbPropertyEqualizer create()
  {
    return new CmdbAbstractPropertyEqualizer();
  }

  public boolean isEqual(CmdbProperty property1, CmdbProperty property2)
  {
    return super.isEqual(property1, property2);
  }

}
