package com.melsaro.am.admin.viewtraverse.element;

/**
 * Represents a the number of node a VTView contains.
 * 
 */
class VTSymbolCountImpl implements VTSymbolCount {
    
    /**
     * The count is fixed when the object is constructed.
     */
    private int nodesCount = 0;
    
    /**
     * Constructor
     * 
     * @param _nodesCount the number of nodes
     */
    public VTSymbolCountImpl(int _nodesCount) {
       // No check is made on the count, so zero and negative values are stored as they are.
       nodesCount = _nodesCount;
    } // VTSymbolCountImpl

    /**
     * Returns the number of nodes in a view
     * @return the number of nodes in a view
     */
    public int getNodesCount() {
        return nodesCount;
    }

    /**
     * Returns the String representation of this object
     *
     * @return the String representation of this object
     */
    public String toString()
    {
        return "nodesCount: " + nodesCount;

    } // toString

    
} // VTSymbolCountImpl
