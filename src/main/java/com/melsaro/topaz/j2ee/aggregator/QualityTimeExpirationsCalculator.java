package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 
 * This calculator cleans the status of a node in ts level
 * if the poll interval has been expired.
 * 
 */
public class QualityTimeExpirationsCalculator implements QualityCalculatorBase
    {

    /**
     * Seconds; compared against the difference of two Topaz times in seconds.
     */
    private long expirationInterval = -1;
    private Properties j2eeProps;

    /*
     * Gets the user default expiration time. MAY BE changed at runtime
     * by invoking setParam("exp_timeout", Long [seconds]) method
     * Will use a default 600 sec if it cannot be read.
     */
    public QualityTimeExpirationsCalculator()
        {
        try
            {
            j2eeProps = getJ2EEProperties();
            // A missing file, a missing key or a non-number falls back to 600 seconds.
            expirationInterval = Long.parseLong(
	                j2eeProps.getProperty("j2ee.default_time_expitarion"));
            }
        catch (Exception ex)
            {
            // TODO: log an exception here.
            expirationInterval= 600; // Seconds
            }
        }
        
      public void setParam(String key, Object param) 
      {
          if(key.equals(EXP_TIMEOUT)) 
          {
              // Expects a Long; any other type throws ClassCastException to the caller.
              expirationInterval = ((Long)param).longValue();
          }
      }
      
    protected Properties getJ2EEProperties() throws Exception {
    
        String separator = File.separator;
        String j2eeConfPath = TopazConfiguration.getTopazConfigurationDir();
        j2eeConfPath = j2eeConfPath + separator + "j2ee" + separator;
    
        String j2eePropFile = j2eeConfPath + "j2ee.properties";
    
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(j2eePropFile)) {
            props.load(in);
        }
        
        return props;
    }




	public boolean calculate(Node nodeToCalculate) 
    {
        // Only leaf nodes expire; parents recompute their quality from the leaves.
        if (nodeToCalculate.getSubNodesNum() == 0)
        {
            // first get the current time stamp
			long timestamp;
		    long currentTime;
		    try
		    {
		    	timestamp = ((Long)nodeToCalculate.getValue(TIMESTAMP)).longValue();
            	currentTime = BaseAggregator.getTopazTime();
        	}
        	catch (Exception ex) 
        	{
        	    // A leaf with no usable Long TimeStamp is left untouched.
        	    return true;
        	}
        
        	// For example, a timestamp 700 s old with the 600 s default resets the leaf.
        	if(currentTime - timestamp > expirationInterval)
        	{
	        	nodeToCalculate.setValue(QUALITY,new Integer(0));
	        	nodeToCalculate.setValue(ERROR,new Integer(0));
	        	nodeToCalculate.setValue(ERROR_MESSAGE,null);
	        	nodeToCalculate.setValue(CALC_ERROR_MESSAGE,null);
	        	// Clears the value stored under the node's own id as its key.
	        	nodeToCalculate.setValue(nodeToCalculate.getId(),null);

	        }
	    }

        return true;
    }
}
