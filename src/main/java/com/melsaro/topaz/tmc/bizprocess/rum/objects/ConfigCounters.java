/*
 * Defines string codes from 301 to 322, one per named counter, plus an array that gathers most of
 * them for callers that loop over the set. The codes are decimal strings, not ints, so they must
 * be compared with String.equals. The class has no instance state, and being Serializable has no
 * effect on its static members.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

public class ConfigCounters implements Serializable
{
    /**
     * Each code is a three-digit string that goes up by one in declaration order, from 301 for
     * COUNTER_SERVERS to 322 for COUNTER_TRANSACTION_SNAPSHOT_MODE. A new counter needs a code
     * that is not yet used here.
     */
    public static final String COUNTER_SERVERS = "301";
    public static final String COUNTER_REP_HOSTS = "302";
    public static final String COUNTER_PROBES = "303";
    public static final String COUNTER_END_USERS = "304";
    public static final String COUNTER_PAGES = "305";
    public static final String COUNTER_TRANSACTIONS = "306";
    public static final String COUNTER_INTERNAL_ALERTS = "307";
    public static final String COUNTER_APPLICATIONS = "308";
    public static final String COUNTER_PROPERTIES = "309";
    public static final String COUNTER_SITE_HOSTS = "310";
    public static final String COUNTER_PROBE_PARAMS = "311";
    public static final String COUNTER_GSI = "312";
    public static final String COUNTER_DOMAINS = "313";
    public static final String COUNTER_EVENTS = "314";
    public static final String COUNTER_SESSION_RESET_CONFIGURATION = "315";
    public static final String COUNTER_ENGINE = "316";
    public static final String COUNTER_HTTP_ERROR = "317";
    public static final String COUNTER_CONTAINER = "318";
    public static final String COUNTER_URLS = "319";
    public static final String COUNTER_APP_SESSION_DETECTION = "320";
    public static final String COUNTER_DOWNTIME = "321";
    public static final String COUNTER_TRANSACTION_SNAPSHOT_MODE = "322";

    /**
     * Holds the nineteen codes 301 through 319 in declaration order.
     * COUNTER_APP_SESSION_DETECTION, COUNTER_DOWNTIME and COUNTER_TRANSACTION_SNAPSHOT_MODE are
     * not in it, so loops over this array do not visit them.
     */
    public static final String [] COUNTERS_ALL = new String[]{COUNTER_SERVERS, COUNTER_REP_HOSTS, COUNTER_PROBES,
                                                              COUNTER_END_USERS, COUNTER_PAGES, COUNTER_TRANSACTIONS,
                                                              COUNTER_INTERNAL_ALERTS, COUNTER_APPLICATIONS, COUNTER_PROPERTIES,
                                                              COUNTER_SITE_HOSTS, COUNTER_PROBE_PARAMS, COUNTER_GSI,
                                                              COUNTER_DOMAINS, COUNTER_EVENTS, COUNTER_SESSION_RESET_CONFIGURATION,
                                                              COUNTER_ENGINE, COUNTER_HTTP_ERROR, COUNTER_CONTAINER,
                                                              COUNTER_URLS};
}
