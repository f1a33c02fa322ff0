package com.melsaro.infra.config.metadata.dc;

import java.io.Serializable;

/**
 * Who produces the samples of a sample type: the data collectors, or the offline aggregator.
 */
public class DCSampleProducer implements Serializable {
    public static final DCSampleProducer COLLECTOR = new DCSampleProducer("collector");
    public static final DCSampleProducer NOA_AGGR = new DCSampleProducer("noa_aggr");

    private final String name;

    /**
     * The constructor is private, so these two are the only producers, compared by identity.
     */
    private DCSampleProducer(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
