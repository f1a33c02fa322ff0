/*
 * Rolls a node's sub-nodes up into one upper-level result, recomputed from scratch on each call
 * because sub-nodes are read but never removed. MULT, HPS, ART and child counts are summed; the
 * node's HPS is the total, its ART is the HPS-weighted average sigmaMult / sigmaHps, MULT is HPS
 * times ART, and LOAD is MULT / 1000. If no sub-node yields every value, the results are set to
 * null instead.
 */
package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * Designates averages.
 *
 */
public class EJBReportUpperLevelCalculator implements EJBCalculator {

    public void setParam(String name, Object value) {
    }


    public boolean calculate(Node nodeToCalculate) {
        double sigmaArt = 0;
        double sigmaHps = 0;
        double sigmaMult = 0;
        int sigmaChildNum = 0;
        double art = 0;
        double hps = 0;
        double mult = 0;
        double load = 0;

        int subNodesNum = nodeToCalculate.getSubNodesNum();
        boolean valueIsSet = false;
        Set subNodesSet = nodeToCalculate.getSubNodeNames();
        Iterator subNodeIter = subNodesSet.iterator();
        while (subNodeIter.hasNext()) {
            String nodeName = (String) subNodeIter.next();
            Node subNode = nodeToCalculate.getSubNode(nodeName);

            try {
                // A leaf counts as one child while an inner sub-node adds its own CHILDNUM, so
                // counts build up through the levels: a leaf plus a sub-node with CHILDNUM 4 gives
                // 5.
                if (subNode.getSubNodesNum() == 0) sigmaChildNum += 1;
                else
                    sigmaChildNum += ((Integer) subNode.getValue(EJBCalculator.CHILD_NUM)).intValue();
                sigmaMult += ((Double) subNode.getValue(EJBCalculator.MULT)).doubleValue();
                sigmaHps += ((Double) subNode.getValue(EJBCalculator.HPS)).doubleValue();
                sigmaArt += ((Double) subNode.getValue(EJBCalculator.ART)).doubleValue();
                valueIsSet = true;
            } catch (Exception ex) {
                JDebug.printError("Not enough values to calculate", ex);
            }
        } // end iterate sub-nodes

        // Weighting by HPS: sub-nodes with MULT 100, HPS 2 and MULT 300, HPS 3 give ART 400 / 5 =
        // 80, HPS 5, MULT 400 and LOAD 0.4. With no HPS the division is skipped and ART stays 0.
        if (sigmaHps > 0) {
            art = sigmaMult / sigmaHps;
        }

        hps = sigmaHps;

        mult = hps * art;
        load = mult / 1000;

        if (valueIsSet) {
            nodeToCalculate.setValue(EJBCalculator.ART, new Double(art));
            nodeToCalculate.setValue(EJBCalculator.HPS, new Double(hps));
            nodeToCalculate.setValue(EJBCalculator.MULT, new Double(mult));
            nodeToCalculate.setValue(EJBCalculator.LOAD, new Double(load));
            nodeToCalculate.setValue(EJBCalculator.CHILD_NUM, new Integer(sigmaChildNum));
        } else {
            nodeToCalculate.setValue(EJBCalculator.ART, null);
            nodeToCalculate.setValue(EJBCalculator.HPS, null);
            nodeToCalculate.setValue(EJBCalculator.MULT, null);
            nodeToCalculate.setValue(EJBCalculator.LOAD, null);
            nodeToCalculate.setValue(EJBCalculator.CHILD_NUM, null);
        }

        return true;
    } //end calculate()

}
