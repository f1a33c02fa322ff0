/*
 * Immutable enrichment object that wraps one EnrichmentParam through its base class and hands both
 * deserialization replacement and mutable copying to EnrichmentObjectFactory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableObject;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;

class EnrichmentObjectImpl extends AbstractEnrichmentAction implements EnrichmentObject
{

    public EnrichmentObjectImpl(EnrichmentParam enrichmentParam)
    {
        super(enrichmentParam);
    }

    protected Object doReadResolve()
    {
        // Passes this object to EnrichmentObjectFactory.obtainDigest and returns whatever instance
        // the factory gives in its place.
        return EnrichmentObjectFactory.obtainDigest(this);
    }

    @Override
    public EnrichmentMutableObject toEnrichmentMutableObject() {
        return EnrichmentObjectFactory.createEnrichmentMutableObjectFrom(this);
    }
}
