/*
 * Constants shared by the NOA utilities: version strings, millisecond conversions, fixed names and
 * codes, plus nested groups for task statuses, table contexts, aggregation task types and message
 * texts.
 */
package com.melsaro.topaz.noa.utils;

public class NOAConstants
{

    public static final String VERSION_5100 = "5.1.0.0";
    public static final String VERSION_6000 = "6.0.0.0";

    public static final String CURRENT_NOA_APPLICATION_VERSION = "6." +
        "0" + "." + "0" + "." + "0";
    public static final String TOPAZ_VERSION_6000 = "6" + "." +"0" + "." + "0" + "." + "0";
    public final static String SUPPORTED_TOPAZ_APPLICATION_VERSION =
        TOPAZ_VERSION_6000;

    /**
     * Each unit builds on the previous one in long arithmetic: 60000, 3600000 and 86400000
     * milliseconds.
     */
    public static final long MINUTE_TO_MILLISEC = 60 * 1000;
    public static final long HOUR_TO_MILLISEC = 60 * MINUTE_TO_MILLISEC;
    public static final long DAY_TO_MILLISEC = 24 * HOUR_TO_MILLISEC;

    public static final String RUM_DEFAULT_EU_LOC = "Unknown";

    public static final int PERFORM_HOUR_DAY_AGGREGATION = 12;
    public static final int PERFORM_ONLY_HOUR_AGGREGATION = 13;
    public static final int START_OF_WEEK=2;

    public static final String SLM_SAMPLES = "sla";
    public static final String SLM_SAMPLES_AGGR = "sla_aggr";


    /**
     * Task statuses are plain int codes with the distinct values 0, 1 and 2.
     */
    public final static class TaskStatus
    {
        public final static int IDLE            = 0;
        public final static int RUNNING         = 1;
        public final static int TO_BE_DELETED   = 2;
    }

    public final static class TableContext
    {
        public final static String NOA     = "noa";
        public final static String BAMBINO = "bambino";
        public final static String ALL     = "all";
    }

    public final static class AggregationTaskType
    {
        public final static String REGULAR          = "regular";
        public final static String REAGGREGATION    = "reaggregation";
        public final static String ALWAYS_FAILED    = "always_failed";
    }

    public final static class ConstantMessages
    {
        public final static String NO_DELAYED_TASKS_FOR_ALL_CUSTOMERS = "No Delayed Tasks were Found for all customers";
        public final static String NO_TASKS_FOUND                     = "No Tasks were found for customer";
        /**
         * The two task-group headers end in a newline so that a task list can follow them
         * directly.
         */
        public final static String SIS_BPM_UDX_TASKS                  = "SITESCOPE, BPM, UDX tasks :\n";
        public final static String SLA_TASKS                          = "SLA tasks :\n";
    }
}
