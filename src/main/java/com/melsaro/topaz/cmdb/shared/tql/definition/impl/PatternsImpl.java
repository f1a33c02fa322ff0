/*
 * An ArrayList of patterns with a lookup by pattern id and a read-only iterator over its elements.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

public class PatternsImpl extends ArrayList implements Patterns {

    public PatternsImpl() {

    }

    /**
     * Scans the list in order and returns the first pattern whose getID() equals id, or null when
     * none matches or the list is empty.
     */
    public Pattern getPattern(CmdbPatternID id){
        for(int k=0;k < this.size(); k++){
            Pattern pattern= (Pattern)this.get(k);
            if(pattern.getID().equals(id))
                return pattern;
        }

        return null;
    }

    public int size() {
        return super.size();
    }

    /**
     * Wraps this list's own iterator, so it walks the elements in insertion order.
     */
    public ReadOnlyIterator getIterator() {
        return new ReadOnlyIteratorImpl(this.iterator());
    }


}
