/*
 * Identifies an enrichment by the single name it exposes.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id;

public interface CmdbEnrichmentID {

    public String getEnrichmentName();

}
