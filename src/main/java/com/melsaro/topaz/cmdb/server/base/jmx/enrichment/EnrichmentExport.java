/*
 * Exports one enrichment definition, looked up by name for a given customer, as an XML string. A
 * query operation built from the name is run through the inherited invokeOperation, and its result
 * decides the outcome: a missing definition is logged and raised as an exception, and a found one
 * is passed to an XML builder whose output is returned unchanged.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.enrichment;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl.EnrichmentQueryGetEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.EnrichmentDefinitionXmlBuilder;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.impl.EnrichmentDefinitionXmlBuilderFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;

/**
 * Implements only the export method; it keeps no per-call state in fields.
 */
public class EnrichmentExport extends AbstractCmdbJmx implements EnrichmentExportMBean
{
    /**
     * One info logger shared by every instance; it is used only to record lookups that find no
     * definition.
     */
    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    /**
     * @see EnrichmentExportMBean#exportEnrichment(int, String)
     */
    public String exportEnrichment(int customerID, String enrichmentName) throws Exception
    {
        // query the enrichment,if it doesn't exsits,just throw an exception
        EnrichmentQueryGetEnrichmentDefinition getEnrichmentDef = new EnrichmentQueryGetEnrichmentDefinition(CmdbEnrichmentIDFactory.createObjectID(enrichmentName));
        // The query object receives its result during this call, so the definition is read from it
        // only afterwards.
        invokeOperation(getEnrichmentDef, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory
                .createCMDBCustomerID(customerID), 1, "JMX"));
        EnrichmentDefinition enrichmentDefinition = getEnrichmentDef.getEnrichmentDefinition();

        if(enrichmentDefinition==null)
        {
            // The message is logged before it is thrown, so the miss is recorded on the server as
            // well as reported to the JMX caller.
            _infoLogger.info("Enrichment: "+enrichmentName+" doesn't exsit in CMDB!");
            throw new Exception("Enrichment: "+enrichmentName+" doesn't exsit in CMDB!");
        }
        else
        {
            // A new builder is obtained from the factory on every export, and its toXml output is
            // the method's return value.
            EnrichmentDefinitionXmlBuilder enrichmentDefinitionXmlBuilder = EnrichmentDefinitionXmlBuilderFactory.create();
            return enrichmentDefinitionXmlBuilder.toXml(enrichmentDefinition);
        }
    }

}
