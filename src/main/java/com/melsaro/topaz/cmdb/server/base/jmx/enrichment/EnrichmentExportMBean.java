package com.melsaro.topaz.cmdb.server.base.jmx.enrichment;

/**
 * The interface is used to export an enrichment with a given enrichment name
 */
public interface EnrichmentExportMBean
{

    /**
     * Export enrichment to a string with xml format.
     * 
     * @param customerID int
     * @param enrichmentName String given by user
     * @return String
     * @throws Exception
     */
    String exportEnrichment(int customerID, String enrichmentName) throws Exception;

}
