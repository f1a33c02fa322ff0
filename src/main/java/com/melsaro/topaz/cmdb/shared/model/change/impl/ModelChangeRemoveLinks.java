/*
 * Records removed links together with a caller-supplied map and replays them to a model listener.
 * Execute calls both onRemoveLinks overloads, first with the links alone and then with the links
 * and the map. Only the links are null-checked, and only they take part in equals and hashCode.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.manage.ModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;

import java.util.Map;

class ModelChangeRemoveLinks extends CmdbAbstractModelChange
{
  private CmdbLinks _removedLinks;
  /**
   * Passed through unchanged to the two-argument listener call; it may be null, since the setter
   * does not check it.
   */
  private Map _idToClassMap;

  public ModelChangeRemoveLinks(CmdbLinks removedLinks, Map idToClassMap)
  {
    setRemovedLinks(removedLinks);
    setIdToClassMap(idToClassMap);
  }

  /**
   * Single-link form: the link goes into a new collection from CmdbLinkFactory, and the map is
   * stored the same way as in the batch constructor.
   */
  protected ModelChangeRemoveLinks(CmdbLink removedLink, Map idToClassMap)
  {
    CmdbLinks removedLinks = CmdbLinkFactory.createLinks();
    removedLinks.add(removedLink);
    setRemovedLinks(removedLinks);
    setIdToClassMap(idToClassMap);
  }

  /**
   * Each execution notifies the listener twice for the same links, in this fixed order, so a
   * listener implementing both overloads sees both calls.
   */
  protected void execute(ModelChangeListenerFineGrained changeListener) {
    changeListener.onRemoveLinks(getRemovedLinks());
    changeListener.onRemoveLinks(getRemovedLinks(), getIdToClassMap());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ModelChangeRemoveLinks)) return false;

    ModelChangeRemoveLinks modelChangeRemoveLinks = (ModelChangeRemoveLinks)o;

    // The map is not compared, so two changes with equal links but different maps are equal and
    // share a hash code.
    if (!(this._removedLinks.equals(modelChangeRemoveLinks._removedLinks))) return false;

    return true;
  }

  public int hashCode()
  {
    return this._removedLinks.hashCode();
  }

  public CmdbLinks getRemovedLinks()
  {
    return this._removedLinks;
  }

  private void setRemovedLinks(CmdbLinks mLinks)
  {
    if (mLinks == null) throw new IllegalArgumentException("Can't set null cmdb links");
    this._removedLinks = mLinks;
  }

  public Map getIdToClassMap()
  {
    return this._idToClassMap;
  }

  /**
   * No validation, unlike setRemovedLinks; whatever map the caller passes, null included, reaches
   * the listener.
   */
  private void setIdToClassMap(Map map)
  {
    this._idToClassMap = map;
  }
}
