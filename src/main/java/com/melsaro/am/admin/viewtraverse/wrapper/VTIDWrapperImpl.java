package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Wraps a CMDB Object Id
 */
class VTIDWrapperImpl implements VTIDWrapper {
  
  private String _id;
  
  /**
   * Constructor.
   * @param cmdbID the CMDB ID to wrap
   */
  public VTIDWrapperImpl(CmdbObjectID cmdbID) {
    _id = cmdbID.toString();
  }
  
  /**
   * Constructor.
   * @param s string to wrap
   */
  public VTIDWrapperImpl(String s) {
    _id = s;
  }
  
  /**
   * Constructor.
   * @param id integer to wrap
   */
  public VTIDWrapperImpl(int id) {
    // Radix 10, so 42 is stored as "42".
    _id = Integer.toString(id, 10);
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper#getWrappedAsString()
   */
  public String getWrappedAsString() {
    return _id;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper#getWrappedAsCmdbObjectID()
   */
  public CmdbObjectID getWrappedAsCmdbObjectID() {
    CmdbObjectID cmdbID = null;
    try {
      // Any failure while parsing is turned into null, so callers must test the result for null
      // rather than catch an exception.
      cmdbID = CmdbObjectID.Factory.restoreObjectID(_id);
    } 
    catch (Exception e) {
      cmdbID = null;
    }
    return cmdbID;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return _id;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return _id.hashCode();
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    // Equality and hashCode use only the string form, so wrappers built from an ID, a string or an
    // int are equal when their text matches.
    if (!(obj instanceof VTIDWrapperImpl)) return false;
    VTIDWrapperImpl other = (VTIDWrapperImpl) obj;
    return other._id.equals(_id);
  }
  
}
