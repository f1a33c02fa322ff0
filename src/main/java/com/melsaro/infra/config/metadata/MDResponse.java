package com.melsaro.infra.config.metadata;

import com.melsaro.infra.config.metadata.tree.MDNodeList;

import java.io.Serializable;

/**
 * Answer to a metadata request: the trees (forest) the query selected.
 */
public class MDResponse implements Serializable {

    private final MDNodeList forest;

    /**
     * The forest is stored exactly as given; an empty list means the query matched nothing.
     */
    public MDResponse(MDNodeList forest) {
        this.forest = forest;
    }

    public MDNodeList getForest() {
        return forest;
    }
}
