package com.melsaro.topaz.cmdb.server.enrichment.calculator;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public interface EnrichmentCalculatorManager extends SubsystemManager {

    /**
     * The flags are a plain int passed along with the pattern and its result map.
     */
    public void calculateEnrichment(Pattern enrichmentPattern, TqlResultMap tqlResultMap, int tqlComparisonFlags);

    /**
     * called once an enrichment is about to be removed from the enrichment definitions
     * @param enrichmentName the name of the enrichment that is about to be removed
     */
    public void removeObjectsAndLinksCreatedByEnrichment(String enrichmentName);

}
