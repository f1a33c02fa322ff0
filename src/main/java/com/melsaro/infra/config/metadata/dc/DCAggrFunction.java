/*
 * Typed constants for the eight aggregation actions; each one pairs a display name with the
 * numeric code that get() returns.
 */
package com.melsaro.infra.config.metadata.dc;

/**
 * The aggregation functions of fields: avg 0, max 1, min 2, sum 3, count 4, last 5, group by 6,
 * count distinct 7.
 */
public class DCAggrFunction extends DCFunction {
    /**
     * Equality comes from DCFunction and compares codes only, so SUM.equals(x) holds for any
     * DCFunction x whose code is 3.
     */
    public static final DCAggrFunction AVG = new DCAggrFunction("avg", 0);
    public static final DCAggrFunction MAX = new DCAggrFunction("max", 1);
    public static final DCAggrFunction MIN = new DCAggrFunction("min", 2);
    public static final DCAggrFunction SUM = new DCAggrFunction("sum", 3);
    public static final DCAggrFunction COUNT = new DCAggrFunction("count", 4);
    public static final DCAggrFunction LAST = new DCAggrFunction("last", 5);
    public static final DCAggrFunction GROUP_BY = new DCAggrFunction("group by", 6);
    public static final DCAggrFunction COUNT_DISTINCT = new DCAggrFunction("count distinct", 7);

    /**
     * Private, so these eight constants are the only instances of this class.
     */
    private DCAggrFunction(String name, int value) {
        super(name, value);
    }
}
