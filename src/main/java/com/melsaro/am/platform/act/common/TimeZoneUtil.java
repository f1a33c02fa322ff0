package com.melsaro.am.platform.act.common;

import java.time.ZoneId;
import java.util.TimeZone;

/**
 * Replaces deprecated time zone IDs (three-letter abbreviations such as "PST" and the
 * "SystemV/" IDs) with the zone IDs that stand for them.
 */
public class TimeZoneUtil {

    private static final String SYSTEM_V_PREFIX = "SystemV/";

    private TimeZoneUtil() {
    }

    public static boolean isIdDeprecated(String timeZoneId) {
        // Null is not deprecated and comes back unchanged from convertToValidTimeZone.
        return timeZoneId != null
                && (ZoneId.SHORT_IDS.containsKey(timeZoneId) || timeZoneId.startsWith(SYSTEM_V_PREFIX));
    }

    /**
     * A region ID when one stands for the abbreviation ("PST" gives "America/Los_Angeles"),
     * otherwise a fixed "GMT+hh:mm" offset; IDs that are not deprecated are returned unchanged.
     */
    public static String convertToValidTimeZone(String timeZoneId) {
        if (!isIdDeprecated(timeZoneId)) {
            return timeZoneId;
        }
        String replacement = ZoneId.SHORT_IDS.get(timeZoneId);
        // Some abbreviations map to fixed offsets such as "-05:00" rather than to regions. Those
        // entries, and the SystemV IDs, which have none, fall through to the GMT form.
        if (replacement != null && !replacement.startsWith("+") && !replacement.startsWith("-")) {
            return replacement;
        }
        // The raw offset ignores daylight saving. An offset of -18000000 ms is -300 minutes, which
        // gives "GMT-05:00".
        int offsetMinutes = TimeZone.getTimeZone(timeZoneId).getRawOffset() / 60000;
        int absoluteMinutes = Math.abs(offsetMinutes);
        // A zero offset gives "GMT+00:00".
        return "GMT" + (offsetMinutes < 0 ? "-" : "+")
                + (absoluteMinutes / 60 < 10 ? "0" : "") + (absoluteMinutes / 60) + ":"
                + (absoluteMinutes % 60 < 10 ? "0" : "") + (absoluteMinutes % 60);
    }
}
