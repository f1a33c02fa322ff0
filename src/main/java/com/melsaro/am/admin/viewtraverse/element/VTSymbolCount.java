package com.melsaro.am.admin.viewtraverse.element;

/**
 * Represents a the number of node a VTView contains
 * 
 */
public interface VTSymbolCount {
    
    /**
     * Returns the number of nodes in a view
     * @return the number of nodes in a view
     */
    public int getNodesCount();
    
} // VTSymbolCount
