/*
 * Averages the ART and HPS values of a node's sub-nodes across repeated calls on the same node,
 * keeping running totals on the node itself: CHILDNUM counts sub-nodes seen so far, SIGMAART and
 * SIGMAHPS hold the sums. Each call reads those totals, adds every sub-node whose ART and HPS can
 * be read, then writes the averaged ART and HPS, MULT as their product, LOAD as MULT / 1000, the
 * new totals and a MeasurementID. For example, stored totals of 2, 300 and 10 plus one sub-node
 * with ART 60 and HPS 2 give 3, 360 and 12, so ART 120, HPS 4, MULT 480 and LOAD 0.48.
 */
package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * Designates averages.
 *
 */
public class EJBReportOverTimeLevelCalculator implements EJBCalculator {

    public void setParam(String name, Object Value) {
    }


    public boolean calculate(Node nodeToCalculate) {
        double sigmaArt = 0;
        double sigmaHps = 0;
        double sigmaMult = 0;
        double art = 0;
        double hps = 0;
        double mult = 0;
        double load = 0;
        int subNodesNum = 0;
        Object timeStamp = null;
        int nMeasurment = 0;

        Set subNodesSet = nodeToCalculate.getSubNodeNames();
        Iterator subNodeIter = subNodesSet.iterator();

        // A value that is absent or of another type makes the cast or unboxing throw, and the
        // empty catch leaves the total at zero, so a node calculated for the first time starts
        // from nothing.
        try {
            subNodesNum = ((Integer) nodeToCalculate.getValue(EJBCalculator.CHILD_NUM)).intValue();
        } catch (Exception e) {
        }
        try {
            sigmaArt = ((Double) nodeToCalculate.getValue(EJBCalculator.SIGMAART)).doubleValue();
        } catch (Exception e) {
        }
        try {
            sigmaHps = ((Double) nodeToCalculate.getValue(EJBCalculator.SIGMAHPS)).doubleValue();
        } catch (Exception e) {
        }

        boolean valueIsSet = false;

        while (subNodeIter.hasNext()) {
            // The count rises for every sub-node visited, whether or not its ART and HPS can then
            // be read.
            subNodesNum++;
            String nodeName = (String) subNodeIter.next();
            Node subNode = nodeToCalculate.getSubNode(nodeName);
            // Only the first MeasurementID that can be read is kept; a sub-node without one leaves
            // the value at 0 so the next sub-node is tried.
            if (nMeasurment == 0) {
                try {
                    nMeasurment = ((Integer) subNode.getValue(EJBCalculator.MEASURMENTID)).intValue();
                } catch (Exception ex) {
                    nMeasurment = 0;
                }
            }

            // The sub-node is removed from the name set only after both values are read; a
            // sub-node that throws is logged and left in the set.
            try {
                sigmaArt += ((Double) subNode.getValue(EJBCalculator.ART)).doubleValue();
                sigmaHps += ((Double) subNode.getValue(EJBCalculator.HPS)).doubleValue();
                valueIsSet = true;
                subNodeIter.remove();
            } catch (Exception ex) {
                JDebug.printError("Not enough values to calculate ", ex);
            }
        } // end iterate sub-nodes

        // The averages divide by the cumulative count, so earlier calls weigh in as much as the
        // sub-nodes added now.
        if (subNodesNum > 0) {
            hps = sigmaHps / subNodesNum;
            art = sigmaArt / subNodesNum;
            mult = art * hps;
            load = mult / 1000;
        }

        // When no sub-node contributed, nothing is written and the node keeps the values of its
        // last successful calculation.
        if (valueIsSet) {
            nodeToCalculate.setValue(EJBCalculator.ART, new Double(art));
            nodeToCalculate.setValue(EJBCalculator.HPS, new Double(hps));
            nodeToCalculate.setValue(EJBCalculator.MULT, new Double(mult));
            nodeToCalculate.setValue(EJBCalculator.LOAD, new Double(load));
            nodeToCalculate.setValue(EJBCalculator.CHILD_NUM, new Integer(subNodesNum));
            nodeToCalculate.setValue(EJBCalculator.SIGMAART, new Double(sigmaArt));
            nodeToCalculate.setValue(EJBCalculator.SIGMAHPS, new Double(sigmaHps));
            nodeToCalculate.setValue(EJBCalculator.MEASURMENTID, new Integer(nMeasurment));

        }
        return true;
    } //end calculate()

}
