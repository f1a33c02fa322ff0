/*
 * Builds EnrichmentDefinitionManager instances: each create call returns a new
 * EnrichmentDefinitionManagerImpl bound to the given local environment, so callers never share an
 * instance.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * responsible for creation of EnrichmentDefinitionManager instances
 */
public class EnrichmentDefinitionManagerFactory
{

    public static EnrichmentDefinitionManager create(LocalEnvironment localEnvironment)
    {
        return new EnrichmentDefinitionManagerImpl(localEnvironment);
    }

}
