package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableActions;

/**
 * Immutable variant of the enrichment actions container.
 */
class EnrichmentImmutableActionsImpl extends EnrichmentActionsImpl implements EnrichmentImmutableActions {
	   
 	
	   /**
	     * default constructor.
	   */
   public EnrichmentImmutableActionsImpl( ) {
		 // Adds nothing to EnrichmentActionsImpl; only the interface marks instances as immutable.
		 super();
   }
   	    

}
