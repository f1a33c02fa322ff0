/*
 * Adds a batch of enrichment definitions in two phases. updateValidation first checks every
 * definition in the batch and throws IllegalArgumentException on the first clash in node numbers.
 * Only after that does doEnrichmentExecute add each definition through the manager, so a failed
 * check adds nothing. The definitions the manager returns are gathered into a new collection that
 * replaces the input. The audit messages therefore report what was stored, or the input if
 * execution has not run. The collection field may not be null.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;

public class EnrichmentUpdateAddEnrichmentDefinitions extends AbstractEnrichmentDefinitionUpdate
{
    private EnrichmentDefinitions _enrichmentDefinitions;

    public EnrichmentUpdateAddEnrichmentDefinitions(EnrichmentDefinitions enrichmentDefinitions)
    {
        setEnrichmentDefinitions(enrichmentDefinitions);
    }

    public String getOperationName()
    {
        return new StringBuffer("Enrichment Update: Add enrichments")
                .append("{EnrichmentDefinitions=").append(getEnrichmentDefinitions())
                .append('}')
                .toString();
    }

    public void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
    {
        updateValidation(enrichmentDefinitionManager);

        // The new collection is created from the manager's customer id turned into a string.
        EnrichmentDefinitions enrichmentDefinitions = EnrichmentDefinitionFactory.createEnrichmentDefinitions(
                new StringBuffer().append("").append(enrichmentDefinitionManager.getCustomerID()).toString());

        ReadOnlyIterator iterEnrichmentDefinitions = getEnrichmentDefinitions().getElementsIterator();
        while (iterEnrichmentDefinitions.hasNext())
        {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterEnrichmentDefinitions.next();

            // The returned definition, not the input, is kept, matching the single-add operation.
            enrichmentDefinition = enrichmentDefinitionManager.addEnrichmentDefinition(enrichmentDefinition);

            enrichmentDefinitions.add(enrichmentDefinition);
        }
        setEnrichmentDefinitions(enrichmentDefinitions);//keep the definitions returned by the manager
    }

    /**
     * Checks each definition on its own, with no checks across definitions. The node numbers of
     * its actions must be distinct, and none may equal a node number in the graph of its original
     * pattern. Membership is decided by the equals and hashCode of PatternElementNumber. Example:
     * actions numbered 5 and 7 and pattern nodes 1, 2 and 5 pass the action loop, then throw at 5
     * with the "duplicated with pattern" message. Actions numbered 5 and 5 throw in the first
     * loop.
     */
    protected void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager)
    {
        HashSet patternElementNumbers = new HashSet();
        EnrichmentDefinitions enrichmentDefinitions = getEnrichmentDefinitions();

        ReadOnlyIterator iterEnrichmentDefinitions = enrichmentDefinitions.getElementsIterator();
        while (iterEnrichmentDefinitions.hasNext())
        {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterEnrichmentDefinitions.next();
            // The set is reset for each definition, so the same number in two different
            // definitions is allowed.
            patternElementNumbers.clear();


            //node number duplication between the enrichment's actions
            EnrichmentActions enrichmentActions = enrichmentDefinition.getEnrichmentActions();

            ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
            while (iterActions.hasNext())
            {
                EnrichmentAction enrichmentAction = (EnrichmentAction)iterActions.next();

                PatternElementNumber patternElementNumber = enrichmentAction.getNodeNumber();

                if (patternElementNumbers.contains(patternElementNumber))
                {
                    throw new IllegalArgumentException(new StringBuffer("Enrichment's node number is duplicated with enrichment)")
                            .append(" in ").append(enrichmentDefinition.getEnrichmentName())
                            .toString());
                }
                patternElementNumbers.add(patternElementNumber);
            }

            //node number duplication with the pattern's nodes
            CmdbPatternID cmdbPatternID = enrichmentDefinition.getOriginalPatternId();
            // The pattern is looked up through the manager by id. A null result would throw
            // NullPointerException on the next line.
            Pattern pattern = enrichmentDefinitionManager.retrievePatternById(cmdbPatternID);
            PatternGraph patternGraph = pattern.getPatternGraph();

            ReadOnlyIterator iterNodeNumbers = patternGraph.getNodeNumbersIterator();
            while (iterNodeNumbers.hasNext())
            {
                PatternElementNumber patternElementNumber = (PatternElementNumber)iterNodeNumbers.next();

                if (patternElementNumbers.contains(patternElementNumber))
                {
                    throw new IllegalArgumentException(new StringBuffer("Enrichment's node number is duplicated with pattern)")
                            .append(" in ").append(enrichmentDefinition.getEnrichmentName())
                            .toString());
                }
                // Pattern numbers are also added to the set, so a number yielded twice by the
                // graph iterator would throw too.
                patternElementNumbers.add(patternElementNumber);
            }
        }
    }

    public String getShortAuditMessage()
    {
        return new StringBuffer("Add ")
                .append(getEnrichmentDefinitions().size())
                .append(" enrichment definition/s")
                .toString();
    }

    public String getDetailedAuditMessage()
    {
        // Starts with the count line from getShortAuditMessage, then adds one definition per line.
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");

        ReadOnlyIterator iterator = getEnrichmentDefinitions().getElementsIterator();
        while (iterator.hasNext())
        {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)iterator.next();
            sb.append(enrichmentDefinition).append('\n');
        }
        return sb.toString();
    }

    public EnrichmentDefinitions getEnrichmentDefinitions()
    {
        return _enrichmentDefinitions;
    }

    private void setEnrichmentDefinitions(EnrichmentDefinitions enrichmentDefinitions)
    {
        if (enrichmentDefinitions == null)
        {
            throw new IllegalArgumentException("Enrichment definitions can't be null");
        }
        _enrichmentDefinitions = enrichmentDefinitions;
    }
}
