/*
 * Declares an enrichment definition bean: its id and name, active flag and description, the
 * pattern it was built on and the new pattern id, its actions in an immutable and an ordered form,
 * and the node numbers they use. validate checks it against a class model and a pattern graph and
 * reports failure by throwing EnrichmentValidationException.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import java.util.HashSet;

/**
 * An enrichment: for each result of its pattern, the actions that create, update or remove objects and links.
 */
public interface EnrichmentDefinition extends CmdbBeanData {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_DEFINITION = "EnrichmentDefinitionImpl";

    PatternElementNumbers getDestPatternNodeNumbers();
    PatternLayout getPatternLayout();
    EnrichmentActions getOrderEnrichmentActions();
    boolean consistAction(CmdbConstants.Enrichment.Action action);
    HashSet getAllUsedNodeNumbers();
    void validate(CmdbClassModel cmdbClassModel, PatternGraph patternGraph) throws EnrichmentValidationException;
    CmdbEnrichmentID getEnrichmentId();
    String getEnrichmentName();
    /**
     * AbstractEnrichmentUpdateEnrichmentDefinition looks up the pattern by this id in the
     * EnrichmentDefinitionManager and rejects the update when none is returned.
     */
    CmdbPatternID getOriginalPatternId();
    CmdbPatternID getNewPatternId();
    boolean getIsActive();
    String getDescription();
    /**
     * Those updates iterate this list to require a distinct node number for each action.
     */
    EnrichmentImmutableActions getEnrichmentActions();
    EnrichmentMutableDefinition toEnrichmentMutableDefinition();
}
