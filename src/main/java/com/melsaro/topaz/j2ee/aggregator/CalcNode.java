package com.melsaro.topaz.j2ee.aggregator;

import java.util.HashMap;

/**
 * A node for the CalcTree class. CalcNode servers to store calculators for the specific levels
 * of CalcTree. The representation of CalcNode is similar to the one that Node.
 *
 */
public class CalcNode {
    /**
     * Defines subnodes
     */
    protected HashMap mSubNodes = new HashMap();
    /**
     * Defines array of calculators
     */
    protected Calculator[] mCalcs;


    /**
     * adds a sub-node with the specified name to the node.
     *
     * @param nodeName - name of the node to be added
     * @return reference to the newly created subnode (or the one with the same name which is already in place)
     */
    public CalcNode addSubNode(String nodeName) {
        CalcNode subNode;

        // Asking for an existing name returns the node already in place, so building the same path
        // twice never replaces subtrees or their calculators.
        if (!mSubNodes.containsKey(nodeName)) {
            subNode = new CalcNode();
            mSubNodes.put(nodeName, subNode);
        }

        return (CalcNode) mSubNodes.get(nodeName);
    }


    /**
     * Add calculators to the node. Calculators that are added to the node are appended after
     * the existing calculators.
     *
     * @param clcArr - array of calculators that will be added to the node
     */
    public void addCalcs(Calculator[] clcArr) {
        if (mCalcs == null) {
            // The first array is kept by reference rather than copied, so changes the caller makes
            // to it later show up in this node.
            mCalcs = clcArr;
        } else {
            // Worked example: two existing calculators plus three new ones give a five-slot array,
            // with the old ones first so their order is kept.
            Calculator[] newCalcArr = new Calculator[mCalcs.length + clcArr.length];

            System.arraycopy(mCalcs, 0, newCalcArr, 0, mCalcs.length);
            System.arraycopy(clcArr, 0, newCalcArr, mCalcs.length, clcArr.length);
            mCalcs = newCalcArr;
        }
    }


    /**
     * Get the calculators, that are present in this node (Warning: only from this node.
     * Does not respect lower layers of the hierarchy of calculators).
     *
     * @return array with the calculators of this node
     */
    public Calculator[] getCalcs() {
        // An empty array is stored in place of null, so callers can read the length without a null
        // check.
        if (mCalcs == null) {
            mCalcs = new Calculator[0];
        }
        return mCalcs;
    }


    /**
     * Returns the subNode with the specified name.
     *
     * @param nodeName - name of the subNode
     * @return Node with the specified name
     */
    public CalcNode getSubNode(String nodeName) {
        return (CalcNode) mSubNodes.get(nodeName);
    }
}
