package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.act.common.ThresholdOperator;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.infra.utils.logger.Log;

/**
 * This class is responsible for objective calculation. It receives the checked value (which is the KPI status), 
 * and evaluates it against objective threshold including the operator.
 * The input to this class is the objective that is being evaluated. It receives the operator, the otherwise and the threshold values
 * from the objective container.
 */
public class ObjectiveEvaluator {

    private static ObjectiveEvaluator instance = null;
    
    private static Log log = null;
    
    /**
     * The different statuses ordered by severity from min to max.
     */
    static final ResultStatus[] STATUSES = { ResultStatus.INFORMATIONAL, ResultStatus.WARNING, ResultStatus.MINOR,
    							ResultStatus.MAJOR, ResultStatus.CRITICAL };
    
    /**
     * This is the separator between the status, operator and value when generating a BLE string
     */
    public static final char OPERATOR_SEPARATOR = '#';

    
    /**
     * c'tor
     *
     */
    private ObjectiveEvaluator() {
    	if (log == null) {
    		// The static logger is set up only by the first instance; the constructor is private,
    		// so getInstance is that first caller.
    		log = RuleLogFactory.getLog(objectiveEvaluatorClass == null ? 
    				(objectiveEvaluatorClass = classForName("com.melsaro.am.platform.processing.ble.rulesfwk.ObjectiveEvaluator")) : objectiveEvaluatorClass);
    	}
    }
    
    /**
     * Get the instance of the evaluator.
     * As of now the impelmentation is a singleton.
     */
    public static ObjectiveEvaluator getInstance() {
        // Lazy creation with no synchronization, so concurrent first calls may build more than one
        // instance.
        if (instance == null) {
        	instance = new ObjectiveEvaluator();
        }
        return instance;
    }
    
    
    /**
     * This method evaluates the objective value.
     * It gets the objective input parameters, determines the operator and the threshold for
     * each status and the otherwise value and evaluates the objective status according to the incoming 
     * checkedValue
     * @param objective the objective to evaluate
     * @param checkedValue the checked value which is the KPI status 
     * @return the evaluates status or null if no mapping was found.
     */
    public Integer evaluateObjective(RuleObjective objective, Double checkedValue) {
        
        String operatorString = (String) objective.getInputParameter("operator"); 
        
        ThresholdOperator operator = null;
        
        if (operatorString != null) {
            operator = ThresholdOperator.getOperator(operatorString);
        }
        
        Integer ret = null;
        
        // Without a checked value or a usable operator the result is null, and the otherwise value
        // is not applied.
        if (checkedValue == null || operator == null || operator == ThresholdOperator.OPERATOR_NA) {
        	if (log.isDebugEnabled()) {
        		log.debug("no evaluated status. checked value:[" + checkedValue + "] "+", " + " operator:[" + operator + "]");
        	}
        }else {
        	
            String otherwiseStr =(String) objective.getInputParameter("otherwise");
            ResultStatus otherwise = null;
            
            // A blank or missing otherwise falls back to CRITICAL.
            if (otherwiseStr != null && otherwiseStr.trim().length() > 0) {
            	otherwise = ResultStatus.getByName(otherwiseStr);
            } else {
            	otherwise = ResultStatus.CRITICAL;     	
            }
         
            double dCheckedValue = checkedValue.doubleValue();
            boolean noStatus = true;
            
            // Thresholds are tried from least to most severe, and the first match wins. For
            // example, with operator ">" and thresholds WARNING=50 and CRITICAL=90, a value of 95
            // gives WARNING.
            for (int i = 0; i < STATUSES.length; i++) {
                
                String gradeKey = STATUSES[i].getName();
                
                Number currentValue = (Number)objective.getInputParameter(gradeKey);
                
                if (currentValue != null) {
                    noStatus = false;
                    if (operator.eval(dCheckedValue, currentValue.doubleValue())) {
                        ret = STATUSES[i].getValue();
                        break;
                    }
                }           
            }
            
            // The otherwise value is used only when at least one threshold is set; with no
            // thresholds at all the result stays null.
            if (ret == null && ! noStatus) {
            	if (log.isDebugEnabled()) {
            		log.debug("No evaluated status, returning otherwise value. Checked value:[" + 
            				checkedValue + "] " + ", " + 
            				"otherwise:[" + otherwise + "], " +  
            				"operator:[" + operator + "]");
            	}
            	ret = otherwise.getValue();
            }
        }
        
        return ret;
    }
    
    /**
     * This method gets the objective's metrics thresholds and generates a string representing the evaluateObjective rule mentioned above.
     * These are the thresholds by which the objective is evaluated.
     * The string format is:
     * <br>
     * statusValue#operator#threshold,...,statusValue#operator#threshold,otherwiseStatusValue
     *
     * @param objective the objective to calculate the threshold string for
     * @return a string representing the objective return value settings that are used for evaluating the measure value.
     * the return value will be null in cases that the operator is not supported thus the threshold values cannot be presented.
     */
    public String getThresholdString(RuleObjective objective) {
        String operatorString = (String) objective.getInputParameter("operator"); 
        
        ThresholdOperator operator = null;
        
        if (operatorString != null) {
            operator = ThresholdOperator.getOperator(operatorString);
        }
        
        if (operator == null || operator == ThresholdOperator.OPERATOR_NA) {
            return null;
        }
        
        StringBuffer buf = new StringBuffer();
        
        for (int i = 0; i < STATUSES.length; i++) {
            ResultStatus status = STATUSES[i];
            
            String gradeKey = status.getName();
            
            Object gradeVal = objective.getInputParameter(gradeKey);
            
            if (gradeVal != null) {
                if (buf.length() > 0) {
                    buf.append(',');
                }
                
                // Each entry is written as statusValue#operatorName#threshold, and entries are
                // joined by commas.
                buf.append(status.getValue());
                
                buf.append(OPERATOR_SEPARATOR);
                
                buf.append(operator.getName());
                            
                buf.append(OPERATOR_SEPARATOR);            
               
                buf.append(gradeVal);
            }           
        }
        
        String otherwiseStr =(String) objective.getInputParameter("otherwise");
        
        // The otherwise value is appended only when set explicitly, even though evaluation falls
        // back to CRITICAL when it is missing.
        if (otherwiseStr != null && otherwiseStr.trim().length() > 0) {
            if (buf.length() > 0) {
                buf.append(',');
            }
            buf.append(ResultStatus.getByName(otherwiseStr).getValue());
        }      
        return buf.toString();
    }

	static Class objectiveEvaluatorClass;
	 
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
	       throw new NoClassDefFoundError(e.getMessage());
	   }
	}
}
