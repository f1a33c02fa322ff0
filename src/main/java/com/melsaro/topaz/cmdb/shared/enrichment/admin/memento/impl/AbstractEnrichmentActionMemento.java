/*
 * Base for action mementos that turns a stored action property into the Action enum. getAction
 * needs a non-empty property whose String value matches one of three fixed labels, and it rejects
 * anything else with IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * Abstract class for enrichment actions.
 */
abstract class AbstractEnrichmentActionMemento extends AbstractEnrichmentMemento {
   /**
    * Uses exact, case-sensitive equals, so "UPDATE ACTION" gives UPDATE, while "update action" or
    * a trailing space is rejected.
    */
   protected static CmdbConstants.Enrichment.Action getAction(CmdbProperty actionAttribute) {
      if ((actionAttribute == null) || (actionAttribute.isValueEmpty())) {
         throw new IllegalArgumentException("action attribute is missing");
      }

      CmdbConstants.Enrichment.Action action;
      // The value must be a String, or this cast throws ClassCastException before any label is
      // compared.
      String value = (String) actionAttribute.getValue();
      if (value.equals("CREATE ACTION")) {
         action = CmdbConstants.Enrichment.Action.CREATE;
      } else if (value.equals("REMOVE ACTION")) {
         action = CmdbConstants.Enrichment.Action.REMOVE;
      } else if (value.equals("UPDATE ACTION")) {
         action = CmdbConstants.Enrichment.Action.UPDATE;
      } else {
         throw new IllegalArgumentException("Enrichment action can't be " + value);
      }
      return action;
   }
}
