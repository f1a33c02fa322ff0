/*
 * Base for diffs about one method of a class; subclasses read both objects through protected
 * getters.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;

abstract class AbstractClassModelMethodDiff extends AbstractClassModelDiff
{
  private CmdbClass _cmdbClass;
  private CmdbMethod _cmdbMethod;

  /**
   * Only the method argument can make construction fail.
   */
  AbstractClassModelMethodDiff(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
  {
    setCmdbClass(cmdbClass);
    setCmdbMethod(cmdbMethod);
  }

  protected CmdbClass getCmdbClass() {
    return this._cmdbClass;
  }

  /**
   * Unlike the method and the other base classes' class setters, the class is stored without a
   * null check, so getCmdbClass may return null.
   */
  private void setCmdbClass(CmdbClass newClass) {
    this._cmdbClass = newClass;
  }

  protected CmdbMethod getCmdbMethod() {
    return this._cmdbMethod;
  }

  private void setCmdbMethod(CmdbMethod newMethod) {
    if (newMethod == null) {
      throw new IllegalArgumentException("cmdbMethod was null");
    }
    this._cmdbMethod = newMethod;
  }
}
