package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Calculates values on the ejb level with respect to its children.
 */
public class EJBUpperLevelCalculator implements EJBCalculator {

  /**
   * Does nothing.
   */
  public void setParam(String key, Object param) {
  }

  /**
   * Calculate on the EJB Level.
   * 
   * @param nodeToCalculate -
   *          node on the ejb level.
   * @return true if successful
   */
  public boolean calculate(Node nodeToCalculate) {

    double sigmaArt = 0;
    double sigmaHps = 0;
    double sigmaMult = 0;

    double artVal = 0;
    double hpsVal = 0;
    double multVal = 0;
    boolean someValSet = false;
    // Unused here; HPS below is the sum over the children, not an average.
    int subNodesNum = nodeToCalculate.getSubNodesNum();

    Set subNodesSet = nodeToCalculate.getSubNodeNames();
    Iterator subNodeIter = subNodesSet.iterator();
    Object timeStamp = null;

    // For each time stamp child, calculate a sigma.
    while (subNodeIter.hasNext()) {

      String subNodeName = (String) subNodeIter.next();

      Node subNode = nodeToCalculate.getSubNode(subNodeName);
      try {
        // Takes the TimeStamp of the first child that is reached. HashMap iteration order decides
        // which child that is.
        if (timeStamp == null) {
          timeStamp = subNode.getValue("TimeStamp");
        }
        // MULT and HPS may be added before ART throws, so a child that fails partway can still
        // change the sums while not setting someValSet.
        sigmaMult += ((Double) subNode.getValue("MULT")).doubleValue();
        sigmaHps += ((Double) subNode.getValue("HPS")).doubleValue();
        sigmaArt += ((Double) subNode.getValue("ART")).doubleValue();
        someValSet = true;
      } catch(Exception e) {
        JDebug.printError("Not enough values to calculate ", e);
      }
    }
    
    // Now update the EJB node.
    if (sigmaHps > 0) {
      // Weighted ART: the sum of MULT over the sum of HPS. It stays 0 when there is no HPS.
      artVal = sigmaMult / sigmaHps;
    }
    
    // HPS is the sum of the children's HPS.
    hpsVal = sigmaHps;
    multVal = hpsVal * artVal;
    
    if (someValSet) {
      nodeToCalculate.setValue("ART", new Double(artVal));
      nodeToCalculate.setValue("HPS", new Double(hpsVal));
      nodeToCalculate.setValue("MULT", new Double(multVal));
      // LOAD is MULT divided by 1000. For example, MULT 2500 gives LOAD 2.5.
      nodeToCalculate.setValue("LOAD", new Double(multVal/1000));
    }
    // Written even when it is null, that is, when the node has no children.
    nodeToCalculate.setValue("TimeStamp", timeStamp);

    return true;
  }
}
