/*
 * Wraps time-completed report data with a step size, the user's time zone and a threshold lookup
 * for one monitor type. The constructor hands the step value and converted unit to the superclass
 * and keeps the unconverted unit for getStepUnit. getThreshold keys its lookup on ids read from
 * the first row of the inner data, and toCSV writes that inner data to a stream.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPITimeCompletedData;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;

import java.io.PrintStream;
import java.util.TimeZone;

public class PrismTimeDataObject extends OAPITimeCompletedData implements SupportsCSV{

	private int stepValue;
	private TimeBarPropBag.StepUnit stepUnit;
	// We need the MonitorType to get the thresholds
	private PrismThresholdsAPI prismThresholdsAPI;
	private TimeZone userTimeZone;
	
	public PrismTimeDataObject(MonitorType monitorType,OAPIData outer,String timeColumnAlias,long unitStartTime,long unitEndTime,int confStepVal, TimeBarPropBag.StepUnit confStepUnid, TimeZone userTimeZone)
	{
		super(outer,timeColumnAlias,unitStartTime,unitEndTime,PrismGDEAdapter.convertStep(confStepUnid),confStepVal);
		this.stepUnit = confStepUnid;
		this.stepValue = confStepVal;
		this.userTimeZone = userTimeZone;
		
		this.prismThresholdsAPI = new PrismThresholdsAPI(monitorType);
		
	}
	
	
    public Object getThreshold(String thresholdName)
    {
    	// If no object don't even try and get the threshold
    	if (getInner().getNumOfRows() == 0) 
    		return null; 

    	// We expect to find the relevant columns in the data object 
    	Number engineId = (Number) getInner().getObjectAt(0,"engineId");
    	Number profileId = (Number) getInner().getObjectAt(0,"profileId");
    	Number itemId = (Number) getInner().getObjectAt(0,"reportItemId");
    	// All three ids must be present in row 0. If any of them is null, the threshold is null
    	// rather than looked up with partial keys.
    	if (engineId != null && profileId != null && itemId != null){
    		return prismThresholdsAPI.getThrehold(engineId.intValue(),
    				profileId.intValue(),itemId.intValue(),thresholdName);
    	}
    	else{
    		return null;
    	}
    	
    }
    
    public TimeBarPropBag.StepUnit getStepUnit()
    {
    	return stepUnit;
    }

    public int getStepValue()
    {
    	return stepValue;
    }


	public void toCSV(PrintStream printStream) {
		// The time column alias and the user's time zone are passed through to the CSV writer of
		// the inner data.
		printStream.println(getInner().toCSV(getTimeColumnAlias(),null,userTimeZone));
	}
}
