/*
 * Declares lookups and maintenance for enrichment definitions, on top of the add, remove-by-ID and
 * retrieve-all operations inherited from EnrichmentPersistenceManager. Definitions are found by
 * ID, by name or by their pattern, and the name queries return the enrichments tied to given
 * patterns, classes or class attributes. The pattern methods fetch patterns by ID or name, check
 * whether one pattern may replace another, and carry pattern updates or removals over to the
 * definitions bound to them. EnrichmentDefinitionManagerFactory supplies the implementation.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin;

import com.melsaro.topaz.cmdb.server.enrichment.admin.persistence.EnrichmentPersistenceManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Responsible for managing enrichment definitions
 */
public interface EnrichmentDefinitionManager extends EnrichmentPersistenceManager
{
    public final static String ENRICHMENT = "enrichment";
    /**
     * The '.' character is the delimiter inside class names.
     */
    public final static char CLASS_NAME_DELIMETER = '.';

    public EnrichmentDefinition getEnrichmentDefinitionById(CmdbEnrichmentID enrichmentID);

    public EnrichmentDefinition getEnrichmentDefinitionByName(String name);

    public EnrichmentDefinitions getEnrichmentDefinitionsByPatternId(CmdbPatternID patternID);

    public CmdbStringPropertyValues getEnrichmentNamesByPatternId(CmdbPatternID patternID);

    public CmdbStringPropertyValues getEnrichmentNamesByPatternIds(CmdbPatternIDPropertyValues patternIDs);

    public CmdbStringPropertyValues getEnrichmentNamesUsingClass(String className);

    public CmdbStringPropertyValues getEnrichmentNamesUsingClasses(CmdbStringPropertyValues classNames);

    public CmdbStringPropertyValues getEnrichmentNamesUsingAttribute(String className, String attribute);

    public CmdbStringPropertyValues getEnrichmentNamesUsingAttributes(String className, CmdbStringPropertyValues attributes);

    /**
     * Takes both the old and the new pattern, so an implementation can compare them before an
     * update is accepted.
     */
    public boolean isUpdatePatternValid(Pattern oldPattern, Pattern pattern);

    public Pattern retrievePatternById(CmdbPatternID id);

    public Pattern retrievePatternByName(String patternName);

    public void removeEnrichmentDefinitionsByPatternId(CmdbPatternID patternID);

    /**
     * Passes the old pattern along with the new one, so implementations can find the definitions
     * bound to the old one.
     */
    public void updateEnrichmentDefinitionsByPattern(Pattern oldPattern, Pattern newPattern);
}
