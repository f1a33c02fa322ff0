/*
 * Keeps attribute names in the order they were added by extending a raw ArrayList. Each typed
 * method forwards to the inherited list operation, so duplicates are kept, and indexOf and
 * contains compare names with equals.
 */
package com.melsaro.topaz.cmdb.server.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.AttributeNameList;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * An ordered list of attribute names.
 */
class AttributeNameListImpl extends ArrayList implements AttributeNameList {

    public void add(String attr) {
        super.add(attr);
    }

    public boolean addAll(AttributeNameList attrs) {
        return super.addAll(attrs);
    }

    public int indexOf(String attr) {
        return super.indexOf(attr);
    }

    public boolean contains(String attr) {
        return super.contains(attr);
    }

    /**
     * Wraps the list's own iterator, so names come out in the order they were added.
     */
    public ReadOnlyIterator getElementsIterator() {
        return new ReadOnlyIteratorImpl(iterator());
    }
}
