/*
 * Declares the query form of an enrichment operation: an implementation runs against an
 * EnrichmentDefinitionManager and places what it finds into the given CmdbResponse.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

public interface EnrichmentQuery extends CmdbQuery {
    /**
     * @param enrichmentDefinitionManager manager
     * @param cmdbResponse response to add result
     */
    void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse);
}
