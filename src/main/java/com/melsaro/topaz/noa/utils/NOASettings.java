package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.SettingsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The settings of the offline aggregator, read from the global "noa" settings context on every
 * call, so changes apply without a restart. A missing, unreadable or malformed value gives the
 * default written beside its getter.
 */
public class NOASettings {

    private static final Log _log = LogFactory.getEasyLog(NOASettings.class);

    static final String CONTEXT_NAME = "noa";

    /**
     * These key names are visible in the package so other classes can read or write the same
     * settings.
     */
    static final String RUN_AGGREGATION_ON_THIS_SERVER = "run.aggregation.on.this.server";

    static final String LOAD_BALANCING_DB_SERVERS_XML = "load.balancing.db.servers.xml";

    static final String NOA_CUSTOMERS_IDS = "noa.customers.ids";

    /**
     * Only static access; no instances are made.
     */
    private NOASettings() {
    }

    /**
     * NOA aggregation threads started on this server.
     */
    public static int getNumberOfThreadsOnOneServer() {
        return getInt("number.of.threads.on.one.server", 1);
    }

    /**
     * SLA (offline engine) aggregation threads started on this server.
     */
    public static int getNumberOfBambinoThreadsOnOneServer() {
        return getInt("number.of.bambino.threads.on.one.server", 1);
    }

    /**
     * SLA reaggregation threads started on this server.
     */
    public static int getNumberOfBambinoReaggeregationThreadsOnOneServer() {
        return getInt("number.of.bambino.reaggregation.threads.on.one.server", 1);
    }

    /**
     * Tasks one thread takes per cycle.
     */
    public static int getNumberOfTasksPerThread() {
        return getInt("number.of.tasks.per.thread", 10);
    }

    /**
     * Sleep between two polls of the task table.
     */
    public static int getTimeBetweenPollsInSec() {
        return getInt("time.between.polls.sec", 60);
    }

    /**
     * Sleep before the first poll after start.
     */
    public static int getDelayBeforeFirstStartSec() {
        return getInt("delay.before.first.start.sec", 60);
    }

    /**
     * A running task is taken as lost this long after its next run time.
     */
    public static int getTimeoutInMinutes() {
        return getInt("timeout.minutes", 60);
    }

    /**
     * Delay before a failed task is tried again.
     */
    public static int getNextAttemptDelayInSec() {
        return getInt("next.attempt.delay.sec", 300);
    }

    /**
     * Minute of the hour at which delayed tasks are checked.
     */
    public static int getMinutesPartToStartCheckDelyedTasks() {
        // Not checked to lie within 0 to 59.
        return getInt("minutes.part.to.start.check.delayed.tasks", 30);
    }

    /**
     * Interval between two validations of the task table.
     */
    public static int getTasksValidationTimeIntervalMinutes() {
        return getInt("tasks.validation.time.interval.minutes", 60);
    }

    /**
     * SLA sizes older than this are read again.
     */
    public static int getSlaSizeValidationTimeIntervalMinutes() {
        // 1440 minutes is one day.
        return getInt("sla.size.validation.time.interval.minutes", 1440);
    }

    /**
     * Minutes added to the late arrival offset for the data engine.
     */
    public static int getGdeOffsetMinutes() {
        return getInt("gde.offset.minutes", 5);
    }

    /**
     * Minutes added to the SiteScope late arrival offset for the data engine.
     */
    public static int getGdeSiteScopeOffsetMinutes() {
        return getInt("gde.sitescope.offset.minutes", 5);
    }

    /**
     * Late arrival offset of UDX tasks.
     */
    public static int getOffsetForLateArrivalsInMinutes() {
        return getInt("offset.for.late.arrivals.minutes", 15);
    }

    /**
     * Late arrival offset of SiteScope tasks.
     */
    public static int getOffsetForSSLateArrivalsInMinutes() {
        return getInt("offset.for.sitescope.late.arrivals.minutes", 15);
    }

    /**
     * Late arrival offset of BPM tasks.
     */
    public static int getOffsetForBpmLateArrivalsInMinutes() {
        return getInt("offset.for.bpm.late.arrivals.minutes", 15);
    }

    /**
     * Late arrival offset of SLA tasks.
     */
    public static int getBambinoOffsetForLateArrivalsInMinutes() {
        return getInt("bambino.offset.for.late.arrivals.minutes", 60);
    }

    /**
     * Late arrival offset of SLA tasks in aggressive mode.
     */
    public static int getBambinoAggressiveOffsetForLateArrivalsInMinutes() {
        return getInt("bambino.aggressive.offset.for.late.arrivals.minutes", 5);
    }

    /**
     * Aggregation never starts further back than this.
     */
    public static int getMaxPastAggregationInDays() {
        return getInt("max.past.aggregation.days", 30);
    }

    /**
     * Chunks one UDX aggregation query is split into.
     */
    public static int getCountOfChunks() {
        return getInt("count.of.chunks", 1);
    }

    /**
     * Least delay between two chunk queries.
     */
    public static int getMinDelayBetweenChunksInSeconds() {
        // Both delays default to 0. Nothing here checks that the minimum is not above the maximum.
        return getInt("min.delay.between.chunks.sec", 0);
    }

    /**
     * Greatest delay between two chunk queries.
     */
    public static int getMaxDelayBetweenChunksInSeconds() {
        return getInt("max.delay.between.chunks.sec", 0);
    }

    /**
     * Next run offset of an SLA task as a share of its last cycle.
     */
    public static int getRatioBetweenNextRunOffsetToLastCycleInPercents() {
        return getInt("ratio.between.next.run.offset.to.last.cycle.percents", 10);
    }

    /**
     * Least time between two reaggregation cycles of an SLA task, in seconds.
     */
    public static int getMinTimeBetweenBambinoReaggregationCycles() {
        // Nothing here checks this against the maximum below: 60 against 3600 seconds by default.
        return getInt("min.time.between.bambino.reaggregation.cycles.sec", 60);
    }

    /**
     * Greatest time between two reaggregation cycles of an SLA task, in seconds.
     */
    public static int getMaxTimeBetweenBambinoReaggregationCycles() {
        return getInt("max.time.between.bambino.reaggregation.cycles.sec", 3600);
    }

    /**
     * A reaggregation task ending this close to a regular task replaces it.
     */
    public static int getTimeBeforeReplacingTheRegularTaskHours() {
        return getInt("time.before.replacing.the.regular.task.hours", 1);
    }

    /**
     * Hours before the SLA end at which the task cycle is shortened.
     */
    public static int getTimeBeforetaskEndToChangeTaskDurationInHours() {
        // 24 hours is one day.
        return getInt("time.before.task.end.to.change.task.duration.hours", 24);
    }

    /**
     * Hours before the SLA end at which the task turns aggressive.
     */
    public static int getTimeBeforeTaskEndToChangeToAggressiveInHours() {
        return getInt("time.before.task.end.to.change.to.aggressive.hours", 2);
    }

    /**
     * Whether aggregation tasks may run on this server; true unless set otherwise.
     */
    public static boolean getRunAggregationOnThisServer() {
        String value = getValue(RUN_AGGREGATION_ON_THIS_SERVER);
        // A missing or blank value gives true. Any other text gives true only for "true" in any
        // case; "yes" or "1" give false.
        return (value == null || value.trim().length() == 0) ? true : Boolean.valueOf(value.trim()).booleanValue();
    }

    /**
     * The XML list of database servers and the greatest number of threads each may take, for
     * example &lt;DataBases&gt;&lt;db dbName="db1" Maximum="4" /&gt;&lt;/DataBases&gt;; empty
     * when not set, which leaves all servers unlimited.
     */
    public static String getLoadBalancingDbServersXML() {
        String value = getValue(LOAD_BALANCING_DB_SERVERS_XML);
        // Never null: a missing value gives "", and a set value is trimmed.
        return value == null ? "" : value.trim();
    }

    /**
     * The customers (Integer IDs) that may open aggregation sessions, kept as a comma separated
     * list; the returned list may be changed and stored back with setNoaCustomersIds.
     */
    public static List getNoaCustomersIds() {
        // A new list on every call, so the caller may change it freely.
        List customers = new ArrayList();
        String value = getValue(NOA_CUSTOMERS_IDS);
        if (value != null) {
            // Empty pieces are skipped: "1,,2" gives [1, 2]. Duplicates are kept.
            StringTokenizer tokens = new StringTokenizer(value, ",");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken().trim();
                try {
                    // A piece that is not an int, such as "x" or "99999999999", is dropped with a
                    // warning, and the rest are still read.
                    customers.add(Integer.valueOf(token));
                } catch (NumberFormatException e) {
                    _log.warn("Ignoring malformed customer id '" + token + "' in NOA setting " + NOA_CUSTOMERS_IDS);
                }
            }
        }
        return customers;
    }

    /**
     * Writes each element's text joined by commas with no spaces. An empty list stores "", which
     * reads back as an empty list. A failure to store is logged, not thrown.
     */
    public static void setNoaCustomersIds(List customers) {
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < customers.size(); i++) {
            if (i > 0) {
                value.append(',');
            }
            value.append(customers.get(i));
        }
        try {
            SettingsFactory.createLocal().setGlobalVariable(CONTEXT_NAME, NOA_CUSTOMERS_IDS, value.toString());
        } catch (Exception e) {
            _log.error("Failed to store NOA setting " + NOA_CUSTOMERS_IDS + " = '" + value + "'", e);
        }
    }

    /**
     * Trims the value: " 30 " gives 30. A blank, non-numeric or overflowing value gives the
     * default. No range is checked, so negative values pass through.
     */
    static int getInt(String key, int defaultValue) {
        String value = getValue(key);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            _log.warn("Malformed NOA setting " + key + " = '" + value + "', using " + defaultValue);
            return defaultValue;
        }
    }

    private static String getValue(String key) {
        try {
            // Every read asks the settings anew, so a change shows on the next call. Any failure
            // reads as unset, so the caller gets its default, logged only at debug.
            return SettingsFactory.createLocal().getGlobalVariable(CONTEXT_NAME, key);
        } catch (Exception e) {
            if (_log.isDebugEnabled()) {
                _log.debug("Failed to read NOA setting " + key + ", using its default", e);
            }
            return null;
        }
    }
}
