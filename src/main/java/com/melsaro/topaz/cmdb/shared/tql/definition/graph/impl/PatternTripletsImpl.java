/*
 * Keeps an ordered list of pattern triples on top of a raw ArrayList, hands out a read-only
 * iterator over it, and reports whether any triple carries a condition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class PatternTripletsImpl extends ArrayList implements PatternTriplets
{

    public PatternTripletsImpl() {

    }

    public void add(PatternTriple triple) {
        super.add(triple);
    }

    public ReadOnlyIterator getIterator()
    {
        return new ReadOnlyIteratorImpl(iterator());
    }

    /**
     * Stops at the first triple that has a condition; an empty list yields false.
     */
    public boolean hasCondition() {
        ReadOnlyIterator itr = getIterator();
        while(itr.hasNext()) {
            PatternTriple triple = (PatternTriple)itr.next();
            if (triple.hasCondition()) return true;
        }

        return false;
    }
}
