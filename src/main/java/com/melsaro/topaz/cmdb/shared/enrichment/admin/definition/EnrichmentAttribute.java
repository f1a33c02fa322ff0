package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;

/**
 * An attribute that an enrichment action sets, with the expression that gives its value.
 */
public interface EnrichmentAttribute extends CmdbBeanData {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_ATTRIBUTE = "EnrichmentAttributeImpl";

    String getAttributeName();
    /**
     * Evaluated to give the value set on the attribute named by getAttributeName.
     */
    EnrichmentExpression getEnrichmentExpression();
    /**
     * A mutable counterpart of this attribute, for editing.
     */
    EnrichmentMutableAttribute toEnrichmentMutableAttribute();
}
