/*
 * Gives callers a changeable collection of attribute overrides together with a read-only view of
 * that same collection. The add and remove methods forward to the superclass. The inner wrapper
 * forwards each read method to the superclass implementation of this same instance, so it shows
 * live contents rather than a snapshot. Each constructor creates the wrapper right after the
 * superclass is initialised.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableAttributeOverridesImpl extends CmdbAttributeOverridesImpl implements CmdbModifiableAttributeOverrides {

  /**
   * Holds the wrapper made in initReadOnly. The field is package-visible and not final, so code in
   * this package could replace it.
   */
  CmdbAttributeOverrides _readOnlyAttributeOverrides;

  CmdbModifiableAttributeOverridesImpl() {
    super();
    initReadOnly();
  }

  /**
   * Fills the collection from an existing set of overrides through the superclass, then attaches a
   * fresh wrapper.
   */
  CmdbModifiableAttributeOverridesImpl(CmdbAttributeOverrides attributeOverrides) {
    super(attributeOverrides);
    initReadOnly();
  }

  private void initReadOnly() {
    // Made once per instance, so getReadOnlyAttributeOverrides returns the same wrapper object on
    // every call.
    _readOnlyAttributeOverrides = new CmdbAttributeOverridesWrapper();
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides#getReadOnlyAttributeOverrides()
   */
  public CmdbAttributeOverrides getReadOnlyAttributeOverrides() {
    return _readOnlyAttributeOverrides;
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides#add(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition)
   */
  public void add(CmdbAttributeOverrideDefinition overrideDefinition) {
    super.add(overrideDefinition);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides#remove(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride)
   */
  public boolean remove(CmdbAttributeOverride overrideDefinition) {
    return super.remove(overrideDefinition);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides#removeByName(java.lang.String)
   */
  public CmdbAttributeOverrideDefinition removeByName(String name) {
    // The superclass remove by name returns a plain object, which is cast here. A null result
    // passes through the cast, while an element of another type would raise ClassCastException.
    return (CmdbAttributeOverrideDefinition) super.remove(name);
  }

  /*
   * wrapper class used to return a read only form of the attribute overrides
   **/
  private class CmdbAttributeOverridesWrapper implements CmdbAttributeOverrides {

    /*
     * (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides#getIterator()
     */
    public ReadOnlyIterator getIterator() {
      // The Outer.super form calls the superclass method on the enclosing instance and skips any
      // override in this class. Only the read methods the wrapper itself declares can be reached
      // through it.
      return CmdbModifiableAttributeOverridesImpl.super.getIterator();
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides#getSize()
     */
    public int getSize() {
      return CmdbModifiableAttributeOverridesImpl.super.getSize();
    }

    public boolean isEmpty() {
      return CmdbModifiableAttributeOverridesImpl.super.isEmpty();
    }

    public boolean contains(Object obj) {
      return CmdbModifiableAttributeOverridesImpl.super.contains(obj);
    }

    public Object clone() throws CloneNotSupportedException {
      // Returns the superclass's clone of the enclosing collection, not a new wrapper.
      return CmdbModifiableAttributeOverridesImpl.super.clone();
    }

    public boolean hasAttributeOverride(String name) {
      return CmdbModifiableAttributeOverridesImpl.super.hasAttributeOverride(name);
    }

    public CmdbAttributeOverride getAttributeOverrideByName(String name) {
      return CmdbModifiableAttributeOverridesImpl.super.getAttributeOverrideByName(name);
    }

    public CmdbAttributeOverrideDefinition getAttributeOverrideDefinitionByName(String name) {
      return CmdbModifiableAttributeOverridesImpl.super.getAttributeOverrideDefinitionByName(name);
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
      // This uses Outer.this rather than Outer.super, so it dispatches normally and reaches any
      // override of getDeepReadOnlyCopy on the enclosing object.
      return CmdbModifiableAttributeOverridesImpl.this.getDeepReadOnlyCopy();
    }

    public boolean equals(Object obj) {
      // Equality and hash code are those of the enclosing collection, so the wrapper compares like
      // the collection it views.
      return CmdbModifiableAttributeOverridesImpl.super.equals(obj);
    }

    public int hashCode() {
      return CmdbModifiableAttributeOverridesImpl.super.hashCode();
    }

  }
}
