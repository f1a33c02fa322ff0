/*
 * Groups the result rows of one sample bound for one database pointer, together with retry
 * bookkeeping: a count of remaining attempts and the earliest time, in epoch milliseconds, at
 * which the next attempt is due.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Database pointer, sample ID and results, with retry bookkeeping (TTL and next time to try).
 */
public class BLEPDBChunk {
    private static final int DEFAULT_TTL = 3;
    /**
     * One minute in milliseconds, added to the due time on each downgrade.
     */
    private static final long NT2I_INCREMENT = 1 * 60 * 1000;

    private BLEPDBPointer _dbPointer;
    private String _sample;
    private List _results;
    private int _ttl;
    private long _nt2i;

    public BLEPDBChunk(
     BLEPDBPointer dbPointer,
     String sample,
     List results,
     final int ttl,
     final long nt2i) {

        _dbPointer = dbPointer;
        _sample = sample;
        _results = results;
        _ttl = ttl;
        _nt2i = nt2i;
    }

    public BLEPDBChunk(
     BLEPDBPointer dbPointer,
     String sample,
     List results) {
        // A new chunk starts with three attempts and is due immediately.
        this(dbPointer, sample, results, DEFAULT_TTL, System.currentTimeMillis());
    }

    public BLEPDBChunk(
     BLEPDBPointer dbPointer,
     String sample) {
        // Starts with its own empty, growable list for add() to fill.
        this(dbPointer, sample, new ArrayList());
    }

    public void add(List results) {
        // Appends to the stored list in place; with the three-argument constructor that list is
        // the caller's own list.
        _results.addAll(results);
    }

    public BLEPDBPointer dbPointer() {
        return _dbPointer;
    }

    public String sample() {
        return _sample;
    }

    public List results() {
        return _results;
    }

    public int ttl() {
        return _ttl;
    }

    public long nt2i() {
        return _nt2i;
    }

    /**
     * Example: a chunk with ttl 3 due at T becomes ttl 2 due at T+60000 after one call; after
     * three calls ttl is 0 and is_kicking() returns false.
     */
    public void downgrade() {
        -- _ttl;
        _nt2i += NT2I_INCREMENT;
    }

    public boolean is_kicking() {
        return _ttl > 0;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return new StringBuffer().append("DBChunk:").append("\n")
         .append("Sample   = ").append(_sample).append("\n")
         .append("Size     = ").append(_results.size()).append("\n")
         .append("DataBase = ").append(_dbPointer).append("\n")
         .append("TTL      = ").append(_ttl).append("\n")
         .append("NT2I     = ").append(new Date(_nt2i)).append("\n")
         .toString();
    }
}
