/*
 * Keeps TQL pattern definitions in two places: as object graphs in the model, hung under one
 * per-customer definitions root object, and as read-only patterns in a pattern cache. Changes to
 * the patterns are also published to the PQL admin subsystem. Model and cache reads and writes are
 * operation objects run through the inherited executeOperation. startUp must run before any create
 * or update, because it sets _tqlDefinitionsObjectId, which addPatternToModel links each new
 * definition to. Create, update and remove each follow the same order: model write, then cache
 * write, then an asynchronous notification. Query patterns built on the fly fetch stored
 * definitions back out of the model.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateRemovePatternFromCache;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetPatternToCache;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateAdmin;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.CompoundParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.JoinfParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.JoinfPropertyConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkCompoundMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkJoinfMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternNodeMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternNodeWithSubGraphMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternTripleMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.SubgraphParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.ElementLayoutMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternLayoutMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.TqlDefinitionsMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNumberOfActiveTqls;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPatterns;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Package-private manager with a single instance field. The logger is static and declared at the
 * end of the class; that position does not matter, since static fields are set when the class is
 * initialized.
 */
class TqlPatternManagerImpl extends AbstractSubsystemManager implements TqlPatternManager {

    /**
     * Model ID of the TQL definitions root object. It stays null until loadPatterns sets it, and
     * addPatternToModel uses it as the source of every "contains" link to a pattern definition.
     */
    private CmdbObjectID _tqlDefinitionsObjectId;

    /**
     * @param localEnvironment the local environment of this manager
     */
    public TqlPatternManagerImpl(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    /**
     * Loads the pattern definitions from the model into the pattern cache.
     */
    public void startUp() {
        getSynchronizedClassModel();
        // Fills the cache from the model and sets _tqlDefinitionsObjectId, or creates the root
        // object if none exists; later create and update calls depend on both.
        loadPatterns();
        CmdbLogFactory.getCMDBInfoLog().info("Tql Pattern Manager started up properly !!!");
    }

    private void loadPatterns() {
        // Builds a throwaway query pattern with one subgraph node. The node matches objects of
        // class TqlDefinitions.TQL_DEFINITIONS, with a property condition that has no conditions
        // added.
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition elementClassCondition = PatternConditionFactory.createElementClassCondition(TqlDefinitions.TQL_DEFINITIONS, false);
        ModifiableElementPropertiesCondition propCondition = PatternConditionFactory.createElementPropertiesCondition();
        ElementCondition elementCondition = PatternConditionFactory.createElementCondition(elementClassCondition, propCondition);

        PatternTriplets triples = PatternGraphFactory.createTriplets();
        // Element numbers 11, 12 and 13 belong only to this triple: link 13 runs from node 11 to
        // node 12, using the class names "object" and "link". The subgraph parameter below expands
        // the matched root through this triple.
        PatternNode srcNode = PatternGraphFactory.createPatternNode(11, "", "object", true, true, null, null);
        PatternNode dstNode = PatternGraphFactory.createPatternNode(12, "", "object", true, true, null, null);
        PatternLink linkSub = PatternGraphFactory.createPatternLink(13, 11, 12, "", "link", true, true, null);
        PatternTriple tripel = PatternGraphFactory.createTriple(srcNode, linkSub, dstNode);
        triples.add(tripel);

        PatternElementNumber elementNumber = PatternElementNumberFactory.createElementNumber(14);
        PatternNodeSubGraphParameter subGraphParameter = PatternGraphFactory.createSubGraphParameter("name", 10, triples, SubGraphCalculator.INNER_OBJECTS_NUMBER,
                SubGraphCalculator.INNER_LINKS_NUMBER, SubGraphCalculator.FROM_SOURCE_LINK_NUMBER, SubGraphCalculator.TO_SOURCE_LINK_NUMBER);

        PatternNodeWithSubGraph subGraphNode = PatternGraphFactory.createSubGraphNode(elementNumber, elementCondition, true,
                PatternConditionFactory.createNodeLinksCondition(), "name", subGraphParameter);
        patternGraph.addNode(subGraphNode);

        // This pattern only drives the ad hoc query below; it is never cached or written to the
        // model.
        Pattern pattern = PatternDefinitionFactory.createPattern("mercury", "pattern definitions", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        ElementSimpleLayout elementEmptySimpleLayout = PatternLayoutFactory.createElementSimpleLayout();
        // The root element gets every attribute of the definitions class as a layout key. Objects
        // inside the subgraph get per-class keys from the type layout, and the three link roles
        // get a simple layout with no keys added.
        ElementSimpleLayout rootSimpleLayout = getLayoutByClass((com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions.TQL_DEFINITIONS));
        ElementTypeLayout typeLayout = createTqlTypeLayout();
        patternLayout.setElementLayout(elementNumber, rootSimpleLayout);
        patternLayout.setElementLayout(SubGraphCalculator.INNER_OBJECTS_NUMBER, typeLayout);
        patternLayout.setElementLayout(SubGraphCalculator.INNER_LINKS_NUMBER, elementEmptySimpleLayout);
        patternLayout.setElementLayout(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER, elementEmptySimpleLayout);
        patternLayout.setElementLayout(SubGraphCalculator.TO_SOURCE_LINK_NUMBER, elementEmptySimpleLayout);

        // A result with roots means a definitions object already exists for this model. Without
        // roots, the else branch creates one.
        CmdbGraph cmdbGraph = getAdHocGraph(pattern, patternLayout);
        // Counts, per pattern group ID, the active patterns cached so far during this load.
        // checkGroupActiveCount reads and updates it.
        HashMap activeGroupCount = new HashMap();
        if (cmdbGraph.hasRoots()) {
            TqlDefinitionsMemento tqlDefinitionsMemento = new TqlDefinitionsMemento();
            CmdbGraphIterator cmdbGraphIterator = cmdbGraph.getGraphIterator();
            // The memento turns the fetched graph back into a TqlDefinitions object holding the
            // stored patterns.
            TqlDefinitions tqlDefinitions = (TqlDefinitions) tqlDefinitionsMemento.fromCmdbGraph(cmdbGraphIterator);
            ReadOnlyIterator itr = tqlDefinitions.getElementsIterator();
            while (itr.hasNext()) {
                Pattern tql = (Pattern) itr.next();
                // Only active patterns take a group slot; inactive ones are cached unchanged.
                // Slots go in iterator order. For example, with a group maximum of 2 and three
                // active patterns, the first two stay active and the third is cached inactive.
                if (tql.getState().isActive())
                    tql = checkGroupActiveCount(tql, activeGroupCount);
                // The cache receives read-only patterns only; createPattern and updatePattern keep
                // this rule as well.
                Pattern readOnlyPattern = tql.toReadOnly();
                putPattern(readOnlyPattern);

            }
        } else {
            // First start for this customer: creates an empty definitions object named after the
            // customer ID and adds its graph to the model.
            TqlDefinitions tqlDefinitions = PatternDefinitionFactory.createTqlDefinitions(new StringBuffer().append("").append(getCustomerID()).toString());

            TqlDefinitionsMemento tqlDefinitionsMemento = new TqlDefinitionsMemento(getDataFactory());
            // cmdbGraph is reassigned here, so the line after the if/else reads the root of the
            // new object's graph in this branch and the root of the fetched graph in the other.
            cmdbGraph = tqlDefinitionsMemento.toCmdbGraph(tqlDefinitions);

            executeOperation(new ModelUpdateAddGraph(cmdbGraph));
            if (_logger.isDebugEnabled())
                _logger.debug("Had created the TQL definitions object per customer");
        }
        _tqlDefinitionsObjectId = cmdbGraph.getRoot().getID();
    }

    /**
     * Builds a type layout that gives each class-name constant taken from the memento classes a
     * simple layout keyed by all of that class's attributes. This lets the startup query bring
     * back every attribute of the pattern graph, layout, condition, node, link and parameter
     * objects.
     */
    private ElementTypeLayout createTqlTypeLayout() {

        ElementTypeLayout typeLayout = PatternLayoutFactory.createTypeLayout();
        String[] classNames = {PatternMemento.PATTERN_DEFINITION_TYPE, PatternMemento.PATTERN_GRAPH_TYPE, PatternLayoutMemento.PATTERN_LAYOUT_TYPE, ElementLayoutMemento.ELEMENT_LAYOUT_TYPE, ElementPropertiesConditionMemento.TYPE, PatternNodeMemento.NODE_TYPE, PatternNodeWithSubGraphMemento.SUB_NODE_TYPE,
                SubgraphParameterMemento.SUBGRAPHPARAM_TYPE, PatternTripleMemento.PatternTrilpeType, PatternLinkMemento.LINK_TYPE, PatternLinkCompoundMemento.COMPOUND_TYPE, CompoundParameterMemento.COMPOUNDPARAM_TYPE,
                PatternLinkJoinfMemento.JOINF_TYPE, JoinfParameterMemento.JOINFPARAM_TYPE, JoinfPropertyConditionMemento.JoinfPropertyConditionType};
        for (int index = 0; index < classNames.length; index++) {
            String className = classNames[index];
            ElementSimpleLayout simpleLayout = getLayoutByClass(className);
            typeLayout.addSimpleLayout(className, simpleLayout);
        }
        return typeLayout;
    }

    /**
     * Returns a simple layout with one key for each attribute the class model lists for the class.
     * The class must exist in the synchronized class model, because the getClass result is used
     * directly.
     */
    private ElementSimpleLayout getLayoutByClass(String className) {
        ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();

        CmdbAttributes cmdbAttributes = ((CmdbClassModelQuery) getSynchronizedClassModel()).getClass(className).getClassAttributes();
        ReadOnlyIterator iter = cmdbAttributes.getIterator();
        while (iter.hasNext()) {
            CmdbAttribute cmdbAttribute = (CmdbAttribute) iter.next();
            simpleLayout.addKey(cmdbAttribute.getName());
        }

        return simpleLayout;
    }

    /**
     * Bumps the group's counter before comparing it with the configured maximum, and stores the
     * counter even when the pattern is turned off. Once a group is over its limit, every later
     * active pattern in it is also turned off. For example, with a maximum of 1, the first pattern
     * gets count 1 (kept) and the second gets count 2, which is greater than 1, so it is turned
     * off.
     */
    private Pattern checkGroupActiveCount(Pattern tql, HashMap activeGroupCount) {
        Pattern resPattern = tql;
        int maxGroupCount = PatternGroupFactory.getMaxActiveCount(tql.getGroupId(), getLocalEnvironment().getSettingsReader());
        Integer groupCount = ((Integer) activeGroupCount.get(tql.getGroupId()));
        if (groupCount == null)
            groupCount = new Integer(0);
        groupCount = new Integer(groupCount.intValue() + 1);
        if (groupCount.intValue() > maxGroupCount) {
            ModifiablePattern mtql = tql.toModifiablePattern();
            // Rebuilds the state, copying the persist, priority and notification-only flags and
            // putting false in the remaining position, which the log line below reports as not
            // active.
            mtql.setState(PatternDefinitionFactory.createPatternState(tql.getState().isPresist(), false, tql.getState().getPriority(), tql.getState().isNotificationOnly()));
            _logger
                    .info(new StringBuffer().append("Pattern :").append(tql.getName()).append(" is not active since number of Tqls in the group exceeds limit.").toString());
            resPattern = mtql;
        }
        activeGroupCount.put(tql.getGroupId(), groupCount);
        return resPattern;
    }

    /**
     * Dummy method to implement the TqlPatternManager interface
     */
    public void shutdown() {
    }

    /**
     * Fetches the stored definition graph of one pattern. The query matches objects of the
     * pattern-definition class whose pattern_name equals the pattern's name, so the lookup goes by
     * name rather than by the full ID. removePatternFromModel and updatePatternLayout both rely on
     * it.
     */
    private CmdbGraph loadPattern(Pattern patternToLoad) {

        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        ElementClassCondition elementClassCondition = PatternConditionFactory.createElementClassCondition((PatternMemento.PATTERN_DEFINITION_TYPE), false);
        ModifiableElementPropertiesCondition propCondition = PatternConditionFactory.createElementPropertiesCondition();
        propCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("pattern_name", ConditionOperator.EQUEL, patternToLoad.getName(), false));
        ElementCondition elementCondition = PatternConditionFactory.createElementCondition(elementClassCondition, propCondition);
        PatternTriplets triples = PatternGraphFactory.createTriplets();
        PatternNode srcNode = PatternGraphFactory.createPatternNode(11, "", "object", true, true, null, null);
        PatternNode dstNode = PatternGraphFactory.createPatternNode(12, "", "object", true, true, null, null);
        PatternLink linkSub = PatternGraphFactory.createPatternLink(13, 11, 12, "", "link", true, true, null);
        PatternTriple tripel = PatternGraphFactory.createTriple(srcNode, linkSub, dstNode);
        triples.add(tripel);

        PatternElementNumber elementNumber = PatternElementNumberFactory.createElementNumber(10);
        PatternNodeSubGraphParameter subGraphParameter = PatternGraphFactory.createSubGraphParameter("name", 5, triples, SubGraphCalculator.INNER_OBJECTS_NUMBER,
                SubGraphCalculator.INNER_LINKS_NUMBER, SubGraphCalculator.FROM_SOURCE_LINK_NUMBER, SubGraphCalculator.TO_SOURCE_LINK_NUMBER);

        PatternNodeWithSubGraph subGraphNode = PatternGraphFactory.createSubGraphNode(elementNumber, elementCondition, true,
                PatternConditionFactory.createNodeLinksCondition(), "name", subGraphParameter);
        patternGraph.addNode(subGraphNode);

        Pattern pattern = PatternDefinitionFactory.createPattern("mercury", "pattern definition", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();

        // No element layouts are set here, unlike the layout built for the startup query.
        return getAdHocGraph(pattern, patternLayout);
    }

    /**
     * Runs the query synchronously, so the result graph can be read as soon as executeOperation
     * returns.
     */
    private CmdbGraph getAdHocGraph(Pattern pattern, PatternLayout patternLayout) {
        TqlQueryGetAdHocGraph tqlQueryGetAdHocGraph = new TqlQueryGetAdHocGraph(pattern, patternLayout);
        executeOperation(tqlQueryGetAdHocGraph);
        CmdbGraph cmdbGraph = tqlQueryGetAdHocGraph.getResultGraph();
        return cmdbGraph;
    }

    /**
     * Creates new pattern
     *
     * @param pattern the pattern to create
     * @return the created pattern
     * @throws TqlException in case pattern already exists or pattern not valid
     */
    public Pattern createPattern(Pattern pattern) throws TqlException {
        if (pattern == null) {
            throw new TqlException("Can't create Null pattern");
        }

        // The duplicate check comes before validation, so a duplicate ID is reported even if the
        // pattern is also invalid.
        Pattern previous = getPattern(pattern.getID());
        if (previous != null) {
            throw new TqlException(new StringBuffer().append("Pattern with name :").append(pattern.getName()).append(" alraedy exsits.").toString());
        }
        isValid(pattern);

        //check group active count
        if (pattern.getState().isActive() && isNumberOfTqlsTooLarge(pattern)) {
            // Reached only for an active pattern whose group is already full. Such a pattern is
            // still created, but stored and cached as inactive instead of being rejected.
            ModifiablePattern mpattern = pattern.toModifiablePattern();
            mpattern.setState(PatternDefinitionFactory.createPatternState(pattern.getState().isPresist(), false, pattern.getState().getPriority(), pattern.getState().isNotificationOnly()));
            pattern = mpattern;
            _logger.info(new StringBuffer().append("Pattern :").append(pattern.getName()).append(" is not active since number of Tqls in the group exceeds limit.").toString());
        }

        // A ModifiablePattern, including the copy made above, is turned read-only so the cache
        // never receives a modifiable pattern; any other pattern is stored as passed.
        if (pattern instanceof ModifiablePattern) {
            pattern = ((ModifiablePattern) pattern).toReadOnly();
        }
        // The model write comes first. If it throws, the cache and the listeners are left
        // untouched.
        writePattern(pattern);
        putPattern(pattern);
        notifyPatternCreate(pattern);

        if (_logger.isDebugEnabled()) {
            _logger.debug(new StringBuffer().append("pattern :").append(pattern.getName()).append(" was created.").toString());
        }

        return pattern;
    }

    /**
     * Adds one for the pattern about to become active. For example, with a group maximum of 5,
     * five active patterns give 6 > 5, so true; four active give 5, so false.
     */
    boolean isNumberOfTqlsTooLarge(Pattern pattern) {
        TqlQueryGetNumberOfActiveTqls activeTqlsQuery = new TqlQueryGetNumberOfActiveTqls(pattern.getGroupId());
        executeOperation(activeTqlsQuery);
        int numberOfActiveTqls = activeTqlsQuery.getNumberOfActiveTqls();
        if (numberOfActiveTqls + 1 > PatternGroupFactory.getMaxActiveCount(pattern.getGroupId(), getLocalEnvironment().getSettingsReader()))
            return true;
        return false;
    }

    /**
     * Callers read a null result as "no such pattern".
     */
    private Pattern getPattern(CmdbPatternID patternID) {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternID);
        executeOperation(getPattern);
        return getPattern.getPattern();
    }

    /**
     * Each call runs a fresh query; the three dependency lookups below go through it.
     */
    private Patterns getAllPatterns() {
        TqlQueryGetPatterns getPatterns = new TqlQueryGetPatterns(null);
        executeOperation(getPatterns);
        return getPatterns.getPatterns();

    }

    /**
     * Every path that changes a pattern (startup, create, update, layout change) refreshes the
     * cache through this operation.
     */
    private void putPattern(Pattern pattern) {
        TqlUpdateSetPatternToCache setPattern = new TqlUpdateSetPatternToCache(pattern);
        executeOperation(setPattern);
    }

    /**
     * Any exception from validate becomes a TqlException. Only the exception's text, appended to
     * the pattern name, goes into the message.
     */
    private void isValid(Pattern pattern) throws TqlException {
        try {
            pattern.validate(getSynchronizedClassModel());
        } catch (Exception e) {
            throw new TqlException(new StringBuffer().append("Pattern:").append(pattern.getName()).append(" is not valid: ").append(e).toString());
        }
    }

    /**
     * Updates a given pattern and raises its version.
     *
     * @param pattern the new pattern definition
     * @return the updated pattern
     * @throws TqlException in case the pattern is null or not valid
     */
    public Pattern updatePattern(Pattern pattern) throws TqlException {
        if (pattern == null) {
            throw new TqlException("got null pattern!");
        }
        // Unlike createPattern, validation runs before the existence check. A missing pattern
        // raises IllegalArgumentException rather than TqlException.
        isValid(pattern);

        Pattern previous = getPattern(pattern.getID());
        if (previous == null) {
            throw new IllegalArgumentException(new StringBuffer().append("Pattern:").append(pattern.getID().getPatternName()).append(" dosn't exsits!").toString());
        }

        //check group active count
        if (pattern.getState().isActive() && !previous.getState().isActive() && isNumberOfTqlsTooLarge(pattern)) {
            // The group limit is checked only when a pattern moves from inactive to active. A
            // pattern that was already active keeps its slot, and a full group stores the update
            // as inactive.
            ModifiablePattern mpattern = pattern.toModifiablePattern();
            mpattern.setState(PatternDefinitionFactory.createPatternState(pattern.getState().isPresist(), false, pattern.getState().getPriority(), pattern.getState().isNotificationOnly()));
            pattern = mpattern;
            _logger.info(new StringBuffer().append("Pattern :").append(pattern.getName()).append(" is not active since number of Tqls in the group exceeds limit.").toString());
        }

        // The new version is always the stored version plus one; for example, a stored version 3
        // gives 4, whatever version the caller put on the pattern.
        CmdbPatternVersion nextVersion = CmdbVersionFactory.createPatternVersion(previous.getPatternVersion().getVersionNumber() + 1);

        if (pattern instanceof ModifiablePattern) {
            ((ModifiablePattern) pattern).setPatternVersion(nextVersion);
            pattern = ((ModifiablePattern) pattern).toReadOnly();
        } else {
            ModifiablePattern mPattern = pattern.toModifiablePattern();
            mPattern.setPatternVersion(nextVersion);
            pattern = mPattern.toReadOnly();
        }

        // The model copy is replaced first, then the cache. Listeners get both the previous and
        // the new pattern along with the new version.
        updatePatternToModel(pattern);
        putPattern(pattern);
        notifyPatternUpdate(previous, pattern, nextVersion);

        if (_logger.isDebugEnabled()) {
            _logger.debug(new StringBuffer().append("pattern :").append(pattern.getName()).append(" was updated.").toString());
        }

        return pattern;
    }

    /**
     * @param patternID the id of the pattern to remove
     * @return the removed pattern
     */
    public Pattern removePattern(CmdbPatternID patternID) {
        // A null ID returns null without touching anything, while an unknown ID throws.
        // TqlException is thrown here without a throws clause, so it is an unchecked exception.
        if (patternID == null) {
            return null;
        }
        Pattern toRemovePattern = (getPattern(patternID));
        if (toRemovePattern == null) {
            throw new TqlException(new StringBuffer().append("Pattern: ").append(patternID).append("dosnt exsits!").toString());
        }
        // The model removal finds the stored graph by the pattern's name, and only then is the
        // cache entry dropped by ID.
        removePatternFromModel(toRemovePattern);
        removePatternFromCache(patternID);

        notifyPatternRemove(toRemovePattern);
        if (_logger.isDebugEnabled() && toRemovePattern != null) {
            _logger.debug(new StringBuffer().append("patternID :").append(toRemovePattern.getName()).append(" was toRemovePattern.").toString());
        }
        return toRemovePattern;
    }

    private void removePatternFromCache(CmdbPatternID patternID) {
        TqlUpdateRemovePatternFromCache removeFromCache = new TqlUpdateRemovePatternFromCache(patternID);
        executeOperation(removeFromCache);
    }

    /**
     * Replaces the pattern layout, or appends to it when isAppend is set,
     * and stores the layout in the model when it changed.
     *
     * @param patternId the id of the pattern
     * @param layout    the new layout
     * @param isAppend  whether to append to the current layout instead of replacing it
     */
    public void updatePatternLayout(CmdbPatternID patternId, PatternLayout layout, boolean isAppend) {
        boolean isLayoutChanged = false;
        // The pattern must exist, because the getPattern result is used without a null check. The
        // work happens on a modifiable copy, and the cache is updated only when the layout
        // changed.
        ModifiablePattern pattern = getPattern(patternId).toModifiablePattern();

        if (!isAppend) {
            // Replace mode compares with equals, so passing a layout equal to the current one
            // changes nothing and writes nothing.
            if (!(pattern.getLayout().equals(layout))) {
                pattern.setDefaultLayout(layout);
                isLayoutChanged = true;
            }
        } else {
            PatternLayout prevLayout = pattern.getLayout();
            // In append mode, the layout written below is read again from pattern.getLayout(). The
            // change therefore relies on append altering that same layout object, and its boolean
            // result decides whether anything is written.
            if (prevLayout.append(layout)) {
                isLayoutChanged = true;
            }
        }
        if (isLayoutChanged) {
            // Writes the new layout into the stored definition graph found by name. Unlike
            // updatePattern, this path does not raise the version and sends no notification.
            CmdbGraph patternGraph = loadPattern(pattern);
            PatternMemento memento = new PatternMemento();
            memento.updateLayout(pattern.getLayout(), patternGraph, this);

            if (_logger.isDebugEnabled()) {
                _logger.debug(new StringBuffer().append("pattern :").append(pattern.getName()).append(" layout was updated.").append(layout).toString());
            }

            // The cache gets a read-only copy, keeping the cache's read-only rule.
            putPattern(pattern.toReadOnly());
        }

    }

    /**
     * @param propertyName the property name
     * @return the names of the patterns that depend on the given property
     */
    public ArrayList getPropertyAffectedPatterns(String propertyName) {
        // Returns the names (Strings) of patterns whose dependsOnProperty is true for the property
        // alone; the list is empty when no pattern matches.
        Patterns patterns = getAllPatterns();
        ReadOnlyIterator itr = patterns.getIterator();
        ArrayList list = new ArrayList();
        while (itr.hasNext()) {
            Pattern pattern = (Pattern) itr.next();
            if (pattern.dependsOnProperty(propertyName)) {
                list.add(pattern.getName());
            }
        }
        return list;
    }

    /**
     * @param propertyName the property name
     * @param className    the class name
     * @return the names of the patterns that depend on the given property of the given class
     */
    public ArrayList getPropertyAffectedPatterns(String propertyName, String className) {
        Patterns patterns = getAllPatterns();
        ReadOnlyIterator itr = patterns.getIterator();
        ArrayList list = new ArrayList();
        while (itr.hasNext()) {
            Pattern pattern = (Pattern) itr.next();
            // This overload also passes the class model, so the pattern can decide dependence for
            // the named class.
            if (pattern.dependsOnProperty(className, propertyName, getSynchronizedClassModel())) {
                list.add(pattern.getName());
            }
        }
        return list;
    }

    /**
     * @param className the class name
     * @return the names of the patterns that depend on the given class
     */
    public ArrayList getClassyAffectedPatterns(String className) {
        Patterns patterns = getAllPatterns();
        ReadOnlyIterator itr = patterns.getIterator();
        ArrayList list = new ArrayList();
        while (itr.hasNext()) {
            Pattern pattern = (Pattern) itr.next();
            // Matches on class dependence only; results are pattern names, in the iteration order
            // of the queried patterns.
            if (pattern.dependsOnClass(className)) {
                list.add(pattern.getName());
            }
        }
        return list;
    }

    /**
     * Model write used by createPattern; updatePattern reaches addPatternToModel through
     * updatePatternToModel instead.
     */
    private void writePattern(Pattern pattern) {
        addPatternToModel(pattern);
    }

    /**
     * Wraps a single add change and publishes it to the PQL_ADMIN subsystem asynchronously, so
     * createPattern returns without waiting for listeners.
     */
    private void notifyPatternCreate(Pattern pattern) {
        CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
        changes.add(new TqlChangeAddAdmin(pattern));
        DeploymentCommandPublishChanges deploy = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_ADMIN, changes);
        executeAsynchronousOperation(deploy);
    }

    private void notifyPatternRemove(Pattern pattern) {
        CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
        changes.add(new TqlChangeRemoveAdmin(pattern));
        DeploymentCommandPublishChanges deploy = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_ADMIN, changes);
        executeAsynchronousOperation(deploy);
    }

    private void notifyPatternUpdate(Pattern previous, Pattern next, CmdbPatternVersion version) {
        CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
        // TqlChangeUpdateAdmin takes the new pattern before the previous one; this order differs
        // from this method's parameters.
        changes.add(new TqlChangeUpdateAdmin(next, previous, version));
        DeploymentCommandPublishChanges deploy = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_ADMIN, changes);
        executeAsynchronousOperation(deploy);
    }

    /**
     * Two steps: the memento turns the pattern into a graph whose root is the definition object,
     * and that graph is added; then a "contains" link goes from the definitions root to that root.
     * The link uses an add-or-ignore operation. The pattern is returned unchanged, and current
     * callers ignore the result.
     */
    private Pattern addPatternToModel(Pattern pattern) {
        /* First add node */
        DataFactory factory = getDataFactory();
        PatternMemento patternMemento = new PatternMemento(factory);
        CmdbGraph cmdbGraph = patternMemento.toCmdbGraph(pattern);
        ModelUpdateAddGraph modelUpdateAddGraph = new ModelUpdateAddGraph(cmdbGraph);
        executeOperation(modelUpdateAddGraph);

        /* Then add link */
        CmdbObjectID patternDefinitionObjectId = cmdbGraph.getRoot().getID();
        CmdbLink cmdbLink = factory.createLink("contains", _tqlDefinitionsObjectId, patternDefinitionObjectId);
        ModelUpdateAddOrIgnoreLinks modelUpdateAddLink = new ModelUpdateAddOrIgnoreLinks(cmdbLink);
        executeOperation(modelUpdateAddLink);

        if (_logger.isDebugEnabled()) {
            _logger.debug(new StringBuffer().append("add pattern definition to model: ").append(pattern).toString());
        }

        return pattern;
    }

    private void updatePatternToModel(Pattern pattern) {
        // Between these two calls the model holds no definition for the pattern; an add that fails
        // leaves it missing from the model.
        removePatternFromModel(pattern);
        addPatternToModel(pattern);
    }

    private void removePatternFromModel(Pattern pattern) {
        // Removes the whole graph the name lookup returns, meaning the definition object and the
        // objects and links the subgraph query reached from it.
        CmdbGraph patternGraph = loadPattern(pattern);
        ModelUpdateRemoveGraph modelUpdateRemoveObjects = new ModelUpdateRemoveGraph(patternGraph);
        executeOperation(modelUpdateRemoveObjects);

        if (_logger.isDebugEnabled())
            _logger.debug(new StringBuffer().append("remove pattern definition from model: ").append(pattern.getName()).toString());
    }

    private static Log _logger = LogFactory.getEasyLog(TqlPatternManagerImpl.class);
}
