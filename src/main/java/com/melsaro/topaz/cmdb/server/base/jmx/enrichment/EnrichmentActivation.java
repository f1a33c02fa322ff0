/*
 * Switches a named enrichment definition on or off for one customer. Each method first runs a
 * query operation that fetches the definition by an ID built from the given name. It throws if no
 * definition comes back or if the definition is already in the requested state. Only then does it
 * send the matching update operation, keyed by the definition's own enrichment ID. Both operations
 * go through the inherited invokeOperation, each with a freshly created context for the same
 * customer.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.enrichment;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl.EnrichmentQueryGetEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateActivateEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateDeactivateEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;

public class EnrichmentActivation extends AbstractCmdbJmx implements EnrichmentActivationMBean
{

    /**
     * @see com.melsaro.topaz.cmdb.server.base.jmx.enrichment.EnrichmentActivationMBean#activateEnrichment(int,
     *      java.lang.String)
     */
    public void activateEnrichment(int customerID, String enrichmentName) throws Exception
    {
        // query enrichment from server
        EnrichmentQueryGetEnrichmentDefinition queryEnrichment = new EnrichmentQueryGetEnrichmentDefinition(CmdbEnrichmentIDFactory.createObjectID(enrichmentName));
        // invokeOperation fills the query object in place, so getEnrichmentDefinition can only be
        // read after this call returns.
        invokeOperation(queryEnrichment, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));
        EnrichmentDefinition enrichmentDefinition = queryEnrichment.getEnrichmentDefinition();
        // A null definition means nothing with that name exists for this customer; the method
        // throws before any update operation is built or sent.
        if(enrichmentDefinition==null){
            throw new Exception("Enrichment: "+ enrichmentName+" doesn't exsit in CMDB!");
        } else if(enrichmentDefinition.getIsActive()){
            // An already active definition is refused with an exception rather than activated
            // again, so the activate update is only ever sent for an inactive definition.
            throw new Exception("Enrichment: "+enrichmentName+" is already active!");
        }
        // The update is keyed by the ID carried on the fetched definition, not by the ID built
        // from the name for the query.
        EnrichmentUpdateActivateEnrichmentDefinition operation = new EnrichmentUpdateActivateEnrichmentDefinition(enrichmentDefinition.getEnrichmentId());
        // A new context is built for the update instead of reusing the query's context, though it
        // carries the same customer and the same "JMX" label.
        invokeOperation(operation, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));
    }

    /**
     * @see com.melsaro.topaz.cmdb.server.base.jmx.enrichment.EnrichmentActivationMBean#deactivateEnrichment(int,
     *      java.lang.String)
     */
    public void deactivateEnrichment(int customerID, String enrichmentName) throws Exception
    {
        // query enrichment from server
        EnrichmentQueryGetEnrichmentDefinition queryEnrichment = new EnrichmentQueryGetEnrichmentDefinition(CmdbEnrichmentIDFactory.createObjectID(enrichmentName));
        // Same lookup as in activateEnrichment; the result is read from the query object once this
        // call returns.
        invokeOperation(queryEnrichment, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));
        EnrichmentDefinition enrichmentDefinition = queryEnrichment.getEnrichmentDefinition();
        // With no definition found, the method throws and no deactivate update is sent.
        if(enrichmentDefinition==null)
        {
            throw new Exception("Enrichment:"+enrichmentName+" doesn't exsit in CMDB!");
        }
        else if(!enrichmentDefinition.getIsActive())
        {
            // Deactivating an inactive definition is refused, so the deactivate update only ever
            // reaches a definition that is currently active.
            throw new Exception("Enrichment:"+enrichmentName+" is already not active!");
        }
        // As in activation, the update is keyed by the enrichment ID from the fetched definition.
        EnrichmentUpdateDeactivateEnrichmentDefinition operation = new EnrichmentUpdateDeactivateEnrichmentDefinition(enrichmentDefinition.getEnrichmentId());
        invokeOperation(operation, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));
    }

}
