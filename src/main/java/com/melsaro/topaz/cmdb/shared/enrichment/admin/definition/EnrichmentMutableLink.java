/*
 * Writable link step with the same five setters as EnrichmentMutableObject: action, node number,
 * class name, attributes and parameter. It also adds setters for the two end node numbers.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface EnrichmentMutableLink extends EnrichmentImmutableLink {

    void setEnrichmentParam(EnrichmentParam enrichmentParam);

    void setAction(CmdbConstants.Enrichment.Action action);

    void setNodeNumber(PatternElementNumber nodeNumber);

    void setClassName(String className);

    void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes);

    /**
     * Both ends take the same PatternElementNumber type as the link's own node number.
     */
    void setNodeNumberEnd1(PatternElementNumber nodeNumber);

    void setNodeNumberEnd2(PatternElementNumber nodeNumber);
}
