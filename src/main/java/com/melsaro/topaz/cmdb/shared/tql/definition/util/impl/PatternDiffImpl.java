package com.melsaro.topaz.cmdb.shared.tql.definition.util.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashSet;
import java.util.NoSuchElementException;

/**
 * The diff is computed in the constructor; later changes to either pattern are not reflected in
 * the visibility sets.
 */
class PatternDiffImpl implements PatternDiff {

    protected Pattern _oldDef;
    protected Pattern _newDef;
    protected HashSet _newVisible;
    protected HashSet _newInVisible;

    protected boolean _needRecalc;

    PatternDiffImpl(Pattern oldDef, Pattern newDef) {
        // The setters reject null before the name check below dereferences the patterns.
        setOldDef(oldDef);
        setNewDef(newDef);

        // Diffs are only defined between two versions of one pattern, so the names must match.
        if(!oldDef.getName().equals(newDef.getName())) {
            throw new TqlException("try to make diff of patterns that don't have the same names.");
        }

        setNewInVisible(new HashSet());
        setNewVisible(new HashSet());

        // Check whether old and new definitions differ regarding calculation
        setNeedRecalc(!equalForCalc(oldDef.getPatternGraph(), newDef.getPatternGraph()));

        // Only elements of the old graph are walked; elements that exist only in the new graph
        // never appear in either visibility set.
        ReadOnlyIterator itr = getOldDef().getPatternGraph().getElementsIterator();
        while(itr.hasNext()) {
            PatternElement element = (PatternElement) itr.next();

            boolean isVisible = element.isVisible();

            PatternElement newElement = null;
            try {
                 newElement = getNewDef().getPatternGraph().getDefinitionElement(element.getElementNumber());
            } catch(NoSuchElementException ne) {
                // No element with such a number
                continue;
            }

            // Example: an element visible in the old pattern and hidden in the new one goes to the
            // new-invisible set.
            if (newElement.isVisible() != isVisible) {
                if( isVisible )
                    getNewInVisible().add( newElement.getElementNumber() );
                else
                    getNewVisible().add( newElement.getElementNumber() );
            }
        }
    }

    /**
     * Returns false when node or link counts differ, or when an old element number is missing from
     * the new graph.
     */
    boolean equalForCalc(PatternGraph oldGraph, PatternGraph newGraph) {
        if(oldGraph.getNodeAmount() != newGraph.getNodeAmount()) {
            return false;
        }

        if(oldGraph.getLinkAmount() != newGraph.getLinkAmount()) {
            return false;
        }

        ReadOnlyIterator itr = oldGraph.getElementsIterator();
        while(itr.hasNext()) {
            PatternElement element = (PatternElement) itr.next();

            PatternElement newElement = null;
            try {
                 newElement = newGraph.getDefinitionElement(element.getElementNumber());
            } catch(NoSuchElementException ne) {
                  return false;
            }

            // An element that differs but has been renamed is still treated as equal, so a pure
            // rename needs no recalculation.
            if(!element.equals(newElement)) {
                if (element.getName().equals(newElement.getName())) {
                    return false;
                }
            }
          
        }

        return true;
    }


    /**
     * Returns the older of the two patterns
     *
     * @return the pattern Definition Interface of the older of the two patterns
     */
    public Pattern getOldPattern() {
        return getOldDef();
    }

    /**
     * Returns the newer of the two patterns
     *
     * @return the pattern Definition Interface of the newer of the two patterns
     */
    public Pattern getNewPattern() {
        return getNewDef();
    }

    /**
     * Returns true if the older pattern is not active and the newer one is.
     *
     * @return true if the older pattern is not active and the newer one is.
     */
    public boolean isActivated() {
        return !getOldDef().getState().isActive() &&  getNewDef().getState().isActive();
    }

    /**
     * Returns true if the older pattern is active and the newer not.
     *
     * @return true if the older pattern is active and the newer not.
     */
    public boolean isDeactivated() {
        return getOldDef().getState().isActive() && !getNewDef().getState().isActive();
    }

    /**
     * Returns an iterator to those elements that are now invisible in the context
     * of query result. Those are previously visible elements that are no longer
     * visible for some reason, as were defined in the new pattern definition.
     *
     * @return iterator to pattern elements numbers that <b>are</b> new invisible elements.
     */
    public ReadOnlyIterator getNewInvisibileElementsIterator() {
        if (getNewInVisible().isEmpty()) {
            return EmptyIterator.getInstance();
        }

        return new ReadOnlyIteratorImpl(getNewInVisible().iterator());
    }

    /**
     * Returns an iterator to those elements that have become visible in the context
     * of query result. Those are previously invisible elements that are now
     * visible as they were defined in the new pattern definition.
     *
     * @return iterator to pattern elements numbers that <b>are</b> new visible elements.
     */
    public ReadOnlyIterator getNewVisibileElementsIterator() {
        if (getNewVisible().isEmpty()) {
            return EmptyIterator.getInstance();
        }

        return new ReadOnlyIteratorImpl(getNewVisible().iterator());
    }

    /**
     * Checks if the calculation of the two patterns are different.
     *
     * @return true if the calculation representation of the two patterns differs
     */
    public boolean needRecalc() {
        // Recomputes the comparison on every call instead of using the value cached at
        // construction.
        return !equalForCalc(getOldDef().getPatternGraph(), getNewDef().getPatternGraph());
    }

    /**
     * Checks if the two patterns are different.
     * Takes into account {@link #needRecalc()} and the new visible and new invisible elements.
     *
     * @return true if the two patterns differ
     */
    public boolean changed() {
        // Visibility changes alone count as a change even when no recalculation is needed.
        return needRecalc() || !getNewVisible().isEmpty() || !getNewInVisible().isEmpty();
    }

    protected Pattern getOldDef() {
        return _oldDef;
    }

    protected void setOldDef(Pattern oldDef) {
        // Both definitions are mandatory; null is rejected here rather than failing later.
        if (oldDef == null) {
            throw new IllegalArgumentException("can't set pattern definition to null");
        }
        _oldDef = oldDef;
    }

    protected Pattern getNewDef() {
        return _newDef;
    }

    protected void setNewDef(Pattern newDef) {
        if (newDef == null) {
            throw new IllegalArgumentException("can't set pattern definition to null");
        }
        _newDef = newDef;
    }

    protected HashSet getNewVisible() {
        return _newVisible;
    }

    protected void setNewVisible(HashSet newVisible) {
        _newVisible = newVisible;
    }

    protected HashSet getNewInVisible() {
        return _newInVisible;
    }

    protected void setNewInVisible(HashSet newInVisible) {
        _newInVisible = newInVisible;
    }

    protected boolean isNeedRecalc() {
        return _needRecalc;
    }

    protected void setNeedRecalc(boolean needRecalc) {
        _needRecalc = needRecalc;
    }

}
