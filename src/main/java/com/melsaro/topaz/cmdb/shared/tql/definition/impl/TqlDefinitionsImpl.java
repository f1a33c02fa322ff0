/*
 * A memento list of patterns tied to a non-empty customer id; it accepts only Pattern elements and
 * looks them up by name. contains, get and remove each scan the elements in iterator order and act
 * on the first pattern whose getName() equals the argument.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlDefinitionsImpl extends AbstractMementoList implements TqlDefinitions {

    /**
     * The customer id is checked in setPatternsCustomerID, so a null or empty id makes
     * construction fail with IllegalArgumentException.
     */
    public TqlDefinitionsImpl(String idPerCustomer) {
        super();
        setPatternsCustomerID(idPerCustomer);
    }

    /**
     * Null and non-Pattern beans are rejected before they reach the list, so every element can be
     * cast to Pattern in the lookups below.
     */
    public void add(CmdbBeanData pattern) {
        if (pattern == null)
            throw new IllegalArgumentException("Attempt to append null to TqlDefinitions");
        if (!(pattern instanceof Pattern))
            throw new IllegalArgumentException("Attempt to append " + pattern.getClass() + " to TqlDefinitions");

        super.add(pattern);
    }

    /**
     * The argument is compared with each pattern's name, so callers pass a name rather than a
     * Pattern.
     */
    public boolean contains(Object patternName) {
        ReadOnlyIterator iterPatternDefinitions = getElementsIterator();
        while (iterPatternDefinitions.hasNext()) {
            Pattern pattern = (Pattern) iterPatternDefinitions.next();
            if (pattern.getName().equals(patternName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when no name matches, including when the list is empty.
     */
    public Pattern get(Object patternName) {
        ReadOnlyIterator iterPatternDefinitions = getElementsIterator();
        while (iterPatternDefinitions.hasNext()) {
            Pattern pattern = (Pattern) iterPatternDefinitions.next();
            if (pattern.getName().equals(patternName)) {
                return pattern;
            }
        }

        return null;
    }


    public boolean remove(Object patternName) {
        ReadOnlyIterator iterPatternDefinitions = getElementsIterator();
        while (iterPatternDefinitions.hasNext()) {
            Pattern pattern = (Pattern) iterPatternDefinitions.next();
            if (pattern.getName().equals(patternName)) {
                // Only the first match is removed, and the method returns at once, so the iterator
                // is not advanced after the list changes.
                super.remove(pattern);
                return true;
            }
        }

        return false;
    }

    private String _PatternsCustomerID;

    public String getPatternsCustomerID() {
        return _PatternsCustomerID;
    }

    private void setPatternsCustomerID(String patternsCustomerID) {
        if ((patternsCustomerID == null)
                || (patternsCustomerID.length() == 0))
            throw new IllegalArgumentException("Enrichments' name can't be null neither empty");
        _PatternsCustomerID = patternsCustomerID;
    }


}
