package com.melsaro.am.admin.viewtraverse.wrapper;

/**
 * A factory of {@link VTIDWrapper} instances
 */
public class VTIDWrapperFactory {
  
  /**
   * Constructor.
   */
  public VTIDWrapperFactory() {
  }
  
  /**
   * Restore a VTIDWrapper instance.
   * @param string the serialized {@link VTIDWrapper}.
   * @return a new {@link VTIDWrapper} instance.
   */
  public static VTIDWrapper restore(String string) {
    // The string is stored as is; it is parsed only when getWrappedAsCmdbObjectID is called.
    return new VTIDWrapperImpl(string);    
  }

}
