package com.melsaro.topaz.cmdb.shared.tql.definition.util;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The difference between an older and a newer definition of the same pattern: recalculation need,
 * visibility changes and activation state.
 */
public interface PatternDiff {

    /**
     * Returns an iterator to those elements that are now invisible in the context
     * of query result. Those are previously visible elements that are no longer
     * visible for some reason, as were defined in the new pattern definition.
     * @return iterator to pattern elements numbers that <b>are</b> new invisible elements.
     */
    public ReadOnlyIterator getNewInvisibileElementsIterator();

    /**
     * Returns an iterator to those elements that have become visible in the context
     * of query result. Those are previously invisible elements that are now
     * visible as they were defined in the new pattern definition.
     * @return iterator to pattern elements numbers that <b>are</b> new visible elements.
     */
    public ReadOnlyIterator getNewVisibileElementsIterator();

    /**
     * Checks if the calculation of the two patterns are different.
     * @return true if the calculation representation of the two patterns differs
     */
    public boolean needRecalc();

    /**
     * Checks if the two patterns are different.
     * Takes into account {@link #needRecalc()} and the new visible and new invisible elements.
     * @return true if the two patterns differ
     */
    public boolean changed();

    /**
     * Returns the older of the two patterns
     * @return the pattern Definition Interface of the older of the two patterns
     */
    public Pattern getOldPattern();

    /**
     * Returns the newer of the two patterns
     * @return the pattern Definition Interface of the newer of the two patterns
     */
    public Pattern getNewPattern();

    /**
     * Returns true if the older pattern is not active and the newer one is.
     * @return true if the older pattern is not active and the newer one is.
     */
    public boolean isActivated();

    /**
     * Returns true if the older pattern is active and the newer not.
     * @return true if the older pattern is active and the newer not.
     */
    public boolean isDeactivated();

}
