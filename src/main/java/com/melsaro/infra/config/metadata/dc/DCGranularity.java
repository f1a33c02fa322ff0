/*
 * A fixed set of granularity constants, from raw samples up to monthly aggregates, each printed by
 * its name.
 */
package com.melsaro.infra.config.metadata.dc;

import java.io.Serializable;

/**
 * Time granularity of a sample (of its aggregated data).
 */
public class DCGranularity implements Serializable {
    /**
     * equals is not overridden, so comparisons are by identity; with a private constructor, these
     * six constants are the only instances.
     */
    public static final DCGranularity RAW = new DCGranularity("raw");
    public static final DCGranularity MINUTELY = new DCGranularity("minutely");
    public static final DCGranularity HOURLY = new DCGranularity("hourly");
    public static final DCGranularity DAILY = new DCGranularity("daily");
    public static final DCGranularity WEEKLY = new DCGranularity("weekly");
    public static final DCGranularity MONTHLY = new DCGranularity("monthly");

    private final String name;

    private DCGranularity(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
