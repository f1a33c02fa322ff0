package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewtraverse.logic.attr.ViewFlavor;

/**
 * A view with the type of ViewFlavor, like graph view, and tree view
 * 
 */
public interface VTFlavoredView extends VTView {
    
    /**
     * Get the ViewFlavor of the current view.
     * @return
     * 		the ViewFlavor of the current view
     */
    public ViewFlavor getFlavor();

}
