/*
 * Base for diffs about one attribute of one class: the constructor validates and stores both, and
 * subclasses read them through the protected getters when calling a subscriber.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

abstract class AbstractClassModelAttributeDiff extends AbstractClassModelDiff
{
  private CmdbClass _cmdbClass;
  private CmdbAttribute _cmdbAttribute;

  /**
   * Checks the class before the attribute, so when both are null the error names cmdbClass; once
   * built, neither field is ever null.
   */
  AbstractClassModelAttributeDiff(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
  {
    setCmdbClass(cmdbClass);
    setCmdbAttribute(cmdbAttribute);
  }

  protected CmdbClass getCmdbClass()
  {
    return this._cmdbClass;
  }

  private void setCmdbClass(CmdbClass newClass) {
    if (newClass == null) {
      throw new IllegalArgumentException("cmdbClass was null");
    }
    this._cmdbClass = newClass;
  }

  protected CmdbAttribute getCmdbAttribute() {
    return this._cmdbAttribute;
  }

  private void setCmdbAttribute(CmdbAttribute attr) {
    if (attr == null) {
      throw new IllegalArgumentException("cmdbAttribute was null");
    }
    this._cmdbAttribute = attr;
  }
}
