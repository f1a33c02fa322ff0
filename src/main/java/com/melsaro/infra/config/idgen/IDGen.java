package com.melsaro.infra.config.idgen;

/**
 * A generator of unique, increasing IDs for one sequence (namespace and key), obtained from
 * IDGenManager.init.
 */
public interface IDGen {

    /** The next ID of the sequence. */
    long next() throws IDGenPersistencyException, IDGenUninitializedIDSequenceException;

    /** Reserves capacity consecutive IDs and returns the first of them. */
    long range(int capacity) throws IDGenPersistencyException, IDGenUninitializedIDSequenceException;

    /** Number of IDs to take from the store at once and serve from memory. */
    void setCacheSize(int capacity);
}
