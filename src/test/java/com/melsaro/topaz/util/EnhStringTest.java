/*
 * Checks that toCSV wraps a value containing a newline in double quotes.
 */
package com.melsaro.topaz.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnhStringTest {

    @Test
    public void toCSVQuotesAValueWithALineBreak() {
        assertEquals("\"first\nsecond\"", EnhString.toCSV("first\nsecond"));
    }
}
