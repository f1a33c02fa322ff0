package com.melsaro.am.bac.core.ui.components;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class ActFunctionsTest {

    /** Singapore was at +7:30 in 1970 and has been at +8:00, with no daylight saving, since 1982. */
    @Test
    public void timeZoneOffsetIsTheCurrentOne() {
        assertEquals(8 * 60 * 60 * 1000, ActFunctions.getTimeZoneOffset(TimeZone.getTimeZone("Asia/Singapore")));
    }
}
