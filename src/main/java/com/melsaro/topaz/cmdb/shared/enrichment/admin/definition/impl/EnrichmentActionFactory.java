/*
 * Static entry points for building action lists: an empty mutable list, a mutable list seeded from
 * an existing EnrichmentActions, or an empty immutable list, each returned behind its interface.
 * EnrichmentActionsImpl uses the mutable variants to build its filtered views and its copies.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentActionFactory extends CmdbImmutableBeanFactory {
    public static EnrichmentMutableActions createEnrichmentMutableActions() {
        return new EnrichmentMutableActionsImpl();
    }

    /**
     * Accepts any EnrichmentActions implementation as the source; EnrichmentMutableActionsImpl
     * decides how the elements are taken over.
     */
    public static EnrichmentMutableActions createEnrichmentMutableActionsFrom(EnrichmentActions enrichmentActions) {
        return new EnrichmentMutableActionsImpl(enrichmentActions);
    }

    public static EnrichmentImmutableActions createEnrichmentImmutableActions() {
        return new EnrichmentImmutableActionsImpl();
    }
}
