/*
 * Combines the MULT and HPS of a node's sub-nodes into target-level values, recomputed on each
 * call without stored running totals. ART is the HPS-weighted sigmaMult / sigmaHps, HPS is the sum
 * divided by the number of sub-nodes present when the call starts, MULT is ART times HPS and LOAD
 * is MULT / 1000. The first TimeStamp read from a sub-node is copied to the node.
 */
package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * Designates averages.
 *
 */
public class EJBTargetLevelCalculator implements EJBCalculator {

    public void setParam(String name, Object param) {
    }


    public boolean calculate(Node nodeToCalculate) {
        double sigmaArt = 0;
        double sigmaHps = 0;
        double sigmaMult = 0;
        double art = 0;
        double hps = 0;
        double mult = 0;

        boolean valueIsSet = false;
        // The count is taken before the loop removes sub-nodes, so it also covers sub-nodes whose
        // values cannot be read. Two sub-nodes with MULT 100, HPS 2 and MULT 300, HPS 2 give ART
        // 100, HPS 2, MULT 200 and LOAD 0.2.
        int subNodesNum = nodeToCalculate.getSubNodesNum();
        Set subNodesSet = nodeToCalculate.getSubNodeNames();
        Iterator subNodeIter = subNodesSet.iterator();
        Object timeStamp = null;

        while (subNodeIter.hasNext()) {
            String nodeName = (String) subNodeIter.next();
            Node subNode = nodeToCalculate.getSubNode(nodeName);
            try {
                // Only the first non-null TimeStamp is kept; it is read even for a sub-node whose
                // MULT or HPS then fails.
                if (timeStamp == null) timeStamp = subNode.getValue(EJBCalculator.TIMESTAMP);
                sigmaMult += ((Double) subNode.getValue(EJBCalculator.MULT)).doubleValue();
                sigmaHps += ((Double) subNode.getValue(EJBCalculator.HPS)).doubleValue();
                valueIsSet = true;
                subNodeIter.remove();
            } catch (Exception ex) {
                JDebug.printError("Not enough values to calculate ", ex);
            }
        } // end iterate sub-nodes

        if (sigmaHps > 0) art = sigmaMult / sigmaHps;

        if (subNodesNum > 0) {
            hps = sigmaHps / subNodesNum;
            mult = art * hps;
        }

        if (valueIsSet) {
            nodeToCalculate.setValue(EJBCalculator.ART, new Double(art));
            nodeToCalculate.setValue(EJBCalculator.HPS, new Double(hps));
            nodeToCalculate.setValue(EJBCalculator.MULT, new Double(mult));
            nodeToCalculate.setValue(EJBCalculator.LOAD, new Double(mult / 1000));
        }
        // The timestamp is written even when no sub-node carries one, in which case null is
        // passed.
        nodeToCalculate.setValue(EJBCalculator.TIMESTAMP, timeStamp);

        return true;
    } //end calculate()

}
