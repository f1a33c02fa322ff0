package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Marker subclass; the parameter and both end node numbers are handled entirely by
 * EnrichmentLinkImpl.
 */
class EnrichmentImmutableLinkImpl extends EnrichmentLinkImpl implements EnrichmentImmutableLink {
    /**
     * Creates an immutable EnrichmentLink with a reference to an enrichment parameter and its two end nodes.
     *
     * @param enrichmentParam reference to an enrichment parameter instance  
     * @param nodeNumberEnd1 reference to node number used by its end 1  
     * @param nodeNumberEnd2 reference to node number used by its end 2  
     */
	public EnrichmentImmutableLinkImpl(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
		super(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
	}
}
