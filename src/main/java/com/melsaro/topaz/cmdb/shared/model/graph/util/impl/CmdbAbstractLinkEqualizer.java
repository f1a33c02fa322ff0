/*
 * Compares two links by first running a pluggable data equalizer over them, then checking both
 * endpoints with equals. The no-argument factory wires in the default data equalizer, so by
 * default ID, type, property count and each property are compared before the ends.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.util.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbDataEqualizer;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbLinkEqualizer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;

public class CmdbAbstractLinkEqualizer extends CmdbAbstractEqualizer implements CmdbLinkEqualizer
{
  private CmdbDataEqualizer _dataEqualizer = null;

  protected CmdbAbstractLinkEqualizer(CmdbDataEqualizer dataEqualizer)
  {
    super();
    setDataEqualizer(dataEqualizer);
  }

  public static CmdbLinkEqualizer create()
  {
    return new CmdbAbstractLinkEqualizer(CmdbAbstractDataEqualizer.create());
  }

  public static CmdbLinkEqualizer create(CmdbDataEqualizer dataEqualizer)
  {
    return new CmdbAbstractLinkEqualizer(dataEqualizer);
  }

  /**
   * The endpoint checks run only after the data check has passed, so a link whose data differs is
   * rejected without its ends being read.
   */
  public boolean isEqual(CmdbLink link1, CmdbLink link2)
  {
    // compare data
    if (!getDataEqualizer().isEqual(link1, link2))
      return false;
    // compare end1
    if (!link1.getEnd1().equals(link2.getEnd1()))
      return false;
    // compare end2
    if (!link1.getEnd2().equals(link2.getEnd2()))
      return false;
    return true;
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
