/*
 * Checks the HPS and ART of a target node after two calculate passes, with a child added between
 * them. The child helper builds children that are ready, and a bare node stands for a child still
 * waiting.
 */
package com.melsaro.topaz.j2ee.aggregator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The node's HPS is the summed HPS over the children folded in so far.
 */
public class EJBTargetTsLevelCalculatorTest {

    /**
     * Sets SL, so the calculator can take the child into account, along with the given MULT and
     * HPS.
     */
    private static Node child(String id, double mult, double hps) {
        Node node = new Node(id);
        node.setValue("SL", Double.valueOf(1.0));
        node.setValue("MULT", Double.valueOf(mult));
        node.setValue("HPS", Double.valueOf(hps));
        return node;
    }

    @Test
    public void childWithoutSlIsNotCountedWhileItWaits() {
        Node node = new Node("target");
        node.addSubNode(child("first", 30.0, 10.0));
        node.addSubNode(new Node("waiting"));
        EJBTargetTsLevelCalculator calculator = new EJBTargetTsLevelCalculator();

        calculator.calculate(node);
        // This child is added only after the first pass, so the second pass sees the first child
        // again beside the new one.
        node.addSubNode(child("second", 20.0, 10.0));
        calculator.calculate(node);

        assertEquals(10.0, ((Double) node.getValue("HPS")).doubleValue(), 0.0001);
        assertEquals(2.5, ((Double) node.getValue("ART")).doubleValue(), 0.0001);
    }
}
