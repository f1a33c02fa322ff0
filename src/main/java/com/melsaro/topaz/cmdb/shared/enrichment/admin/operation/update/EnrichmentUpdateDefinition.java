/*
 * Marks an operation as both a CMDB update and an enrichment definition operation.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.EnrichmentDefinitionOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

public interface EnrichmentUpdateDefinition extends CmdbUpdate, EnrichmentDefinitionOperation
{
}
