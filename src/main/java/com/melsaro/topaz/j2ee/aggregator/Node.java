package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.configuration.CalculatorList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The node class is responsible for holding and calculating values on different
 * levels of the aggregation.
 * The node is a general node which holds its subnodes and its father in the tree.
 * It also holds a list of calculators to perform on this level.
 */
public class Node {
  // Indexes for values.
  public static final String ID="ID";
  public static final String DISPLAY_NAME="DISPLAY_NAME";
  protected HashMap mSubNodes;
  protected HashMap mValues;
  protected Node mParent;
  
  protected CalculatorList mCalculators;

  /**
   * A constructor to create a node. Each node has an id which is used by
   * the loaders in order to keep unique entities and calculate on them.
   * @param id - Unique id for each node.
   */
  public Node(String id) {
    mSubNodes = new HashMap();
    mValues = new HashMap();
    // The id is kept in the value map under ID, so setValue(ID, ...) changes getId().
    mValues.put(ID, id);
    
    mCalculators = new CalculatorList();
  }
  
  /**
   * Do we have the subnode
   * @param key Subnode key
   * @return boolean
   */
	public boolean hasSubNode(String key)
	{
		// Looks up by the key the node was stored under, which addSubNode takes from the child's
		// ID value.
		return mSubNodes.containsKey(key);
	}

	public void removeAllSubNodes()
	{
		mSubNodes.clear();
  }
    
  public void removeSubNode(String key)
  {
    mSubNodes.remove(key);
  }
  
  /**
   * This constructor creates a node (with its subnodes) according to a depth
   * parameter. For example if depth == 1 then the new node will have the first
   * level of nodes from other (reminder: the values and calculators from other
   * are shallow copied to the new node).
   */
  public Node(Node other, int nLevels) {
    // Copy only the first level. This will create a new one with the same
    // values as in the origin.
    mValues = (HashMap) other.mValues.clone();

    // Copy the calculators for this node. Maybe a deep clone is needed here?
    mCalculators = new CalculatorList(other.mCalculators);
    mSubNodes = new HashMap();

    // nLevels -1 copies the whole subtree; 0 copies no children. For example, 2 copies children
    // and grandchildren.
    if ((nLevels > 0) || (nLevels == -1)) {
      Set subs = other.mSubNodes.entrySet();
      Iterator iter = subs.iterator();
      int newDepth = 1;
      if (nLevels == -1) { //FOREVER
        newDepth = -1;
      } else {
        newDepth = nLevels - 1;
      }
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        String key = (String) entry.getKey();
        Node son = (Node) entry.getValue();
        // Children of the copy get no parent set.
        Node newSon = new Node(son, newDepth);
        mSubNodes.put(key, newSon);
      }
    }
  }
  
  /**
   * Makes the node calculate all the idle calculation for it.
   * This method goes through the subnodes first and then calculates 
   * itself.
   */
  public void calculate() {
    // Post-order: all children are calculated before this node's calculators, so parents see fresh
    // child values. The EJBTargetTsLevelCalculator removes entries from this same map during its
    // own calculate, not during this iteration.
    Collection subNodes = mSubNodes.values();
    Iterator iter = subNodes.iterator();
    
    while (iter.hasNext()) {
      Node subNode = (Node) iter.next();
      subNode.calculate();
    }
    
    for (int i=0; i < mCalculators.size(); i++) {
      // Return values of calculators are ignored, and they run in list order.
      mCalculators.getCalculator(i).calculate(this);
    }
  }
  
  /**
   * @return Returns the set of all subnodes declared.
   */
  public Set getSubNodeNames() {
    // The live key set of the child map; removing from it or its iterator removes the children
    // themselves.
    return mSubNodes.keySet();
  }
  
  public int getSubNodesNum() {
      return mSubNodes.size();
  }
  
  /**
   * This method adds a new subnode keyed by its id.
   * If there is already a subnode with that key, the new one will not overwrite it
   * and will be discarded.
   * If the node was added then the parent of the added node will be this node.
   * 
   * @param subNode - the node that will be added as a subnode of this node.
   */
  public void addSubNode(Node subNode) {
    // A child whose ID is already present is silently dropped, and its parent is not set.
    if (!mSubNodes.containsKey(subNode.getValue(ID))) {
      subNode.setParent(this);
      mSubNodes.put(subNode.getValue(ID), subNode);
      
    }
  }
    
  public void setCalculators(CalculatorList calcs) {
    // The list is held by reference, not copied.
    mCalculators = calcs;
  }

  /**
   * Sets the parent of the node.
   * @param parent new parent for the node.
   */
  public void setParent(Node parent) {
      mParent = parent;
  }
  
  /**
   * Fetches the subnode with the specified key
   * @param key of subnode
   * @return subnode or null if not exists
   */
  public Node getSubNode(String key) {
    return (Node) mSubNodes.get(key);
  }
  
  /**
   * Returns the id of the node
   */
  public String getId() {
    return (String) getValue(ID);
  }
  
  /**
   * Sets a value in the value hash
   * @param type the key
   * @param value the value
   */
  public void setValue(String type, Object value){
    mValues.put(type, value);
  }
  
  /**
   * Returns the objected assigned to the key type
   * @param type key for value
   * @return value or null if not found
   */
  public Object getValue(String type) {
    // Returns null both for a missing key and for a key stored with null.
    if (mValues.containsKey(type)) {
      return mValues.get(type);
    }
    return null;
  }
}
