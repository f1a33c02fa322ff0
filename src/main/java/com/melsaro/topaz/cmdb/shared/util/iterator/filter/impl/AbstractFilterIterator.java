/*
 * Filters a source sequence lazily, keeping one element of look-ahead. Subclasses supply raw
 * elements through doHasNext and doNext. An element is kept only if every added filter accepts it.
 * The first hasNext or next call triggers the first look-ahead, so filters added before that call
 * apply from the first element onward. Since null marks the end, a null source element that passes
 * the filters stops the iteration.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public abstract class AbstractFilterIterator implements CmdbFilterIterator {

    private ArrayList _filters;

    private Object _next = null;

    /**
     * Stays true until the first getNext call starts the look-ahead.
     */
    boolean _initModel = true;

    /**
     * Pulls raw elements until one passes. For example, with source 1, 2, 3 and a filter that
     * accepts odd numbers, the first call stores 1, and the next call skips 2 and stores 3.
     */
    private void advance() {
        while (doHasNext()) {
            Object o = doNext();
            if (applyFilters(o)) {
                setNext(o);
                return;
            }
        }
        setNext(null);
    }

    protected abstract Object doNext();

    protected abstract boolean doHasNext();

    private boolean applyFilters(Object o) {
        int i = 0;
        // With no filter list every element passes; filters run in the order added and stop at the
        // first rejection.
        int size = getFilters() == null ? 0 : getFilters().size();
        for (; i < size; i++) {
            CmdbFilter filter = (CmdbFilter) getFilters().get(i);
            if (!filter.filter(o)) {
                return false;
            }
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator#hasNext()
     */
    public boolean hasNext() {
        return getNext() != null;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator#next()
     */
    public Object next() {
        // The stored element is read before advance replaces it with the following match.
        if (getNext() == null) throw new NoSuchElementException();
        Object next = getNext();
        advance();
        return next;
    }

    /**
     * @return Returns the _filters.
     */
    private ArrayList getFilters() {
        return _filters;
    }

    /**
     * @param _filters The _filters to set.
     */
    private void setFilters(ArrayList _filters) {
        this._filters = _filters;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator#addFilter(com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter)
     */
    public void addFilter(CmdbFilter filter) {
        // The list is created on the first addFilter call.
        if (getFilters() == null) {
            setFilters(new ArrayList());
        }
        getFilters().add(filter);
    }

    /**
     * @return Returns the _next.
     */
    private Object getNext() {
        if (_initModel) {
            start();
        }
        return _next;
    }

    /**
     * @param next The _next to set.
     */
    private void setNext(Object next) {
        _next = next;
    }

    private void start() {
        _initModel = false;
        advance();
    }
}
