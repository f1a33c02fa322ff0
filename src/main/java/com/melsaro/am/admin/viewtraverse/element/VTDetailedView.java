package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

/**
 * Represents a view, aggregating detailed view.
 * 
 */
public interface VTDetailedView extends VTView {
    
    /**
     * Returns the id of the wrapped view.
     * 
     * @return the id of the wrapped view
     */
    public VTIDWrapper getTQLID();
    
    /**
     * Returns the tree view.
     * 
     * @return the tree view
     */
    public VTFlavoredView getTreeView();
    
    /**
     * Returns the graph view.
     * 
     * @return the graph view
     */
    public VTFlavoredView getGraphView();
    
} // VTDetailedView
