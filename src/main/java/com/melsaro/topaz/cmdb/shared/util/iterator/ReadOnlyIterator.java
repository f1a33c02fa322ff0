/*
 * Minimal forward iterator with no remove operation.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator;

public interface ReadOnlyIterator {

	boolean hasNext();
	Object next();
}
