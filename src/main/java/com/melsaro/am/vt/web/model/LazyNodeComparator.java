/*
 * Orders LazyNode objects by their display text, ignoring case, with nodes whose text is null
 * placed after all others.
 */
package com.melsaro.am.vt.web.model;

import com.melsaro.am.bac.core.ui.components.lazytree.LazyNode;

import java.util.Comparator;

/**
 * A  comparator used for comparing two LazyNodes.
 */
public class LazyNodeComparator implements Comparator {

    public int compare(Object obj1, Object obj2) {

        int retVal = 0;
        LazyNode node1 = (LazyNode) obj1;
        LazyNode node2 = (LazyNode) obj2;

        String nodeName1 = node1.getText();
        String nodeName2 = node2.getText();
        if ((nodeName1 != null) && (nodeName2 != null)) {
            retVal = nodeName1.compareToIgnoreCase(nodeName2);
        } else if ((nodeName1 == null) && (nodeName2 == null)) {
            retVal = 0;
        } else if ((nodeName1 == null) && (nodeName2 != null)) {
            retVal = 1;
        } else {
            retVal = -1;
        }

        return retVal;
    }

}
