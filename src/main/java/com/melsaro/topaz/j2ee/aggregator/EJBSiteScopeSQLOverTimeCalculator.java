/*
 * Accumulates MULT and HPS from a node's sub-nodes across repeated calls, keeping running
 * CHILDNUM, SIGMAMULT and SIGMAHPS on the node. Each call starts from those stored totals, adds
 * every sub-node whose MULT and HPS can be read, and writes HPS as the average per counted
 * sub-node, ART as the HPS-weighted sigmaMult / sigmaHps, and MULT as their product. For example,
 * stored totals of 1, 200 and 4 plus a sub-node with MULT 100 and HPS 2 give 2, 300 and 6, so HPS
 * 3, ART 50 and MULT 150.
 */
package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * Designates averages.
 *
 */
public class EJBSiteScopeSQLOverTimeCalculator implements EJBCalculator {

    public void setParam(String name, Object Value) {
    }


    public boolean calculate(Node nodeToCalculate) {
        double sigmaHps = 0;
        double sigmaMult = 0;
        double art = 0;
        double hps = 0;
        double mult = 0;
        int subNodesNum = 0;

        Set subNodesSet = nodeToCalculate.getSubNodeNames();
        Iterator subNodeIter = subNodesSet.iterator();

        // A missing total starts at zero; a stored value of another type would make the cast
        // throw, since this read is not guarded.
        Integer subNodesNumObj = (Integer) nodeToCalculate.getValue(CHILD_NUM);
        if (subNodesNumObj != null)
            subNodesNum = subNodesNumObj.intValue();
        else
            subNodesNum = 0;

        Double doubleObj = (Double) nodeToCalculate.getValue(EJBCalculator.SIGMAMULT);
        if (doubleObj != null)
            sigmaMult = doubleObj.doubleValue();
        else
            sigmaMult = 0;

        doubleObj = (Double) nodeToCalculate.getValue(EJBCalculator.SIGMAHPS);
        if (doubleObj != null)
            sigmaHps = doubleObj.doubleValue();
        else
            sigmaHps = 0;


        boolean valueIsSet = false;

        while (subNodeIter.hasNext()) {
            // The count rises for every sub-node visited, including one whose values then cannot
            // be read.
            subNodesNum++;
            String nodeName = (String) subNodeIter.next();
            Node subNode = nodeToCalculate.getSubNode(nodeName);
            try {
                sigmaMult += ((Double) subNode.getValue(EJBCalculator.MULT)).doubleValue();
                sigmaHps += ((Double) subNode.getValue(EJBCalculator.HPS)).doubleValue();
                valueIsSet = true;
                // Removal from the name set follows only once both values are read, so a sub-node
                // lacking MULT or HPS stays in the set and is logged.
                subNodeIter.remove();
            } catch (Exception ex) {
                JDebug.printError("Not enough values to calculate ", ex);
            }
        } // end iterate sub-nodes

        if (subNodesNum > 0) {
            hps = sigmaHps / subNodesNum;
        }

        // The guard keeps ART at 0 when no HPS was ever summed, avoiding a division by zero.
        if (sigmaHps > 0) art = sigmaMult / sigmaHps;

        mult = art * hps;

        // Nothing is written unless at least one sub-node contributed in this call, so stored
        // totals stay as they were otherwise.
        if (valueIsSet) {
            nodeToCalculate.setValue(EJBCalculator.ART, new Double(art));
            nodeToCalculate.setValue(EJBCalculator.HPS, new Double(hps));
            nodeToCalculate.setValue(EJBCalculator.MULT, new Double(mult));
            nodeToCalculate.setValue(EJBCalculator.CHILD_NUM, new Integer(subNodesNum));

            nodeToCalculate.setValue(EJBCalculator.SIGMAMULT, new Double(sigmaMult));
            nodeToCalculate.setValue(EJBCalculator.SIGMAHPS, new Double(sigmaHps));

        }
        return true;
    } //end calculate()

}
