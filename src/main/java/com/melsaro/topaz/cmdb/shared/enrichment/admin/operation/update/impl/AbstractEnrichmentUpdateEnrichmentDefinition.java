/*
 * Validates an enrichment definition held by the operation before it is stored. updateValidation
 * first collects the node numbers of the definition's actions into a set and fails on a repeat. It
 * then loads the definition's original pattern from the manager and fails if any pattern node
 * number is in that set. The definition must be set through setEnrichmentDefinition before
 * execution, since both checks and the pattern lookup read it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the updates that store one enrichment definition. The definition's actions must each
 * act on their own node number, and none of those numbers may be a node number of the
 * definition's pattern.
 */
public abstract class AbstractEnrichmentUpdateEnrichmentDefinition extends AbstractEnrichmentDefinitionUpdate
{
    /**
     * Null until setEnrichmentDefinition is called; that setter refuses null, so once set it stays
     * non-null.
     */
    private EnrichmentDefinition _enrichmentDefinition;

    protected void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager)
    {
        EnrichmentDefinition enrichmentDefinition = getEnrichmentDefinition();
        Set patternElementNumbers = new HashSet();

        ReadOnlyIterator iterActions = enrichmentDefinition.getEnrichmentActions().getElementsIterator();
        while (iterActions.hasNext())
        {
            PatternElementNumber patternElementNumber = ((EnrichmentAction) iterActions.next()).getNodeNumber();
            // Set.add returns false on a repeat: for actions on node numbers 3, 4 and 3, the first
            // two adds pass and the third throws.
            if (!patternElementNumbers.add(patternElementNumber))
            {
                throw new IllegalArgumentException(new StringBuffer("Enrichment's node number is duplicated with enrichment")
                        .append(" in ").append(enrichmentDefinition.getEnrichmentName())
                        .toString());
            }
        }

        // Looked up only after the duplicate check, so a definition with repeated node numbers is
        // refused even when its pattern is missing.
        Pattern pattern = retrievePattern(enrichmentDefinitionManager);
        ReadOnlyIterator iterNodeNumbers = pattern.getPatternGraph().getNodeNumbersIterator();
        while (iterNodeNumbers.hasNext())
        {
            // With pattern nodes 1 and 2, actions on 3 and 4 pass, while an action on 2 throws.
            if (patternElementNumbers.contains(iterNodeNumbers.next()))
            {
                throw new IllegalArgumentException(new StringBuffer("Enrichment's node number is duplicated with pattern")
                        .append(" in ").append(enrichmentDefinition.getEnrichmentName())
                        .toString());
            }
        }
    }

    /**
     * The step every subclass runs before it changes the manager: the definition's pattern must
     * still be held by the manager.
     */
    protected void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
    {
        // Fails with the same missing-pattern error as the validation when the manager no longer
        // returns the pattern.
        retrievePattern(enrichmentDefinitionManager);
    }

    private Pattern retrievePattern(EnrichmentDefinitionManager enrichmentDefinitionManager)
    {
        // Uses the original pattern id, not the new one; a null result from the manager is turned
        // into IllegalArgumentException.
        Pattern pattern = enrichmentDefinitionManager.retrievePatternById(getEnrichmentDefinition().getOriginalPatternId());
        if (pattern == null)
        {
            throw new IllegalArgumentException(new StringBuffer("Pattern ").append(getEnrichmentDefinition().getOriginalPatternId())
                    .append(" of enrichment ").append(getEnrichmentDefinition().getEnrichmentName())
                    .append(" doesn't exist").toString());
        }
        return pattern;
    }

    public EnrichmentDefinition getEnrichmentDefinition()
    {
        return _enrichmentDefinition;
    }

    protected void setEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        if (enrichmentDefinition == null)
        {
            throw new IllegalArgumentException("Attempt to set null enrichment definition");
        }
        _enrichmentDefinition = enrichmentDefinition;
    }
}
