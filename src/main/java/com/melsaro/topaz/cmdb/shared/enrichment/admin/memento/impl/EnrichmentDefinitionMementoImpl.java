/*
 * Converts an enrichment definition to and from a CMDB graph. toCmdbGraph builds a root object of
 * type ENRICHMENT_DEFINITION holding the index, the name, the original and optional new pattern
 * names, the active flag and an optional description. It then attaches the definition's actions
 * through toCmdbGraphList. fromCmdbGraph reads those properties back from the iterator's current
 * object and rebuilds the actions from its first child, using the memento looked up for
 * ENRICHMENT_ACTIONS. The overload that takes an extra object builds the same graph, then adds
 * that object and a contains link to the definition.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentDefinitionMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;

class EnrichmentDefinitionMementoImpl extends AbstractEnrichmentMemento
        implements EnrichmentDefinitionMemento {

    public EnrichmentDefinitionMementoImpl() {
    }

    public EnrichmentDefinitionMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * Throws IllegalArgumentException for a null bean. Any other bean must be an
     * EnrichmentDefinition whose original pattern ID is non-null, since its pattern name is read
     * unconditionally.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }

        EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) cmdbBeanData;

        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        // The caller's index is written to the root object as a boxed Integer property.
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty(
                "index", new Integer(index));
        cmdbProperties.add(cmdbProperty);

        cmdbProperty = CmdbPropertyFactory.createProperty(
                "enrichmentName",
                enrichmentDefinition.getEnrichmentName());
        cmdbProperties.add(cmdbProperty);

        // Pattern IDs are stored by pattern name only. fromCmdbGraph rebuilds them from that
        // string with CmdbPatternIDFactory.createObjectID.
        cmdbProperty = CmdbPropertyFactory.createProperty(
                "originalPatternId",
                enrichmentDefinition.getOriginalPatternId().getPatternName());
        cmdbProperties.add(cmdbProperty);

        // newPatternId is optional. When it is absent, no property is written, and fromCmdbGraph
        // then chooses the factory overload without a new pattern ID.
        if (enrichmentDefinition.getNewPatternId() != null) {
            cmdbProperty = CmdbPropertyFactory.createProperty(
                    "newPatternId",
                    enrichmentDefinition.getNewPatternId().getPatternName());
            cmdbProperties.add(cmdbProperty);
        }

        // Stored as a Boolean object because fromCmdbGraph casts the value to Boolean.
        cmdbProperty = CmdbPropertyFactory.createProperty(
                "isActive", Boolean.valueOf(enrichmentDefinition.getIsActive()));
        cmdbProperties.add(cmdbProperty);

        // description is optional and written only when set.
        if (enrichmentDefinition.getDescription() != null) {
            cmdbProperty = CmdbPropertyFactory.createProperty(
                    "description", enrichmentDefinition.getDescription());
            cmdbProperties.add(cmdbProperty);
        }

        CmdbObject cmdbObjectRoot = createObject(
                EnrichmentDefinition.ENRICHMENT_DEFINITION, cmdbProperties);

        EnrichmentActions enrichmentActions = enrichmentDefinition
                .getEnrichmentActions();
        // The actions are attached below the root, and fromCmdbGraph reads them from the root's
        // first child.
        ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(cmdbObjectRoot,
                enrichmentActions);

        return cmdbGraph;
    }

    /**
     * enrichmentName, originalPatternId and isActive are required, and a missing or empty one
     * raises IllegalArgumentException. newPatternId and description may be absent and then stay
     * null.
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();

        CmdbProperty cmdbProperty = cmdbObject
                .getProperty("enrichmentName");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException(
                    "enrichmentName attribute is missing");
        }
        String enrichmentName = (String) cmdbProperty.getValue();

        cmdbProperty = cmdbObject
                .getProperty("originalPatternId");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException(
                    "originalPatternId attribute is missing");
        }
        CmdbPatternID originalPatternId = CmdbPatternIDFactory.createObjectID((String) cmdbProperty.getValue());

        CmdbPatternID newPatternId = null;
        cmdbProperty = cmdbObject
            .getProperty("newPatternId");
        if (cmdbProperty != null && !cmdbProperty.isValueEmpty()) {
            newPatternId = CmdbPatternIDFactory.createObjectID((String) cmdbProperty.getValue());            
        }

        cmdbProperty = cmdbObject
                .getProperty("isActive");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException(
                    "isActive attribute is missing");
        }
        boolean isActive = ((Boolean) cmdbProperty.getValue()).booleanValue();        
                
        // description is optional; toCmdbGraph writes it only when set.
        String description = null;
        cmdbProperty = cmdbObject
                .getProperty("description");
        if (cmdbProperty != null && !cmdbProperty.isValueEmpty()) {
            description = (String) cmdbProperty.getValue();
        }

        // hasNextChild is not checked here, so loading relies on the actions child that
        // toCmdbGraph writes being present.
        CmdbGraphIterator nextIterator = cmdbGraphIterator
                .nextChildIterator();
        String className = EnrichmentActions.ENRICHMENT_ACTIONS;
        // The actions are decoded by whichever memento getCmdbMemento returns for the
        // ENRICHMENT_ACTIONS class name, not by this class.
        AbstractCmdbMemento abstractCmdbMemento = getCmdbMemento(className);

        EnrichmentActions enrichmentActions = (EnrichmentActions) abstractCmdbMemento
                .fromCmdbGraph(nextIterator);

        EnrichmentDefinition enrichmentDefinition;
        // Example: a stored graph without newPatternId leaves newPatternId null and uses the
        // five-argument create. One with newPatternId=P2 uses the six-argument overload with the
        // ID rebuilt from P2.
        if (newPatternId==null) {
            enrichmentDefinition = EnrichmentDefinitionFactory
                .create(enrichmentName, originalPatternId, isActive,
                        description, enrichmentActions);
        } else {
            enrichmentDefinition = EnrichmentDefinitionFactory
                    .create(enrichmentName, originalPatternId, isActive,
                            description, enrichmentActions, newPatternId);
        }

        return enrichmentDefinition;
    }

    /**
     * Builds the definition graph through the single-argument toCmdbGraph, which must return a
     * ModifiableCMDBGraph for the cast to succeed. It then adds the given object to the same
     * graph.
     */
    @Override
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData,
            CmdbObject enrichmentDefinitionsObject) {
        ModifiableCMDBGraph cmdbGraph = (ModifiableCMDBGraph) toCmdbGraph(cmdbBeanData);

        CmdbObjectID enrichmentDefinitionObjectId = cmdbGraph.getRoot().getID();

        cmdbGraph.addObject(enrichmentDefinitionsObject);

        // The link runs from the given object to the definition. Its source is that object's ID,
        // its target is the root ID read above, and its type is contains.
        CmdbLink cmdbLink = getDataFactory().createLink(
                "contains",
                enrichmentDefinitionsObject.getID(),
                enrichmentDefinitionObjectId);

        cmdbGraph.addLink(cmdbLink);

        return cmdbGraph;
    }
}
