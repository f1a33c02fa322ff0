/*
 * Feeds values into an RLEAdapter history and, after each add, checks what getLastRemoved reports
 * for a window smaller than or equal to the capacity, including across runs of equal values and
 * after a serialization round trip. The same history also feeds an AverageCalculator and a
 * WorstCalculator, whose values are checked after each add or at the end.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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
        // Capacity 5, window 3: while fewer than 3 values exist the average covers what is there
        // (10, then 15), then the last three only, e.g. 40, 40, 10 give 30 and 40, 10, 10 give 20.
        double[] expected = {10, 15, 20, 30, (30 + 40 + 40) / 3d, 30, 20};
        for (int i = 0; i < values.length; i++) {
            history.add(Integer.valueOf(values[i]));
            average.calculate(history);
            assertEquals("average after value " + (i + 1), expected[i], average.getValue().doubleValue(), 0.01);
        }
    }

    @Test
    public void lastRemovedOfFullCapacityIsTheDroppedOldestValue() {
        // Capacity 2 with window 2: after 1, 1 nothing has left; adding 7 drops the first 1, the
        // second 7 drops the second 1 out of the same run, and 9 drops a 7.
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
        // Capacity 4, window 2: 3 and 4 only fill the window, so nothing has left it until 5
        // pushes out 3 and 6 pushes out 4.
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

    @Test
    public void restoredHistoryKeepsTrackingTheSmallerWindow() throws Exception {
        // After 1 to 4 the window of 2 holds 3 and 4 and 2 was the last to leave; after
        // writeObject and readObject, adding 5 and 6 must drop 3 and then 4, showing the window's
        // place survives the round trip.
        RLEAdapter history = new RLEAdapter(4);
        for (int value = 1; value <= 4; value++) {
            history.add(Integer.valueOf(value));
        }
        assertEquals(Integer.valueOf(2), history.getLastRemoved(2));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(history);
        out.close();
        RLEAdapter restored = (RLEAdapter) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        restored.add(Integer.valueOf(5));
        assertEquals(Integer.valueOf(3), restored.getLastRemoved(2));
        restored.add(Integer.valueOf(6));
        assertEquals(Integer.valueOf(4), restored.getLastRemoved(2));
    }

    @Test
    public void worstIsFoundAgainWhenAWorstValueOffABucketBoundLeaves() {
        // With capacity 3 the fourth value pushes 7 out, leaving 20, 20, 20, so the worst value
        // must be 20 again.
        RLEAdapter history = new RLEAdapter(3);
        WorstCalculator worst = new WorstCalculator(3);
        int[] values = {7, 20, 20, 20};
        for (int i = 0; i < values.length; i++) {
            history.add(Integer.valueOf(values[i]));
            worst.calculate(history);
        }
        assertEquals(20, worst.getValue().doubleValue(), 0.01);
    }
}
