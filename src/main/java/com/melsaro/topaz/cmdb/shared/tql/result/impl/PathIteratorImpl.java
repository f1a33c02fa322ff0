/*
 * Walks a path's element list, visiting every second element from a given start index. This lets
 * one list be read at alternating positions. For example, start 1 on a five-element list yields
 * indexes 1 and 3.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.List;
import java.util.NoSuchElementException;

class PathIteratorImpl implements ReadOnlyIterator {

    private List _elements;
    private int current;

    PathIteratorImpl(List elements, int start) {
        setElements(elements);
        setCurrent(start);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNext() {
        // A null list is treated as having no elements, so hasNext returns false instead of
        // failing.
        if (getElements() == null) {
            return false;
        }

        if (getElements().size() <= getCurrent()) {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public Object next() {
        if (getElements().size() <= getCurrent()) {
            throw new NoSuchElementException("There is no element in position = " + getCurrent());
        }

        Object element = getElements().get(getCurrent());
        // Steps by two. With 5 elements and start 0, calls return indexes 0, 2 and 4; then 6 is at
        // least 5, so hasNext reports false and next throws.
        setCurrent(getCurrent() + 2);

        return element;
    }

    private List getElements() {
        return _elements;
    }

    private void setElements(List elements) {
        _elements = elements;
    }

    private int getCurrent() {
        return current;
    }

    private void setCurrent(int current) {
        this.current = current;
    }
}
