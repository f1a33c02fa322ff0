package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.am.admin.viewtraverse.element.VTNodeFactory;
import com.melsaro.am.admin.viewtraverse.helper.VTLimitedFactory;

/**
 * A factory of {@link VTClassWrapper} instances.
 */
public class VTClassWrapperFactory extends VTLimitedFactory {
  
  private static VTClassWrapperFactory _factory = new VTClassWrapperFactory();
  
  /**
   * Get an instance of this factory.
   * @return an instance of this factory.
   */
  public static VTClassWrapperFactory getInstance() {
    // The shared instance is passed to the base class, which decides what is actually returned.
    return (VTClassWrapperFactory) doGetInstance(_factory);
  }
  
  /**
   * Create a new VTClassWrapper instance from a string representation of a CI Type class.
   * @param cmdbClass the string representation of the CI Type class. 
   * @return a new VTClassWrapper instance.
   */
  public VTClassWrapper create(String cmdbClass) {
    // No prefix stripping is done here, unlike restore.
    return new VTClassWrapperImpl(cmdbClass);
  }
  
  /**
   * Restore a VTClassWrapper instance.
   * @param classNodeName the class node name, with or without the class node name prefix.
   * @return a new {@link VTClassWrapper} instance.
   */
  public static VTClassWrapper restore(String classNodeName) {
    String className = classNodeName;
    String prefix = VTNodeFactory.getInstance().getClassNodeNamePrefix();
    // The prefix is removed at most once and only from the front. For example, with prefix "P_",
    // "P_Host" becomes "Host" and "Host" stays "Host". A null name throws here.
    if (classNodeName.startsWith(prefix)) {
      className = className.substring(prefix.length());
    }
    return new VTClassWrapperImpl(className);    
  }
  
}
