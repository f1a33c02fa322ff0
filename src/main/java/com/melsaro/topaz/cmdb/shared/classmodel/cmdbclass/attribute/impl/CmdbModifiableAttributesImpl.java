/*
 * Gives callers a changeable collection of attribute definitions, plus a read-only view over the
 * same instance. Adds go through the superclass's null-checking add. Removal and update by name,
 * and sorting with a comparator, forward to the superclass. The inner wrapper forwards each read
 * method to the superclass implementation of this instance, so edits made through this class show
 * through it. getDeepReadOnlyCopy instead asks the factory for a separate read-only copy.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.comparator.CmdbAttributeComparator;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableAttributesImpl extends CmdbAttributesImpl implements CmdbModifiableAttributes {

  /**
   * Holds the wrapper created in initReadOnly. It is package-visible and not final.
   */
  CmdbAttributes _readOnlyAttributes;

  CmdbModifiableAttributesImpl() {
    super();
    initReadOnly();
  }

  /**
   * Copies the given attributes through the superclass constructor, then attaches a new wrapper.
   */
  public CmdbModifiableAttributesImpl(CmdbAttributes attributes) {
    super(attributes);
    initReadOnly();
  }

  private void initReadOnly() {
    _readOnlyAttributes = new CmdbAttributesWrapper();
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes#getReadOnlyAttributes()
   */
  public CmdbAttributes getReadOnlyAttributes() {
    return _readOnlyAttributes;
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes#add(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition)
   */
  public void add(CmdbAttributeDefinition attribute) {
    // Uses the superclass's addWithNullCheck rather than a plain add.
    super.addWithNullCheck(attribute);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes#removeByName(java.lang.String)
   */
  public CmdbAttributeDefinition removeByName(String attributeName) {
    // The superclass remove returns a plain object, which is cast to a definition. A null result
    // passes through unchanged.
    return (CmdbAttributeDefinition) super.remove(attributeName);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes#updateByName(java.lang.String, com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition)
   */
  public boolean updateByName(String name, CmdbAttributeDefinition attributeDefinition) {
    return super.updateByName(name, attributeDefinition);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes#sort(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.comparator.CmdbAttributeComparator)
   */
  public void sort(CmdbAttributeComparator comparator) {
    super.sort(comparator);
  }

  public ClassModelEntity getDeepReadOnlyCopy() {
    // Unlike getReadOnlyAttributes, which gives a live view, this passes the collection to the
    // factory, which builds the read-only attributes from it.
    return CmdbAttributeFactory.createReadOnlyAttributes(this);
  }

  /*
   * wrapper class used to return a read only form of the attributes
   **/
  private class CmdbAttributesWrapper implements CmdbAttributes {

    /*
     * (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes#hasAttribute(java.lang.String)
     */
    public boolean hasAttribute(String name) {
      return CmdbModifiableAttributesImpl.super.hasAttribute(name);
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes#getIterator()
     */
    public ReadOnlyIterator getIterator() {
      // Passes back the superclass iterator, typed as a ReadOnlyIterator.
      return CmdbModifiableAttributesImpl.super.getIterator();
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes#getSize()
     */
    public int getSize() {
      return CmdbModifiableAttributesImpl.super.getSize();
    }

    public boolean isEmpty() {
      return CmdbModifiableAttributesImpl.super.isEmpty();
    }

    public boolean contains(Object obj) {
      return CmdbModifiableAttributesImpl.super.contains(obj);
    }

    public Object clone() throws CloneNotSupportedException {
      // Yields the superclass clone of the enclosing collection, not a wrapper.
      return CmdbModifiableAttributesImpl.super.clone();
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
      // Dispatches through Outer.this, so it reaches the factory-built copy from the method above
      // rather than the superclass version.
      return CmdbModifiableAttributesImpl.this.getDeepReadOnlyCopy();
    }

    public CmdbAttribute getAttributeByName(String name) {
      return CmdbModifiableAttributesImpl.super.getAttributeByName(name);
    }

    public CmdbAttributeDefinition getAttributeDefinitionByName(String name) {
      return CmdbModifiableAttributesImpl.super.getAttributeDefinitionByName(name);
    }

    public boolean equals(Object obj) {
      // Equality and hash code delegate to the enclosing collection, so a wrapper and its
      // collection compare the same way.
      return CmdbModifiableAttributesImpl.super.equals(obj);
    }

    public int hashCode() {
      return CmdbModifiableAttributesImpl.super.hashCode();
    }

  }
}
