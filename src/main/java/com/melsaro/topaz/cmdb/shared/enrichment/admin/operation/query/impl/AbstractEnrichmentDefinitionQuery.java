/*
 * Adapts enrichment queries to the operation interface. The operation entry point
 * enrichmentExecute just delegates to enrichmentExecuteQuery, so a concrete query supplies only
 * that method, its operation name and how it reads its result back.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentDefinitionOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.EnrichmentQuery;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public abstract class AbstractEnrichmentDefinitionQuery extends AbstractEnrichmentDefinitionOperation implements EnrichmentQuery {

    public void enrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
        enrichmentExecuteQuery(enrichmentDefinitionManager, cmdbResponse);
    }
}
