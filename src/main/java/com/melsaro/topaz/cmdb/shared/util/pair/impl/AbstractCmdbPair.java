/*
 * Pair of two non-null objects with value equality. Both members are checked when they are set, so
 * equals and hashCode can call them without null checks.
 */
package com.melsaro.topaz.cmdb.shared.util.pair.impl;

public abstract class AbstractCmdbPair {

    private Object _first;
    private Object _second;

    protected AbstractCmdbPair(Object first, Object second) {
        setFirst(first);
        setSecond(second);
    }

    public boolean equals(Object pair) {
        if (pair instanceof AbstractCmdbPair) {
            // Order matters: a pair (a, b) equals (a, b) but not (b, a).
            return getFirst().equals(((AbstractCmdbPair) pair)._first)
                && getSecond().equals(((AbstractCmdbPair) pair)._second);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Uneven weights keep swapped pairs apart: member hashes 1 and 2 give 1 + 23 * 2 = 47,
        // while 2 and 1 give 2 + 23 = 25.
        return getFirst().hashCode() + 23 * getSecond().hashCode();
    }

    protected Object getFirst() {
        return _first;
    }

    protected void setFirst(Object first) {
        if (first == null) {
            throw new IllegalArgumentException("first member in pair is null !!!");
        }
        _first = first;
    }

    protected Object getSecond() {
        return _second;
    }

    protected void setSecond(Object second) {
        if (second == null) {
            throw new IllegalArgumentException("second member in pair is null !!!");
        }
        _second = second;
    }
}
