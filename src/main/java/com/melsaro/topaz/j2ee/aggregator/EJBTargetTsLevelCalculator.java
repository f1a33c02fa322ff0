/*
 * Rolls up a node's children into running totals of MULT and HPS plus a child count, and stores
 * these on the node together with derived ART, HPS and MULT. Children with an SL value are merged
 * and then detached, so repeated calls add only children attached since the last call. The totals
 * persist on the node as SIGMAMULT, SIGMAHPS and CHILDNUM.
 */
package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Calculates values on the topology-ejb level.
 */
public class EJBTargetTsLevelCalculator implements EJBCalculator {

    public EJBTargetTsLevelCalculator() {
    }

    public void setParam(String key, Object obj) {
    }

    public boolean calculate(Node nodeToCalculate) {
        double sigmaArt = 0;
        double sigmaHps = 0;
        double sigmaMult = 0;

        double artVal = 0;
        double hpsVal = 0;
        double multVal = 0;
        boolean someValSet = false;

        int subNodesNum = 0;

        Set subNodesSet = nodeToCalculate.getSubNodeNames();
        Iterator subNodeIter = subNodesSet.iterator();

        // Totals from earlier calls are resumed from the node; a missing or non-numeric entry
        // leaves that total at zero.
        try {   
          subNodesNum = ((Integer)nodeToCalculate.getValue("CHILDNUM")).intValue();
        }
        catch(Exception ex) {
        }
        try {
          sigmaMult = ((Double)nodeToCalculate.getValue("SIGMAMULT")).doubleValue();
        }
        catch(Exception ex) {
        }
        try {
          sigmaHps = ((Double)nodeToCalculate.getValue("SIGMAHPS")).doubleValue();
        }
        catch(Exception ex) {
        }

        while(subNodeIter.hasNext()) {
            String subNodeName = (String)subNodeIter.next();

            Node subNode = nodeToCalculate.getSubNode(subNodeName);
            // Each child that counts is removed from this node through the iterator over its live
            // key set, so it is never added twice. A child with MULT or HPS missing still raises
            // the count.
            if (subNode.getValue("SL") != null) {
              subNodesNum++;
              try {
                  sigmaMult += ((Double)subNode.getValue("MULT")).doubleValue();
                  sigmaHps += ((Double)subNode.getValue("HPS")).doubleValue();
                  someValSet = true;
              } catch(Exception e) {
                JDebug.printError("Not enough values to calculate ", e);
              }
              subNodeIter.remove();
            }
        }

        // Example: stored totals 2, 10, 4 plus one child with MULT 5 and HPS 1 give count 3,
        // SIGMAMULT 15, SIGMAHPS 5, ART 3, HPS 5/3 and MULT 5.
        if (sigmaHps > 0) {
            artVal = sigmaMult/sigmaHps;
        }

        if (subNodesNum > 0) {
            hpsVal = sigmaHps/subNodesNum;
            multVal = artVal*hpsVal;
        }

        // If no child contributed, the node's earlier values stay untouched.
        if(someValSet) {
          nodeToCalculate.setValue("ART", new Double(artVal));
          nodeToCalculate.setValue("HPS", new Double(hpsVal));
          nodeToCalculate.setValue("MULT", new Double(multVal));
          nodeToCalculate.setValue("SIGMAMULT", new Double(sigmaMult));
          nodeToCalculate.setValue("SIGMAHPS", new Double(sigmaHps));
          nodeToCalculate.setValue("CHILDNUM", new Integer(subNodesNum));
        }

        return true;
    }
}
