/*
 * Modifiable container of valid links built on CmdbValidLinksImpl. Both constructors create, once,
 * an inner wrapper that implements only CmdbValidLinks and forwards each call to this object's
 * superclass methods. Holders of getReadOnlyValidLinks therefore see later adds and removes, but
 * are given no add or remove methods by the interface they receive. getDeepReadOnlyCopy instead
 * takes a separate snapshot.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableValidLinksImpl extends CmdbValidLinksImpl implements CmdbModifiableValidLinks {

  private CmdbValidLinks _readOnlyValidLinks;

  CmdbModifiableValidLinksImpl() { //Package visibility only. users must use CmdbValidLinkFactory
    super();
    // Runs after the superclass constructor, so the wrapper exists before any caller can ask for
    // the read-only view.
    init();
  }

  CmdbModifiableValidLinksImpl(CmdbValidLinks validLinks) {  //Package visibility only. users must use CmdbValidLinkFactory
    super(validLinks);
    init();
  }

  private void init() {
    _readOnlyValidLinks = new CmdbValidLinksWrapper();
  }

  /**
   * Each method names CmdbModifiableValidLinksImpl.super explicitly, so it runs the
   * CmdbValidLinksImpl version and skips any override in the outer class.
   */
  private class CmdbValidLinksWrapper implements CmdbValidLinks {
    public ReadOnlyIterator getIterator() {
      return CmdbModifiableValidLinksImpl.super.getIterator();
    }

    public int getSize() {
      return CmdbModifiableValidLinksImpl.super.getSize();
    }

    public boolean isEmpty() {
      return CmdbModifiableValidLinksImpl.super.isEmpty();
    }

    public boolean contains(Object obj) {
      return CmdbModifiableValidLinksImpl.super.contains(obj);
    }

    /**
     * Clones the outer container, not the wrapper, so the result is a full container object.
     */
    public Object clone() throws CloneNotSupportedException {
      return CmdbModifiableValidLinksImpl.super.clone();
    }

    /**
     * Uses the outer class's override, so the wrapper yields the same kind of snapshot as the
     * container.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
      return CmdbModifiableValidLinksImpl.this.getDeepReadOnlyCopy();
    }

    /**
     * Equality and hash code are the outer container's. A wrapper therefore compares as the
     * container it wraps would, not by its own identity.
     */
    public boolean equals(Object obj) {
      return CmdbModifiableValidLinksImpl.super.equals(obj);
    }

    public int hashCode() {
      return CmdbModifiableValidLinksImpl.super.hashCode();
    }

    public CmdbValidLink getValidLink(String linkClassName,String end1ClassName,String end2ClassName) {
      return CmdbModifiableValidLinksImpl.super.getValidLink(linkClassName,end1ClassName,end2ClassName);
    }

     public boolean hasValidLink(String linkClassName,String end1ClassName,String end2ClassName) {
            return CmdbModifiableValidLinksImpl.super.hasValidLink(linkClassName,end1ClassName,end2ClassName);
          }

  }

  /**
   * Snapshot through the CmdbValidLinksImpl copy constructor; later changes to this container do
   * not reach it through this object.
   */
  public ClassModelEntity getDeepReadOnlyCopy() {
    return new CmdbValidLinksImpl(this);
  }

  public CmdbValidLinks getReadOnlyValidLinks() {
    return _readOnlyValidLinks;
  }

  public void add(CmdbValidLink validLink) {
    // Routes through the superclass's addWithNullCheck rather than a plain add.
    super.addWithNullCheck(validLink);
  }

  public boolean remove(CmdbValidLink validLink) {
    return super.remove(validLink);
  }
}
