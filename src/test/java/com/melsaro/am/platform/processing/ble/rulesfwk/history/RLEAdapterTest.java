package com.melsaro.am.platform.processing.ble.rulesfwk.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The rule history window: a calculator over a window smaller than the kept history must see the
 * value that leaves its own window, also across runs of equal values.
 */
public class RLEAdapterTest {

    @Test
    public void averageOverSmallerWindowFollowsTheLastValues() {
        RLEAdapter history = new RLEAdapter(5);
        AverageCalculator average = new AverageCalculator(3);
        int[] values = {10, 20, 30, 40, 40, 10, 10};
        double[] expected = {10, 15, 20, 30, (30 + 40 + 40) / 3d, 30, 20};
        for (int i = 0; i < values.length; i++) {
            history.add(Integer.valueOf(values[i]));
            average.calculate(history);
            assertEquals("average after value " + (i + 1), expected[i], average.getValue().doubleValue(), 0.01);
        }
    }

    @Test
    public void lastRemovedOfFullCapacityIsTheDroppedOldestValue() {
        RLEAdapter history = new RLEAdapter(2);
        history.add(Integer.valueOf(1));
        history.add(Integer.valueOf(1));
        assertNull(history.getLastRemoved(2));
        history.add(Integer.valueOf(7));
        assertEquals(Integer.valueOf(1), history.getLastRemoved(2));
        history.add(Integer.valueOf(7));
        assertEquals(Integer.valueOf(1), history.getLastRemoved(2));
        history.add(Integer.valueOf(9));
        assertEquals(Integer.valueOf(7), history.getLastRemoved(2));
    }

    @Test
    public void smallerWindowReportsNothingRemovedUntilItIsFull() {
        RLEAdapter history = new RLEAdapter(4);
        history.add(Integer.valueOf(3));
        assertNull(history.getLastRemoved(2));
        history.add(Integer.valueOf(4));
        assertNull(history.getLastRemoved(2));
        history.add(Integer.valueOf(5));
        assertEquals(Integer.valueOf(3), history.getLastRemoved(2));
        history.add(Integer.valueOf(6));
        assertEquals(Integer.valueOf(4), history.getLastRemoved(2));
    }
}
