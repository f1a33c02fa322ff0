package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * Designates averages.
 *
 */
public class EJBIsTsMethodLevelCalculator implements EJBCalculator {

    public void setParam(String name, Object param) {
    }


    public boolean calculate(Node nodeToCalculate) {
        double sigmaHps = 0;
        double sigmaMult = 0;
        int subNodesNum = 0;

        Set subNodesSet = nodeToCalculate.getSubNodeNames();
        Iterator subNodeIter = subNodesSet.iterator();
        // Totals already stored on the node are the starting point, so repeated calls keep adding
        // to earlier results instead of starting over.
        Integer nInt = (Integer) nodeToCalculate.getValue(EJBCalculator.CHILD_NUM);

        Double dd = null;

        if (nInt != null) {
            subNodesNum = nInt.intValue();
        } else {
            subNodesNum = 0;
        }

        dd = (Double) nodeToCalculate.getValue(EJBCalculator.SIGMAMULT);
        if (dd != null) {
            sigmaMult = dd.doubleValue();
        } else {
            sigmaMult = 0;
        }

        dd = (Double) nodeToCalculate.getValue(EJBCalculator.SIGMAHPS);
        if (dd != null) {
            sigmaHps = dd.doubleValue();
        } else {
            sigmaHps = 0;
        }

        /* once TS is marked on this node, only the sub-nodes carrying TS are aggregated */
        if (nodeToCalculate.getValue("TS") != null) {
            return calculateNonSQLSubNodes(nodeToCalculate, subNodeIter, sigmaMult, sigmaHps, subNodesNum);
        }

        return calculateSQLSubNodes(nodeToCalculate, subNodeIter);
    } //end calculate()


    /**
     * Sub-nodes that are merged here are removed from the node, so each one is counted once across
     * repeated calls.
     */
    private boolean calculateNonSQLSubNodes(Node nodeToCalculate, Iterator subNodeIter, double sigmaMult, double sigmaHps, int subNodesNum) {
        double mult = 0;
        double hps = 0;
        double art = 0;
        boolean valueIsSet = false;

        while (subNodeIter.hasNext()) {
            String nodeName = (String) subNodeIter.next();
            Node subNode = nodeToCalculate.getSubNode(nodeName);

            if (subNode.getValue("TS") != null) {

                // The count and totals rise only once both values are read, so a TS sub-node without
                // MULT or HPS is kept in the tree and not counted.
                try {
                    double subMult = ((Double) subNode.getValue(EJBCalculator.MULT)).doubleValue();
                    double subHps = ((Double) subNode.getValue(EJBCalculator.HPS)).doubleValue();
                    sigmaMult += subMult;
                    sigmaHps += subHps;
                    subNodesNum++;
                    valueIsSet = true;
                    subNodeIter.remove();
                } catch (Exception ex) {
                    JDebug.printError("Not enough values to calculate ", ex);
                }
            }
        } // end iterate sub-nodes

        if (subNodesNum > 0) {
            // Worked example: a running total of 30 over 3 children gives an HPS of 10; the ART of
            // 4 from a sum of 120 over 30 then gives a MULT of 40.
            hps = sigmaHps / subNodesNum;
        }

        if (sigmaHps > 0) art = sigmaMult / sigmaHps;

        mult = art * hps;

        if (valueIsSet) {
            nodeToCalculate.setValue(EJBCalculator.ART, new Double(art));
            nodeToCalculate.setValue(EJBCalculator.HPS, new Double(hps));
            nodeToCalculate.setValue(EJBCalculator.MULT, new Double(mult));
            nodeToCalculate.setValue(EJBCalculator.CHILD_NUM, new Integer(subNodesNum));
            nodeToCalculate.setValue(EJBCalculator.SIGMAMULT, new Double(sigmaMult));
            nodeToCalculate.setValue(EJBCalculator.SIGMAHPS, new Double(sigmaHps));
        }

        //We want to continue aggregation regardless if the value is set
        //because we need to keep sigmaMult and sigmaHps properly set.
        return true;
    } //end calculateNonSQLSubNodes()


    /*
     * In case of aggregating a SQL branch we have different calculation rules.
     * For each method we sum up the SigmaMult and also SigmaHps.
     * AVG ART for the method is sigmaMult/sigmaHps and AVG Hps is sigmaHps.
     * In this case we DON'T keep sigmaMult or sigmaHps or ChildNum.
     */
    private boolean calculateSQLSubNodes(Node nodeToCalculate, Iterator subNodeIter) {
        double mult = 0;
        double art = 0;
        double hps = 0;
        double sigmaMult = 0;
        double sigmaHps = 0;
        boolean valueIsSet = false;

        while (subNodeIter.hasNext()) {
            String nodeName = (String) subNodeIter.next();
            Node subNode = nodeToCalculate.getSubNode(nodeName);

            /* a sub-node with TS marks this node as TS and all its sub-nodes are then
               aggregated the non-SQL way from scratch */
            if (subNode.getValue("TS") != null) {
                nodeToCalculate.setValue("TS", new Boolean(true));
                subNodeIter = nodeToCalculate.getSubNodeNames().iterator();
                return calculateNonSQLSubNodes(nodeToCalculate, subNodeIter, 0, 0, 0);
            } else {
                try {
                    sigmaMult += ((Double) subNode.getValue(EJBCalculator.MULT)).doubleValue();
                    sigmaHps += ((Double) subNode.getValue(EJBCalculator.HPS)).doubleValue();
                    valueIsSet = true;

                } catch (Exception ex) {
                    JDebug.printError("Not enough values to calculate", ex);
                }
            }
        } // end iterate sub-nodes

        // In the SQL branch HPS is a sum, not an average, and the sub-nodes are left in place.
        hps = sigmaHps;

        if (sigmaHps > 0) art = sigmaMult / sigmaHps;

        mult = art * hps;

        if (valueIsSet) {
            nodeToCalculate.setValue(EJBCalculator.ART, new Double(art));
            nodeToCalculate.setValue(EJBCalculator.HPS, new Double(hps));
            nodeToCalculate.setValue(EJBCalculator.MULT, new Double(mult));
        }

        return true;
    } //end calculateSQLSubNodes()


    public boolean ccalculate(Node nodeToCalculate) {
        double sigmaHps = 0;
        double sigmaMult = 0;
        double art = 0;
        double hps = 0;
        double mult = 0;
        boolean valueIsSet = false;
        Object timeStamp = null;
        int subNodesNum = 0;
        boolean usingTs = false;
        boolean noTimeStampsAnymore = false;

        Set subNodesSet = nodeToCalculate.getSubNodeNames();

        //we might not have any values to calculate.
        try {
            // Missing or mistyped values fall to zero through the empty catch blocks, so a node
            // with no stored totals starts fresh.
            subNodesNum = ((Integer) nodeToCalculate.getValue(EJBCalculator.CHILD_NUM)).intValue();
        } catch (Exception e) {
        }
        try {
            sigmaMult = ((Double) nodeToCalculate.getValue(EJBCalculator.SIGMAMULT)).doubleValue();
        } catch (Exception e) {
        }
        try {
            sigmaHps = ((Double) nodeToCalculate.getValue(EJBCalculator.SIGMAHPS)).doubleValue();
        } catch (Exception e) {
        }

        Iterator subNodeIter = subNodesSet.iterator();
        while (subNodeIter.hasNext()) {
            String nodeName = (String) subNodeIter.next();
            Node subNode = nodeToCalculate.getSubNode(nodeName);

            //If we are aggregating in hierarchy of samples, use ML
            //If we are aggregating in hierarchy of aggregates, use TS
            if (subNode.getValue("ML") != null) {
                subNodesNum++;
                try {
                    sigmaMult += ((Double) subNode.getValue(EJBCalculator.MULT)).doubleValue();
                    sigmaHps += ((Double) subNode.getValue(EJBCalculator.HPS)).doubleValue();
                    valueIsSet = true;
                } catch (Exception ex) {
                    JDebug.printError("Not enough values to calculate ", ex);
                }
                try {
                    subNodeIter.remove();
                } catch (Exception ex) {
                    JDebug.printError("Could not remove subNode", ex);
                }
            }
        } // end iterate sub-nodes

        if (subNodesNum > 0) {
            hps = sigmaHps / subNodesNum;
        }

        if (!valueIsSet) //no ML values were found, try TS
        {

            //Taking now sigma mult and hps from subnodes of the nodeToCalculate
            //and value of art as sigmaMult/sigmaHps as mult and hps are avrg.
            subNodeIter = subNodesSet.iterator();
            while (subNodeIter.hasNext()) {
                String nodeName = (String) subNodeIter.next();
                Node subNode = nodeToCalculate.getSubNode(nodeName);

                // The divisor is overwritten with the current sub-node count, although HPS in this
                // pass is the plain sum and does not use it.
                subNodesNum = nodeToCalculate.getSubNodesNum();

                try {
                    sigmaMult += ((Double) subNode.getValue(EJBCalculator.MULT)).doubleValue();
                    sigmaHps += ((Double) subNode.getValue(EJBCalculator.HPS)).doubleValue();
                    noTimeStampsAnymore = true;
                } catch (Exception ex) {
                    JDebug.printError("Not enough values to calculate", ex);
                }
            }
            hps = sigmaHps;
        }

        if (sigmaHps > 0) {
            art = sigmaMult / sigmaHps;
        }

        mult = art * hps;

        if ((valueIsSet) || (noTimeStampsAnymore)) {
            nodeToCalculate.setValue(EJBCalculator.ART, new Double(art));
            nodeToCalculate.setValue(EJBCalculator.HPS, new Double(hps));
            nodeToCalculate.setValue(EJBCalculator.MULT, new Double(mult));
        }
        return true;
    } //end ccalculate()
}
