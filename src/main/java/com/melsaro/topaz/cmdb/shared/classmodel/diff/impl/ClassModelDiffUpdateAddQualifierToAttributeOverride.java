/*
 * Records one class-model change: a non-empty set of qualifiers added to an attribute override of
 * a class. The constructor passes the class and override to the superclass, then checks the
 * qualifiers before storing them, so each instance starts with a non-null, non-empty set. accept
 * sends all three values to the subscriber's matching callback. equals and hashCode compare the
 * same three values plus the concrete type, so two diffs built from equal values compare equal and
 * hash alike.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

public class ClassModelDiffUpdateAddQualifierToAttributeOverride
  extends AbstractClassModelAttributeOverrideDiff
{
  /**
   * Set once, from the constructor; nothing else assigns it.
   */
  private CmdbAttributeQualifiers _newQualifiers;

  public ClassModelDiffUpdateAddQualifierToAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers newQualifiers)
  {
    super(cmdbClass, cmdbAttributeOverride);
    // Throws IllegalArgumentException for null or empty qualifiers, so construction fails instead
    // of producing a diff with nothing to add.
    setNewQualifiers(newQualifiers);
  }

  public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
  {
    // The subscriber learns the kind of change from which callback is invoked, not by inspecting
    // this object.
    classModelDiffSubscriber.updateAttributeOverrideAddQualifiers(getCmdbClass(), getCmdbAttributeOverride(), getNewQualifiers());
  }

  public String toString()
  {
    // Each part is appended through its own toString, and the text ends with a period after the
    // last bracket.
    return new StringBuffer().append("Add Qualifiers To Attribute Override: Class [").append(getCmdbClass()).append("] Attribute [").append(getCmdbAttributeOverride()).append("] Qualifiers [").append(getNewQualifiers()).append("].").toString();
  }

  public int hashCode()
  {
    // Each term is multiplied by 19 and then summed, so the result is 19 times the sum of the four
    // hashes, with int overflow wrapping. For example, hashes 2, 3 and 5 and a type-name hash of 7
    // give 19 * 17 = 323. The type-name term keeps this diff apart from other kinds built on the
    // same class and override.
    return getCmdbClass().hashCode() * 19 + getCmdbAttributeOverride().hashCode() * 19 + getNewQualifiers().hashCode() * 19 + "ClassModelDiffUpdateAddQualifierToAttributeOverride".hashCode() * 19;
  }

  public boolean equals(Object obj)
  {
    // A true result from the superclass comparison counts as equality without checking the
    // qualifiers.
    if (super.equals(obj)) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // instanceof also admits subclasses of this type.
    if (!(obj instanceof ClassModelDiffUpdateAddQualifierToAttributeOverride)) {
      return false;
    }
    ClassModelDiffUpdateAddQualifierToAttributeOverride other = (ClassModelDiffUpdateAddQualifierToAttributeOverride)obj;

    if (!getCmdbClass().equals(other.getCmdbClass())) {
      return false;
    }
    if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) {
      return false;
    }
    // Qualifier sets are compared with their own equals, so the result depends on how that type
    // defines equality.
    if (!getNewQualifiers().equals(other.getNewQualifiers())) {
      return false;
    }
    return true;
  }

  private CmdbAttributeQualifiers getNewQualifiers()
  {
    return this._newQualifiers;
  }

  private void setNewQualifiers(CmdbAttributeQualifiers newQualifiers) {
    // The null test must come first because the size test calls getSize on the argument.
    if (newQualifiers == null)
    {
      throw new IllegalArgumentException("newQualifiers was null");
    }if (newQualifiers.getSize() == 0) {
      throw new IllegalArgumentException("newQualifiers collection was empty");
    }
    // No copy is taken here; the field shares the caller's object.
    this._newQualifiers = newQualifiers;
  }
}
