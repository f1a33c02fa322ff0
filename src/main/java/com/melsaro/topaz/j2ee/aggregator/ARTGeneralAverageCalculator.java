package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * This is the calculator for ART: the node's ART value is the average
 * of the ART values of its sub nodes.
 *
 */

public class ARTGeneralAverageCalculator implements EJBCalculator {

    public void setParam(String key, Object param){
    }

    // ------------------------------------------------------------------------
    // Implementation of EJBCalculator
    // ------------------------------------------------------------------------

    public boolean calculate(Node nodeToCalculate)
    {

        double sigma_art = 0.0;
        double    art = 0.0;

      double hps=0;
      double mult=0;
	boolean someValSet=false;
	int valuesNum = 0;
		Set subNodesSet = nodeToCalculate.getSubNodeNames();
		Iterator subNodeIter = subNodesSet.iterator();
		Object timeStamp=null;
		while(subNodeIter.hasNext())
		{
			String subNodeName = (String)subNodeIter.next();
		   	Node subNode = nodeToCalculate.getSubNode(subNodeName);
		   	try{
		      	// A missing, null or non-Double ART makes this line throw, and the sub-node is
		      	// skipped with an error log.
		      	sigma_art   += ((Double)subNode.getValue("ART")).doubleValue();
                      someValSet=true;
                      valuesNum++;
		     } catch (Exception e){
			JDebug.printError("Not enough values to calculate ", e);
		    }  		
        }

        if (valuesNum > 0)
        {
            // Divides by the number of sub-nodes that had an ART value, so failed sub-nodes
            // are left out. Example: values 4.0 and 6.0 plus one failure give
            // 10.0 / 2 = 5.0.
            art   = sigma_art   / valuesNum;
        }

	// With no readable sub-node value the node's ART is set to null rather than 0.
	if(someValSet){
		nodeToCalculate.setValue("ART", new Double(art));
	}else{
		nodeToCalculate.setValue("ART", null);
	}

        return true;
    }

}
