package com.melsaro.infra.config.metadata.dc;

/**
 * Root of the data-collection metadata: all sample groups.
 */
public interface DCHelper {

    /**
     * Every sample group of the metadata.
     */
    DCSampleGroup[] getSampleGroups();

    /** The sample group with this name, null when there is none. */
    DCSampleGroup getSampleGroup(String name);
}
