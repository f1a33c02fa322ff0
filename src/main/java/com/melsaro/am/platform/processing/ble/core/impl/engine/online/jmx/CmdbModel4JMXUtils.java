/*
 * Builds a small monitor topology in the CMDB, reads it back with an ad hoc TQL query, and counts
 * how much of it shows up in the query result and in a Trinity customer model. The constructor
 * picks the API, opens a context and loads the class model that backs the data factory used for
 * every object and link. createModel writes through addObject and addLink, which record each new
 * ID as a string in the lists that runTQL, analyseBleModel and removeModel later compare against
 * or delete. createModel must therefore run before the other three public calls, and each
 * createModel call clears the lists left by the previous one.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.online.jmx;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.ClassModelConstants;
import com.melsaro.am.platform.processing.ble.core.impl.engine.online.Trinity;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddLink;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CmdbModel4JMXUtils {

    private CmdbContext         _cmdbContext;
    private CmdbApi             _cmdbApi;
    private DataFactory         _dataFactory;
    private int                 _customerId;

    /**
     * IDs are kept as strings so they can be matched with contains() against getID().toString() of
     * results read back later; linksArray and objectsArray are filled by addLink and addObject.
     */
    private List                linksArray   = new ArrayList();
    private List                objectsArray = new ArrayList();
    /**
     * Holds the IDs of the context objects, dimensions and objectives built through
     * createDimAndObj; analyseBleModel counts Trinity nodes against it. One createModel run stores
     * six IDs: app2 and tx1 plus one dimension and one objective for each.
     */
    private List                trinityNodesArray = new ArrayList();

    /**
     * Pattern element numbers, used both to build the TQL graph in getPattern and to fetch its
     * results in runTQL; node and link numbers are kept distinct so each element of the pattern
     * has its own number.
     */
    private final int           LINK1        = 1;
    private final int           LINK2        = 2;
    private final int           LINK3        = 3;

    private final int           OBJECT4      = 4;
    private final int           OBJECT5      = 5;

    public static final int     EXPECTED_OBJECTS_COUNT = 7;
    public static final String  MATCHED_OBJECTS_COUNT_STR  = "found_objects_count";

    /**
     * createModel adds eight links: two in each of its two createDimAndObj calls and four
     * directly.
     */
    public static final int     EXPECTED_LINKS_COUNT = 8;
    public static final String  MATCHED_LINKS_COUNT_STR  = "found_links_count";

    private static           Log m_logger     = BLELogFactory.getLog(CmdbModel4JMXUtils.class);

    /**
     * Counter behind the monitor_id property; createObject increments it before use and
     * createDimAndObj increments it too. Starting from 1 in createModel, root, app2, tx1 and tx3
     * get monitor_id 2, 3, 5 and 7.
     */
    private int                 index=1;

    /**
     * Constructor
     *
     * @param isLocal
     * @param customerId
     */
    public CmdbModel4JMXUtils(boolean isLocal, int customerId) {
        _customerId = customerId;
        if(isLocal) {
            _cmdbApi = CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE);
        } else {
            _cmdbApi = CmdbApiFactory.createCMDBAPI();
        }
        // The context always uses the default customer ID; the constructor's customerId is used
        // only by analyseBleModel to pick the Trinity context.
        _cmdbContext = CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, -2, "BLE - trinity test");
        // The class model is fetched once here, through getCmdbClassModel rather than
        // invokeOperation, so an exception while loading it leaves the constructor instead of
        // being logged.
        _dataFactory = DataFactoryCreator.create(getCmdbClassModel(_cmdbContext));
    }


    /**
     * Creates the object and immediately writes it to the CMDB, recording its ID in objectsArray
     * through addObject.
     */
    private CmdbObject createAndAddObject(String qualifiedName, String name) {
        CmdbObject cmdbObject = createObject(qualifiedName, name);
        addObject(cmdbObject);
        return cmdbObject;
    }


    /**
     * Same as createAndAddObject for links: the link's ID goes into linksArray and the add is sent
     * at once.
     */
    private CmdbLink createAndAddLink(String qualifiedName, CmdbObject cmdbObject1, CmdbObject cmdbObject2) {
        CmdbLink cmdbLink = createLink(qualifiedName, cmdbObject1, cmdbObject2);
        addLink(cmdbLink);
        return cmdbLink;
    }


    /**
     * Hangs a dimension under the given context object and an objective under the dimension,
     * writing both objects and both links to the CMDB. Both new IDs are recorded in objectsArray
     * through addObject and also in trinityNodesArray for analyseBleModel.
     */
    private void createDimAndObj(CmdbObject context) {
        //create the dimension
        CmdbProperties dim_cmdbProperties = CmdbPropertyFactory.createProperties();

        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("context_id", "bd3e031db1450204043c74d70eb11111");
        dim_cmdbProperties.add(cmdbProperty);

        cmdbProperty = CmdbPropertyFactory.createProperty("item_id", context.getID().toString());
        dim_cmdbProperties.add(cmdbProperty);

        cmdbProperty = CmdbPropertyFactory.createProperty("type", new Integer(7));
        dim_cmdbProperties.add(cmdbProperty);

        cmdbProperty = CmdbPropertyFactory.createProperty("rule", new Integer(5));
        dim_cmdbProperties.add(cmdbProperty);


        // The selector and rule arguments are stored as XML properties, not plain strings.
        cmdbProperty = CmdbPropertyFactory.createXmlProperty("selector_expression",
        "<CompositeSelector logicalOp=\"AND\">\n" +
        "  <Selector key=\"sampleType\" type=\"String\" op=\"EQ\" value=\"trans_t\"/>\n" +
        "  <Selector key=\"u_iSessionId\" type=\"Integer\" op=\"EQ\" value=\"4\"/>\n" +
        "</CompositeSelector>\n");
        dim_cmdbProperties.add(cmdbProperty);

        cmdbProperty = CmdbPropertyFactory.createXmlProperty("rule_arguments",
        "<parms>\n" +
        "  <parm nm=\"key1\" type=\"Integer\" defV=\"1\" />\n" +
        "  <parm nm=\"key2\" type=\"String\" defV=\"2a\" />\n" +
        "</parms>");
        dim_cmdbProperties.add(cmdbProperty);

        CmdbObject dimension = _dataFactory.createObject(ClassModelConstants.QUALIFIED_TYPE_DIMENSION, dim_cmdbProperties);

        //add the dimension to cmdb
        addObject(dimension);
        trinityNodesArray.add(dimension.getID().toString());//here for test purpose

        //create the objective
        CmdbProperties obj_cmdbProperties = CmdbPropertyFactory.createProperties();
        // Objective thresholds descend from critical (8) down to informational (4), each one lower
        // than the level above it.
        CmdbProperty cmdbProperty2 = CmdbPropertyFactory.createProperty("critical", new Float(8f));
        obj_cmdbProperties.add(cmdbProperty2);

        cmdbProperty2 = CmdbPropertyFactory.createProperty("major", new Float(7f));
        obj_cmdbProperties.add(cmdbProperty2);

        cmdbProperty2 = CmdbPropertyFactory.createProperty("minor", new Float(6f));
        obj_cmdbProperties.add(cmdbProperty2);

        cmdbProperty2 = CmdbPropertyFactory.createProperty("warning", new Float(5f));
        obj_cmdbProperties.add(cmdbProperty2);

        cmdbProperty2 = CmdbPropertyFactory.createProperty("informational", new Float(4f));
        obj_cmdbProperties.add(cmdbProperty2);

        cmdbProperty2 = CmdbPropertyFactory.createProperty("operator", "=");
        obj_cmdbProperties.add(cmdbProperty2);



        CmdbObject objective = _dataFactory.createObject(ClassModelConstants.QUALIFIED_TYPE_OBJECTIVE, obj_cmdbProperties);

        //add the objective to cmdb
        addObject(objective);
        trinityNodesArray.add(objective.getID().toString());//here for test purpose

        //create dim links
        addLink(createLink(ClassModelConstants.QUALIFIED_TYPE_DIMENSION_LINK, context, dimension));
        addLink(createLink(ClassModelConstants.QUALIFIED_TYPE_OBJECTIVE_LINK, dimension, objective));

        // Makes the next createObject call skip one monitor_id value, which is why tx1 gets 5
        // rather than 4.
        index++;
    }



    /**
     * Add an object to the model
     *
     * @param cmdbObject
     */
    private void addObject(CmdbObject cmdbObject) {
        // The ID is recorded before the operation runs, so it stays in objectsArray even when
        // invokeOperation logs a failure and returns null.
        ModelUpdateAddObject operation = new ModelUpdateAddObject(cmdbObject);
        objectsArray.add((cmdbObject.getID()).toString());
        invokeOperation(operation);
    }


    /**
     * Add a link to the model
     *
     * @param cmdbLink
     */
    private void addLink(CmdbLink cmdbLink) {
        // As in addObject, the link ID is stored before the add is attempted and remains recorded
        // even if the add fails.
        ModelUpdateAddLink operation = new ModelUpdateAddLink(cmdbLink);
        linksArray.add((cmdbLink.getID()).toString());
        invokeOperation(operation);
    }


    /**
     * Create an object with an OID
     *
     * @param qualifiedName
     * @param name
     * @return
     */
    private CmdbObject createObject(String qualifiedName, String name) {
        // Every object gets the same session_id (1) and group_id (2); only monitor_id changes from
        // one object to the next.
        CmdbProperties props = CmdbPropertyFactory.createProperties();

        //create a property
        index++;
        CmdbProperty prop = CmdbPropertyFactory.createProperty("monitor_id", new Long(index));
        props.add(prop);

        prop = CmdbPropertyFactory.createProperty("session_id", new Long(1));
        props.add(prop);

        prop = CmdbPropertyFactory.createProperty("group_id", new Long(2));
        props.add(prop);

        CmdbObject cmdbObject = _dataFactory.createObject(qualifiedName, props);

        return cmdbObject;
    }


    /**
     * Create a link with an OID
     *
     * @param qualifiedName
     * @param cmdbObj1
     * @param cmdbObj2
     * @return
     */
    private CmdbLink createLink(String qualifiedName, CmdbObject cmdbObj1, CmdbObject cmdbObj2) {
        // Only the two end IDs are passed, so the end objects must already have IDs; nothing here
        // writes to the CMDB.
        CmdbLink cmdbLink = _dataFactory.createLink(qualifiedName, cmdbObj1.getID(), cmdbObj2.getID());
        return cmdbLink;
    }


    /**
     * Invoke a model update on the CMDB API
     *
     * @param operation
     * @return
     */
    public CmdbResponse invokeOperation(CmdbOperation operation) {
        // Returns null when the API throws CmdbResponseException, after logging it, so callers
        // that read the response must check for null. Query operations carry their results on the
        // operation object itself, which is why runTQL and getCmdbClassModel ignore the return
        // value.
        CmdbResponse cmdbResponse = null;

        try {
            cmdbResponse = _cmdbApi.executeCMDBOperation(operation, _cmdbContext);
        } catch (CmdbResponseException e) {
            m_logger.error(MessageRepository.getMessage("120973"), e);
        }

        return cmdbResponse;
    }

    private CmdbClassModel getCmdbClassModel(CmdbContext cmdbContext) {
        ClassModelQueryGetWholeClassModel classModelQueryGetWholeClassModel = new ClassModelQueryGetWholeClassModel();
        // The response is discarded; the class model is read from the query object after
        // execution.
        _cmdbApi.executeCMDBOperation(classModelQueryGetWholeClassModel, cmdbContext);
        CmdbClassModel cmdbClassModel = classModelQueryGetWholeClassModel.getClassModel();
        return cmdbClassModel;
    }


    public void createModel() {
        // Resetting index and the ID lists means counts and removal only concern objects created
        // by this call; anything left from an earlier call is no longer tracked.
        index=1;
        linksArray = new ArrayList();
        objectsArray = new ArrayList();
        trinityNodesArray = new ArrayList();

        String SisMonitorClassName = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", "sitescope_monitor");
        //create sitescope monitor context object
        CmdbObject root = createAndAddObject(SisMonitorClassName, "Root");
        // Root becomes one end of a depends link but gets no dimension or objective, so it is not
        // recorded in trinityNodesArray.
        m_logger.debug("Sla:" + root.getID());

        CmdbObject app2 = createAndAddObject(SisMonitorClassName, "app2");
        createDimAndObj(app2);
        // The context's own ID is added after createDimAndObj, so its dimension and objective IDs
        // come first in the list.
        trinityNodesArray.add(app2.getID().toString());
        m_logger.debug("Sla:" + app2.getID());

        CmdbObject tx1 = createAndAddObject(SisMonitorClassName, "Tx1");
        createDimAndObj(tx1);
        trinityNodesArray.add(tx1.getID().toString());
        m_logger.debug("Sla:" + tx1.getID());

        CmdbObject tx3 = createAndAddObject(SisMonitorClassName, "Tx3");
        m_logger.debug("Sla:" + tx3.getID());

        //create sitescope stuff links
        createAndAddLink(ClassModelConstants.QUALIFIED_TYPE_DEPENDS_LINK, root, app2);
        createAndAddLink(ClassModelConstants.QUALIFIED_TYPE_MONITOR_LINK, app2, tx1);
        createAndAddLink(ClassModelConstants.QUALIFIED_TYPE_DEPENDS_LINK, tx1, tx3);
        // This link from tx3 back to app2 closes the cycle app2 to tx1 to tx3 to app2.
        createAndAddLink(ClassModelConstants.QUALIFIED_TYPE_DEPENDS_LINK, tx3, app2);//loop
    }

    /**
     * Deletes every object recorded by the last createModel in one operation and returns the
     * response message, or null when the operation failed. Links are not listed separately; only
     * object IDs are sent.
     */
    public String removeModel()
    {
        CmdbObjectIds cmdbObjectIds = CmdbObjectIdsFactory.create();
        for (int i = 0; i < objectsArray.size() ; i++){
            // IDs were stored as strings, so each one is turned back into an object ID before it
            // is sent.
            CmdbObjectID cmdbObjectID = CmdbObjectID.Factory.restoreObjectID((String)objectsArray.get(i));
              cmdbObjectIds.add(cmdbObjectID);
        }
        ModelUpdateRemoveObjects removeObjOperation = new ModelUpdateRemoveObjects(cmdbObjectIds);
        CmdbResponse cmdbResponse = invokeOperation(removeObjOperation);
        if (cmdbResponse==null)
          return null;
        return cmdbResponse.getMessage();
    }


    /**
     * Builds a two-node pattern: nodes OBJECT4 and OBJECT5 of class "object", joined by link LINK1
     * of class "link". Both nodes share one node-links condition on LINK1 with cardinality bounds
     * 0 and -1.
     */
    private Pattern getPattern()
    {
        // Define NodeLinksCondition object
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(LINK1,0,-1));

        // Create PatternNodes objects
        PatternNode obj1 = PatternGraphFactory.createPatternNode(OBJECT4, "",
                                "object", true, true, nodeLinksCondition, null);
        PatternNode obj2 = PatternGraphFactory.createPatternNode(OBJECT5, "",
                                "object", true, true, nodeLinksCondition, null);

        // Create PatternLink object
        PatternLink link1 = PatternGraphFactory.createPatternLink(LINK1, OBJECT4, OBJECT5,
                                "", "link", true, true, null);

        // Add elements to modifiablePatternGraph
        ModifiablePatternGraph pgraph = PatternGraphFactory.createModifiableGraph();
        pgraph.addNode(obj1);
        pgraph.addNode(obj2);
        pgraph.addLink(link1);

        // Create pattern object of specified Pattern Group belonging to
        //the graph created above
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern
                                    ("test model tql",
                                     PatternGroupId.PATTERN_GROUP_ALL, pgraph);
        pattern.setState(PatternDefinitionFactory.createPatternState
                    (false,false,PatternPriorityType.HIGH_PRIORITY, false));

         return pattern;
    }

    /**
     * Runs the pattern as an ad hoc map query and returns a text listing of the matched objects
     * and links. As a side effect it puts into countsMap how many of them were created by the last
     * createModel, under MATCHED_OBJECTS_COUNT_STR and MATCHED_LINKS_COUNT_STR.
     */
    public String runTQL(HashMap countsMap)
    {
        StringBuffer resultedString = new StringBuffer();
        Pattern pattern = getPattern();
        // collect result as a map
        TqlQueryGetAdHocMap tqlQueryGetComplexGraphMap =  new TqlQueryGetAdHocMap(pattern,
                PatternLayoutFactory.createLayout());

        // Invoke operation for query
        invokeOperation(tqlQueryGetComplexGraphMap);


        // Read results from the TqlResultMap object
        TqlResultMap resultMap = tqlQueryGetComplexGraphMap.getResultMap();

        CmdbObject cmdbObject;
        int foundObjectsCount = 0;
        try
        {
            // Only objects matched at node OBJECT4 are listed and counted; matches at OBJECT5 are
            // not read.
            CmdbObjects cmdbObjects =
                resultMap.getObjects(PatternElementNumberFactory.createElementNumber(OBJECT4));

            ReadOnlyIterator objectsIterator = cmdbObjects.getObjectsIterator();

            while (objectsIterator.hasNext()) {  // iterate over objects
                cmdbObject = (CmdbObject)objectsIterator.next();
                // An object counts only if its ID was recorded by addObject, so matches from
                // elsewhere in the CMDB appear in the text but do not raise the count.
                if (objectsArray.contains(cmdbObject.getID().toString()))
                  foundObjectsCount++;

                resultedString.append(cmdbObject.getType()+" "+ cmdbObject.getID().toString() +"\n");
                m_logger.debug(cmdbObject.getType()+" "+ cmdbObject.getID().toString() );
            }
        }

        catch(IllegalArgumentException ex)
        {
            // An IllegalArgumentException from the result map is treated as no objects found; the
            // count stays 0 and the link section still runs.
            resultedString.append("Object were not found");
            m_logger.debug("Object were not found");
        }
        CmdbLink cmdbLink;
        int foundLinksCount = 0;
        try
        {
            CmdbLinks cmdbLinks =
               resultMap.getLinks(PatternElementNumberFactory.createElementNumber(LINK1));

            ReadOnlyIterator linksIterator = cmdbLinks.getLinksIterator();

            while (linksIterator.hasNext()) {  // iterate over links
                cmdbLink = (CmdbLink)linksIterator.next();
                // The link count works like the object count, checking against linksArray.
                if (linksArray.contains(cmdbLink.getID().toString()))
                  foundLinksCount++;
                 resultedString.append("Link "+cmdbLink.getID() + " End1:"+cmdbLink.getEnd1()+"End2:"+cmdbLink.getEnd2() + " Type:"+cmdbLink.getType()+"\n");
                 m_logger.debug("Link "+cmdbLink.getID() + " End1:"+cmdbLink.getEnd1()+"End2:"+cmdbLink.getEnd2() + " Type:"+cmdbLink.getType());
             }
        }
        catch(IllegalArgumentException ex)
        {
           resultedString.append("Links were not found");
           m_logger.debug("Links were not found");
        }
        // Both counts are always stored, even when they are 0 because a lookup threw
        // IllegalArgumentException.
        countsMap.put(MATCHED_OBJECTS_COUNT_STR, new Integer(foundObjectsCount));
        countsMap.put(MATCHED_LINKS_COUNT_STR, new Integer(foundLinksCount));

        return resultedString.toString();
    }

    /**
     * Walks the Trinity model for this customer's dashboard context, going from each node to its
     * dimensions and from each dimension to its objectives, and counts IDs found in
     * trinityNodesArray. With app2 and tx1 each loaded with one dimension and one objective, the
     * result is 6.
     */
    public int analyseBleModel(Trinity trinity)
    {
            TrinityContextID contextID = new TrinityContextID(_customerId, TrinityServiceType.DASHBOARD);
            BLECustomerContext bleContext = trinity.getContext(contextID);
            Collection allNodes = bleContext.getModel().getAllNodes();
            int trinityNodesCount = 0;
            for (Iterator nodesIter = allNodes.iterator(); nodesIter.hasNext();) {
                CoreNode coreNode = (CoreNode)nodesIter.next();
                if (trinityNodesArray.contains(coreNode.getID().toString()))
                  trinityNodesCount++;
                List dims = coreNode.getDimensions();
                for (Iterator dimsIter = dims.iterator(); dimsIter.hasNext();) {
                    CoreDimension coreDim = (CoreDimension)dimsIter.next();
                    if (trinityNodesArray.contains(coreDim.getID().toString()))
                      trinityNodesCount++;
                    List objectives = coreDim.getObjectives();
                    for (Iterator objIter = objectives.iterator(); objIter.hasNext();) {
                        CoreObjective coreObj = (CoreObjective)objIter.next();
                        // For objectives the template's ID is compared rather than the objective's
                        // own, because the recorded ID is that of the objective object created in
                        // the CMDB.
                        if (trinityNodesArray.contains(coreObj.getTemplate().getID().toString()))
                          trinityNodesCount++;
                    }
                }

            }
            return trinityNodesCount;
    }

}
