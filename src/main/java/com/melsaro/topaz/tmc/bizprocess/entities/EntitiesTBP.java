/*
 * Declares the entities business-process contract, adding only a nested holder of integer codes
 * that identify entity types.
 */
package com.melsaro.topaz.tmc.bizprocess.entities;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

public abstract interface EntitiesTBP extends TopazBizProcess
{
  /**
   * Codes are plain int constants rather than an enum, so any int compares against them and
   * nothing checks that a value is one of them.
   */
  public static class TypesEnum
  {
    public static final int PROFILE = 1;
    public static final int IP_RANGE = 2;
    public static final int NMMT_EVENT_TYPE = 3;
    public static final int SINGLE_URL_TRANSACTION = 4;
    public static final int AIM_TARGET = 5;
    public static final int AIM_MEASUREMENT = 6;
    public static final int TRANSACTION = 7;
    public static final int SUB_TRANSACTION = 8;
    public static final int LOCATION = 9;
    public static final int AIM_CONNECTION = 10;
    public static final int AIM_SCHEDULE = 11;
    public static final int AIM_THRESHOLD = 12;
    public static final int AIM_CATEGORY = 13;
    public static final int AIM_MONITOR = 14;
    /**
     * Numbering jumps from 14 to 20 and later skips 33, 34 and 36 to 39; those values are not
     * assigned to any type here.
     */
    public static final int SLA_TIME_PERIOD = 20;
    public static final int SLA_EVENT = 21;
    public static final int SLA = 22;
    public static final int CUSTOMER = 23;
    public static final int ALERT_DEFINITION = 24;
    public static final int AGENT = 25;
    public static final int DAILY_MAIL = 26;
    public static final int TOPAZ_SYSTEM = 27;
    public static final int GLOBAL_TIME_PERIOD = 28;
    public static final int AIMS = 29;
    public static final int SITESCOPE = 30;
    public static final int AIM_GROUP = 31;
    public static final int RCA = 32;
    public static final int USER = 35;
    public static final int TAC_ActiveAgent = 40;
    public static final int TAC_SiteScope = 41;
    public static final int TAC_Observer = 42;
    public static final int TAC_Alerts = 43;
    public static final int TAC_DB = 44;
    public static final int TAC_General = 45;
    public static final int BAM_Configuration = 46;
    public static final int RCA_Configuration = 47;
    public static final int Watchdog_Configuration = 48;
    public static final int DOWNTIME_EVENT_CONFIGURATION = 49;
    /**
     * SLA codes restart in a separate range from 101, so they do not collide with the 1 to 49
     * block.
     */
    public static final int SLA_SERVICE = 101;
    public static final int SLA_GROUP = 102;
    public static final int SLA_DATA_SOURCE = 103;
    public static final int DOWNTIME_SCHEDULING_ENGINE = 1001;

    /**
     * Public constructor lets the class be instantiated, though every member is static.
     */
    public TypesEnum()
    {
    }
  }
}
