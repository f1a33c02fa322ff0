package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModel;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTNodeFactory;
import com.melsaro.am.admin.viewtraverse.element.VTNodeNameComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * This class is a node used in the tree.
 */
public class VTTreeNodeImpl implements VTTreeNode {
  
  private VTTreeNode _parent;
  private Collection _children;
  private VTNode _node;
  private int _size;
  
  /**
   * Constructor.
   * @param node the VT Node for this tree node.
   */
  VTTreeNodeImpl(VTNode node) {
    _node = node;
    _parent = null;
    // Children are kept sorted by name and then by symbol ID until applyOrdering replaces the set
    // with a list.
    _children = new TreeSet(new VTTreeNodeComparator());
    // The size counts this node itself, so a leaf has size 1.
    _size = 1;
  }
  
  /**
   * @param parent the VTTreeNode of the parent of this node.
   */
  public void setParent(VTTreeNode parent) {
    _parent = parent;
  }
  
  /**
   * @param child add a child to this node.
   */
  public void addChild(VTTreeNode child) {
    // Membership is decided by the TreeSet comparator, not by equals. The size adds the child's
    // size at the moment of adding, so nodes added to that child later are not counted here.
    if (!_children.contains(child)) {
      _children.add(child);
      _size += child.getSize();
    }
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNode#getNode()
   */
  public VTNode getNode() {
    return _node;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNode#getParent()
   */
  public VTTreeNode getParent() {
    return _parent;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNode#getChildren()
   */
  public Iterator getChildren() {
    return _children.iterator();
  }

  public Collection getChildrenAsVTNodes() {
    Collection list = new ArrayList(_children.size());
    Iterator iter = _children.iterator();
    while (iter.hasNext()) {
      VTTreeNode treeNode = (VTTreeNode) iter.next();
      list.add(treeNode.getNode());
    }
    return list;
  }
  
  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNode#getSize()
   */
  public int getSize() {
    return _size;
  }
  
  /**
   * Apply a profile custom ordering to the children of this tree node.
   * @param model the custom ordering model that contains the ordering. 
   */
	public void applyOrdering(CustomOrderingModel model) {
	  if ((model == null) || (_children == null) || (_children.isEmpty()))
	    return;
    
    // Handle the children of all the children.
    Iterator iter = _children.iterator();
    while (iter.hasNext()) {
      // The recursion goes depth-first, so each subtree is ordered before its parent. The cast
      // assumes every child is a VTTreeNodeImpl.
      VTTreeNodeImpl child = (VTTreeNodeImpl) iter.next();
      child.applyOrdering(model);
    }
    
    // Handle the children of this tree node.
    List ordering = model.getLayer(_node.getSymbolID().getWrappedAsString());
    // When there is no saved layer for this node, the sorted order is kept.
    if (ordering == null)
      return;
    List newChildrenList = new ArrayList(_children.size());
    
    // Load the children to a Map, where the key is the node's symbol ID.
    Map childrenMap = new HashMap(_children.size());
    iter = _children.iterator();
    while (iter.hasNext()) {
      VTTreeNode child = (VTTreeNode) iter.next();
      // Children with the same symbol ID string overwrite each other in this map, and only the
      // last one is kept.
      childrenMap.put(child.getNode().getSymbolID().getWrappedAsString(), child);
    }
    
    // Create a new ordered list of children, according to the saved ordering.
    iter = ordering.iterator();
    while (iter.hasNext()) {
      String id = (String) iter.next();
      VTTreeNode child = (VTTreeNode) childrenMap.get(id);
      // IDs in the saved ordering that match no child are skipped.
      if (child != null) {
        newChildrenList.add(child);
        // The child is removed so that the addAll below appends only the children that were not in
        // the saved ordering, keeping their sorted order.
        _children.remove(child);
      }
    }
    
    // Place the remaining children, those not in the saved ordering, at the end of the list.
    newChildrenList.addAll(_children);
    // From here on the children form a plain list, so later calls to addChild no longer sort and
    // check duplicates with equals instead of the comparator.
    _children = newChildrenList;
	}
	
  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return _node.hashCode();
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if ((obj == null) || (!(obj instanceof VTTreeNode)))
      return false;
    VTTreeNode tn = (VTTreeNode) obj;
    return getNode().equals(tn.getNode());
  }
  
  /**
   * @return a string representation of this tree node.
   */
  public String toString() {
    return toString(this, 0);
  }
  
  private String toString(VTTreeNode treeNode, int nTabs) {
    // The starting capacity shrinks with depth: depth 0 gives 10^4*128=1,280,000 characters, depth
    // 3 gives 1,280, and depth 4 or more gives 128.
    StringBuffer sb = new StringBuffer((int)Math.pow(10, Math.max(4-nTabs, 0)) * 128);
    for (int i=0 ; i < nTabs ; ++i)
      sb.append('\t');
    sb.append(treeNode.getNode().getName()).append("-->\n");
    Iterator iter = treeNode.getChildren();
    while (iter.hasNext()) {
      VTTreeNode child = (VTTreeNode) iter.next();
      sb.append(toString(child, nTabs+1));
    }
    return sb.toString();
  }
  
  private class VTTreeNodeComparator implements Comparator {
    /**
     * A name comparator is created for each tree node, since each node constructs its own
     * comparator.
     */
    private VTNodeNameComparator _comparator = VTNodeFactory.getInstance().createNameComparator();
    
    /**
     * Constructor.
     */
    public VTTreeNodeComparator() {
    }
    
    /**
     * Compare the names of the two {@link VTNode}s wrapped by the given {@link VTTreeNode}s.
     * If the names are identical compare the symbol IDs.
     * @param obj1 the first {@link VTTreeNode} to compare.
     * @param obj2 the second {@link VTTreeNode} to compare.
     * @return an integer smaller than 0 if obj1 is "smaller", 0 if they are equal, and a number greater than 0 otherwise.
     */
    public int compare(Object obj1, Object obj2) {
      // Nulls and non-tree-node arguments compare as equal, so a TreeSet would keep only one of
      // them.
      if ((obj1 == null) || (obj2 == null))
        return 0;
      if (!((obj1 instanceof VTTreeNode) && (obj2 instanceof VTTreeNode)))
        return 0;
      
      VTTreeNode node1 = (VTTreeNode) obj1;
      VTTreeNode node2 = (VTTreeNode) obj2;
      int result = _comparator.compare(node1.getNode(), node2.getNode());
      if (result != 0)
        return result;
      
      String symbol1 = node1.getNode().getSymbolID().getWrappedAsString();
      String symbol2 = node2.getNode().getSymbolID().getWrappedAsString();
      // Names that tie are ordered by symbol ID ignoring case, so IDs that differ only in case
      // count as one child in the set.
      return symbol1.compareToIgnoreCase(symbol2);
    }
  }

}
