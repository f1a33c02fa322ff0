package com.melsaro.topaz.dataengine.management;

/**
 * The data storage chosen for a report query: the granularity name ("Raw Data", "Hour" or
 * "Day") whose tables answer it.
 */
public class DataStorage {

    public static final String RAW_DATA = "Raw Data";
    public static final String HOUR = "Hour";
    public static final String DAY = "Day";

    /**
     * The constructor takes any string; it does not check it against the three constants above.
     */
    public final String granName;

    public DataStorage(String granName) {
        this.granName = granName;
    }

    public String toString() {
        return granName;
    }
}
