package com.melsaro.topaz.cmdb.server.base.jmx.enrichment;

/**
 * Management interface for the enrichment switch; both calls throw when the name is unknown or the
 * enrichment is already in the requested state.
 */
public interface EnrichmentActivationMBean
{
    /**
     * Activate an enrichment.
     * 
     * @param customerID int
     * @param enrichmentName the name of the enrichment defined by user.
     * @throws Exception
     */
    void activateEnrichment(int customerID, String enrichmentName) throws Exception;
    
    /**
     * Deactivate an enrichment.
     * 
     * @param customerID int
     * @param enrichmentName the name of the enrichment defined by user.
     * @throws Exception
     */
    void deactivateEnrichment(int customerID, String enrichmentName) throws Exception;

}
