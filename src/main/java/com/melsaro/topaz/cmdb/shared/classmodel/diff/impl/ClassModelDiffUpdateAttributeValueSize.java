/*
 * Records a change to an attribute's value size within a class. The class and attribute live in
 * the superclass, and accept calls the subscriber's value-size callback with them. No size is
 * stored here, so the subscriber has only the attribute to go on. equals, hashCode and toString
 * depend only on those two values and the concrete type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateAttributeValueSize extends AbstractClassModelAttributeDiff
{
  ClassModelDiffUpdateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute newAttribute)
  {
    super(cmdbClass, newAttribute);
  }

  public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
  {
    classModelDiffSubscriber.updateAttributeValueSize(getCmdbClass(), getCmdbAttribute());
  }

  public String toString()
  {
    return new StringBuffer().append("Update Attribute Value Size: Class [").append(getCmdbClass()).append("] Attribute [").append(getCmdbAttribute()).append("].").toString();
  }

  public int hashCode()
  {
    // For example, a class hash of 10, an attribute hash of 20 and a type-name hash of 30 give 19
    // * 60 = 1140.
    return getCmdbClass().hashCode() * 19 + getCmdbAttribute().hashCode() * 19 + "ClassModelDiffUpdateAttributeValueSize".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // A different diff kind on the same attribute is unequal here, unless the superclass check
    // above has already returned true.
    if (!(obj instanceof ClassModelDiffUpdateAttributeValueSize)) {
      return false;
    }
    ClassModelDiffUpdateAttributeValueSize other = (ClassModelDiffUpdateAttributeValueSize)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    if (!getCmdbAttribute().equals(other.getCmdbAttribute())) {
      return false;
    }
    return true;
  }
}
