/*
 * Wraps an array of Operation objects as a serializable cache entry whose equality depends on the
 * array's contents, not on which array object it is. equals compares element by element, hashCode
 * feeds the array to a commons-lang HashCodeBuilder, and getOperations returns the wrapped array.
 */
package com.melsaro.topaz.security.authorization.engine.support.caching;

import com.melsaro.security.authorization.vo.Operation;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class CacheValue implements Serializable {

    private final Operation[] operations;

    /**
     * Constructor
     *
     * @param operations Operation[]
     */
    public CacheValue(Operation[] operations) {
        // Keeps the caller's array reference as given, so anyone holding that array can change
        // this value's equality and hash by editing its elements.
        this.operations = operations;
    }

    /**
     * Override hashCode
     *
     * @return int
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.operations);
        return builder.hashCode();
    }

    /**
     * Override equals
     *
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheValue)) {
            return false;
        }

        final CacheValue cacheValue = (CacheValue) o;

        // Arrays.equals compares with Operation.equals per element; two null arrays count as
        // equal, and null against non-null as unequal.
        if (!Arrays.equals(operations, cacheValue.operations)) {
            return false;
        }

        return true;
    }

    /**
     * Validate Object
     *
     * @return boolean
     */
    public boolean isValid() {
        // Always true; no state of the wrapped array makes a value invalid.
        return true;
    }

    /**
     * Returns the same array stored by the constructor, not a copy.
     */
    public Operation[] getOperations() {
        return operations;
    }
}
