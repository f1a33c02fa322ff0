package com.melsaro.topaz.j2ee.aggregator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Calculates ISM quality to be the worst node quality
 * in all children nodes.
 *
 */
public class WorstQualityCalculator implements QualityCalculatorBase 
{
	/**
	 * Does nothing.
	 */
	public void setParam(String key, Object param) 
	{ 
	}

	/**
	 * The calculate method. Will asses the quality according
	 * to the topaz color strategy: just choose the worst one.
	 */
	public boolean calculate(Node nodeToCalculate) 
	{
		int worstQual = 0;
		// Higher numbers are worse; with no higher child value, the result stays 0.
		int subQual = -1;
		String error = "";
		int worstError = 0;
		int subError = -1;
		
		// first get the problem children.
		Set subNodesSet = nodeToCalculate.getSubNodeNames();
		Iterator subNodeIter = subNodesSet.iterator();
		HashMap errorMap = new HashMap();
		// A new map replaces the old one on every call, so messages from children that have since
		// cleared do not linger.
		nodeToCalculate.setValue(CALC_ERROR_MESSAGE,errorMap);
		// Calculate quality.
		if(subNodeIter.hasNext())
		{
			while(subNodeIter.hasNext()) 
	        {
	        	String subNodeName = (String)subNodeIter.next();
	        
            	Node node = nodeToCalculate.getSubNode(subNodeName);

                // Throws if a child has no QUALITY or ERROR, which aborts the calculation for this
                // node.
                subQual = ((Integer)node.getValue(QUALITY)).intValue();
        	    subError = ((Integer)node.getValue(ERROR)).intValue();
		        
                if(subQual > worstQual) 
                {
                    worstQual = subQual;
                }
		        
                if (subError > worstError) 
                {
                    worstError = subError;
                }
                HashMap tempMap = (HashMap)node.getValue(CALC_ERROR_MESSAGE);
                if (tempMap != null && tempMap.size() > 0)
                {
                	// Child messages are merged upward, keyed by the message text, so duplicates
                	// collapse.
                	errorMap.putAll(tempMap);
                }
        	}
		}
		else
		{
			//Set values from leaf. We set here to make when leaf change at runtime this value change.
			Object oQual = nodeToCalculate.getValue(QUALITY);
			if(oQual!=null)
			{
		    	worstQual =  ((Integer)oQual).intValue();
		    } 
			Object oErr = nodeToCalculate.getValue(ERROR);
			if(oErr!=null)
			{
				worstError =  ((Integer)oErr).intValue();
			}
			String errorMessage = (String) nodeToCalculate.getValue(ERROR_MESSAGE);
			// Messages are skipped when ERROR is 1.
			if (worstError != 1 && errorMessage != null && errorMessage.length() > 0 ) 
			{
				errorMap.put(errorMessage,errorMessage);
			}

			
		}
		
		// Set calculated values.
		nodeToCalculate.setValue(QUALITY,new Integer(worstQual));
		nodeToCalculate.setValue(ERROR,new Integer(worstError));

		return true;
	}
}
