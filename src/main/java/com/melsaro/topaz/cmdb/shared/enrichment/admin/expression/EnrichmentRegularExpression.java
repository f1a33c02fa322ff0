package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableRegularExpression;

/**
 * A regular expression and the group of its match that an expression takes.
 */
public interface EnrichmentRegularExpression extends CmdbBeanData {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_REGULAR_EXPRESSION = "EnrichmentRegularExpressionImpl";

    String getRegularExpression();
    /**
     * Index of the match group whose text is taken as the value.
     */
    int getGroup();
    EnrichmentMutableRegularExpression toEnrichmentMutableRegularExpression();
}
