/*
 * Checks that hourly grouping keeps a zone's half-hour offset in the time expression.
 */
package com.melsaro.topaz.site.reports.crossPerformance;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;

import org.junit.Test;

public class SSCrossFilterContainerTest {

    @Test
    public void byTimeGroupingKeepsHalfHourOffset() {
        SSCrossFilterContainer container = new SSCrossFilterContainer();
        TimeBarPropBag propBag = container.getTimeBarPropBag();
        propBag.setTimeZone("Asia/Kolkata");
        propBag.addStepUnit(TimeBarPropBag.StepUnit.HOUR, true);
        String expr = container.getByTimeExpr().toString();
        // Asia/Kolkata is UTC+5:30, so the expression's last argument, between the final ", " and
        // its closing character, must read 5.5 rather than a whole hour.
        assertEquals("5.5", expr.substring(expr.lastIndexOf(", ") + 2, expr.length() - 1));
    }
}
