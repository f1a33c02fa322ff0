/*
 * Creates EnrichmentCalculatorManager instances: each create call returns a new
 * EnrichmentCalculatorManagerImpl bound to the supplied local environment, so nothing is cached
 * between calls.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * responsible for creation of EnrichmentCalculatorManager instances
 */
public class EnrichmentCalculatorManagerFactory {

    public static EnrichmentCalculatorManager create(LocalEnvironment localEnvironment) {
        return new EnrichmentCalculatorManagerImpl(localEnvironment);
    }

}
