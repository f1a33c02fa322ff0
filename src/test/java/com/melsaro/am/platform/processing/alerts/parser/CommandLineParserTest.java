package com.melsaro.am.platform.processing.alerts.parser;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

/**
 * An executable notification's command line is the user's template with the alert's values put in; a value put
 * between quotes stays one argument (Windows rules: backslashes count only before a quote).
 */
public class CommandLineParserTest {

    @Test
    public void aValueEndingWithABackslashDoesNotCloseItsQuotedArgument() {
        // Keys are the names written between << and >> in the template.
        HashMap values = new HashMap();
        // Left single, the trailing backslash would escape the closing quote and join -v to the
        // argument.
        values.put("Alert Name", "C:\\logs\\");
        // the backslash before the closing quote is doubled; the one inside the value stays single
        assertEquals("notify.exe \"C:\\logs\\\\\" -v",
                new CommandLineParser().parse("notify.exe \"<<Alert Name>>\" -v", values));
    }
}
