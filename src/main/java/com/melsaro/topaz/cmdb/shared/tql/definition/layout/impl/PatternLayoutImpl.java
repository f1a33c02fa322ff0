/*
 * Keeps the layout of a pattern as a map from pattern element numbers to element layouts, created
 * lazily on the first write. getElementLayout and setElementLayout fill the map, and
 * getElementNumbers walks its keys. validate, hasQulifiesrs and append all go through those keys.
 * validate matches each number against the elements of a PatternGraph. append merges another
 * layout into this one element by element and reports a flag computed from each element's keys and
 * qualifier names, taken before the merge. equals compares the maps entry by entry.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class PatternLayoutImpl extends CmdbBean implements PatternLayout {

    /**
     * Raw map from PatternElementNumber to ElementLayout; it stays null until the first
     * setElementLayout call, and every reader checks for that null.
     */
    private HashMap _map;

    public PatternLayoutImpl() {
        super();
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout#getElementLayout(com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber)
     */
    public ElementLayout getElementLayout(PatternElementNumber id) {
        // Never returns null: when the map or the entry is missing, a fresh simple layout is
        // stored under id and returned. A read can therefore add a new element number, which
        // getElementNumbers then reports.
        if (getMap() == null) {
            setElementLayout(id, PatternLayoutFactory.createElementSimpleLayout());
        }
        ElementLayout layout = (ElementLayout)_map.get(id);
        if (layout == null) {
            layout = PatternLayoutFactory.createElementSimpleLayout();
            setElementLayout(id, layout);
        }

        return layout;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout#setElementLayout(com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber, com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout)
     */
    public void setElementLayout(PatternElementNumber id, ElementLayout layout) {
        // The map is created on the first write; put replaces any layout already stored for the
        // same element number.
        if (getMap() == null) {
            setMap(new HashMap());
        }

        getMap().put(id, layout);
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout#getElementNumbers()
     */
    public ReadOnlyIterator getElementNumbers() {
        // With no map yet there are no element numbers, so the empty iterator is returned instead
        // of creating a map.
        if (getMap() == null) {
            return (EmptyIterator.getInstance());
        }

        // Wraps the live key set of the HashMap, so storing a layout under a new element number
        // while this iterator is in use makes the next step fail with
        // ConcurrentModificationException.
        return new ReadOnlyIteratorImpl(getMap().keySet().iterator());
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout#validate(com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel, com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph)
     */
    public void validate(CmdbClassModel classModel, PatternGraph patternGraph) throws TqlValidationException {
        ReadOnlyIterator itr = getElementNumbers();
        while (itr.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber)itr.next();
            try {
                // Throws NoSuchElementException when the layout names an element number the graph
                // does not define; the catch below turns that into a TqlValidationException with
                // INVALID_ELEMENT_IN_LAYOUT.
                PatternElement element = patternGraph.getDefinitionElement(elementNumber);
                ElementLayout layout = getElementLayout(elementNumber);
                // Each element layout is checked against the class condition of its own graph
                // element.
                layout.validate(classModel, element.getCondition().getClassCondition());
            } catch (NoSuchElementException e) {
                throw new TqlValidationException("Element Number:" + elementNumber.getNumber()
                        + " is not part of pattern definition.", ErrorCode.INVALID_ELEMENT_IN_LAYOUT);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout#hasQulifiesrs()
     */
    public boolean hasQulifiesrs() {
        ReadOnlyIterator itr = getElementNumbers();
        while (itr.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber)itr.next();
            // Reads the map directly rather than through getElementLayout, so no entries are
            // added. It stops at the first layout that reports qualifiers, and an empty layout
            // yields false.
            ElementLayout layout = (ElementLayout)getMap().get(elementNumber);
            if (layout.hasQulifiesrs())
                return true;
        }

        return false;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout#append(com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout)
     */
    public boolean append(PatternLayout other) {

        boolean isLayoutChanged = false;
        // Walks the other layout's element numbers. getElementLayout on this side stores a fresh
        // simple layout for each number this layout lacks, so the merge adds those elements.
        ReadOnlyIterator iter = other.getElementNumbers();
        while (iter.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber)iter.next();

            ElementLayout toAppendElementLayout = other.getElementLayout(elementNumber);
            ElementLayout originalElementLayout = getElementLayout(elementNumber);

            if (!isContainKeys(originalElementLayout, toAppendElementLayout)) {
                isLayoutChanged = true;
            }

            if (!isContainQualifiers(originalElementLayout, toAppendElementLayout)) {
                isLayoutChanged = true;
            }

            // The merge runs after both checks so they see this element's content as it was before
            // appending. The cast requires the other layout's entries to be ElementSimpleLayout;
            // any other type throws ClassCastException.
            originalElementLayout.append((ElementSimpleLayout)toAppendElementLayout);
        }

        return isLayoutChanged;
    }

    private boolean isContainQualifiers(ElementLayout originalElementLayout,
            ElementLayout toAppendElementLayout) {
        boolean isLayoutChanged = false;
        // Returns true when at least one qualifier name of the appended layout is missing from the
        // original; it scans every name without stopping early.
        ReadOnlyIterator iter =  toAppendElementLayout.getQulifierNamesIterator();
        while (iter.hasNext()) {
            String qualifierName = (String)iter.next();
            if (!originalElementLayout.hasQualifier(qualifierName)) {
                isLayoutChanged = true;
            }
        }
        return isLayoutChanged;
    }

    private boolean isContainKeys(ElementLayout originalElementLayout, ElementLayout toAppendElementLayout) {
        boolean isLayoutChanged = false;
        // Returns true when at least one key of the appended layout is missing from the original.
        // For example, keys {a, b} against an original holding only a gives true.
        ReadOnlyIterator iter =  toAppendElementLayout.getKeysIterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            if (!originalElementLayout.contains(key)) {
                isLayoutChanged = true;
            }
        }
        return isLayoutChanged;
    }

    private void setMap(HashMap map) {
        _map = map;
    }

    private HashMap getMap() {
        return _map;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof PatternLayoutImpl) {
            PatternLayoutImpl other = (PatternLayoutImpl)o;
            if (other != null) {

                // A layout with no map equals only another layout with no map.
                if (other.getMap() == null && getMap() != null ||
                        other.getMap() != null && getMap() == null) {
                    return false;
                }

                if (other.getMap() == null && getMap() == null) {
                    return true;
                }

                // Differing key sets fall through to false; matching key sets are then compared
                // element by element with ElementLayout.equals.
                if (other.getMap().keySet().equals(getMap().keySet())) {
                    Iterator itr = getMap().keySet().iterator();

                    while (itr.hasNext()) {
                        PatternElementNumber key = (PatternElementNumber)itr.next();
                        ElementLayout layout1 = (ElementLayout)getMap().get(key);
                        ElementLayout layout2 = (ElementLayout)other.getMap().get(key);

                        if (!layout1.equals(layout2)) {
                            return false;
                        }
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout#getDigest()
     */
    public CmdbDigest getDigest() {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    /**
     * Returns a string representation of this object
     * @return String that is the string representation of this object
     */
    public String toString() {
        // Concatenating with "" gives "null" when no layout was ever set, otherwise the HashMap's
        // text form.
        return "" + getMap();
    }


}
