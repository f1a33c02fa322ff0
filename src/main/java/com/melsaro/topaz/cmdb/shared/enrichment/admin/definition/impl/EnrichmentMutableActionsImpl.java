/*
 * Mutable collection of actions that inherits its storage and add from
 * EnrichmentImmutableActionsImpl. The copy constructor fills it from another EnrichmentActions by
 * running each object and then each link through its factory's createFrom. The new collection
 * therefore holds the results of those calls rather than the source's elements.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentMutableActionsImpl extends EnrichmentImmutableActionsImpl implements EnrichmentMutableActions {

    public EnrichmentMutableActionsImpl() {
    }

    public EnrichmentMutableActionsImpl(EnrichmentActions enrichmentActions) {
        // All objects are added before any link, each group in its source iterator's order.
        ReadOnlyIterator iterObjects = enrichmentActions.getEnrichmentObjectsIterator();
        while (iterObjects.hasNext()) {
            EnrichmentObject enrichmentObjectOrig = (EnrichmentObject) iterObjects.next();
            EnrichmentObject enrichmentObjectNew = EnrichmentObjectFactory.createFrom(enrichmentObjectOrig);
            add(enrichmentObjectNew);
        }

        ReadOnlyIterator iterLinks = enrichmentActions.getEnrichmentLinksIterator();
        while (iterLinks.hasNext()) {
            EnrichmentLink enrichmentLinkOrig = (EnrichmentLink) iterLinks.next();
            // Each added link is the EnrichmentLinkImpl that EnrichmentLinkFactory.createFrom
            // builds.
            EnrichmentLink enrichmentLinkNew = EnrichmentLinkFactory.createFrom(enrichmentLinkOrig);
            add(enrichmentLinkNew);
        }
    }
}
