/*
 * Tags EnrichmentObjectImpl with the EnrichmentImmutableObject interface, adding no fields or
 * overrides.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableObject;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;

class EnrichmentImmutableObjectImpl extends EnrichmentObjectImpl implements EnrichmentImmutableObject {	   
	   /**
	     * Creates an immutable EnrichmentObject for the given enrichment parameter.
	     */
	    public EnrichmentImmutableObjectImpl(EnrichmentParam enrichmentParam) {
	    	// The parameter goes to the superclass constructor unchanged.
	    	super(enrichmentParam);
		}
}
