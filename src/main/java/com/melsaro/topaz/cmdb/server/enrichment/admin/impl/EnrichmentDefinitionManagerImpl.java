/*
 * Answers queries about enrichment definitions through a persistence created in the constructor.
 * Add, remove and retrieve-all delegate to the persistence, and startUp and shutdown pass the
 * lifecycle on to it. Every lookup except the one by name loads all definitions through
 * getAllDefinitions and scans them in order. The plural name queries merge the results of the
 * single-key query for each key. Pattern lookups run a TqlQueryGetPattern through
 * executeOperation, and a pattern update re-adds each definition of the old pattern under the new
 * pattern's ID.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.enrichment.admin.persistence.EnrichmentPersistenceManager;
import com.melsaro.topaz.cmdb.server.enrichment.admin.persistence.impl.EnrichmentPersistenceFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages the enrichment definitions of a customer, kept by the enrichment persistence: finds them
 * by id, name, pattern, and by the classes and attributes their actions use, and keeps them in
 * step with the patterns they are defined on.
 */
class EnrichmentDefinitionManagerImpl extends AbstractSubsystemManager implements EnrichmentDefinitionManager {

    /**
     * Created in the constructor, so it already exists when startUp forwards to it.
     */
    private EnrichmentPersistenceManager _persistence;

    EnrichmentDefinitionManagerImpl(LocalEnvironment localEnvironment) {
        super(localEnvironment);
        _persistence = EnrichmentPersistenceFactory.create(localEnvironment);
    }

    public void startUp() {
        _persistence.startUp();
        CmdbLogFactory.getCMDBInfoLog().info("Enrichment Definition Manager is started up properly for customer [" + getCustomerID() + "] !!!");
    }

    public void shutdown() {
        _persistence.shutdown();
    }

    public EnrichmentDefinition addEnrichmentDefinition(EnrichmentDefinition definition) {
        return _persistence.addEnrichmentDefinition(definition);
    }

    public void removeEnrichmentDefinition(CmdbEnrichmentID enrichmentID) {
        _persistence.removeEnrichmentDefinition(enrichmentID);
    }

    public EnrichmentDefinitions retrieveAllEnrichmentDefinitions() {
        return _persistence.retrieveAllEnrichmentDefinitions();
    }

    /**
     * Copies all definitions into a list so the lookups can use a plain Iterator; each call
     * fetches every definition from the persistence again.
     */
    private List getAllDefinitions() {
        List definitions = new ArrayList();
        ReadOnlyIterator definitionsIter = retrieveAllEnrichmentDefinitions().getElementsIterator();
        while (definitionsIter.hasNext()) {
            definitions.add(definitionsIter.next());
        }
        return definitions;
    }

    public EnrichmentDefinition getEnrichmentDefinitionById(CmdbEnrichmentID enrichmentID) {
        Iterator definitionsIter = getAllDefinitions().iterator();
        while (definitionsIter.hasNext()) {
            EnrichmentDefinition definition = (EnrichmentDefinition) definitionsIter.next();
            // The first match wins, and null is returned when no definition has the ID; equals is
            // called on the stored ID, so a null argument just matches nothing.
            if (definition.getEnrichmentId().equals(enrichmentID)) {
                return definition;
            }
        }
        return null;
    }

    public EnrichmentDefinition getEnrichmentDefinitionByName(String name) {
        // The only lookup that uses the collection's own get by name instead of scanning.
        return retrieveAllEnrichmentDefinitions().get(name);
    }

    public EnrichmentDefinitions getEnrichmentDefinitionsByPatternId(CmdbPatternID patternID) {
        // The argument names the new collection: the text "enrichments of pattern " followed by
        // the pattern ID's string form.
        EnrichmentDefinitions definitions = EnrichmentDefinitionFactory.createEnrichmentDefinitions("enrichments of pattern " + patternID);
        Iterator definitionsIter = getAllDefinitions().iterator();
        while (definitionsIter.hasNext()) {
            EnrichmentDefinition definition = (EnrichmentDefinition) definitionsIter.next();
            // equals is called on the argument, so a definition with a null original pattern ID is
            // skipped, while a null patternID throws NullPointerException.
            if (patternID.equals(definition.getOriginalPatternId())) {
                definitions.add(definition);
            }
        }
        return definitions;
    }

    public CmdbStringPropertyValues getEnrichmentNamesByPatternId(CmdbPatternID patternID) {
        CmdbStringPropertyValues names = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        ReadOnlyIterator definitionsIter = getEnrichmentDefinitionsByPatternId(patternID).getElementsIterator();
        while (definitionsIter.hasNext()) {
            // Adds one name per definition found for the pattern, in the collection's iteration
            // order.
            names.add(((EnrichmentDefinition) definitionsIter.next()).getEnrichmentName());
        }
        return names;
    }

    public CmdbStringPropertyValues getEnrichmentNamesByPatternIds(CmdbPatternIDPropertyValues patternIDs) {
        CmdbStringPropertyValues names = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        ReadOnlyIterator idsIter = patternIDs.valuesIterator();
        while (idsIter.hasNext()) {
            // Merges the names for each ID in the order the IDs iterate; with no IDs, the result
            // is an empty value set.
            names.addAll(getEnrichmentNamesByPatternId((CmdbPatternID) idsIter.next()));
        }
        return names;
    }

    /**
     * The actions (objects and links) of the definition.
     */
    private List getActions(EnrichmentDefinition definition) {
        // Object actions come first, then link actions; the callers only look for any match, so
        // the order decides just which action is checked first.
        List actions = new ArrayList();
        ReadOnlyIterator objectsIter = definition.getEnrichmentActions().getEnrichmentObjectsIterator();
        while (objectsIter.hasNext()) {
            actions.add(objectsIter.next());
        }
        ReadOnlyIterator linksIter = definition.getEnrichmentActions().getEnrichmentLinksIterator();
        while (linksIter.hasNext()) {
            actions.add(linksIter.next());
        }
        return actions;
    }

    public CmdbStringPropertyValues getEnrichmentNamesUsingClass(String className) {
        CmdbStringPropertyValues names = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        Iterator definitionsIter = getAllDefinitions().iterator();
        while (definitionsIter.hasNext()) {
            EnrichmentDefinition definition = (EnrichmentDefinition) definitionsIter.next();
            Iterator actionsIter = getActions(definition).iterator();
            while (actionsIter.hasNext()) {
                if (className.equals(((EnrichmentAction) actionsIter.next()).getClassName())) {
                    names.add(definition.getEnrichmentName());
                    // Stops at the first matching action, so a definition's name is added once per
                    // call even when several of its actions use the class.
                    break;
                }
            }
        }
        return names;
    }

    public CmdbStringPropertyValues getEnrichmentNamesUsingClasses(CmdbStringPropertyValues classNames) {
        CmdbStringPropertyValues names = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        ReadOnlyIterator classesIter = classNames.valuesIterator();
        while (classesIter.hasNext()) {
            // Merges the result of each single-class query, so a definition that uses two of the
            // classes is found once per class.
            names.addAll(getEnrichmentNamesUsingClass((String) classesIter.next()));
        }
        return names;
    }

    public CmdbStringPropertyValues getEnrichmentNamesUsingAttribute(String className, String attribute) {
        CmdbStringPropertyValues names = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        Iterator definitionsIter = getAllDefinitions().iterator();
        while (definitionsIter.hasNext()) {
            EnrichmentDefinition definition = (EnrichmentDefinition) definitionsIter.next();
            Iterator actionsIter = getActions(definition).iterator();
            while (actionsIter.hasNext()) {
                EnrichmentAction action = (EnrichmentAction) actionsIter.next();
                // Both tests must hold on the same action: the class name matches and that same
                // action has the attribute by name.
                if (className.equals(action.getClassName()) && action.getAttributeByName(attribute) != null) {
                    names.add(definition.getEnrichmentName());
                    break;
                }
            }
        }
        return names;
    }

    public CmdbStringPropertyValues getEnrichmentNamesUsingAttributes(String className, CmdbStringPropertyValues attributes) {
        CmdbStringPropertyValues names = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        ReadOnlyIterator attributesIter = attributes.valuesIterator();
        while (attributesIter.hasNext()) {
            names.addAll(getEnrichmentNamesUsingAttribute(className, (String) attributesIter.next()));
        }
        return names;
    }

    /**
     * An update of a pattern is valid when every node the enrichments of the pattern use is still
     * in the new pattern.
     */
    public boolean isUpdatePatternValid(Pattern oldPattern, Pattern pattern) {
        // Finds the definitions by the old pattern's ID but checks their nodes against the new
        // pattern's graph. For example, if a definition uses nodes 1 and 3 and the new graph lacks
        // node 3, getNode returns null and the method returns false; with no definitions, it
        // returns true.
        ReadOnlyIterator definitionsIter = getEnrichmentDefinitionsByPatternId(oldPattern.getID()).getElementsIterator();
        while (definitionsIter.hasNext()) {
            EnrichmentDefinition definition = (EnrichmentDefinition) definitionsIter.next();
            Iterator nodesIter = definition.getAllUsedNodeNumbers().iterator();
            while (nodesIter.hasNext()) {
                if (pattern.getPatternGraph().getNode((PatternElementNumber) nodesIter.next()) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    public Pattern retrievePatternById(CmdbPatternID id) {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(id);
        // executeOperation fills the query object in place, and the pattern is read from it
        // afterwards, so the call must come first.
        executeOperation(getPattern);
        return getPattern.getPattern();
    }

    public Pattern retrievePatternByName(String patternName) {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternName);
        executeOperation(getPattern);
        return getPattern.getPattern();
    }

    public void removeEnrichmentDefinitionsByPatternId(CmdbPatternID patternID) {
        ReadOnlyIterator definitionsIter = getEnrichmentDefinitionsByPatternId(patternID).getElementsIterator();
        while (definitionsIter.hasNext()) {
            // Each removal goes to the persistence by ID; the collection being iterated is the new
            // one built by getEnrichmentDefinitionsByPatternId, so removals don't change what is
            // iterated.
            removeEnrichmentDefinition(((EnrichmentDefinition) definitionsIter.next()).getEnrichmentId());
        }
    }

    /**
     * The enrichments of the old pattern are defined again on the new one.
     */
    public void updateEnrichmentDefinitionsByPattern(Pattern oldPattern, Pattern newPattern) {
        ReadOnlyIterator definitionsIter = getEnrichmentDefinitionsByPatternId(oldPattern.getID()).getElementsIterator();
        while (definitionsIter.hasNext()) {
            EnrichmentDefinition definition = (EnrichmentDefinition) definitionsIter.next();
            // Re-adds each definition with the same name, active flag, description and actions but
            // with the new pattern's ID; the old definitions are not removed here.
            addEnrichmentDefinition(EnrichmentDefinitionFactory.create(definition.getEnrichmentName(), newPattern.getID(),
                    definition.getIsActive(), definition.getDescription(), definition.getEnrichmentActions()));
        }
    }
}
