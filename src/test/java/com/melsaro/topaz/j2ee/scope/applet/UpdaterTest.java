/*
 * Runs the updater in unit-test mode with test point patterns and checks the points it puts into a
 * registered graph: count, alternating values, spacing and closeness to the updater's clock. Test
 * data for a graph that is not registered must not disturb a registered one. A graph cannot be
 * registered before a time range is set.
 */
package com.melsaro.topaz.j2ee.scope.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.j2ee.comm.CommVector;
import com.melsaro.topaz.j2ee.comm.GraphPoint;
import com.melsaro.topaz.j2ee.comm.GraphPointVector;

import java.util.Vector;

import org.junit.Test;

public class UpdaterTest
{
    @Test
    public void runOnceFeedsTheTestPointsOverTheTimeRangeIntoTheGraph()
    {
        Updater updater = new Updater();
        updater.setTimeRange(10);
        // Range 10 with interval 1 matches the 10 points asserted below.
        updater.setTimeInterval(1);
        updater.setRunMode(Updater.UNITEST_MODE);

        // test points give a value and the gap (ms) to the point before; they repeat
        CommVector testData = new CommVector(10);
        GraphPointVector pattern = new GraphPointVector("cpu");
        pattern.addElement(new GraphPoint(5.0, 1000));
        // The pattern repeats as 5.0, 7.0, 5.0 and so on, each point 1000 ms after the one before.
        pattern.addElement(new GraphPoint(7.0, 1000));
        testData.addElement(pattern);
        updater.setTestData(testData);

        // Registering succeeds only because the time range is already set; see the last test.
        assertTrue(updater.registerGraph("cpu"));
        updater.runOnce();

        Vector points = updater.getGraphPoints("cpu");
        assertEquals(10, points.size());
        GraphPoint last = (GraphPoint) points.lastElement();
        // The newest point must be within 1000 ms of the updater's own clock.
        assertEquals(updater.currentTimeMillis(), last.getTimeStamp(), 1000);
        for (int i = 0; i < points.size(); i++)
        {
            GraphPoint point = (GraphPoint) points.elementAt(i);
            assertEquals(i % 2 == 0 ? 5.0 : 7.0, point.getValue(), 0.0);
            // Point i lies (9 - i) * 1000 ms before the last: point 0 is 9000 ms earlier, point 8
            // is 1000 ms earlier.
            assertEquals(last.getTimeStamp() - 1000L * (points.size() - 1 - i), point.getTimeStamp());
        }
    }

    @Test
    public void testDataOfAGraphThatIsNotRegisteredIsSkipped()
    {
        Updater updater = new Updater();
        updater.setTimeRange(10);
        updater.setTimeInterval(1);
        updater.setRunMode(Updater.UNITEST_MODE);

        // The memory data comes first in the vector and only cpu is registered.
        CommVector testData = new CommVector(10);
        GraphPointVector memory = new GraphPointVector("memory");
        memory.addElement(new GraphPoint(3.0, 1000));
        testData.addElement(memory);
        GraphPointVector cpu = new GraphPointVector("cpu");
        cpu.addElement(new GraphPoint(5.0, 1000));
        testData.addElement(cpu);
        updater.setTestData(testData);

        assertTrue(updater.registerGraph("cpu"));
        updater.runOnce();

        // cpu still gets its 10 points, so skipping the memory data neither stops nor shifts the
        // cpu data.
        assertEquals(10, updater.getGraphPoints("cpu").size());
    }

    @Test
    public void graphIsNotRegisteredBeforeTheTimeRangeIsKnown()
    {
        Updater updater = new Updater();

        // With no time range set, registering fails.
        assertFalse(updater.registerGraph("cpu"));
        // Points of an unregistered graph come back as an empty vector, not null.
        assertTrue(updater.getGraphPoints("cpu").isEmpty());
    }
}
