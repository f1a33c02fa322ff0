/*
 * Marks a change to an attribute's display name within a class. The entry carries the class and
 * attribute through its superclass and hands both to the subscriber's display-name callback when
 * accepted. toString, equals and hashCode all use these two values. The hash also adds the type
 * name, so entries of other kinds usually hash differently.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateAttributeDisplayName extends AbstractClassModelAttributeDiff
{
  ClassModelDiffUpdateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute newAttribute)
  {
    super(cmdbClass, newAttribute);
  }

  public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
  {
    classModelDiffSubscriber.updateAttributeDisplayName(getCmdbClass(), getCmdbAttribute());
  }

  public String toString()
  {
    return new StringBuffer().append("Update Attribute Display name: Class [").append(getCmdbClass()).append("] Attribute [").append(getCmdbAttribute()).append("].").toString();
  }

  public int hashCode()
  {
    // For example, hashes 1 and 2 with a type-name hash of 3 give 19 * 6 = 114; swapping the class
    // and attribute hashes gives the same result.
    return getCmdbClass().hashCode() * 19 + getCmdbAttribute().hashCode() * 19 + "ClassModelDiffUpdateAttributeDisplayName".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Any object that is not this type or a subtype is unequal.
    if (!(obj instanceof ClassModelDiffUpdateAttributeDisplayName)) {
      return false;
    }
    ClassModelDiffUpdateAttributeDisplayName other = (ClassModelDiffUpdateAttributeDisplayName)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    if (!getCmdbAttribute().equals(other.getCmdbAttribute())) {
      return false;
    }
    return true;
  }
}
