package com.melsaro.infra.config.metadata;

import java.io.Serializable;

/**
 * A metadata query: the path of the metadata subtree asked for, e.g. "/dc".
 */
public class MDQuery implements Serializable {

    private final String path;

    /**
     * The constructor is package-private, so every query comes from MDQueryFactory with a trimmed,
     * non-empty path.
     */
    MDQuery(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String toString() {
        return path;
    }
}
