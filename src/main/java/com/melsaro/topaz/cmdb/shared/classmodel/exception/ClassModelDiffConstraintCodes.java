package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * An ordered group of constraint codes carried by one validation exception.
 */
public interface ClassModelDiffConstraintCodes
{
	void add(ClassModelDiffConstraintCode constraintCode);
	ReadOnlyIterator getIterator();
}
