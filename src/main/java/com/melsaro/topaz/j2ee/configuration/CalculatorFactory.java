/*
 * Creates calculators by class name through reflection and caches one instance per name, so
 * repeated requests for the same name share that instance.
 */
package com.melsaro.topaz.j2ee.configuration;

import com.melsaro.topaz.j2ee.aggregator.Calculator;

import java.util.HashMap;

class CalculatorFactory {
	private HashMap calcMap = new HashMap();


	Calculator createCalculator(String className) throws ConfiguratorException {
		try {
			Calculator calc = (Calculator)calcMap.get(className);
			if(calc == null) {
				// Needs a public no-argument constructor; any failure, including a class that is
				// not a Calculator, becomes a ConfiguratorException.
				calc = (Calculator)Class.forName(className).newInstance();
				calcMap.put(className, calc);
			}
			return calc;
		}
		catch (Exception ex) {
			throw new ConfiguratorException("Error creating calculator for " + className + " exception " + ex.toString());
		}
	}
}
