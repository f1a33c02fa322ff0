package com.melsaro.topaz.j2ee.aggregator;

/**
 * Calculator inteface that declares a generic method to perform calculations.
 * Calculators are used to calculate information about nodes at different levels of the aggregation tree.
 *
 */
public interface Calculator {
    /**
     * property that indicates where the properties for the calculator can be found
     */
    public final static String J2EE_PROPS = "j2ee.props";


    /**
     * sets a property of the calculator.
     *
     * @param name - name that the property is referenced by
     * @param value - value of the property
     */
    public void setParam(String name, Object value);

    /**
     * calculate new values for the node and store them in the node.
     *
     * @param nodeToCalculate - node to be calculated
     * @return boolean which specifies if it is necessary to re-run the calculator on the nodes which
     * are the parent nodes of this node.
     */
    public boolean calculate(Node nodeToCalculate);
}
