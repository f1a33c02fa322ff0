package com.melsaro.topaz.webinfra.tags.TimeBar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The previous-period time frames are written to the page with the span of their own period.
 */
public class TimeFrameTest
{
    @Test
    public void previousFramesUseTheirOwnUnit()
    {
        // The third argument is 4, 5 and 6 in turn, so each previous frame must keep its own unit
        // rather than share one.
        assertEquals("new TimeFrame('PreviousMonth',2,4,1,false,true)", TimeFrame.getTimeFrame("PreviousMonth").toJavaScript());
        assertEquals("new TimeFrame('PreviousQuarter',2,5,1,false,true)", TimeFrame.getTimeFrame("PreviousQuarter").toJavaScript());
        assertEquals("new TimeFrame('PreviousYear',2,6,31536000,true,true)", TimeFrame.getTimeFrame("PreviousYear").toJavaScript());
    }
}
