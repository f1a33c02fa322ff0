package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjectivesIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleSamplesContainer;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;
import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.calculation.SamplesIterator;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.Iterator;

/**
 *      The Rule class will be implemented by new ACT rules  
 *      
 *      
 */
public abstract class LeafRule extends BaseRule {

	/**
	 * Holds no value set by the code shown here; the working accumulator lives in the kpi state
	 * under ACCUMULATOR_KPI_STATE_KEY.
	 */
	private Extractor extractor;
	
    private static Log log = null;
    
	protected static final String ACCUMULATOR_KPI_STATE_KEY = "__ACT_ACCUMULATOR";

    /**
     * state key for last data arrival time
     */
	public static final String LAST_TIMESTAMP_STATE_KEY = "LAST_TIMESTAMP";
	
    /**
     * KPI input parameter that determines the time out of no samples.
     */
    public static final String NO_DATA_TIMEOUT_PARAM = "No data timeout";

    /**
     * The default value of the sample key holding the time stamp
     */
    public static final String DEFAULT_TIMESTAMP_KEY = "time_stamp";
    
    /**
     * Objective result value - set to true when a no data status other than NO_DATA was applied
     */
    public static final String RESULT_IS_NO_DATA_STATUS_KEY =  "is_no_data_status";

    /**
     * KPI input parameter for the status to set to the dimension when no data is receieved.
     */
    private static final String NO_DATA_STATUS_INPUT_PARAMETER = "NO_DATA_RESULT_STATUS";

       
    /**
     * Construct the LeafRule object
     */
    public LeafRule() {
		// initialize the logger.
		if (log == null) {
			// The logger is static and shared by every LeafRule, so it is created once by the
			// first instance and reused after that.
			log = RuleLogFactory.getLog(leafRuleClass == null ?
					(leafRuleClass = classForName("com.melsaro.am.platform.processing.ble.rulesfwk.LeafRule")) : leafRuleClass);
		}
    }
    
    /**
     *  Checks if the dimension is in noData state.
     *  @return true if no data exists
     */
    protected boolean isInNoData(final RuleTrinityModelAccess access, final RuleNode node, final RuleDimension kpi, final Long latestTimeStamp) {
        
        // A timeout of zero or less means no-data detection is turned off for this kpi.
        long timeout = getNoDataTimeout(node, kpi);
        
        if (timeout <= 0) {
        	return false;
        }
        
        // if no sample was received yet, measure from the initialization time.
    	// here we have to use the transient value.
        long lastTimestamp;
        // Before any sample has arrived, the gap is measured from the kpi initialization time
        // instead, which is read from the transient value.
        if (latestTimeStamp == null)  {
        	Long initializationTime = (Long)kpi.getTransientValue("__ACT_INITIALIZED_ON");
        	if (initializationTime == null) {
        		// Without a last timestamp or an initialization time there is nothing to measure
        		// from, so the kpi is not reported as in no data.
        		log.error(MessageRepository.getMessage("120774"));
        		return false;
        	}
        	lastTimestamp = initializationTime.longValue();
        }else{
        	lastTimestamp = latestTimeStamp.longValue();
        }
       
        // The gap must exceed the timeout strictly: with a 60000 ms timeout, a gap of exactly
        // 60000 ms is still not no data.
        if (access.getDataEndTime() - lastTimestamp > timeout) {
        	return true;
        }else{
        	return false;                
        }
    }

    /**
     * Only moves the stored timestamp forward, so a batch made only of older samples cannot roll
     * back the last arrival time.
     */
    private void saveLastTimeStamp(final RuleDimension kpi, final long latestTimestamp) {
    	
    	Long last = getLastTimeStamp(kpi);
    	
    	if (last == null || last.longValue() < latestTimestamp) {
        	kpi.setStateValue(LAST_TIMESTAMP_STATE_KEY, new Long(latestTimestamp));
    	}
    }

    protected final Long getLastTimeStamp(RuleDimension kpi) {
    	return (Long)kpi.getStateValue(LAST_TIMESTAMP_STATE_KEY);
    }

    protected void calculate(final RuleTrinityModelAccess access, final RuleNode node, final RuleDimension kpi, final RuleSamplesContainer rawSamples) {
        
    	// Assumes internalInit has already stored an accumulator in the kpi state; otherwise the
    	// calls below fail on null.
    	Accumulator accumulator = getAccumulator(kpi);
    	
    	try{
    	// Extraction errors are logged and rethrown so that calculation never runs on a partly
    	// processed batch.
    	processSamples(access,node,kpi,accumulator,rawSamples);
    	}catch (Exception e) {
			log.error(MessageRepository.getMessage("120533"), e);
    		throw new RuntimeException("Rule failed to process new samples.",e);
    	}
    	
    	// The newest timestamp is saved before old samples are trimmed, so the no-data check still
    	// sees the latest arrival.
    	ExtractedSample newestSample = accumulator.getNewest();
    	if (newestSample != null)
    	    saveLastTimeStamp(kpi, newestSample.getTimeStamp());
    	
    	// remove older samples if needed.
    	accumulator.removeSamplesIfNeeded(access);
    	
    	boolean callCalculate = true;
    	// The no-data check runs after the new samples are merged, so a batch that has just
    	// arrived can clear the state.
    	if (isInNoData(access,node,kpi, getLastTimeStamp(kpi))) {
    		if (log.isInfoEnabled()) {
    			log.info("Entering noData state");
    		}
    		// By default handleNoData returns false, and then the regular calculation is skipped
    		// for this cycle.
    		callCalculate = handleNoData(access,node,kpi);
    	}
    	
    	if (callCalculate) {
    		super.calculate(access,node,kpi,rawSamples);
    	}
	}

	/**
     * Fetch the time out value for no data and convert it to ms.
     * @param rule the rule that contains the kpi
     * @param kpi the kpi that runs the rule
     * @return the time out ms value
     */
    protected long getNoDataTimeout(RuleNode rule, RuleDimension kpi) {
        
        Object timeoutObj = kpi.getInputParameter(NO_DATA_TIMEOUT_PARAM);
        
        if (timeoutObj instanceof Number){
            // The parameter is given in seconds; 30 becomes 30000 ms. A missing or non-numeric
            // value returns 0, which turns the check off.
            return ((Number)timeoutObj).longValue()*1000;
        }else{
            return 0;
        }
    }

    /**
     * When NoData is reported the objectives of the kpi get the no data status,
     * and objectives whose no data status is not NO_DATA are flagged in their result values.
     * @param rule the rule that contains the kpi
     * @param kpi the kpi the gets the samples
     * @return true if need to perform the calculate 
     */
    protected boolean handleNoData(RuleTrinityModelAccess access,RuleNode rule, RuleDimension kpi) {
        //get the list of the objectives.
       RuleObjectivesIterator iter = kpi.getObjectives();

       while (iter.hasNext()) {
    	   RuleObjective objective = iter.next();
    	   
           // The status comes from the kpi, not the objective, so every objective of the kpi gets
           // the same no-data status.
           Integer noDataStatus = getNoDataStatus(kpi);
           
           updateStatus(access, objective, noDataStatus);
 
           // The flag is set only when a status other than NO_DATA was applied, so the result
           // shows that a substitute status was used.
           if (!noDataStatus.equals(ResultStatus.NO_DATA.getValue())) {
        	   objective.setResultValue(RESULT_IS_NO_DATA_STATUS_KEY,Boolean.TRUE);
           }
       }
       
       // we set the objective status. no need to call calculate
       return false;
    }

    /**
     * fetch the no data status input parameter.
     * If the parameter does not exist then STATUS_NO_DATA is returned.
     * @param kpi the kpi the gets the samples
     * @return the no data status
     */
    protected Integer getNoDataStatus(RuleDimension kpi){
        Integer ret = null;
        ret = (Integer) kpi.getInputParameter(NO_DATA_STATUS_INPUT_PARAMETER);
        if (ret == null)
        	ret = ResultStatus.STATUS_NO_DATA;
        
        return ret;
    }

    /**
     * clear the accumulator of the input kpi
     * @param kpi the kpi
     * @return the cleared sample - if exists
     */
	protected ExtractedSample clearAccumulator(RuleDimension kpi) {
		Accumulator accumulator = getAccumulator(kpi);
		return accumulator.clear();
	}

	/**
	 * Creates the accumulator and stores it in the kpi state if it does not exist yet,
	 * otherwise initializes the parameters of the existing accumulator.
	 */
	void internalInit(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		super.internalInit(access, node, kpi);
		Accumulator accumulator = getAccumulator(kpi);
		// On first init the accumulator is created and stored. On later inits the existing one,
		// with its samples, is kept and only its parameters are refreshed.
		if (accumulator == null) {
			accumulator = createAccumulator(access,node,kpi);
			kpi.setStateValue(ACCUMULATOR_KPI_STATE_KEY, accumulator);
		}else {
			initializeAccumulatorParameters(access,node,kpi,accumulator);
		}
	}

	/**
	 * This method is needed since the LeafRule base does not know which keys are being collected from the source samples.
	 */
	protected abstract Object[] getExtractedKeys(RuleNode rule,RuleDimension kpi);

    protected final void calculateKpi(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleSamplesContainer rawSamples){
    	
    	Accumulator accumulator = getAccumulator(kpi);
    	
    	// Subclasses receive every accumulated sample, not only this batch, through the abstract
    	// overload.
    	calculateKpi(access,node,kpi,accumulator.getAllSamples());
    }
    
    /**
     * Extracts the raw samples, filters them and adds them to the accumulator.
     */
	private void processSamples(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi,	Accumulator accumulator, RuleSamplesContainer rawSamples) {

		// With no new samples, old samples are still trimmed, so the window keeps moving as time
		// passes.
		if (rawSamples == null) {
			accumulator.removeSamplesIfNeeded(access);
			return;
		}
		
		SamplesIterator iterator = rawSamples.getSamples();
		
		if (iterator == null || !iterator.hasNext() ) {
			accumulator.removeSamplesIfNeeded(access);
			return;
		}
		
		// We first create a temporary container and not add the samples directly to the accumulator
		// so we won't remove those samples form the whole result in case of exception in the extraction.
		ExtractedSampleContainer extractedSamples = new ExtractedSampleContainer();
		
		// Samples are only added to the accumulator after all extraction succeeds; one failed
		// sample drops the whole batch.
		while (iterator.hasNext()) {
			SampleWrapper rawSample = iterator.next();
			ExtractedSample sample = extractSample(node,kpi,rawSample);
			// a large ratio indicates a timestamp in a different unit than the data end time
			if (sample.getTimeStamp() != 0 && access.getDataEndTime() / sample.getTimeStamp() > 900) {
				log.error(MessageRepository.getMessage("120729"));
			}
			extractedSamples.add(sample);
		}
		
		int sampleCount = extractedSamples.size();
		if(log.isInfoEnabled()){
			log.info("["+sampleCount+"] samples were received.");
		}
		// put the samples in the accumulator. we assume that the accumulator already has samples (if any) and
		// the samples are ordered  by timestamp (not necessary).
		filterInvalidSamples(access, node, kpi, extractedSamples);
		
		if(log.isInfoEnabled() && extractedSamples.size()<sampleCount ){
			log.info("["+(sampleCount - extractedSamples.size())+"] samples were removed in filterInvalidSamples");
		}
		
		accumulator.addSamples(access,extractedSamples);
		// Compares total accumulated count with batch size, so it only reports drops when fewer
		// samples remain overall than were just added.
		if(accumulator.getCount()<extractedSamples.size()){
			log.info("["+(extractedSamples.size() -accumulator.getCount())+"] samples were removed by the accumulator. "+(accumulator.getCount() == 0 ? "Check the timestamps of the samples against the time of the processing machine. The samples might be too old." : ""));
		}
	}
	
	/**
	 * Hook for subclasses. The default accepts every sample.
	 */
	protected boolean isSampleValid(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, ExtractedSample sample){
	    return true;
	}
	
	protected void filterInvalidSamples(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, ExtractedSampleContainer sampleContainer){
	    Iterator iterator = sampleContainer.iterator();
	    while (iterator.hasNext()) {
			ExtractedSample sample = (ExtractedSample)iterator.next();
			if (!isSampleValid(access, node, kpi, sample)) {
			    // Removal goes through the container's own iterator so that iteration continues on
			    // the modified container.
			    iterator.remove();
			}
		}
	}

	/**
	 * LeafRule clients should implement this instead of the calculateKpi since the samples are extracted.
	 * This method is called after each arrival of new data.
	 * @param access
	 * @param node
	 * @param kpi
	 * @param samples - the accumulated list of extracted samples.
	 */
	protected abstract void calculateKpi(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, ExtractedSampleContainer samples);

	protected ExtractedSample extractSample(RuleNode node, RuleDimension kpi, SampleWrapper rawSample) {
		
		Object[] extractedKeys = getExtractedKeys(node,kpi);
		// Values are stored in the same order as getExtractedKeys, so position i in the sample
		// data matches key i.
		Object[] sampleData = new Object[extractedKeys.length];
		for (int i = 0; i < extractedKeys.length; i++) {
			Object key = extractedKeys[i];
			sampleData[i] = rawSample.getValue(key);	
		}
		
		long timeStampValue = getTimeStamp(node, kpi, rawSample);
	
		return  new ExtractedSample(sampleData,timeStampValue);
	}

	/**
	 * can be overridden. returns the raw sample timeStamp
	 */
	protected long getTimeStamp(RuleNode node, RuleDimension kpi, SampleWrapper rawSample) {
		int multiplier = getExtractorTimestampMultiplier();
		String timeStampKey = getExtractorTimeStampKey();
		Object timeStamp = rawSample.getValue(timeStampKey);
		long timeStampValue = 0;
		if (timeStamp != null) {
			if (timeStamp instanceof Number) {
				timeStampValue = ((Number)timeStamp).longValue();
			}else {
				String timeStampStr = timeStamp.toString();
				// Non-numeric values are parsed as doubles and truncated: "1234.9" becomes 1234. A
				// string that does not parse throws NumberFormatException.
				timeStampValue = (long)Double.parseDouble(timeStampStr);
			}
		}
		
		// A missing key and a literal 0 are both treated as no timestamp and rejected.
		if (timeStampValue == 0) {
			throw new IllegalArgumentException("the sample contains no timestamp in the key "+timeStampKey);
		}
		// The multiplier converts units, for example 1000 for timestamps given in seconds. The
		// product is not checked for long overflow.
		return timeStampValue*multiplier;
	}

	protected String getExtractorTimeStampKey() {
		return DEFAULT_TIMESTAMP_KEY;
	}

	protected int getExtractorTimestampMultiplier() {
		return 1;
	}

    /**
     * Creates the Accumulator that is used in this rule.
     * Overriding this method is possible if there are extra parameters
     * @param access
     * @param node
     * @param kpi
     */
	protected Accumulator createAccumulator(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		Accumulator accumulator = new Accumulator();
		initializeAccumulatorParameters(access,node,kpi,accumulator);
		return accumulator;
	}

	/**
	 * Used to initialize the parameters of the accumulator.
	 * Will be called also when the accumulator was already created.
	 * This method should be overridden in the subclass.
	 * @param access
	 * @param node
	 * @param kpi
	 * @param accumulator
	 */
	protected void initializeAccumulatorParameters(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, Accumulator accumulator) {
	}

	/**
	 * fetch the accumulator from the kpi
	 * @param kpi
	 * @return the accumulator
	 */
	protected Accumulator getAccumulator(RuleDimension kpi) {
		Accumulator accumulator = (Accumulator)kpi.getStateValue(ACCUMULATOR_KPI_STATE_KEY);
		return accumulator;
	}

	/**
	 * The last dataTime as it is used in the LeafRule.
	 * If overridden by the child class the new child time should be used while 
	 * users should use getLastTimeStamp to get the time of the last data received to the rule.
	 */
	protected Long getLastDataTime(RuleTrinityModelAccess access, RuleNode rule,RuleDimension kpi) {
		return getLastTimeStamp(kpi);
	}
	
	/**
	 * LeafRule specific clearing of the no data status result flag.
	 */
	protected void clearPreviousObjectiveStatus(RuleDimension kpi,RuleObjective objective){
		super.clearPreviousObjectiveStatus(kpi,objective);
        objective.removeResultValue(RESULT_IS_NO_DATA_STATUS_KEY);
	}

	static Class leafRuleClass;
 
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
	       throw new NoClassDefFoundError(e.getMessage());
	   }
	}


}
