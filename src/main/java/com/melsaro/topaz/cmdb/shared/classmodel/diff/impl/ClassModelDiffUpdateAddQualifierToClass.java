/*
 * Records qualifiers added to a class as one class-model diff entry. The superclass holds the
 * class, and this type adds a qualifier set that the constructor requires to be non-null and
 * non-empty. accept forwards both values to the subscriber's class-qualifier callback. equals and
 * hashCode are built from the class, the qualifiers and the concrete type name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateAddQualifierToClass extends AbstractClassModelClassDiff
{
  /**
   * Assigned only through setClassQualifiers during construction.
   */
  private CmdbClassQualifiers _classQualifiers;

  /**
   * Package-private, so only code in this package can create the diff.
   */
  ClassModelDiffUpdateAddQualifierToClass(CmdbClass newClass, CmdbClassQualifiers classQualifiers)
  {
    super(newClass);
    // Throws IllegalArgumentException for null or empty input before the object can be used.
    setClassQualifiers(classQualifiers);
  }

  public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
  {
    classModelDiffSubscriber.updateClassAddQualifiers(getCmdbClass(), getClassQualifiers());
  }

  public String toString()
  {
    return new StringBuffer().append("Add Qualifiers To Class: Class [").append(getCmdbClass()).append("] Qualifiers [").append(getClassQualifiers()).append("].").toString();
  }

  public int hashCode()
  {
    // Equals 19 times the sum of the three hashes; for example, hashes 4, 6 and 10 give 380.
    // Overflow wraps silently.
    return getCmdbClass().hashCode() * 19 + getClassQualifiers().hashCode() * 19 + "ClassModelDiffUpdateAddQualifierToClass".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    // If the superclass comparison reports equal, the qualifier check below is skipped.
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof ClassModelDiffUpdateAddQualifierToClass)) {
      return false;
    }
    ClassModelDiffUpdateAddQualifierToClass other = (ClassModelDiffUpdateAddQualifierToClass)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    if (!getClassQualifiers().equals(other.getClassQualifiers())) {
      return false;
    }
    return true;
  }

  private CmdbClassQualifiers getClassQualifiers()
  {
    return this._classQualifiers;
  }

  private void setClassQualifiers(CmdbClassQualifiers classQualifiers) {
    // Null is rejected before getSize is called, so the size test never runs on a missing
    // collection.
    if (classQualifiers == null)
    {
      throw new IllegalArgumentException("classQualifiers was null");
    }if (classQualifiers.getSize() == 0) {
      throw new IllegalArgumentException("classQualifiers collection was empty");
    }
    this._classQualifiers = classQualifiers;
  }
}
