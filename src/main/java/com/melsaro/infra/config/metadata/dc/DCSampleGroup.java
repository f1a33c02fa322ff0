package com.melsaro.infra.config.metadata.dc;

/**
 * A group of sample types holding the same data at different granularities: the main (raw)
 * sample and its aggregated samples.
 */
public interface DCSampleGroup {

    /**
     * A numeric id of the group, next to its name.
     */
    int getId();

    String getName();

    String getDisplayName();

    String getCategory();

    DCSample getMainSample();

    DCSample[] getSamples();

    /** The sample of the group with this name, null when there is none. */
    DCSample getSample(String name);
}
