package com.melsaro.topaz.site.settings;

import com.melsaro.topaz.site.tags.NavBarTagHelper;

/**
 * The report time frames a setting may name, as the navigation bar keys.
 */
public class TimeFrameEnumerator
{
    /** past day */
    public static final String DEFAULT_TIME_FRAME = NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_DAY;

    /**
     * Order matters: getKey returns the first key that matches.
     */
    private static final String[] KEYS = {
        NavBarTagHelper.PREDEFINED_TIME_FRAME_CUSTOM,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_HOUR,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_DAY,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_WEEK,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_MONTH,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_QUARTER,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_YEAR,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_HOUR,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_DAY,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_WEEK,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_MONTH,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_QUARTER,
        NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_YEAR
    };

    /**
     * @param value a time frame as written in the settings, e.g. "LastDay", "last day" or "LAST_DAY"
     * @return its navigation bar key, or null for a value that names no time frame
     */
    public static String getKey(String value)
    {
        // Spaces, underscores and hyphens are dropped, so "last day", "LAST_DAY" and "LastDay" all
        // become "lastday"; only keys without such characters can match. A null value throws.
        String wanted = value.replaceAll("[\\s_-]", "");
        for (int i = 0; i < KEYS.length; i++)
        {
            // Case is ignored, but the returned key keeps the constant's own spelling.
            if (KEYS[i].equalsIgnoreCase(wanted))
            {
                return KEYS[i];
            }
        }
        return null;
    }
}
