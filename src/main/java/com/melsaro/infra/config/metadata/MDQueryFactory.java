/*
 * Checks a metadata query path and wraps the trimmed path in a new MDQuery.
 */
package com.melsaro.infra.config.metadata;

import com.melsaro.infra.config.metadata.core.MDException;

/**
 * Creates metadata queries.
 */
public class MDQueryFactory {

    public static MDQuery create(String path) throws MDException {
        // A whitespace-only path counts as empty.
        if (path == null || path.trim().length() == 0) {
            throw new MDException("Empty metadata query path");
        }
        // For example, " /dc " is stored as "/dc".
        return new MDQuery(path.trim());
    }
}
