package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewtraverse.logic.attr.VTNodeType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

/**
 * Represents a CMDB node
 * 
 */
public interface VTNode {
    
    /**
     * Returns the node ID.
     * 
     * @return the node ID
     */
    public VTIDWrapper getID();
    
    /**
     * Returns the ID of this node in it's view.
     * 
     * @return the ID of this node in it's view
     */
    public VTIDWrapper getSymbolID();
    
    /**
     * Returns the system ID of this node.
     * 
     * @return the system ID of this node
     */
    public VTIDWrapper getSystemID();
    
    /**
     * Return the visual label associated with this node.
     * 
     * @return the visual label associated with this node.
     */
    public String getName();
    
    /**
     * Returns the class type of this node.
     * 
     * @return the class type of this node
     */
    public VTClassWrapper getClassType();
    
    /**
     * Returns the URL path for the icon that represents the node.
     * 
     * @return the URL path for the icon that represents the node
     */
    public String getIcon();
    
    /**
     * Returns the type of this node.
     * 
     * @return the type of this node
     */
    public VTNodeType getType();
    
    /**
     * Returns true if this node can be selected, false if not
     * 
     * @param node
     *            a node
     * @return true if this node can be selected, false if not
     */
    public boolean isSelectable(VTNode node);
    
    /**
     * Returns the number of children of this node.
     * 
     * @return the number of children of this node
     */
    public int getChildrenCount();
    
} // VTNode
