package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Calculates the average of a certain field over all sub nodes.
 */
public class GeneralAverageCalculator implements EJBCalculator {

    /**
     * Field name set through setParam; it is both the value read from each child and the key
     * written on this node.
     */
    String mSortValue;

    /**
     * Sets the field to average when the key is SORT_VALUE.
     */
    public void setParam(String key, Object param) {
        // Throws NullPointerException when the key is null.
        if (key.equals("SORT_VALUE")) {
            mSortValue = (String)param;
        }
    }

    public boolean calculate(Node nodeToCalculate) {

        double sigmaVal = 0;

        double averageVal = 0;
        boolean someValSet = false;
        int valCount = 0;

        Set subNodesSet = nodeToCalculate.getSubNodeNames();
        Iterator subNodeIter = subNodesSet.iterator();
        Object timeStamp=null;


        // For each child, sum up the value.
        while(subNodeIter.hasNext()) {
            String subNodeName = (String)subNodeIter.next();

            Node subNode = nodeToCalculate.getSubNode(subNodeName);
            try {
                // A child lacking the field adds nothing and is not counted in the divisor below.
                // For example, values 4 and 6 with one child missing give 10/2.
                sigmaVal += ((Double)subNode.getValue(mSortValue)).doubleValue();
                valCount++;
                someValSet = true;
            } catch(Exception e) {
                JDebug.printError("Not enough values to calculate ", e);
            }

        }

        // Now update the node.
        if (valCount > 0) {
            averageVal = sigmaVal/valCount;
        }

        if (someValSet) {
            nodeToCalculate.setValue(mSortValue, new Double(averageVal));
        }
        else {
            // Clears the field when no child contributed, rather than leaving a stale value.
            nodeToCalculate.setValue(mSortValue, null);
        }

        return true;
    }
}
