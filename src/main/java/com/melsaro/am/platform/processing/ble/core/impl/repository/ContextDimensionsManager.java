package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;

import java.util.Collection;
import java.util.Map;

/**
 * This interface defines the methods supported by the entity managing
 * dimensions for a specific {@link BLECustomerContext}.
 * 
 */
interface ContextDimensionsManager {
	
	public void setContext(BLECustomerContext context);
	
	/**
	 * Verifies that the dimensions are up to date.
	 * 
	 * @param elements - list of DimensionClass objects to check,
	 * holding the current state of the Repository database.
	 * 
	 * @return True if there has been a change between the old and the new
	 * dimensions situation.
	 */
	public boolean verifyDimensions(Collection elements);
	
	/**
	 * Returns a map of the current priorities of the dimensions.
	 * 
	 * @return a Map which keys are the dimension Id's, and the values the priorities 
	 * as configured in the database.
	 */
	public Map getDimensionsPriorities();

}
