package com.melsaro.topaz.j2ee.aggregator;

/**
 * Interface used to declare any EJB-specific calculations.  JDBC calculations
 * are sufficiently similar in nature that they are implemented using this interface.
 *
 */
public interface EJBCalculator extends Calculator {
    /**
     * attribute name for average response time
     */
    public static final String ART = "ART";
    /**
     * attribute name for hits per second propert
     */
    public static final String HPS = "HPS";
    /**
     * attribute name for calls multiplied by average response time property
     */
    public static final String MULT = "MULT";
    /**
     * attribute name for load property
     */
    public static final String LOAD = "LOAD";
    /**
     * attribute name for the sum of hits per second over time property
     */
    public static final String SIGMAHPS = "SIGMAHPS";
    /**
     * attribute name for the sum of average response time over time property
     */
    public static final String SIGMAART = "SIGMAART";
    /**
     * attribute name for the sum of calls * average response time over time property
     */
    public static final String SIGMAMULT = "SIGMAMULT";
    /**
     * attribute name for the number of aggregated child nodes
     */
    public static final String CHILD_NUM = "CHILDNUM";
    /**
     * TIMESTAMP and MEASURMENTID are carried over from child nodes to the parent rather than
     * computed from them.
     */
    public static final String TIMESTAMP = "TimeStamp";
    public static final String MEASURMENTID = "MeasurementID";
}
