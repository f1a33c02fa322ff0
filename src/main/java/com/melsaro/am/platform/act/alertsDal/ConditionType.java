/*
 * Defines three condition kinds, distinguished only by object identity and the name toString
 * returns. The class offers no lookup method, so instances are compared against the constants by
 * reference.
 */
package com.melsaro.am.platform.act.alertsDal;

public class ConditionType {

    public static final ConditionType STATUS_BETTER = new ConditionType(
            "statusBetter");
    public static final ConditionType STATUS_WORSE = new ConditionType(
            "statusWorse");
    public static final ConditionType STATUS_CHANGE = new ConditionType(
            "statusChange");

    private final String myName;

    private ConditionType(String theName) {
        this.myName = theName;
    }


    public String toString() {
        return myName;
    }

}
