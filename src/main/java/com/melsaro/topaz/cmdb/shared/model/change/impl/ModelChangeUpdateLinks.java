/*
 * Records a batch of updated links and replays it to a model listener, with execute passing the
 * stored collection to onUpdateLinks. A single link is wrapped in a new collection, and a null
 * collection is rejected. Equality and hash code come only from that collection.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.manage.ModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;

class ModelChangeUpdateLinks extends CmdbAbstractModelChange
{
  /**
   * Non-null after construction; it is the caller's instance, not a copy.
   */
  private CmdbLinks _updatedLinks;

  public ModelChangeUpdateLinks(CmdbLinks addedLinks)
  {
    setUpdatedLinks(addedLinks);
  }

  /**
   * Wraps the one link in a fresh CmdbLinkFactory collection so a single update is handled as a
   * batch of one.
   */
  protected ModelChangeUpdateLinks(CmdbLink addedLink)
  {
    CmdbLinks addedLinks = CmdbLinkFactory.createLinks();
    addedLinks.add(addedLink);
    setUpdatedLinks(addedLinks);
  }

  protected void execute(ModelChangeListenerFineGrained changeListener)
  {
    changeListener.onUpdateLinks(getUpdatedLinks());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ModelChangeUpdateLinks)) return false;

    ModelChangeUpdateLinks modelChangeUpdateLinks = (ModelChangeUpdateLinks)o;

    // Equal only to another ModelChangeUpdateLinks with an equal collection, which matches
    // hashCode's use of the same field.
    if (!(this._updatedLinks.equals(modelChangeUpdateLinks._updatedLinks))) return false;

    return true;
  }

  public int hashCode()
  {
    return this._updatedLinks.hashCode();
  }

  public CmdbLinks getUpdatedLinks()
  {
    return this._updatedLinks;
  }

  /**
   * The only assignment to the field, so this check guarantees it is non-null for every later
   * call.
   */
  private void setUpdatedLinks(CmdbLinks mLinks)
  {
    if (mLinks == null) throw new IllegalArgumentException("Can't set null cmdb links");
    this._updatedLinks = mLinks;
  }
}
