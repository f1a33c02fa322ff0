/*
 * Holds a CI type class name as a plain string and lets that string stand for the wrapper: the
 * string form, the hash code and equality all come from the name alone, so two wrappers built from
 * the same name match in hash-based collections.
 */
package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode;

/**
 * The implementation of a VTClassWrapper.
 */
class VTClassWrapperImpl implements VTClassWrapper {
  
  private String _className;
  
  /**
   * Constructor.
   */
  public VTClassWrapperImpl(String className) {
    _className = className;
  }

  /**
   * Constructor.
   */
  public VTClassWrapperImpl(ClassTreeNode cltn) {
    // The name is taken from the display name of the node's CMDB class.
    _className = cltn.getCmdbClass().getDisplayName();
  }
  
  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper#getWrappedObject()
   */
  public String getWrappedObject() {
    return _className;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return _className;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return _className.hashCode();
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (!(obj instanceof VTClassWrapper)) return false;
    VTClassWrapperImpl other = (VTClassWrapperImpl) obj;
    // Names are compared case-sensitively, so differently cased names are not equal.
    return other._className.equals(_className);
  }
  
}
