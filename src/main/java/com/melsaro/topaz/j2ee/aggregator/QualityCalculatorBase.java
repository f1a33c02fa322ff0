package com.melsaro.topaz.j2ee.aggregator;

/**
 * This is the base class for all the quality calculator, it holds constants used for values
 *
 */


public interface QualityCalculatorBase extends Calculator
    {
	public static final String QUALITY="Quality";
    public static final String ERROR="Error";
    public static final String TIMESTAMP = "TimeStamp";
    public static final String ERROR_MESSAGE = "ErrorMessage";
    public static final String CALC_ERROR_MESSAGE = "CalcErrorMessage";
    
	/**
	 * Parameter keys for setParam; the values above are keys into Node values.
	 */
	public static final String EXP_TIMEOUT = "exp_timeout";
    public static final String TIME_EXPIRABLE_LEVEL = "time_expirable_level";    	
	}
