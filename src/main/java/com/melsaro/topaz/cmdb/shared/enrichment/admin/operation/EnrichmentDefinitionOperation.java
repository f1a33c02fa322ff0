package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * An enrichment operation that runs against the definition manager and writes its outcome into the
 * given response for the caller to read back.
 */
public interface EnrichmentDefinitionOperation extends CmdbOperation {
    /**
     * @param enrichmentDefinitionManager manager
     * @param cmdbResponse response to add result
     * @throws EnrichmentValidationException in case of validation failure
     */
    void enrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) throws EnrichmentValidationException;
}
