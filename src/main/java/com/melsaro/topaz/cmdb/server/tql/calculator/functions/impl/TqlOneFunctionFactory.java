/*
 * Creates a new compound link calculator or join link calculator on each call, and returns it
 * through the shared single-function interface.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.functions.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.functions.TqlOneFunctionCalculator;

public class TqlOneFunctionFactory {
        public static TqlOneFunctionCalculator createCompoundLinkCalculator()
        {
            return new TqlCompoundcalculatorImpl();
        }
        public static TqlOneFunctionCalculator createJoinfLinkCalculator()
        {
            return new TqlJoinfCalculatorImpl();
        }

}
