/*
 * Compares two link collections by matching each link of the first collection to the link with the
 * same ID in the second, and handing each pair to a pluggable link equalizer. The no-argument
 * factory chains the default link, data and property equalizers.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.util.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbLinkEqualizer;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbLinksEqualizer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbAbstractLinksEqualizer extends CmdbAbstractEqualizer implements CmdbLinksEqualizer
{
  private CmdbLinkEqualizer _linkEqualizer = null;

  protected CmdbAbstractLinksEqualizer(CmdbLinkEqualizer linkEqualizer)
  {
    super();
    setLinkEqualizer(linkEqualizer);
  }

  public static CmdbLinksEqualizer create()
  {
    return new CmdbAbstractLinksEqualizer(CmdbAbstractLinkEqualizer.create());
  }

  public static CmdbLinksEqualizer create(CmdbLinkEqualizer linkEqualizer)
  {
    return new CmdbAbstractLinksEqualizer(linkEqualizer);
  }

  private CmdbLinkEqualizer getLinkEqualizer()
  {
    return _linkEqualizer;
  }

  private void setLinkEqualizer(CmdbLinkEqualizer linkEqualizer)
  {
    _linkEqualizer = linkEqualizer;
  }

  public boolean isEqual(CmdbLinks links1, CmdbLinks links2)
  {
    if (links1 == links2)
      return true;

    // A size mismatch returns false before any lookup, e.g. 2 links against 3.
    if (links1.size() != links2.size())
      return false;
    ReadOnlyIterator linksIter1 = links1.getLinksIterator();
    while (linksIter1.hasNext())
    {
      CmdbLink link1 = (CmdbLink) linksIter1.next();
      // A null entry in the first collection makes the collections unequal instead of being
      // skipped.
      if (link1 == null)
        return false;
      // Lookup is by ID, so order does not matter; whatever the second collection returns for this
      // ID goes to the link equalizer, which decides a missing partner.
      CmdbLink link2 = links2.get(link1.getID());
      if (!getLinkEqualizer().isEqual(link1, link2))
        return false;
    }
    return true;
  }
}
