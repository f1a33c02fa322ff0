package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * An enrichment action on a link, between the nodes of its two ends.
 */
public interface EnrichmentLink extends EnrichmentAction {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_LINK = "EnrichmentLinkImpl";

    /**
     * The nodes at the link's two ends. The link's own node number comes from getNodeNumber.
     */
    PatternElementNumber getNodeNumberEnd1();
    PatternElementNumber getNodeNumberEnd2();
    EnrichmentMutableLink toEnrichmentMutableLink();
}
