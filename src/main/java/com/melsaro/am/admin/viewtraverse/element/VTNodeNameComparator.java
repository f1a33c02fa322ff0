package com.melsaro.am.admin.viewtraverse.element;

import java.util.Comparator;

/**
 * Compares 2 VTNodes so that a list of VTNode objects can be sorted by name
 * 
 */
public class VTNodeNameComparator implements Comparator {

    /**
     * Compares two VTNodes.
     * 
     * @param o1  one of the objects
     * @param o2  the other object
     * @return +ve if the first node's name is greater than the second's, -ve if it is less, 
     * 0 if they are equal
     */
    public int compare(Object o1, Object o2) 
    {
      // Pairs that are not both VTNodes compare as equal, so their relative order is kept in a
      // stable sort. A null name throws.
      if ((o1 instanceof VTNode) && (o2 instanceof VTNode)) {
          VTNode n1 = (VTNode)o1, n2 = (VTNode)o2;
          // The comparison ignores case, so names that differ only in case compare as equal.
          return n1.getName().compareToIgnoreCase(n2.getName());
      }
      else return 0;

    } // compare
    
    
} // VTNodeNameComparator
