package com.melsaro.topaz.security.authorization.engine.support.caching;

import com.melsaro.security.authorization.enums.OperationApplies;

/**
 * The wrapper that holds the data that is cached on this engine regarding an operation.
 * For now, The index and which entities this operation applies to.
 */
public class OperationCachedData {

	/**
	 * Immutable after construction.
	 */
	private long _index;
	private OperationApplies _appliesTo;

	/**
	 * contructor
	 * @param index the operation index
	 * @param applliesTo the OperationApplies, what this operation applies to.
	 */
	public OperationCachedData(long index, int applliesTo) {
		_index = index;
		// The raw database integer is converted to an OperationApplies at construction time.
		_appliesTo = OperationApplies.getOperationApplies(applliesTo);
	}

	/**
	 * get the operation index
	 */
	public long getIndex() {
		return _index;
	}

	/**
	 * get the OperationApplies, what this operation applies to.
	 */
	public OperationApplies getAppliesTo() {
		return _appliesTo;
	}
	
}
