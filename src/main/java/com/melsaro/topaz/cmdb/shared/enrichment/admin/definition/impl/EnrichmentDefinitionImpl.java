/*
 * Holds one enrichment definition that cannot be changed from outside: a named set of create,
 * update and remove actions on nodes and links, tied to a pattern by id. From the actions it
 * derives three views. The first is the pattern node numbers that must be traced from the query.
 * The second is the attributes each pattern node must supply to the expressions. The third is an
 * execution order in which each action follows the actions it depends on. All three are rebuilt
 * inside setEnrichmentActions, which each constructor calls after the name, id and pattern id are
 * set. validate checks the definition against a class model and a pattern graph in a fixed
 * sequence; later checks look up classes whose existence checkClassName has already proven.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Extends the immutable bean base. Every setter is private or protected, so code outside the
 * package and its subclasses cannot change the fields after construction. The derived collections
 * are filled in one pass whenever the actions are set.
 */
class EnrichmentDefinitionImpl extends AbstractCmdbImmutableBean implements EnrichmentDefinition {

    /**
     * Derived from the name by CmdbEnrichmentIDFactory in setEnrichmentId, so it can only be set
     * after _enrichmentName holds a value.
     */
    private CmdbEnrichmentID _cmdbEnrichmentId;
    private String _enrichmentName;
    /**
     * Never null after construction, because every constructor passes through
     * setOriginalPatternId, which rejects null.
     */
    private CmdbPatternID _originalPatternId;
    /**
     * Set only by the six-argument constructor. The other two constructors leave it null; toString
     * then prints null, and equals and hashCode treat it as an absent value.
     */
    private CmdbPatternID _newPatternId;
    private boolean _isActive;
    private String _description;
    /**
     * Stored as the immutable actions view. setEnrichmentActions casts its argument to this type,
     * so an argument that does not implement it fails with ClassCastException.
     */
    private EnrichmentImmutableActions _enrichmentActions;
    /**
     * Filled by calculateDestination with the pattern node numbers the enrichment touches. These
     * are the targets of update and remove actions, link ends not created by the enrichment, and
     * nodes read by expression operands that the enrichment does not create.
     */
    private PatternElementNumbers _destPatternNodeNumbers;
    /**
     * Filled by calculatePatternLayout: for each pattern node that an expression reads, the
     * attribute names that must be fetched for it.
     */
    private PatternLayout _patternLayout;
    /**
     * The same actions rearranged so that each comes after every action it depends on; produced by
     * fillOrderEnrichmentActions.
     */
    private EnrichmentActions _orderEnrichmentActions;

    /**
     * Constructs an instance of EnrichmentDefinitionImpl
     *
     * @param enrichmentFullName String
     * @param originalPatternId CmdbPatternID
     * @param isActive boolean
     * @param description String
     * @param enrichmentActions EnrichmentActions
     */
    public EnrichmentDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions) {
        // The name is set before setEnrichmentId, which derives the id from it.
        // setEnrichmentActions runs the derivations and can throw EnrichmentValidationException on
        // a clashing create number or on interdependent actions, so construction itself can fail
        // validation.
        setEnrichmentName(enrichmentFullName);
        setEnrichmentId();
        setOriginalPatternId(originalPatternId);
        setIsActive(isActive);
        setDescription(description);
        setEnrichmentActions(enrichmentActions);
        verifyConstruction();
    }

    /**
     * Constructs an instance of EnrichmentDefinitionImpl
     *
     * @param enrichmentFullName String
     * @param originalPatternId CmdbPatternID
     * @param isActive boolean
     * @param description String
     * @param enrichmentActions EnrichmentActions
     * @param newPatternId CmdbPatternID
     */
    public EnrichmentDefinitionImpl(String enrichmentFullName, CmdbPatternID originalPatternId, boolean isActive, String description, EnrichmentActions enrichmentActions, CmdbPatternID newPatternId) {
        // Same sequence as the five-argument constructor, plus the new pattern id after the
        // actions. A null new pattern id throws IllegalArgumentException only after the derived
        // data has already been computed.
        setEnrichmentName(enrichmentFullName);
        setEnrichmentId();
        setOriginalPatternId(originalPatternId);
        setIsActive(isActive);
        setDescription(description);
        setEnrichmentActions(enrichmentActions);
        setNewPatternId(newPatternId);
        verifyConstruction();
    }

    /**
     * Constructs an instance of EnrichmentDefinitionImpl
     *
     * @param enrichmentFullName String
     * @param enrichmentDefinition EnrichmentDefinition
     */
    public EnrichmentDefinitionImpl(String enrichmentFullName, EnrichmentDefinition enrichmentDefinition) {
        // Copies another definition under a new name. A fresh id is derived from the new name, and
        // the actions are copied through the factory rather than shared, so the derived data here
        // is computed over the copy. The source's new pattern id is not carried over and stays
        // null.
        setEnrichmentName(enrichmentFullName);
        setEnrichmentId();
        setOriginalPatternId(enrichmentDefinition.getOriginalPatternId());
        setIsActive(enrichmentDefinition.getIsActive());
        setDescription(enrichmentDefinition.getDescription());
        EnrichmentActions enrichmentActionsOrig = enrichmentDefinition.getEnrichmentActions();
        // The copy must still implement EnrichmentImmutableActions, or the cast in
        // setEnrichmentActions throws ClassCastException.
        EnrichmentActions enrichmentActionsNew = EnrichmentActionFactory.createEnrichmentMutableActionsFrom(enrichmentActionsOrig);
        setEnrichmentActions(enrichmentActionsNew);
        verifyConstruction();
    }

    /**
     * overridden toString() method
     *
     * @return String
     */
    public String toString() {
        // Lists every field except the three derived ones. Because getDigest hashes this text,
        // changing a label, the field order or the formatting here changes every digest.
        StringBuffer sf = new StringBuffer();
        sf.append("enrichmentId: ");
        sf.append(getEnrichmentId());
        sf.append(" enrichmentName: ");
        sf.append(getEnrichmentName());
        sf.append(" originalPatternId: ");
        sf.append(getOriginalPatternId());
        sf.append(" newPatternId: ");
        sf.append(getNewPatternId());
        sf.append(" isActive: ");
        sf.append(getIsActive());
        sf.append(" description: ");
        sf.append(getDescription());
        sf.append(" enrichmentActions: ");
        sf.append(getEnrichmentActions());
        return sf.toString();

    }

    /**
     * calculate the digest of this instance
     *
     * @return CmdbDigest
     */

    public CmdbDigest getDigest() {
        // The digest is taken from toString(), so any field added to equality but left out of
        // toString will not affect the digest. Description is part of the digest but not of
        // equals or the hash.
        return CmdbDigestFactory.generateDigest(toString());
    }

    /**
     * Retruns the proper instance of EnrichmentDefinition during deserialization
     *
     * @return EnrichmentDefinition
     */
    protected Object doReadResolve() {
        // As the comment above states, the value returned here is the instance used during
        // deserialization. It is whatever the factory's obtainDigest returns for this object,
        // passed back without change.
        return EnrichmentDefinitionFactory.obtainDigest(this);
    }

    /**
     * Empty, so each constructor adds no checks beyond those in the setters and in the derivations
     * run by setEnrichmentActions.
     */
    private void verifyConstruction() {
    }

    /**
     * overridden equals() method
     *
     * @param obj Object
     * @return boolean
     */

    public boolean equals(Object obj) {
        // Identity short-circuits. Otherwise any EnrichmentDefinition implementation can compare
        // equal, because every comparison below goes through interface getters.
        if (this == obj) {
            return true;
        }

        if ((obj instanceof EnrichmentDefinition) == false) {
            return false;
        }

        EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) obj;

        // Each reference field is compared null-safely: two nulls match, while a null against a
        // non-null value makes the definitions unequal.
        if (getEnrichmentId() != null) {
            if (!getEnrichmentId().equals(enrichmentDefinition.getEnrichmentId())) {
                return false;
            }
        } else if (enrichmentDefinition.getEnrichmentId() != null) {
            return false;
        }

        if (getEnrichmentName() != null) {
            if (!getEnrichmentName().equals(enrichmentDefinition.getEnrichmentName())) {
                return false;
            }
        } else if (enrichmentDefinition.getEnrichmentName() != null) {
            return false;
        }
        // Only the pattern names are compared, not the CmdbPatternID objects themselves.
        if (getOriginalPatternId() != null) {
            if (!getOriginalPatternId().getPatternName().equals(enrichmentDefinition.getOriginalPatternId().getPatternName())) {
                return false;
            }
        } else if (enrichmentDefinition.getOriginalPatternId() != null) {
            return false;
        }

        if (getNewPatternId() != null) {
            if ((enrichmentDefinition.getNewPatternId() != null) && !getNewPatternId().getPatternName().equals(enrichmentDefinition.getNewPatternId().getPatternName())) {
                return false;
            }
        } else if (enrichmentDefinition.getNewPatternId() != null) {
            return false;
        }


        // Activity state counts, so an active and an inactive definition that are otherwise
        // identical are unequal.
        if (getIsActive() != enrichmentDefinition.getIsActive()) {
            return false;
        }

        if (getEnrichmentActions() != null) {
            if (!getEnrichmentActions().equals(enrichmentDefinition.getEnrichmentActions())) {
                return false;
            }
        } else if (enrichmentDefinition.getEnrichmentActions() != null) {
            return false;
        }

        return true;
    }

    /**
     * calculate the hashcode
     *
     * @return int
     */
    public int hashCode() {
        int result;
        // Each step multiplies the running value by 29 before adding the next field's hash, so
        // field order matters. For example, if every object field were null and the definition
        // active, the values run 0, 0, 0, 0, then 29*0+1 = 1, then 29*1+0 = 29.
        result = (getEnrichmentId() != null ? getEnrichmentId().hashCode() : 0);
        result = 29 * result + (getEnrichmentName() != null ? getEnrichmentName().hashCode() : 0);
        result = 29 * result + (getOriginalPatternId() != null ? getOriginalPatternId().hashCode() : 0);
        result = 29 * result + (getNewPatternId() != null ? getNewPatternId().hashCode() : 0);
        result = 29 * result + (getIsActive() ? 1 : 0);
        result = 29 * result + (getEnrichmentActions() != null ? getEnrichmentActions().hashCode() : 0);
        return result;
    }

    /**
     * Collects all nodes that should be identified during trace
     *
     */
    private void calculateDestination() {
        // Node numbers of create actions are excluded from link ends and operands because those
        // elements come from the enrichment, not from the pattern. This call also rejects an
        // action whose number matches an earlier create action's number, so construction can throw
        // here.
        HashSet enrichmentUsedNodeNumbers = getAllUsedNodeNumbers();

        ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            // Update and remove targets are added even when a create action uses the same number;
            // the duplicate test only keeps the set free of repeats.
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.UPDATE) || enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE)) {
                if (!getDestPatternNodeNumbers().contains(enrichmentAction.getNodeNumber())) {
                    getDestPatternNodeNumbers().addElementId(enrichmentAction.getNodeNumber());
                }
            } else if (enrichmentAction instanceof EnrichmentLink) {
                EnrichmentLink enrichmentLink = (EnrichmentLink) enrichmentAction;
                PatternElementNumber end1 = enrichmentLink.getNodeNumberEnd1();
                PatternElementNumber end2 = enrichmentLink.getNodeNumberEnd2();
                if (!getDestPatternNodeNumbers().contains(end1) && !enrichmentUsedNodeNumbers.contains(end1)) {
                    getDestPatternNodeNumbers().addElementId(end1);
                }
                if (!getDestPatternNodeNumbers().contains(end2) && !enrichmentUsedNodeNumbers.contains(end2)) {
                    getDestPatternNodeNumbers().addElementId(end2);
                }
            }

            // A null attribute collection is tolerated here, so such an action contributes only
            // its own node or its link ends.
            EnrichmentImmutableAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
            if (enrichmentAttributes != null) {
                ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator();
                while (iterAttributes.hasNext()) {
                    EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                    EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
                    EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
                    ReadOnlyIterator iterComplexOperands = enrichmentComplexOperands.getElementsIterator();
                    while (iterComplexOperands.hasNext()) {
                        EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterComplexOperands.next();
                        PatternElementNumber nodeNumber = enrichmentComplexOperand.getNodeNumber();
                        // Operand nodes follow the same rule as link ends: each is added once, and
                        // only when the enrichment does not create it.
                        if (!getDestPatternNodeNumbers().contains(nodeNumber) && !enrichmentUsedNodeNumbers.contains(nodeNumber)) {
                            getDestPatternNodeNumbers().addElementId(nodeNumber);
                        }
                    }
                }
            }

        }
    }

    /**
     * Adds to the pattern layout every attribute that the expressions read from pattern nodes
     *
     */
    private void calculatePatternLayout() {
        // Uses the same set of create numbers as calculateDestination, so layouts are recorded
        // only for operand nodes that belong to the pattern.
        HashSet enrichmentUsedNodeNumbers = getAllUsedNodeNumbers();

        ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();

            EnrichmentImmutableAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
            if (enrichmentAttributes != null) {
                ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator();
                while (iterAttributes.hasNext()) {
                    EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                    EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
                    EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
                    ReadOnlyIterator iterComplexOperands = enrichmentComplexOperands.getElementsIterator();
                    while (iterComplexOperands.hasNext()) {
                        EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterComplexOperands.next();
                        PatternElementNumber nodeNumber = enrichmentComplexOperand.getNodeNumber();
                        if (!enrichmentUsedNodeNumbers.contains(nodeNumber)) {
                            // Reuses the layout already recorded for the node, so operands from
                            // several attributes or actions add keys to one layout. The cast
                            // requires the stored layout to be an ElementSimpleLayout.
                            ElementSimpleLayout elementLayout = (ElementSimpleLayout) getPatternLayout().getElementLayout(nodeNumber);
                            if (elementLayout == null) {
                                elementLayout = PatternLayoutFactory.createElementSimpleLayout();
                            }
                            String attributeName = enrichmentComplexOperand.getAttributeName();
                            // cmdb_id is never added as a key, yet the layout is still stored
                            // below. A node read only for cmdb_id therefore gets a layout entry
                            // without that key.
                            if (!attributeName.equals("cmdb_id")) {
                                if (!elementLayout.contains(attributeName)) {
                                    elementLayout.addKey(attributeName);
                                }
                            }
                            // Writing back on every operand is what records a newly created layout
                            // in the pattern layout.
                            getPatternLayout().setElementLayout(nodeNumber, elementLayout);
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns the collection held by this instance; calculateDestination fills it through this
     * getter.
     */
    public PatternElementNumbers getDestPatternNodeNumbers() {
        return _destPatternNodeNumbers;
    }

    /**
     * Starts from a new empty collection each time actions are set, so numbers derived from
     * earlier actions do not remain.
     */
    private void setDestPatternNodeNumbers() {
        _destPatternNodeNumbers = PatternElementNumberFactory.createElementNumbers();
    }

    public PatternLayout getPatternLayout() {
        return _patternLayout;
    }

    /**
     * A new empty layout each time actions are set, for the same reason as the destination
     * numbers.
     */
    private void setPatternLayout() {
        _patternLayout = PatternLayoutFactory.createLayout();
    }

    private void calculateOrderEnrichmentActions() {
        // Builds the dependency map first, then removes actions from it in rounds. Throws
        // INTERDEPENDENT_ACTIONS if the dependencies form a cycle.
        Map dependencyNodes = fillDependencyNodes();

        EnrichmentActions enrichmentActions = fillOrderEnrichmentActions(dependencyNodes);
        setOrderEnrichmentActions(enrichmentActions);
    }

    private EnrichmentActions fillOrderEnrichmentActions(Map dependencyNodes) {
        EnrichmentMutableActions enrichmentActions = EnrichmentActionFactory.createEnrichmentMutableActions();
        Map newDependencyNodes;
        // Each round appends every action whose dependencies are no longer pending and carries the
        // rest into the next round. A round is judged against the map as it stood at its start, so
        // an action freed by another in the same round waits one round more. Example: create node
        // 10, create link 20 between 10 and pattern node 5, and remove node 30 give dependencies
        // 20 on {10} and 30 on {10, 20}. Round one appends 10, round two 20, round three 30.
        while (!dependencyNodes.isEmpty()) {
            newDependencyNodes = new HashMap();
            Iterator iterKeys = dependencyNodes.keySet().iterator();
            while (iterKeys.hasNext()) {
                PatternElementNumber patternElementNumber = (PatternElementNumber) iterKeys.next();
                if (hasNoDependence(dependencyNodes, patternElementNumber)) {
                    // Within one round, actions come out in HashMap key iteration order, which
                    // does not follow the order in which the actions were defined.
                    enrichmentActions.add(getEnrichmentActions().getEnrichmentActionByNodeNumber(patternElementNumber));
                } else {
                    newDependencyNodes.put(patternElementNumber, dependencyNodes.get(patternElementNumber));
                }
            }
            // No action was freed this round, so every remaining action waits on another remaining
            // one. Without this check the loop would never end.
            if (dependencyNodes.size() == newDependencyNodes.size()) {
                throw new EnrichmentValidationException("Enrichment's definition has interdependent actions", ErrorCode.INTERDEPENDENT_ACTIONS);
            }

            dependencyNodes = newDependencyNodes;
        }
        return enrichmentActions;
    }

    private boolean hasNoDependence(Map dependencyNodes, PatternElementNumber elementNumber) {
        // An action is free once none of the numbers it waits on is still a key. An empty
        // dependency set makes it free in the first round.
        PatternElementNumbers enrichmentElementNumbers = (PatternElementNumbers) dependencyNodes.get(elementNumber);
        Iterator iterElementNumbers = enrichmentElementNumbers.getElementIdsIterator();
        while (iterElementNumbers.hasNext()) {
            PatternElementNumber patternElementNumber = (PatternElementNumber) iterElementNumbers.next();
            if (dependencyNodes.containsKey(patternElementNumber)) {
                return false;
            }
        }
        return true;
    }

    private Map getAlllNodeNumbers() {
        // Gives every action an empty dependency set keyed by its node or link number. A later
        // action with the same number replaces the earlier entry, leaving a single key.
        Map dependencyNodes = new HashMap();
        ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            PatternElementNumber patternElementNumber = enrichmentAction.getNodeNumber();
            PatternElementNumbers patternElementNumbers = PatternElementNumberFactory.createElementNumbers();
            dependencyNodes.put(patternElementNumber, patternElementNumbers);
        }
        return dependencyNodes;
    }

    private Map fillDependencyNodes() {
        // The rules below add numbers to the sets stored in the map, in place, so the returned map
        // already holds every dependency.
        Map dependencyNodes = getAlllNodeNumbers();

        EnrichmentActions enrichmentActions = getEnrichmentActions();
        ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            PatternElementNumber nodeNumber = enrichmentAction.getNodeNumber();
            // Only link actions get the two link rules; the remove rule and the attribute rule
            // apply to every action.
            if (enrichmentAction instanceof EnrichmentLink) {
                addLinkDependency(dependencyNodes, enrichmentAction, nodeNumber);
            }
            addRemoveDependency(dependencyNodes, enrichmentAction, nodeNumber);
            addAttributeDependency(enrichmentActions, enrichmentAction, dependencyNodes, nodeNumber);
        }
        return dependencyNodes;
    }

    private void addLinkDependency(Map dependencyNodes, EnrichmentAction enrichmentAction, PatternElementNumber nodeNumber) {
        EnrichmentLink enrichmentLink = (EnrichmentLink) enrichmentAction;
        PatternElementNumber nodeNumberEnd1 = enrichmentLink.getNodeNumberEnd1();
        PatternElementNumber nodeNumberEnd2 = enrichmentLink.getNodeNumberEnd2();
        // A created link waits for the actions on its ends, and removing an object waits for
        // removing a link attached to it.
        addCreateObjectB4CreateLinkDependency(dependencyNodes, enrichmentAction, nodeNumber, nodeNumberEnd1, nodeNumberEnd2);
        addRemoveLinkB4RemoveObjectDependency(dependencyNodes, enrichmentAction, nodeNumber, nodeNumberEnd1, nodeNumberEnd2);
    }

    private void addRemoveLinkB4RemoveObjectDependency(Map dependencyNodes, EnrichmentAction enrichmentAction, PatternElementNumber nodeNumber, PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
        // The number goes into the end's set, not the link's, so removing the object waits for
        // removing the link. Only ends that are themselves actions removing their node are
        // affected.
        if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE)) {
            PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumber);
            if (dependencyNodes.containsKey(nodeNumberEnd1) && isAction2bDelete(nodeNumberEnd1)) {
                patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumberEnd1);
                if (!patternElementNumbers.contains(nodeNumber)) {
                    patternElementNumbers.addElementId(nodeNumber);
                }
            }
            if (dependencyNodes.containsKey(nodeNumberEnd2) && isAction2bDelete(nodeNumberEnd2)) {
                patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumberEnd2);
                if (!patternElementNumbers.contains(nodeNumber)) {
                    patternElementNumbers.addElementId(nodeNumber);
                }
            }
        }
    }

    private void addCreateObjectB4CreateLinkDependency(Map dependencyNodes, EnrichmentAction enrichmentAction, PatternElementNumber nodeNumber, PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
        // Ends that are not actions fail the containsKey test, so a link to a plain pattern node
        // waits for nothing from that end. An end whose action is an update or a remove also
        // becomes a dependency, not only a create.
        if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)) {
            PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumber);
            if (dependencyNodes.containsKey(nodeNumberEnd1) && !patternElementNumbers.contains(nodeNumberEnd1)) {
                patternElementNumbers.addElementId(nodeNumberEnd1);
            }
            if (dependencyNodes.containsKey(nodeNumberEnd2) && !patternElementNumbers.contains(nodeNumberEnd2)) {
                patternElementNumbers.addElementId(nodeNumberEnd2);
            }
        }
    }

    private void addRemoveDependency(Map dependencyNodes, EnrichmentAction enrichmentAction, PatternElementNumber nodeNumber) {
        // Makes each removal wait for every create and update in the definition.
        // fillWithAllCreateAndUpdate adds to the set stored in the map, which is what records the
        // dependencies; it returns that same set.
        if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE)) {
            PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumber);
            patternElementNumbers = fillWithAllCreateAndUpdate(patternElementNumbers);
        }
    }

    /**
     * An action waits for every other action whose node it reads through an expression operand,
     * unless that action removes its node.
     */
    private void addAttributeDependency(EnrichmentActions enrichmentActions, EnrichmentAction enrichmentAction, Map dependencyNodes, PatternElementNumber nodeNumber) {
        // Requires getEnrichmentAttributes to return a non-null collection for every action, since
        // it is iterated without a test.
        EnrichmentImmutableAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
        ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator();
        while (iterAttributes.hasNext()) {
            EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
            EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
            EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
            ReadOnlyIterator iterComplexOperands = enrichmentComplexOperands.getElementsIterator();
            while (iterComplexOperands.hasNext()) {
                EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterComplexOperands.next();
                PatternElementNumber attributeNodeNumber = enrichmentComplexOperand.getNodeNumber();
                // Operands on nodes that are not actions add nothing, and neither do operands on
                // the action's own node. Without that second test, an update reading its own node
                // would depend on itself, would never be freed, and would be reported as
                // interdependent.
                if (dependencyNodes.containsKey(attributeNodeNumber) && !attributeNodeNumber.equals(nodeNumber)) {
                    EnrichmentAction operandAction = enrichmentActions.getEnrichmentActionByNodeNumber(attributeNodeNumber);
                    // Reading a node that is being removed adds nothing here; when this action is
                    // a create or update, addRemoveDependency already places that removal after
                    // it.
                    if (!operandAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE)) {
                        PatternElementNumbers patternElementNumbers = (PatternElementNumbers) dependencyNodes.get(nodeNumber);
                        if (!patternElementNumbers.contains(attributeNodeNumber)) {
                            patternElementNumbers.addElementId(attributeNodeNumber);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the number of every action that is not a remove, skipping numbers already present. The
     * removal's own number is therefore never added to its own set.
     */
    private PatternElementNumbers fillWithAllCreateAndUpdate(PatternElementNumbers patternElementNumbers) {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (!enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE)) {
                PatternElementNumber elementNumber = enrichmentAction.getNodeNumber();
                if (!patternElementNumbers.contains(elementNumber)) {
                    patternElementNumbers.addElementId(elementNumber);
                }
            }
        }
        return patternElementNumbers;
    }

    /**
     * Is this nodeNumberEnd appears in delete action in the enrichment
     *
     * @param nodeNumberEnd PatternElementNumber
     * @return boolean
     */
    private boolean isAction2bDelete(PatternElementNumber nodeNumberEnd) {
        // Scans every action and answers true as soon as one with this number is a remove. An
        // action with the same number and another verb does not end the scan.
        ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            PatternElementNumber nodeNumber = enrichmentAction.getNodeNumber();
            if (nodeNumberEnd.equals(nodeNumber)) {
                if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Built by looking up each number in getEnrichmentActions, so it has one entry per key of the
     * dependency map.
     */
    public EnrichmentActions getOrderEnrichmentActions() {
        return _orderEnrichmentActions;
    }

    private void setOrderEnrichmentActions(EnrichmentActions orderEnrichmentActions) {
        _orderEnrichmentActions = orderEnrichmentActions;
    }

    /**
     * does this enrichment definition has an action at least on one of the nodes or links
     *
     * @param action Action
     * @return boolean
     */
    public boolean consistAction(CmdbConstants.Enrichment.Action action) {
        // Stops at the first action with an equal verb; with no actions it returns false.
        ReadOnlyIterator iterActions = getEnrichmentActions().getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            CmdbConstants.Enrichment.Action curreintAction = enrichmentAction.getAction();
            if (curreintAction.equals(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calculates and returns all node number that enrichment's action "create" will add
     *
     * @return HashSet
     */
    public HashSet getAllUsedNodeNumbers() {
        // The returned set holds only the numbers of create actions. Each action's number is
        // checked against the creates seen before it, and a match throws INVALID_ELEMENT_NUMBER.
        HashSet enrichmentElementNumbers = new HashSet();
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();            // validate  enrichment node numbers are unique
            PatternElementNumber enrichmentElementNumber = enrichmentAction.getNodeNumber();
            if (enrichmentElementNumbers.contains(enrichmentElementNumber)) {
                throw new EnrichmentValidationException(new StringBuffer().append("Enrichment's node number ").append(enrichmentElementNumber).append(" is clashes with another enrichment node").toString(), ErrorCode.INVALID_ELEMENT_NUMBER);
            }
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)) {
                enrichmentElementNumbers.add(enrichmentElementNumber);
            }
        }
        return enrichmentElementNumbers;
    }

    /**
     * Validate business logic for this enrichment definition.
     *
     * @param cmdbClassModel CmdbClassModel
     * @param patternGraph PatternGraph
     * @throws EnrichmentValidationException
     */
    public void validate(CmdbClassModel cmdbClassModel, PatternGraph patternGraph) throws EnrichmentValidationException {
        // The checks run in this order, and each throws on the first problem, so one call reports
        // one error. checkClassName must come before checkAttributeNames,
        // checkMustAttributeOnCreate and checkReadOnlyAttributeOnUpdate, because they call methods
        // on the classes they look up without testing for null.
        checkEnricmentDefinitionHasActions();

        checkEnricmentDefinitionUniqueNodeNumbersWithPattern(patternGraph);

        checkEnricmentDefinitionCardinality(patternGraph);

        checkEnricmentDefinitionRelatedToPattern(patternGraph);

        checkClassName(cmdbClassModel);

        checkAttributeNames(cmdbClassModel, patternGraph);

        checkMustAttributeOnCreate(cmdbClassModel);

        checkReadOnlyAttributeOnUpdate(cmdbClassModel);

    }

    /**
     * check that this enrichment definition has at least one action
     */
    protected void checkEnricmentDefinitionHasActions() {
        // Rejected up front with MISSING_ACTIONS, naming the definition in the message.
        if (getEnrichmentActions().isEmpty()) {
            throw new EnrichmentValidationException(new StringBuffer().append("Enrichment definition  ").append(getEnrichmentName()).append(" has no actions").toString(), ErrorCode.MISSING_ACTIONS);
        }
    }

    /**
     * check that node numbers created by the enrichment don't clash with the pattern's nodes and links
     */
    protected void checkEnricmentDefinitionUniqueNodeNumbersWithPattern(PatternGraph patternGraph) {
        // Pattern node numbers and then link numbers are checked against the numbers that create
        // actions claim. Update and remove numbers are not in that set, so they may match pattern
        // elements.
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        HashSet enrichmentElementNumbers = getAllUsedNodeNumbers();
        ReadOnlyIterator iterNodeNumbers = patternGraph.getNodeNumbersIterator();
        while (iterNodeNumbers.hasNext()) {
            PatternElementNumber patternElementNumber = (PatternElementNumber) iterNodeNumbers.next();    // validate pattern node numbers are unique
            if (enrichmentElementNumbers.contains(patternElementNumber)) {
                EnrichmentAction enrichmentAction = enrichmentActions.getEnrichmentActionByNodeNumber(patternElementNumber);
                if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)) {
                    throw new EnrichmentValidationException(new StringBuffer().append("Enrichment's node number ").append(patternElementNumber).append(" is clashes with one of the pattern's node").toString(), ErrorCode.INVALID_ELEMENT_NUMBER);
                }
            }
        }
        iterNodeNumbers = patternGraph.getLinkNumbersIterator();
        while (iterNodeNumbers.hasNext()) {
            PatternElementNumber patternElementNumber = (PatternElementNumber) iterNodeNumbers.next();    // validate pattern link numbers are unique
            if (enrichmentElementNumbers.contains(patternElementNumber)) {
                EnrichmentAction enrichmentAction = enrichmentActions.getEnrichmentActionByNodeNumber(patternElementNumber);
                if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)) {
                    throw new EnrichmentValidationException(new StringBuffer().append("Enrichment's node number ").append(patternElementNumber).append(" is clashes with one of the pattern's link").toString(), ErrorCode.INVALID_ELEMENT_NUMBER);
                }
            }
        }
    }

    /**
     * check that for all remove and update actions the pattern element is required
     *
     * @param patternGraph PatternGraph
     */
    protected void checkEnricmentDefinitionCardinality(PatternGraph patternGraph) {
        // Collects every pattern element the actions need: the targets of removes and updates,
        // plus the pattern nodes read by update and create expressions.
        // patternGraph.isElementRequired must be true for each of them, or
        // UNREQUIRED_ELEMENT_NUMBER is thrown.
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        PatternElementNumbers requiredPatternElementNumbers = PatternElementNumberFactory.createElementNumbers();

        ReadOnlyIterator iterEnrichmentActions = enrichmentActions.getElementsIterator();
        while (iterEnrichmentActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterEnrichmentActions.next();
            // Expressions of remove actions are not scanned; only the removed element itself is
            // required.
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.REMOVE)) {
                PatternElementNumber elementNumber = enrichmentAction.getNodeNumber();
                if (!requiredPatternElementNumbers.contains(elementNumber)) {
                    requiredPatternElementNumbers.addElementId(elementNumber);
                }
            } else if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.UPDATE)) {
                PatternElementNumber elementNumber = enrichmentAction.getNodeNumber();
                if (!requiredPatternElementNumbers.contains(elementNumber)) {
                    requiredPatternElementNumbers.addElementId(elementNumber);
                }
                requiredPatternElementNumbers = fillExpressionRequiredElementNumber(requiredPatternElementNumbers, enrichmentAction);
            } else if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)) {
                requiredPatternElementNumbers = fillExpressionRequiredElementNumber(requiredPatternElementNumbers, enrichmentAction);
            } else {
                throw new EnrichmentValidationException(new StringBuffer().append("Unsupported action ").append(enrichmentAction.getAction()).toString(), ErrorCode.UNSUPPORTED_ACTION);
            }
        }

        if (!requiredPatternElementNumbers.isEmpty()) {
            Iterator iter = requiredPatternElementNumbers.getElementIdsIterator();
            while (iter.hasNext()) {
                PatternElementNumber patternElementNumber = (PatternElementNumber) iter.next();
                if (!patternGraph.isElementRequired(patternElementNumber)) {
                    throw new EnrichmentValidationException(new StringBuffer().append("Pattern element ").append(patternElementNumber).append(" should be required").toString(), ErrorCode.UNREQUIRED_ELEMENT_NUMBER);
                }
            }
        }
    }


    /**
     * check that every action could be traced  from the pattern during query
     */
    protected void checkEnricmentDefinitionRelatedToPattern(PatternGraph patternGraph) {
        // a pattern graph from enrichment elements.
        ModifiablePatternGraph modifiablePatternGraph = PatternGraphFactory.createModifiableGraph();
        // add the pattern's nodes
        ReadOnlyIterator iterNodes = patternGraph.getNodesIterator();
        // Every pattern node and link is copied with its conditions, then create actions are added
        // as nodes and links. If the combined graph contains separate parts, the definition is
        // rejected as unrelated to the pattern.
        while (iterNodes.hasNext()) {
            PatternNode patternNode = (PatternNode) iterNodes.next();
            PatternNode patternNodeNew = PatternGraphFactory.createPatternNode(patternNode.getElementNumber(),
                    patternNode.getCondition(), true, patternNode.getLinksCondition());
            modifiablePatternGraph.addNode(patternNodeNew);
        }
        // add the pattern's links
        ReadOnlyIterator iterLinks = patternGraph.getLinksIterator();
        while (iterLinks.hasNext()) {
            PatternLink patternLink = (PatternLink) iterLinks.next();
            PatternLink patternLinkNew = PatternGraphFactory.createPatternLink(patternLink.getElementNumber(),
                    patternLink.getEnd1Number(), patternLink.getEnd2Number(), patternLink.getCondition(), true);
            modifiablePatternGraph.addLink(patternLinkNew);
        }
        // add enrichment nodes
        ReadOnlyIterator iterObjectActions = getEnrichmentActions().getEnrichmentObjectsIterator();
        while (iterObjectActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterObjectActions.next();
            // Only created objects become new nodes, because update and remove targets are already
            // pattern elements in the copied graph.
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)) {
                ElementCondition elementCondition = PatternConditionFactory.createElementCondition(enrichmentAction.getClassName(), true);
                ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
                // there must be at least one link to the node
                int linkNumber = enrichmentAction.getNodeNumber().getNumber();
                nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber, 1, -1));

                PatternNode patternNode = PatternGraphFactory.createPatternNode(enrichmentAction.getNodeNumber(), elementCondition, true, nodeLinksCondition);
                modifiablePatternGraph.addNode(patternNode);
            }
        }
        // add enrichment links
        ReadOnlyIterator iterLinkActions = getEnrichmentActions().getEnrichmentLinksIterator();
        while (iterLinkActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterLinkActions.next();
            // A created link joins its two end numbers, which may be pattern nodes or created
            // nodes. Such links are what can connect a created node to the pattern.
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)) {
                ElementCondition elementCondition = PatternConditionFactory.createElementCondition(enrichmentAction.getClassName(), true);
                EnrichmentLink enrichmentLink = (EnrichmentLink) enrichmentAction;
                PatternLink patternLink = PatternGraphFactory.createPatternLink(enrichmentLink.getNodeNumber(),
                        enrichmentLink.getNodeNumberEnd1(), enrichmentLink.getNodeNumberEnd2(), elementCondition, true);
                modifiablePatternGraph.addLink(patternLink);
            }
        }

        if (modifiablePatternGraph.containsSeperateGraph(false)) {
            throw new EnrichmentValidationException("Enrichment definition actions are not related to the pattern",
                    ErrorCode.UNRELATED_ENRICHMENT);
        }
    }

    /**
     * check that the enrichment contains only existing classes
     *
     */
    protected void checkClassName(CmdbClassModel cmdbClassModel) {
        // Covers every action, links included, so that later checks can look up the same classes
        // without a null test.
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            String className = enrichmentAction.getClassName();

            if (cmdbClassModel.getClass(className) == null) {
                throw new EnrichmentValidationException(new StringBuffer().append("class ").append(className).append(" doesn't exist in the class model").toString(), ErrorCode.CLASS_NOT_IN_CLASS_MODEL);
            }
        }
    }

    /**
     * check that the enrichment contains only existing attributes in existing classes
     *
     * @param cmdbClassModel  CmdbClassModel
     * @param   patternGraph PatternGraph
     */
    protected void checkAttributeNames(CmdbClassModel cmdbClassModel, PatternGraph patternGraph) {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            String className = enrichmentAction.getClassName();
            // cmdbClass is non-null only because checkClassName ran first in validate. Calling
            // this check on its own with an unknown class would throw NullPointerException at the
            // attribute lookup.
            CmdbClass cmdbClass = cmdbClassModel.getClass(className);
            EnrichmentAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
            ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator();
            while (iterAttributes.hasNext()) {
                EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                String attributeName = enrichmentAttribute.getAttributeName();
                if (cmdbClass.getAttributeByName(attributeName) == null) {
                    throw new EnrichmentValidationException(new StringBuffer().append("attribute ").append(attributeName).append(" in class ").append(className).append(" doesn't exist in the class model").toString(), ErrorCode.ATTRIBUTE_NOT_IN_CLASS_MODEL);
                }
                EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
                EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
                ReadOnlyIterator iterComplexOperands = enrichmentComplexOperands.getElementsIterator();
                while (iterComplexOperands.hasNext()) {
                    EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterComplexOperands.next();
                    // The operand's class is resolved through the operand itself, with both the
                    // actions and the pattern graph passed in.
                    String classNameExpression = enrichmentComplexOperand.getClassName(enrichmentActions, patternGraph);
                    CmdbClass cmdbClassExpression = cmdbClassModel.getClass(classNameExpression);
                    if (cmdbClassModel.getClass(classNameExpression) == null) {
                        throw new EnrichmentValidationException(new StringBuffer().append("class ").append(classNameExpression).append(" used in the expression doesn't exist in the class model").toString(), ErrorCode.CLASS_NOT_IN_CLASS_MODEL);
                    }
                    attributeName = enrichmentComplexOperand.getAttributeName();
                    // cmdb_id is accepted on any class without a lookup, just as
                    // calculatePatternLayout never adds it as a layout key.
                    if (!attributeName.equals("cmdb_id")) {
                        if (cmdbClassExpression.getAttributeByName(attributeName) == null) {
                            throw new EnrichmentValidationException(new StringBuffer().append("attribute ").append(attributeName).append(" in class ").append(classNameExpression).append(" used in the expression doesn't exist in the class model").toString(), ErrorCode.ATTRIBUTE_NOT_IN_CLASS_MODEL);
                        }
                    }
                }
            }
        }
    }

    /**
     * check that "create " action contains all mandatory attributes
     *
     * @param cmdbClassModel CmdbClassModel
     */
    protected void checkMustAttributeOnCreate(CmdbClassModel cmdbClassModel) {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            // Both identifying and required attributes count as mandatory. An attribute passes if
            // the action sets it or if the class model gives it a non-null default value.
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)) {
                String className = enrichmentAction.getClassName();
                CmdbClass cmdbClass = cmdbClassModel.getClass(className);
                CmdbAttributes cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE);
                checkExistence(enrichmentAction, cmdbAttributes);
                cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE);
                checkExistence(enrichmentAction, cmdbAttributes);
            }
        }
    }

    /**
     * check that "update " action not contain read only attributes
     *
     * @param cmdbClassModel CmdbClassModel
     */
    protected void checkReadOnlyAttributeOnUpdate(CmdbClassModel cmdbClassModel) {
        EnrichmentActions enrichmentActions = getEnrichmentActions();
        ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            // An update may set neither identifying nor read-only attributes. Both cases report
            // EXIST_READ_ONLY_ATTRIBUTE with the read-only message.
            if (enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.UPDATE)) {
                String className = enrichmentAction.getClassName();
                CmdbClass cmdbClass = cmdbClassModel.getClass(className);
                CmdbAttributes cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE);
                checkNotExistence(enrichmentAction, cmdbAttributes);
                cmdbAttributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.READ_ONLY_ATTRIBUTE);
                checkNotExistence(enrichmentAction, cmdbAttributes);

            }
        }
    }

    /**
     * go over all enrichment operands in the actions and update  a list of node number which are required in the pattern
     *
     * @param requiredPatternElementNumbers PatternElementNumbers
     * @param enrichmentAction EnrichmentAction
     * @return PatternElementNumbers
     */
    private PatternElementNumbers fillExpressionRequiredElementNumber(PatternElementNumbers requiredPatternElementNumbers, EnrichmentAction enrichmentAction) {
        // Operands on nodes the enrichment creates are skipped, because those numbers are not
        // pattern elements. getAllUsedNodeNumbers is recomputed for every operand, rescanning all
        // actions each time.
        EnrichmentAttributes enrichmentAttributes = enrichmentAction.getEnrichmentAttributes();
        ReadOnlyIterator iterEnrichmentAttributes = enrichmentAttributes.getElementsIterator();
        while (iterEnrichmentAttributes.hasNext()) {
            EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterEnrichmentAttributes.next();
            EnrichmentExpression enrichmentExpression = enrichmentAttribute.getEnrichmentExpression();
            EnrichmentComplexOperands enrichmentComplexOperands = enrichmentExpression.getEnrichmentComplexOperands();
            ReadOnlyIterator iterEnrichmentComplexOperands = enrichmentComplexOperands.getElementsIterator();
            while (iterEnrichmentComplexOperands.hasNext()) {
                EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) iterEnrichmentComplexOperands.next();
                PatternElementNumber patternElementNumber = enrichmentComplexOperand.getNodeNumber();
                if (!getAllUsedNodeNumbers().contains(patternElementNumber)) {
                    if (!requiredPatternElementNumbers.contains(patternElementNumber)) {
                        requiredPatternElementNumbers.addElementId(patternElementNumber);
                    }
                }
            }
        }
        // The set is extended in place and returned, so the caller's reassignment leaves it
        // pointing at the same object.
        return requiredPatternElementNumbers;
    }

    /**
     * verify that each attribute in cmdbAttributes is filled in or has a default value
     *
     * @param enrichmentAction EnrichmentAction
     * @param cmdbAttributes CmdbAttributes
     */
    private void checkExistence(EnrichmentAction enrichmentAction, CmdbAttributes cmdbAttributes) {

        // A null default value counts as no default. An empty list of qualified attributes passes
        // without any lookup.
        ReadOnlyIterator iterAttributes = cmdbAttributes.getIterator();
        while (iterAttributes.hasNext()) {
            CmdbAttribute cmdbAttribute = (CmdbAttribute) iterAttributes.next();
            String attrName = cmdbAttribute.getName();
            if (enrichmentAction.getAttributeByName(attrName) == null) {
                if (cmdbAttribute.getDefaultValue() == null) {
                    throw new EnrichmentValidationException(new StringBuffer().append("Must attribute ").append(attrName).append(" is not filled in").toString(), ErrorCode.MISSING_MUST_ATTRIBUTE);
                }
            }
        }
    }

    /**
     * verify there is that each attribute in cmdbAttributes is not exists for update operation
     *
     * @param enrichmentAction EnrichmentAction
     * @param cmdbAttributes CmdbAttributes
     */
    private void checkNotExistence(EnrichmentAction enrichmentAction, CmdbAttributes cmdbAttributes) {

        // Setting the attribute at all fails, whatever value the action gives it.
        ReadOnlyIterator iterAttributes = cmdbAttributes.getIterator();
        while (iterAttributes.hasNext()) {
            CmdbAttribute cmdbAttribute = (CmdbAttribute) iterAttributes.next();
            String attrName = cmdbAttribute.getName();
            if (enrichmentAction.getAttributeByName(attrName) != null) {
                throw new EnrichmentValidationException(new StringBuffer().append("Read only attribute ").append(attrName).append(" is filled in").toString(), ErrorCode.EXIST_READ_ONLY_ATTRIBUTE);
            }
        }
    }

    /**
     * returns enrihcment id
     *
     * @return CmdbEnrichmentID
     */
    public CmdbEnrichmentID getEnrichmentId() {
        return _cmdbEnrichmentId;
    }

    private void setEnrichmentId() {
        // Reads the name through its getter, so setEnrichmentName must already have run; every
        // constructor calls the two in that order.
        _cmdbEnrichmentId = CmdbEnrichmentIDFactory.createObjectID(getEnrichmentName());
    }

    /**
     * returns enrihcment name
     *
     * @return String
     */
    public String getEnrichmentName() {
        return _enrichmentName;
    }

    private void setEnrichmentName(String enrichmentName) {
        // Rejects null and the zero-length string but accepts any other string, including one made
        // only of spaces.
        if (enrichmentName == null || enrichmentName.length() == 0) {
            throw new IllegalArgumentException("Enrichment's name can't be null neither empty");
        }
        _enrichmentName = enrichmentName;
    }

    /**
     * returns original pattern id
     *
     * @return CmdbPatternID
     */
    public CmdbPatternID getOriginalPatternId() {
        return _originalPatternId;
    }

    protected void setOriginalPatternId(CmdbPatternID originalPatternId) {
        // Called on every constructor path, which is why equals can call getPatternName on this
        // instance's original pattern id.
        if (originalPatternId == null) {
            throw new IllegalArgumentException("Enrichment's pattern id can't be null");
        }
        _originalPatternId = originalPatternId;
    }

    /**
     * returns new pattern id
     *
     * @return CmdbPatternID
     */
    public CmdbPatternID getNewPatternId() {
        return _newPatternId;
    }

    private void setNewPatternId(CmdbPatternID newPatternId) {
        // Only the six-argument constructor calls this, which is how _newPatternId stays null
        // elsewhere even though this setter rejects null.
        if (newPatternId == null) {
            throw new IllegalArgumentException("Enrichment's pattern id can't be null");
        }
        _newPatternId = newPatternId;
    }

    /**
     * returns operational state
     *
     * @return boolean
     */
    public boolean getIsActive() {
        return _isActive;
    }

    protected void setIsActive(boolean isActive) {
        _isActive = isActive;
    }

    /**
     * returns description
     *
     * @return String
     */
    public String getDescription() {
        return _description;
    }

    protected void setDescription(String description) {
        // No check: a null description is stored, and toString prints it as null.
        _description = description;

    }

    /**
     * returns actions
     *
     * @return EnrichmentImmutableActions
     */
    public EnrichmentImmutableActions getEnrichmentActions() {
        return _enrichmentActions;
    }

    /**
     * sets actions
     *
     * @param enrichmentActions  EnrichmentActions
     */
    protected void setEnrichmentActions(EnrichmentActions enrichmentActions) {
        // The derived data depends on the actions, so it is rebuilt here each time. The two
        // collections are reset before the calculations that fill them, and the order is computed
        // last, from the actions alone.
        if (enrichmentActions == null) {
            throw new IllegalArgumentException("EnrichmentDefinitionImpl.enrichmentActions can't be null");
        }
        _enrichmentActions = (EnrichmentImmutableActions) enrichmentActions;
            // calculate additional data
        setDestPatternNodeNumbers();
        setPatternLayout();
        // calculateDestination is the first caller of getAllUsedNodeNumbers, so a clashing create
        // number throws here, before the layout and the order are computed.
        calculateDestination();    // set pattern layout
        calculatePatternLayout();
        // set actions order to eb executed
        calculateOrderEnrichmentActions();

    }

    /**
     * Converts this immutable EnrichmentDefinition to a mutable EnrichmentDefinition
     *
     * @return EnrichmentMutableDefinition
     */
    public EnrichmentMutableDefinition toEnrichmentMutableDefinition() {
        // Delegates to the factory, passing this instance as the source of the mutable copy.
        return EnrichmentDefinitionFactory.createEnrichmentMutableDefinitionFrom(this);
    }
}
