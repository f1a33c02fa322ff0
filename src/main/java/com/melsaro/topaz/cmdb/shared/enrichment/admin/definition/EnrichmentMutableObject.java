/*
 * Writable object step with setters for the action, the pattern element number, the class name,
 * the attribute set and the enrichment parameter.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface EnrichmentMutableObject extends EnrichmentImmutableObject {
    void setEnrichmentParam(EnrichmentParam enrichmentParam);

    void setAction(CmdbConstants.Enrichment.Action action);

    void setNodeNumber(PatternElementNumber nodeNumber);

    void setClassName(String className);

    /**
     * Takes any EnrichmentAttributes, whether mutable or immutable.
     */
    void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes);

}
