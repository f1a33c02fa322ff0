/*
 * Creates enrichment identifiers from a name and returns the package-private implementation
 * through the CmdbEnrichmentID interface.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;

public class CmdbEnrichmentIDFactory {
    public static CmdbEnrichmentID createObjectID(String enrichmentName) {
        return new CmdbCmdbEnrichmentIDImpl(enrichmentName);
    }
}
