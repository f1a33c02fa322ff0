/*
 * Defines six distinct int codes, 1 through 6, as public static final compile-time constants with
 * no other behavior.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

public class DimensionGroupsList {
    public static final int ACTIVE_AGENT = 1;
    public static final int AIM = 2;
    public static final int ALERT = 3;
    public static final int WEB_TRACE = 4;
    public static final int TRANSACTIONS_ONLY = 5;
    public static final int RCA_AIM_DEF = 6;
}
