/*
 * Holds TqlResultMap relatives in an ArrayList and hands them out through a read-only iterator,
 * returning the shared empty iterator when the list has no elements.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class PatternRelativesImpl extends ArrayList implements PatternRelatives {

	public ReadOnlyIterator getRelativesIterator() {
		if (size() == 0) {
			return EmptyIterator.getInstance();
		} else {
			// Wraps the list's own iterator so callers receive the ReadOnlyIterator type.
			return new ReadOnlyIteratorImpl(super.iterator());
		}
	}

	public void add(TqlResultMap resultMap) {
		super.add(resultMap);
	}

}
