/*
 * Declares a raw List of attribute names with String-typed add, contains and indexOf overloads, a
 * list-merging addAll and a read-only element iterator.
 */
package com.melsaro.topaz.cmdb.server.common.calculateattribute;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.List;

public interface AttributeNameList extends List{
	void add(String attr);
	boolean addAll(AttributeNameList attrs);
	Object remove(int index);
	int indexOf(String attr);
	ReadOnlyIterator getElementsIterator();
	boolean isEmpty();
	int size();
	boolean contains(String attr);
}
