/*
 * Groups the slot names of TEC events as string constants in three nested classes: general event
 * slots, sentry slots, and two custom slots that record where an event was received from. The
 * private constructor keeps the outer class from being instantiated, so the constants are reached
 * only through the nested classes.
 */
package com.melsaro.sitescope.ems.tivoli;

/**
 * Class: TecEventSlots.java
 */
public class TecEventSlots {

    /**
     * Private ctor
     */
    private TecEventSlots() {
    }

    /**
     * These slots are common to every event. Apart from the class-name slot, each value is the
     * lower-case, underscore-separated form of its constant's name.
     */
    public static class RootEvent {
        /**
         * The name of the tivoli class
         */
        public static final String CLASS_NAME_SLOT = "TecEventClassName";
        /**
         * The slot values, not the constant names, are what must match the slot names found in
         * event text.
         */
        public static final String EVENT_HANDLE = "event_handle";
        public static final String SOURCE = "source";
        public static final String SUB_SOURCE = "sub_source";
        public static final String ORIGIN = "origin";
        public static final String SUB_ORIGIN = "sub_origin";
        public static final String HOSTNAME = "hostname";
        public static final String ADAPTER_HOST = "adapter_host";
        public static final String DATE = "date";
        public static final String STATUS = "status";
        public static final String ADMINISTRATOR = "administrator";
        public static final String ACL = "acl";
        public static final String CREDIBILITY = "credibility";
        public static final String SEVERITY = "severity";
        public static final String MSG = "msg";
        public static final String MSG_CATALOG = "msg_catalog";
        public static final String MSG_INDEX = "msg_index";
        public static final String DURATION = "duration";
        public static final String NUM_ACTIONS = "num_actions";
        public static final String REPEAT_COUNT = "repeat_count";
        public static final String CAUSE_DATE_RECEPTION = "cause_date_reception";
        public static final String CAUSE_EVENT_HANDLE = "cause_event_handle";
    }

    /**
     * These are sentry-specific slots. Each value is the lower-case form of its constant's name.
     */
    public static class RootSentry {
        public static final String DISTRIB_ADMIN = "distrib_admin";
        public static final String RESPONSE_LEVEL = "response_level";
        public static final String PROBE_ARG = "probe_arg";
        public static final String PREV_VALUE = "prev_value";
        public static final String VALUE = "value";
        public static final String EFFECTIVE_VALUE = "effective_value";
        public static final String COLLECTION = "collection";
        public static final String INFO = "info";
        public static final String MONITOR = "monitor";
        public static final String UNITS = "units";
        public static final String RELATION = "relation";
        public static final String RELATION_DELTA = "relation_delta";
        public static final String PROBE = "probe";
        public static final String TMR = "tmr";
        public static final String DISPATCHER = "dispatcher";
    }

    /**
     * These are the slots for the host and origin an event was received from.
     */
    public static class EmsCustom {
        /**
         * The value is "received_from_host", which is shorter than the constant's name, so
         * anything that looks up this slot by its text must use the value.
         */
        public static final String RECEIVED_FROM_HOSTNAME =
            "received_from_host";
        public static final String RECEIVED_FROM_ORIGIN =
            "received_from_origin";
    }
}
