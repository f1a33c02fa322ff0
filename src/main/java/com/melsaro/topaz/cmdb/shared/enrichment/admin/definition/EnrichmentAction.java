/*
 * Read-only view of one enrichment step: the action to run, the pattern element number and class
 * it targets, its attributes and its parameter. getAttributeByName looks up a single attribute by
 * name.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface EnrichmentAction extends CmdbBeanData {

    CmdbConstants.Enrichment.Action getAction();

    PatternElementNumber getNodeNumber();

    String getClassName();

    EnrichmentImmutableAttributes getEnrichmentAttributes();

    EnrichmentAttribute getAttributeByName(String name);

    EnrichmentParam getEnrichmentParam();
}
