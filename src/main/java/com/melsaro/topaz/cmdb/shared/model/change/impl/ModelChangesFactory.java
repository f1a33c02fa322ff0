/*
 * Gives code outside this package a way to create model changes, since the change classes are
 * package-private and cannot be named there. Each method picks one change class by operation and
 * arity and returns it typed only as CmdbChange. Single-item methods reach the protected
 * constructors that wrap one element into a new collection. Null collections are rejected by the
 * change classes themselves, except for object removal.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Map;

public class ModelChangesFactory
{
  /**
   * Creates a change holding a one-element collection; it compares equal to a batch change only if
   * the collections' equals says so.
   */
  public static CmdbChange createAddLinkChange(CmdbLink mLink)
  {
    return new ModelChangeAddLinks(mLink);
  }

  public static CmdbChange createAddLinksChange(CmdbLinks mLinks)
  {
    return new ModelChangeAddLinks(mLinks);
  }

  public static CmdbChange createAddObjectChange(CmdbObject mObj)
  {
    return new ModelChangeAddObjects(mObj);
  }

  public static CmdbChange createAddObjectsChange(CmdbObjects mObjs)
  {
    return new ModelChangeAddObjects(mObjs);
  }

  /**
   * The map goes, unchecked, to the two-argument listener call when the change executes, and it
   * does not affect equality.
   */
  public static CmdbChange createRemoveLinkChange(CmdbLink mLink, Map idToClassMap)
  {
    return new ModelChangeRemoveLinks(mLink, idToClassMap);
  }

  public static CmdbChange createRemoveLinksChange(CmdbLinks mLinks, Map idToClassMap)
  {
    return new ModelChangeRemoveLinks(mLinks, idToClassMap);
  }

  /**
   * Uses the single-object constructor of ModelChangeRemoveObjects, which wraps the object in a
   * new collection like the other single-item methods.
   */
  public static CmdbChange createRemoveObjectChange(CmdbObject mObjectToBeRemoved)
  {
    return new ModelChangeRemoveObjects(mObjectToBeRemoved);
  }

  public static CmdbChange createRemoveObjectsChange(CmdbObjects mObjectsToBeRemoved)
  {
    return new ModelChangeRemoveObjects(mObjectsToBeRemoved);
  }

  public static CmdbChange createUpdateObjectsChange(CmdbObjects mObjsUpdates)
  {
    return new ModelChangeUpdateObjects(mObjsUpdates);
  }

  public static CmdbChange createUpdateObjectChange(CmdbObject mObjUpdate)
  {
    return new ModelChangeUpdateObjects(mObjUpdate);
  }

  public static CmdbChange createUpdateLinkChange(CmdbLink mLinkUpdate)
  {
    return new ModelChangeUpdateLinks(mLinkUpdate);
  }

  /**
   * The batch form keeps the caller's collection instance, so the caller should not modify it
   * after creating the change.
   */
  public static CmdbChange createUpdateLinksChange(CmdbLinks mLinksUpdates)
  {
    return new ModelChangeUpdateLinks(mLinksUpdates);
  }
}
