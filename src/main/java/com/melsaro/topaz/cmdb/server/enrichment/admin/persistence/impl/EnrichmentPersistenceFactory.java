/*
 * Creates EnrichmentPersistenceManager instances: each create call constructs a new
 * EnrichmentPersistenceImpl over the given local environment, with no caching or shared instance.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.persistence.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.persistence.EnrichmentPersistenceManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * responsible for creation of EnrichmentPersistenceManager instances
 */
public class EnrichmentPersistenceFactory
{
    public static EnrichmentPersistenceManager create(LocalEnvironment localEnvironment)
    {
        return new EnrichmentPersistenceImpl(localEnvironment);
    }
}
