package com.melsaro.topaz.noa.utils;

import java.io.Serializable;
import java.util.Date;

/**
 * How far one aggregation task has come: its chunk (profile) and the start of the period it
 * aggregates next.
 */
public class NOAProfileAggrInfo implements Serializable {

    private int _chunk;
    private Date _startOfPeriod;

    /**
     * Keeps the caller's Date object itself, so changing that Date later changes this info too.
     */
    public NOAProfileAggrInfo(int chunk, Date startOfPeriod) {
        _chunk = chunk;
        _startOfPeriod = startOfPeriod;
    }

    public int getChunk() {
        return _chunk;
    }

    public Date getStartOfPeriod() {
        return _startOfPeriod;
    }

    public String toString() {
        // Gives, for example, "chunk 3 start of period " followed by the date's own text.
        return "chunk " + _chunk + " start of period " + _startOfPeriod;
    }
}
