/*
 * Gives a node three sub-nodes, two with ART values 4.0 and 6.0 and one without, and expects the
 * node's ART to be their average over the two valued ones.
 */
package com.melsaro.topaz.j2ee.aggregator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The node's ART is the average over the sub-nodes that have an ART value.
 */
public class ARTGeneralAverageCalculatorTest {

    @Test
    public void subNodeWithoutArtIsLeftOutOfTheAverage() {
        Node node = new Node("host");
        Node first = new Node("first");
        first.setValue("ART", Double.valueOf(4.0));
        Node second = new Node("second");
        second.setValue("ART", Double.valueOf(6.0));
        node.addSubNode(first);
        node.addSubNode(second);
        // The third sub-node has no ART; counting it would give 10 / 3, about 3.33, instead of 10
        // / 2 = 5.
        node.addSubNode(new Node("third"));

        new ARTGeneralAverageCalculator().calculate(node);

        assertEquals(5.0, ((Double) node.getValue("ART")).doubleValue(), 0.0001);
    }
}
