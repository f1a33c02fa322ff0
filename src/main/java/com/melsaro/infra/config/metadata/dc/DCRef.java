package com.melsaro.infra.config.metadata.dc;

/**
 * Reference of a field to a field of another sample type, by its metadata path.
 */
public interface DCRef {

    /**
     * The path of the referenced field in the metadata tree.
     */
    String getPath();
}
