/*
 * Checks that decorating a later sample does not change the alarm timestamp already stored on an
 * earlier one. Each sample gets its own property bag, and the first sample's dAlarmTimeStamp is
 * read before and after the second is decorated.
 */
package com.melsaro.sitescope.ems.core.probe.actions.creators;

import static org.junit.Assert.assertEquals;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;

import org.junit.Test;

public class NMMTSampleCreatorTest {

    /** A sample keeps the time it was decorated at when a later sample is decorated. */
    @Test
    public void laterSampleLeavesEarlierTimestamp() throws Exception {
        NMMTSampleCreator creator = new NMMTSampleCreator();
        sample_t first = new sample_t();
        first.set_property_bag(new PropertyBag());
        sample_t second = new sample_t();
        second.set_property_bag(new PropertyBag());

        creator.decorate(first);
        double firstTime = first.get_property_bag().get("dAlarmTimeStamp").get_as_double();
        // Waiting just over a second makes the second timestamp differ even at whole-second
        // resolution, so a shared value would show.
        Thread.sleep(1001);
        creator.decorate(second);

        // Delta 0: the stored double must be exactly the value read before.
        assertEquals(firstTime, first.get_property_bag().get("dAlarmTimeStamp").get_as_double(), 0);
    }
}
