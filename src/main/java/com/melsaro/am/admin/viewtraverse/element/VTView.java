package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

/**
 * Represents a CMDB view
 * 
 */
public interface VTView {
    
    /**
     * Returns the view ID
     * 
     * @return the view ID
     */
    public VTIDWrapper getID();
    
    /**
     * Returns the id of the wrapped view.
     * 
     * @return the id of the wrapped view
     */
    public VTIDWrapper getTQLID();
    
    /**
     * Returns the name of the view
     * 
     * @return the name of the view
     */
    public String getName();
    
    /**
     * Returns the type of the view.
     * 
     * @return the type of the view
     */
    public VTViewType getType();
    
    
} // VTView
