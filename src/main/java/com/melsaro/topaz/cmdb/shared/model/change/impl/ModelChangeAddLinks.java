/*
 * Records a batch of added links and replays it to a model listener, with execute passing the
 * stored collection to onAddLinks. The collection is fixed at construction, either taken as given
 * or built around one link, and null is rejected. Equality and hash code come solely from that
 * collection.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.manage.ModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;

class ModelChangeAddLinks extends CmdbAbstractModelChange
{
  /**
   * Never null after construction; the caller's instance is kept as is and later handed to the
   * listener, so changes made to it afterwards are visible there.
   */
  private CmdbLinks _addedLinks;

  public ModelChangeAddLinks(CmdbLinks initialLinks)
  {
    setAddedLinks(initialLinks);
  }

  /**
   * Single-link form: wraps the link in a new collection from CmdbLinkFactory so execute, equals
   * and hashCode treat it exactly like a batch of one.
   */
  protected ModelChangeAddLinks(CmdbLink addedLink)
  {
    CmdbLinks addedLinks = CmdbLinkFactory.createLinks();
    addedLinks.add(addedLink);
    setAddedLinks(addedLinks);
  }

  protected void execute(ModelChangeListenerFineGrained changeListener)
  {
    changeListener.onAddLinks(getAddedLinks());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ModelChangeAddLinks)) return false;

    ModelChangeAddLinks modelChangeAddLinks = (ModelChangeAddLinks)o;

    // Comparison is delegated entirely to the collections' own equals.
    if (!(this._addedLinks.equals(modelChangeAddLinks._addedLinks))) return false;

    return true;
  }

  public int hashCode()
  {
    return this._addedLinks.hashCode();
  }

  public CmdbLinks getAddedLinks()
  {
    return this._addedLinks;
  }

  /**
   * Sole writer of the field; this null check is what lets equals and hashCode dereference it
   * without guarding.
   */
  private void setAddedLinks(CmdbLinks mLinks)
  {
    if (mLinks == null) throw new IllegalArgumentException("Can't set null cmdb links");
    this._addedLinks = mLinks;
  }
}
