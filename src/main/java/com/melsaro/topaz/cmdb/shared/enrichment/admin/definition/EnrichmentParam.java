/*
 * Read-only enrichment parameter that holds an action, a pattern element number, a class name and
 * an attribute set, and can be turned into its writable form.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface EnrichmentParam{

    /**
     * Property keys, one for each of the four getters below.
     */
    static final String ACTION = "action";
    static final String NODE_NUMBER = "nodeNumber";
    static final String CLASS_NAME = "className";
    static final String ATTRIBUTES = "attributes";

    CmdbConstants.Enrichment.Action getAction();

    PatternElementNumber getNodeNumber();

    String getClassName();

    EnrichmentImmutableAttributes getEnrichmentAttributes();

    /**
     * Returns the parameter as an EnrichmentMutableParam so that it can be changed through the
     * setters.
     */
    EnrichmentMutableParam toEnrichmentMutableParam();
}
