/*
 * Contract for breaking a Pattern into parts, returned through a read-only iterator.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface PatternSplitter {

	ReadOnlyIterator split(Pattern pattern);

}
