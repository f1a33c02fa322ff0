/*
 * Writable parameter whose four setters, for action, node number, class name and attributes, match
 * the four getters of EnrichmentParam one for one.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface EnrichmentMutableParam extends EnrichmentImmutableParam{

    void setAction(CmdbConstants.Enrichment.Action action);

    void setNodeNumber(PatternElementNumber nodeNumber);

    void setClassName(String className);

    void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes);

}
