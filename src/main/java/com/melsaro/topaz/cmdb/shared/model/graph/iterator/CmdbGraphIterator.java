package com.melsaro.topaz.cmdb.shared.model.graph.iterator;

import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

import java.util.NoSuchElementException;

/**
 *
 * This interface represents internal graph representation iterator. It can iterate only over internal graph
 * representation.
 * 
 */
public interface CmdbGraphIterator extends GraphIterator {
    
     /**
     *
     * Empty implementation of CmdbGraphIterator
     * 
     */
    public static final CmdbGraphIterator EmptyIterator = new CmdbGraphIterator() {
        // Returns null rather than throwing, so callers that read the current object of the empty
        // iterator must handle a null result.
        public CmdbObject getCurrentObject() {
            return null;
        }

        public boolean hasNextChild() {
            return false;
        }

        // Throws because hasNextChild always returns false here; callers are expected to check
        // hasNextChild first.
        public CmdbGraphIterator nextChildIterator() {
            throw new NoSuchElementException("CmdbGraphIterator InternalEmptyIterator");
        }

        public boolean hasNextParent() {
            return false;
        }

        // Throws for the same reason as nextChildIterator, since hasNextParent always returns
        // false.
        public CmdbGraphIterator nextParentIterator() {
            throw new NoSuchElementException("CmdbGraphIterator InternalEmptyIterator");
        }
    };
            
    /**
     * Gets the currently iterated CmdbObject
     * @return currently iterated CmdbObject
     */
    public CmdbObject getCurrentObject();

    /**
     * Checks if iterator iterated over all children of currently iterated vertex
     * @return true if there are still children to process
     */
    public boolean hasNextChild();

    /**
     * Gets next child sub tree iterator rooted by currently iterated vertex
     * @return next child sub tree iterator
     */
    public CmdbGraphIterator nextChildIterator();


    /**
     * Checks if iterator iterated over all parents of currently iterated vertex
     * @return true if there are still parents to process
     */
    public boolean hasNextParent();

    /**
     * Gets next parent sub tree iterator rooted by currently iterated vertex
     * @return next parent sub tree iterator
     */
    public CmdbGraphIterator nextParentIterator();

    
}
