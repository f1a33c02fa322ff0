/*
 * Derives a node's MULT as the product of its own ART and HPS.
 */
package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

/**
 *
 * Calculates values on the ejb-timestamp level.
 */
public class EJBTimeStampLevelCalculator implements EJBCalculator {
    public void setParam(String key, Object param) {
    }

    public boolean calculate(Node nodeToCalculate) {
        // A missing or non-Double ART or HPS ends in the catch, leaving MULT unchanged and
        // returning false. For example, ART 0.2 and HPS 50 give MULT 10.
        try {
          double art = ((Double)nodeToCalculate.getValue("ART")).doubleValue();
          double hps = ((Double)nodeToCalculate.getValue("HPS")).doubleValue();
          
          Double mult = new Double(art*hps);
          nodeToCalculate.setValue("MULT", mult);
          return true;
        } catch(Exception e) {
          JDebug.printError("Not enough values to calculate ", e);
          return false;
        }
    }
}
