/*
 * Computes the relatives of a stored pattern: groups of pattern instances reached from a given
 * start node, seeded by given CMDB objects. Execution first resolves the pattern and checks that
 * the start element is a node. It then turns the model-layer result into a traversable graph, maps
 * the source IDs to model objects and runs a DFS linear topology calculator from the start node.
 * The instances it finds are merged so the layout is applied once, and then each instance is
 * rebuilt from that laid-out map. The output is stored both in the CmdbResponse under
 * KEY_RELATIVES and in _relativesResult, and updateQueryWithResponse later reads it back from a
 * response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl.TqlInstancesResultFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The three input fields are set once by the constructor and are never null; _relativesResult
 * stays null until tqlResultUtilsExecute or updateQueryWithResponse sets it.
 */
public class TqlQueryGetRelatives extends AbstractResultUtilsQuery {

    /**
     * The setter keeps the caller's object, not a copy, so the start node that execution adds to
     * this set also shows up in the caller's PatternElementNumbers.
     */
    private PatternElementNumbers _requiredElementNumbers;

    private CmdbObjectIds _sourceObjects;

    private PatternElementNumber _startingNumber;

    /**
     * The response messages call size() and toString() on this value, so they need it to be set
     * first.
     */
    private PatternRelatives _relativesResult;

    /**
     * The same key is used to write the result in tqlResultUtilsExecute and to read it in
     * updateQueryWithResponse, so the two must stay in agreement.
     */
    private static final String KEY_RELATIVES = "relatives";

    private static Log _logger = LogFactory.getEasyLog(TqlQueryGetRelatives.class);


    /**
     * Constructor
     * @param patternID Persistent pattern to get relatives for
     * @param requiredElements numbers of nodes to include in the result (regardless to whether or not they are relatives of the StartingNumber)
     * @param startingNumber PatternElementNumber of the node from which to calculate relatives
     * @param sourceObjects IDs of the cmdb objects to use in the mapping of the node becoming startingNumber
     */
    public TqlQueryGetRelatives(CmdbPatternID patternID, PatternElementNumbers requiredElements, PatternElementNumber startingNumber, CmdbObjectIds sourceObjects) {
        // Passes a null layout, so the layout actually used is whatever the base class's getLayout
        // returns for this query.
        this(patternID, requiredElements, startingNumber, sourceObjects, null);
    }


    /**
     * Constructor
     * @param patternID Persistent pattern to get relatives for
     * @param requiredElements numbers of nodes to include in the result (regardless to whether or not they are relatives of the StartingNumber)
     * @param startingNumber PatternElementNumber of the node from which to calculate relatives
     * @param sourceObjects IDs of the cmdb objects to use in the mapping of the node becoming startingNumber
     * @param layout PatternLayout to use to build the result
     */
    public TqlQueryGetRelatives(CmdbPatternID patternID, PatternElementNumbers requiredElements,
                                PatternElementNumber startingNumber, CmdbObjectIds sourceObjects, PatternLayout layout) {
        super(patternID, layout);

        // Each setter throws IllegalArgumentException on null, so construction fails at once for a
        // null start number, required set or source ID set; only the layout may be null.
        this.setStartingNumber(startingNumber);
        this.setRequiredElementNumbers(requiredElements);
        this.setSourceObjects(sourceObjects);
    }


    /**
     * Casts the entry stored under KEY_RELATIVES. A response without it makes setRelativesResult
     * throw IllegalArgumentException, and an entry of another type fails the cast.
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        PatternRelatives patternRelatives = (PatternRelatives)response.getResult(KEY_RELATIVES);
        this.setRelativesResult(patternRelatives);
    }


    public String getOperationName() {
        StringBuffer message = new StringBuffer();
        message.append("Tql Query: Get Relatives for pattern [").append(getPatternID().getPatternName());
        message.append(']');
        return message.toString();
    }


    /**
     * Throws TqlException when the pattern is missing or the start element is unusable; otherwise
     * it fills both the response and _relativesResult with one client map per instance found.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
        if (_logger.isDebugEnabled()) {
            StringBuffer message = new StringBuffer();
            message.append("Start relatives search for pattern = ").append(getPatternID().getPatternName());
            message.append(". StartNode = ").append(this.getStartingNumber());
            message.append(". RequiredElements = ").append(getRequiredElementNumbers());
            message.append(". For objects = ").append(getSourceObjects());
            _logger.debug(message.toString());
        }

        Pattern pattern = this.getPattern(manager);
        if (pattern == null) {
            throw new TqlException("Pattern [" + getPatternID().getPatternName() + "] doesn't exist");
        }

        // Check that startNode (a) exists in pattern (b) is a node
        final PatternGraph relativesPatternGraph = pattern.getPatternGraph();
        // Existence is checked before isNode, so an unknown number reports the "doesn't exist"
        // message rather than the "not a node" one.
        if (!relativesPatternGraph.hasDefinitionElement(this.getStartingNumber())) {
            throw new TqlException(this.getStartingNumber() + " is not a valid starting point for the instances since it doesn't exist in the pattern graph.");
        }
        if (!relativesPatternGraph.isNode(this.getStartingNumber())) {
            throw new TqlException(this.getStartingNumber() + " is not a valid starting point for the instances since it is not a node.");
        }

        final PatternElementNumber startNodeNumber = this.getStartingNumber();
        // Append the startNode to the requiredElements, so it gets calculated
        if (!getRequiredElementNumbers().contains(startNodeNumber)) {
            getRequiredElementNumbers().addElementId(startNodeNumber);
        }

        // Get model layer tql result
        final TqlResult patternResult = this.getResult(manager);

        // Create an undirected graph from the model layer tql result
        final ModelDataSourceTraverser modelDataSource = TqlResultServerFactory.createGraph(patternResult);

        // Load the startObjects
        final ModelObjects modelStartingObjects = convertToModelObjects(this.getSourceObjects(), modelDataSource);

        // Build filter and calculate the relatives
        final TqlInstancesResult relativesResult = TqlInstancesResultFactory.createRelativesResult(startNodeNumber, this.getRequiredElementNumbers());
        final TopologyCalculator calculator = TopologyCalculatorFactory.getDfsLinearCalculator(manager.getSynchronizedClassModel(), relativesResult);
        calculator.calculate(relativesPatternGraph, modelDataSource, startNodeNumber, modelStartingObjects);

        final PatternServerInstances serverInstances = relativesResult.getInstances();

        // Create the client relatives
        PatternRelatives clientRelatives = this.getRelativesLayout(manager, serverInstances, pattern);

        // Stored in both places so that the server-side query object and a client that applies the
        // response through updateQueryWithResponse see the same relatives.
        response.addResult(KEY_RELATIVES, clientRelatives);
        this.setRelativesResult(clientRelatives);

        if (_logger.isDebugEnabled()) {
            StringBuffer message = new StringBuffer();
            message.append("Relatives result for pattern = ").append(getPatternID().getPatternName());
            message.append(". Relatives amount = ").append(getRelativesResult().size());
            message.append(". Relatives = ").append(getRelativesResult());
            _logger.debug(message.toString());
        }
    }

    /**
     * Works in two passes over the same instances. The first merges every instance into one result
     * so getLayoutForResult is called once. The second rebuilds each instance from the laid-out
     * map. For example, if instance A holds object x at element 3 and instance B holds x and y
     * there, the merged result at element 3 covers x and y. A then gets the laid-out x, and B gets
     * the laid-out x and y.
     */
    private PatternRelatives getRelativesLayout(TqlResultUtilsManager manager, final PatternServerInstances instances, Pattern pattern){

        final TqlModifiableResult allRelativesResult = TqlResultServerFactory.createModifiableResult();
        ReadOnlyIterator firstIter = instances.getInstancesIterator();

        while (firstIter.hasNext()) {
            final TqlResult serverRelative = (TqlResult)firstIter.next();
            addToResult(allRelativesResult, serverRelative);
        }

        // Prepare the layout for the result who contains all instances
        TqlResultMap allRelativesResultWithLayout = manager.getLayoutForResult(allRelativesResult, this.getLayout(manager), pattern, false);

        // Prepare the result
        final PatternRelatives clientRelatives = TqlResultFactory.createPatternRelatives();
        // A fresh iterator is needed because the first pass used up the earlier one; client
        // relatives are added in the same order the instances are iterated.
        ReadOnlyIterator secondIter = instances.getInstancesIterator();
        while (secondIter.hasNext()) {
            final TqlResult serverRelative = (TqlResult)secondIter.next();
            // Fill the result with data
            TqlResultMap clientRelative = buildRelative(serverRelative, allRelativesResultWithLayout);
            clientRelatives.add(clientRelative);
        }
        return clientRelatives;
    }


    /**
     * Copies every object entry and link entry of one instance into the merged result under the
     * same element number, so nothing any instance refers to is left out of the layout.
     */
    private void addToResult(TqlModifiableResult allInstancesResult, TqlResult serverRelative) {
        final ReadOnlyIterator objectEntryIter = serverRelative.getObjectResultEntryIterator();
        while (objectEntryIter.hasNext()) {
            final ModelObjectResultEntry resultEntry = (ModelObjectResultEntry)objectEntryIter.next();
            final PatternElementNumber elementNumber = resultEntry.getElementNumber();
            allInstancesResult.addObjects(elementNumber, serverRelative.getObjects(elementNumber));
        }
        final ReadOnlyIterator linkEntryIter = serverRelative.getLinkResultEntryIterator();
        while (linkEntryIter.hasNext()) {
            final ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)linkEntryIter.next();
            final PatternElementNumber elementNumber = resultEntry.getElementNumber();
            allInstancesResult.addLinks(elementNumber, serverRelative.getLinks(elementNumber));
        }
    }



    /**
     * The map built here holds only the element numbers present in this one instance, but each
     * holds the laid-out CMDB objects and links in place of the model ones.
     */
    private TqlModifiableResultMap buildRelative(final TqlResult serverRelative, TqlResultMap allInstancesResultWithLayout) {
        final TqlModifiableResultMap relative = TqlResultFactory.createModifiableResultMap();
        final ReadOnlyIterator objectEntryIter = serverRelative.getObjectResultEntryIterator();
        while (objectEntryIter.hasNext()) {
            final ModelObjectResultEntry resultEntry = (ModelObjectResultEntry)objectEntryIter.next();
            final PatternElementNumber elementNumber = resultEntry.getElementNumber();
            final CmdbObjects cmdbObjects = getCmdbObjects(serverRelative, elementNumber, allInstancesResultWithLayout);
            relative.addObjects(elementNumber, cmdbObjects);
        }
        final ReadOnlyIterator linkEntryIter = serverRelative.getLinkResultEntryIterator();
        while (linkEntryIter.hasNext()) {
            final ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)linkEntryIter.next();
            final PatternElementNumber elementNumber = resultEntry.getElementNumber();
            final CmdbLinks cmdbLinks = getCmdbLinks(serverRelative, elementNumber, allInstancesResultWithLayout);
            relative.addLinks(elementNumber, cmdbLinks);
        }
        return relative;
    }

    /**
     * For each model object of this instance at this element, the laid-out object with the same ID
     * is fetched from the merged map. The output keeps this instance's own object set and follows
     * its iteration order.
     */
    private CmdbObjects getCmdbObjects(TqlResult serverRelative, PatternElementNumber elementNumber, TqlResultMap allInstancesResultWithLayout) {
        ModelObjects modelObjects    = serverRelative.getObjects(elementNumber);
        CmdbObjects  cmdbObjects     = allInstancesResultWithLayout.getObjects(elementNumber);
        CmdbObjects  resultObjects   = CmdbObjectFactory.createObjects();
        ReadOnlyIterator modelObjectIter =  modelObjects.getObjectsIterator();
        while (modelObjectIter.hasNext()) {
            ModelObject modelObject = (ModelObject)modelObjectIter.next();
            CmdbObject  cmdbObject  = cmdbObjects.get(modelObject.getID());
            resultObjects.add(cmdbObject);
        }
        return resultObjects;
    }

    /**
     * Same lookup as getCmdbObjects, applied to links: each model link's ID selects the laid-out
     * CmdbLink for this element.
     */
    private CmdbLinks getCmdbLinks(TqlResult serverRelative, PatternElementNumber elementNumber, TqlResultMap allInstancesResultWithLayout) {
        ModelLinks  modelLinks       = serverRelative.getLinks(elementNumber);
        CmdbLinks   cmdbLinks        = allInstancesResultWithLayout.getLinks(elementNumber);
        CmdbLinks   resultLinks      = CmdbLinkFactory.createLinks();
        ReadOnlyIterator modelLinkIter  = modelLinks.getLinksIterator();
        while (modelLinkIter.hasNext()) {
            ModelLink modelLink = (ModelLink)modelLinkIter.next();
            CmdbLink  cmdbLink  = cmdbLinks.get(modelLink.getID());
            resultLinks.add(cmdbLink);
        }
        return resultLinks;
    }

    
    /**
     * Each ID is resolved through the traversable graph, and IDs for which toModelObject returns
     * null are skipped, so an empty or wholly unknown ID set gives an empty ModelObjects.
     */
    private ModelObjects convertToModelObjects(final CmdbObjectIds cmdbObjectIds, final ModelDataSourceTraverser modelDataSource) {
        final ModelObjects modelObjects = ModelObjectFactory.create();
        final ReadOnlyIterator idIter = cmdbObjectIds.getIdsIterator();
        while (idIter.hasNext()) {
            final CmdbObjectID cmdbObjectID = (CmdbObjectID)idIter.next();
            final ModelObject modelObject = modelDataSource.toModelObject(cmdbObjectID);
            if (modelObject != null) {
                modelObjects.add(modelObject);
            }
        }
        return modelObjects;
    }


    protected String getShortRequestMessage() {
        StringBuffer message = new StringBuffer();
        message.append("Pattern Name = ").append(this.getPatternID().getPatternName());
        message.append(". Required Elements = ").append(this.getRequiredElementNumbers());
        message.append(". Starting Element Number = ").append(this.getStartingNumber());
        message.append(". Source Objects IDs = ").append(this.getSourceObjects());
        message.append(". Layout = ").append(this.getLayout(null));
        return message.toString();
    }


    /**
     * Needs _relativesResult to be set, by execution or by updateQueryWithResponse, before it is
     * called, since it calls size() on that field.
     */
    protected String getShortResponseMessage() {
        StringBuffer message = new StringBuffer();
        message.append("Relatives size = ").append(getRelativesResult().size());
        return message.toString();
    }


    protected String getDetailedRequestMessage() {
        return this.getShortRequestMessage();
    }


    /**
     * The detailed text is whatever PatternRelatives.toString produces for the whole result.
     */
    protected String getDetailedResponseMessage() {
        StringBuffer message = new StringBuffer();
        message.append(getRelativesResult());
        return message.toString();
    }


    private PatternElementNumbers getRequiredElementNumbers() {
        return _requiredElementNumbers;
    }


    /**
     * The setters guard each input field against null, which is what lets tqlResultUtilsExecute
     * use the fields without null checks.
     */
    private void setRequiredElementNumbers(PatternElementNumbers requiredElementNumbers) {
        if (requiredElementNumbers == null) {
            throw new IllegalArgumentException("requiredElementNumbers was null.");
        }
        _requiredElementNumbers = requiredElementNumbers;
    }


    private CmdbObjectIds getSourceObjects() {
        return _sourceObjects;
    }


    private void setSourceObjects(CmdbObjectIds sourceObjects) {
        if (sourceObjects == null) {
            throw new IllegalArgumentException("sourceObjects was null.");
        }
        _sourceObjects = sourceObjects;
    }


    public PatternRelatives getRelativesResult() {
        return _relativesResult;
    }


    /**
     * Rejecting null here also means a response that lacks the relatives entry makes
     * updateQueryWithResponse fail instead of leaving the field null.
     */
    private void setRelativesResult(PatternRelatives relativesResult) {
        if (relativesResult == null) {
            throw new IllegalArgumentException("relativesResult was null.");
        }
        _relativesResult = relativesResult;
    }


    private PatternElementNumber getStartingNumber() {
        return _startingNumber;
    }


    private void setStartingNumber(PatternElementNumber startingNumber) {
        if (startingNumber == null) {
            throw new IllegalArgumentException("startingNumber was null.");
        }
        _startingNumber = startingNumber;
    }



}
