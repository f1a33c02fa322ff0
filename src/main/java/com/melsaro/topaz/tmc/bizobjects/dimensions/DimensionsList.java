/*
 * Assigns a distinct int code to each named dimension, running from 1 to 52 with no constant for
 * 9, as public static final fields; the class holds no state and has no methods.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

/**
 * Each field is a compile-time constant, so javac copies its value into every class that reads it;
 * a changed number takes effect in those classes only after they are recompiled.
 */
public class DimensionsList {
    public static final int HOST = 1;
    public static final int TOPAZ_TRANSACTION = 2;
    public static final int LOCATION = 3;
    public static final int STATUS = 4;
    public static final int GROUP = 5;
    public static final int SCRIPT = 6;
    public static final int MEASUREMENT = 7;
    public static final int USER_REMARK = 8;
    /**
     * The sequence skips 9: USER_REMARK is 8 and MONITOR_NAME is 10, so a loop over 1 to 52 meets
     * one value that has no name here.
     */
    public static final int MONITOR_NAME = 10;
    public static final int MONITOR_DESC = 11;
    public static final int TARGET_HOST = 12;
    public static final int TARGET_NICK_NAME = 13;
    public static final int CONNECTION_NAME = 14;
    public static final int CONNECTION_DESC = 15;
    public static final int CONNECTION_DATA = 16;
    public static final int CATEGORY = 17;
    public static final int MONITOR_LOGICAL_NAME = 18;
    public static final int NMMT_NAME = 19;
    public static final int EVENT_TYPE = 20;
    public static final int NMMT_DESC = 21;
    public static final int TARGET_TYPE_NAME = 22;
    public static final int TARGET_TYPE_DESC = 23;
    public static final int TARGET_SUBTYPE_DESC = 24;
    public static final int TARGET_SUBTYPE_NAME = 25;
    public static final int RECIPIENT = 26;
    public static final int NOTIFICATION_TYPE = 27;
    public static final int NUM_OF_BUCKETS = 28;
    public static final int ALERTS_SEVIRITY = 29;
    public static final int SNMP_TEXT = 30;
    public static final int SNMP_TARGET_TYPE_NAME = 31;
    public static final int SNMP_TARGET_TYPE_DESC = 32;
    public static final int SNMP_TARGET_SUBTYPE_DESC = 33;
    public static final int SNMP_TARGET_SUBTYPE_NAME = 34;
    public static final int PROFILE_TYPES = 35;
    public static final int SM_GROUP = 36;
    public static final int HOST_LOCATION = 37;
    public static final int PROFILE_NAME = 38;
    public static final int HOST_LOCATION_NAME = 39;
    public static final int MNG_LOCATION = 40;
    public static final int USERS_NAMES = 41;
    public static final int MEAS_TARGET_HOST = 42;
    public static final int MEAS_TARGET_NICK_NAME = 43;
    public static final int MEAS_MONITOR_LOGICAL_NAME = 44;
    public static final int TRANSACTION_DESCRIPTION = 45;
    public static final int MONITOR_TITLE = 46;
    public static final int MEAS_MONITOR_TITLE = 47;
    public static final int MEAS_CONNECTION = 48;
    public static final int PROFILE_HOSTS = 49;
    public static final int HOST_IP = 50;
    public static final int PROFILE_CUSTOMER = 51;
    /**
     * CUSTOMER holds the highest value, 52; a new entry needs an unused number, because two names
     * sharing one int compare equal and cannot both appear as case labels in one switch.
     */
    public static final int CUSTOMER = 52;
}
