/*
 * Keeps a tree of folders and bac views as CMDB objects joined by contains links, and answers
 * questions about that tree with ad hoc TQL patterns. Writers build objects and links through a
 * DataFactory made from the customer's class model and send them as strict model updates. Readers
 * assemble a small numbered pattern graph plus a layout naming the properties to fetch, run it,
 * and convert the fetched objects back into FolderModel or BacViewModel instances. Every call on
 * the API client passes through invokeOperation with a context built from the caller's customer
 * id, so the handler keeps no per-customer state.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.BacViewTypeNotSupportedException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.TqlCommandEnforceCalculate;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternRemove;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.util.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewManager Handler for the CMDB entities
 * All Ids are the string form of the Cmdb Class Instance ID
 */
class VMCmdbHandler implements VMModelingHandler {

    /**
     * Each debug message below sits inside isDebugEnabled, so the string concatenation, including
     * the model toString calls, only runs when debug output is on.
     */
    private Log log = LogFactory.getEasyLog(VMCmdbHandler.class);


    /**
     * Created once in the constructor and shared by every operation. The customer is not stored
     * here; it is chosen on each call through the context that invokeOperation builds from
     * customerId.
     */
    private CmdbApi cmdb;

    /**
     * Obtains the API client from its factory. Nothing customer-specific is set up here, so one
     * handler serves any customer id passed to the methods later.
     */
    public VMCmdbHandler() throws ViewManagerException {
        if (log.isDebugEnabled()) {
            log.debug("Trying to create VMCmdbHandler");
        }
        cmdb = CmdbApiFactory.createCMDBAPI();
        if (log.isDebugEnabled()) {
            log.debug("Created VMCmdbHandler");
        }

    }


    /**
     * Builds a context for customerId with the same fixed arguments invokeOperation uses and asks
     * the class model wrapper for that customer's class model. The writers pass the result to
     * DataFactoryCreator, so objects and links are built against that customer's model. A new
     * context and lookup happen on every call; nothing is cached in this class.
     */
    private CmdbClassModel getClassModel(int customerId) {

        CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory.createCMDBCustomerID(customerId);
        CmdbContext cmdbCtx = CmdbContextFactory.createCmdbContext(cmdbCustomerId, -2, "VM core");
        CmdbClassModel customerCalssModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(cmdbCtx);

        return customerCalssModel;
    }


    /**
     * Adds a folder with no contains link to any parent, so it stands as a root: getParentFolderId
     * finds no containing folder for it and getFullPath returns just its name. The id is read from
     * the locally built object after it was sent, written into the caller's FolderModel, and also
     * returned, so the caller's model is modified in place.
     */
    public String addFolder(FolderModel folder, int customerId) throws ViewManagerException {
        DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));
        // create a new user defined object for the folder
        CmdbObject cmdbFolder = addCmdbFolder(folder, customerId, dataFactory);
        String result = cmdbFolder.getID().toString();
        folder.setId(result);
        if (log.isDebugEnabled()) {
            log.debug("ADD " + folder.toString());
        }
        return result;
    }


    /**
     * Adds a folder as a child of parentFolderId: the new object and a contains link from the
     * parent to it are sent together in one strict bulk through addBulks rather than as two
     * separate calls. parentFolderId is only restored into an id, not looked up, so it must be the
     * string form of an existing folder's id. The new id is stored in the caller's model and
     * returned.
     */
    public String addFolder(FolderModel folder, String parentFolderId, int customerId) throws ViewManagerException {
        DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));
        // create a new user defined object for the folder
        CmdbProperties properties = createFolderProperties(folder);
        CmdbObject cmdbFolder = dataFactory.createObject(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, properties);
        // create a link to the parent folder
        CmdbObjectID parentId = CmdbObjectID.Factory.restoreObjectID(parentFolderId);
        // The link runs from parent to child, the same order every query pattern in this class
        // uses, with the folder node at the link's first end; built the other way round, the new
        // folder would not be found by getParentFolderId, getFolderByName or the subgraph walk.
        CmdbLink link = dataFactory.createLink(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, parentId, cmdbFolder.getID());
        // add bulk, contains folder and new link
        addBulks(cmdbFolder, link, customerId);
        String result = cmdbFolder.getID().toString();
        folder.setId(result);
        if (log.isDebugEnabled()) {
            log.debug("ADD " + folder.toString() + " parent id: " + parentFolderId);
        }
        return result;
    }


    /**
     * Builds the three folder properties. The same three keys are read back by
     * convertCmdbObjectToFolderModel and listed in getFolderLayout, so a new folder property has
     * to be added in all three places. Both addFolder variants and updateFolder use this, so an
     * update rewrites all three values from the model.
     */
    private CmdbProperties createFolderProperties(FolderModel folder) {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();

        // Stored as a Boolean object; convertCmdbObjectToFolderModel casts the fetched value back
        // to Boolean before unboxing, so the stored type must stay Boolean.
        properties.add(CmdbPropertyFactory.createProperty("deletable", new Boolean(folder.isDeletable())));
        properties.add(CmdbPropertyFactory.createProperty("name", folder.getName()));
        properties.add(CmdbPropertyFactory.createProperty("context", folder.getContext()));

        return properties;
    }


    /**
     * Builds the folder object and sends it alone through a strict add-objects operation; the
     * local object is returned so the caller can read the id it was given.
     */
    private CmdbObject addCmdbFolder(FolderModel folder, int customerId, DataFactory dataFactory) throws ViewManagerException {
        CmdbProperties properties = createFolderProperties(folder);
        CmdbObject cmdbFolder = dataFactory.createObject(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, properties);
        addObject(cmdbFolder, customerId);
        return cmdbFolder;
    }


    /**
     * True only when getFolderByName finds a folder named folderName directly inside
     * parentFolderId. Only one level is checked: the same name deeper down, or under a different
     * parent, does not count.
     */
    public boolean isFolderNameExist(String folderName, String parentFolderId, int customerId) throws ViewManagerException {
        return getFolderByName(folderName, parentFolderId, customerId) != null;
    }


    /**
     * Returns the id of the folder that contains folderId, or null when the query finds none, as
     * for a root made by the single-argument addFolder. Node 1 is any folder with no property
     * condition, node 2 is pinned to the given folder id, and link 3 is a contains link from node
     * 1 to node 2; the parent is read from node 1.
     */
    public String getParentFolderId(String folderId, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber parentNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber childNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition parentNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        // Both ends use the folder class without subclasses, so a contains link coming from an
        // object of some other class is not reported as a parent.
        ElementClassCondition childNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);

        // create the properties condition
        // create empty parent properties condition
        ElementCondition parentNodeCondition = PatternConditionFactory.createElementCondition(parentNodeClassCondition);

        // create properties condition for the child with the folder obj id.
        ModifiableElementPropertiesCondition childNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(folderId);
        // The id list pins node 2 to exactly this folder object; its properties condition is left
        // empty because the id alone selects it.
        ElementCondition childNodeCondition = PatternConditionFactory.createElementCondition(childNodeClassCondition, childNodePropertiesCondition, createCmdbObjectIds(id));

        // create the nodeLinksCondition for the tail and the head
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // The same node-links condition object is given to both nodes: each must take part in link
        // 3 with cardinality min 1, max 1, so node 1 only matches as a folder directly linked to
        // node 2.
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1));
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the parent node, child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(parentNodeNumber, parentNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(childNodeNumber, childNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, parentNodeNumber, childNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add node and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        // Ad hoc pattern in the all-patterns group built over the graph above; its name string
        // only labels the query. The state set next uses the factory arguments in the order
        // cloneTql reads them back (persistence, active, priority, notification-only): not
        // persisted, active, express priority, not notification-only. Every ad hoc query in this
        // class uses that same state.
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getParentFolderId", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        // layout of parent
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        // The layout names the properties fetched for each element number: both folder nodes get
        // deletable, name and context, and the link gets an empty layout because only the node
        // objects are read below.
        patternLayout.setElementLayout(parentNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(childNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        // The query object carries both the request and, once invokeOperation has run it, the
        // answer; the result map is read from the operation, not from the returned response, so
        // this line must stay after the call.
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the folder CMDB object
        if (tqlResult.containsElementNumber(parentNodeNumber)) {
            // Reached only when the result holds node 1; the result may lack it when nothing
            // matched, hence the check first. Only the first object the iterator yields is used,
            // and an empty collection also ends in null.
            CmdbObjects cmdbObjects = tqlResult.getObjects(parentNodeNumber);
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            if (iter.hasNext()) { // parent exist
                return ((CmdbObject) iter.next()).getID().toString();
            }
        }

        return null;
    }


    /**
     * Loads one folder by id through getCmdbObject, restricted to the folder class, and converts
     * it. Returns null when no folder with that id exists, which includes an id that belongs to a
     * bac view, since the class condition excludes it.
     */
    public FolderModel getFolderModel(String folderId, int customerId) throws ViewManagerException {

        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(folderId);
        CmdbObject cmdbFolder = getCmdbObject(id, VMConstants.FOLDER_QUALIFIED_CLASS_NAME, customerId);

        if (cmdbFolder == null) {
            return null;
        }

        FolderModel folder = convertCmdbObjectToFolderModel(cmdbFolder);

        return folder;
    }


    /**
     * Rebuilds a FolderModel from a fetched object. It reads deletable, name and context, so the
     * object must come from a query whose layout includes those keys, as getFolderLayout and
     * getInnerObjectLayout do. The id set on the model is the string form of the object's id, the
     * same form the public methods accept.
     */
    private FolderModel convertCmdbObjectToFolderModel(CmdbObject cmdbFolder) {

        // deletable is cast to Boolean and unboxed, matching createFolderProperties, which writes
        // it as a Boolean object.
        boolean deletable = ((Boolean) cmdbFolder.getProperty("deletable").getValue()).booleanValue();
        String name = (String) cmdbFolder.getProperty("name").getValue();
        String context = (String) cmdbFolder.getProperty("context").getValue();
        FolderModel folder = new FolderModel(name, context, deletable);
        folder.setId(cmdbFolder.getID().toString());

        return folder;
    }


    /**
     * Overwrites an existing folder: restoreObject rebuilds an object carrying the model's id and
     * the full property set from createFolderProperties, and a strict update sends it.
     * folder.getId() must hold an id returned earlier by addFolder or a getter. Links are not
     * touched, so this call never moves a folder to another parent.
     */
    public void updateFolder(FolderModel folder, int customerId) throws ViewManagerException {
        DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));

        String folderId = folder.getId();
        CmdbObjectID folderIdObj = CmdbObjectID.Factory.restoreObjectID(folderId);


        CmdbProperties properties = createFolderProperties(folder);
        // restoreObject rather than createObject, so the object keeps the existing id instead of
        // receiving a new one.
        CmdbObject cmdbFolder = dataFactory.restoreObject(folderIdObj, VMConstants.FOLDER_QUALIFIED_CLASS_NAME, properties);

        CmdbObjects updated = createCmdbObjects(cmdbFolder);
        updateObjects(updated, customerId);
        if (log.isDebugEnabled()) {
            log.debug("UPDATE " + folder.toString());
        }

    }


    /**
     * Removes the folder object by id through a strict remove. This method itself does not look up
     * or remove the folder's children or its links.
     */
    public void deleteFolder(String folderId, int customerId) throws ViewManagerException {

        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(folderId);
        CmdbObjectIds ids = createCmdbObjectIds(id);

        // The ids collection holds just this one id, built by createCmdbObjectIds.
        removeObject(ids, customerId);
        if (log.isDebugEnabled()) {
            log.debug("DELETE " + folderId);
        }
    }


    /**
     * A folder counts as a leaf when getChildren returns null, that is when the query result holds
     * no child element of any class joined to it by a contains link.
     */
    public boolean isLeaf(String folderId, int customerId) throws ViewManagerException {
        return getChildren(folderId, customerId) == null;
    }


    /**
     * Returns the id of the folder that holds the bac view bacViewId, or null when no containing
     * folder is found. Same two-node pattern as getParentFolderId, except node 2 is restricted to
     * the bac view class and pinned to the given id; only the first parent the iterator yields is
     * used.
     */
    public String getFolderId(String bacViewId, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber parentNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber childNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition parentNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition childNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);

        // create the properties condition
        // create empty parent properties condition
        ElementCondition parentNodeCondition = PatternConditionFactory.createElementCondition(parentNodeClassCondition);

        // create properties condition for the child with the bac view obj id.
        ModifiableElementPropertiesCondition childNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(bacViewId);
        // The id list pins node 2 to this single bac view; the empty properties condition adds no
        // further filter.
        ElementCondition childNodeCondition = PatternConditionFactory.createElementCondition(childNodeClassCondition, childNodePropertiesCondition, createCmdbObjectIds(id));

        // create the nodeLinksCondition for the tail and the head
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1));
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the parent node, child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(parentNodeNumber, parentNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(childNodeNumber, childNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, parentNodeNumber, childNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add node and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getFolderId", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        // layout of parent
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        patternLayout.setElementLayout(parentNodeNumber, getFolderLayout());
        // Only node 1 is read from the result below; the layouts of node 2 and of the link affect
        // what is fetched, not the id that is returned.
        patternLayout.setElementLayout(childNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        // Read from the operation after invokeOperation has filled it in.
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the folder CMDB object
        if (tqlResult.containsElementNumber(parentNodeNumber)) {
            CmdbObjects cmdbObjects = tqlResult.getObjects(parentNodeNumber);
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            if (iter.hasNext()) { // parent exist
                return ((CmdbObject) iter.next()).getID().toString();
            }
        }

        return null;
    }


    /**
     * Adds a bac view inside parentFolderId: the object and its contains link from the folder go
     * out together through addBulks. bvm must be a BacViewModelImpl, because the new id is stored
     * back through that class and createBacViewProperties also casts to it; any other
     * implementation makes the cast fail with a ClassCastException.
     */
    public String addBacView(BacViewModel bvm, String parentFolderId, int customerId) throws ViewManagerException {
        DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));

        CmdbProperties properties = createBacViewProperties(bvm);

        CmdbObject cmdbBacView = dataFactory.createObject(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, properties);
        CmdbObjectID folderId = CmdbObjectID.Factory.restoreObjectID(parentFolderId);
        // Link from folder to bac view, the direction every query in this class expects, with the
        // folder at the link's first end.
        CmdbLink link = dataFactory.createLink(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, folderId, cmdbBacView.getID());

        // add bulk, contains bac view and new link between them
        addBulks(cmdbBacView, link, customerId);
        // The id is read from the locally built object; it is written back into the caller's model
        // before being returned.
        String result = cmdbBacView.getID().toString();
        ((BacViewModelImpl) bvm).setId(result);
        if (log.isDebugEnabled()) {
            log.debug("ADD " + bvm.toString() + " folder id: " + parentFolderId);
        }
        return result;
    }


    /**
     * Builds all ten bac view properties. The keys must match getBacViewLayout and
     * convertCmdbObjectToBacViewModel, which reads every one of them back. The three id
     * properties, tql_id, tree_view_id and graph_view_id, are stored as given; tql_id is later
     * used by recalculateBacView.
     */
    private CmdbProperties createBacViewProperties(BacViewModel bvm) {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();

        // getType() must not be null here because toString is called on it; the string form is
        // what convertCmdbObjectToBacViewModel passes to BacViewType.convertStringToBacViewType.
        properties.add(CmdbPropertyFactory.createProperty("type", bvm.getType().toString()));
        properties.add(CmdbPropertyFactory.createProperty("deletable", Boolean.valueOf(bvm.isDeletable())));
        properties.add(CmdbPropertyFactory.createProperty("name", bvm.getName()));
        properties.add(CmdbPropertyFactory.createProperty("context", ((BacViewModelImpl) bvm).getContext()));
        // A null description is stored as an empty string, so the description property is always
        // written with a String value.
        String description = bvm.getDescription() == null ? "" : bvm.getDescription();
        properties.add(CmdbPropertyFactory.createProperty("description", description));

        // create the application string
        CmdbStringPropertyValues appStringValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        // getAssignedApps() must not return null because its length is read. Each Application is
        // stored by its toString form in array order; for example apps A and B become the
        // two-value list A, B, and an empty array gives an empty list.
        Application[] assignedApps = bvm.getAssignedApps();
        for (int i = 0; i < assignedApps.length; i++) {
            appStringValues.add(assignedApps[i].toString());
        }
        CmdbProperty appStringsProperty = CmdbPropertyFactory.createProperty("applications", appStringValues);
        properties.add(appStringsProperty);

        // extract advanced properties and wrap them to this object
        String xml = "";
        // Only a non-null map with entries is turned into XML by XMLUtil.simpleMapToXML; a null
        // map and an empty map are both stored the same way, as an empty string.
        Map map = ((BacViewModelImpl) bvm).getAdvancedProperties();
        if (map != null && map.size() != 0) {
            xml = XMLUtil.simpleMapToXML(map);
        }
        // Stored as an XML-typed property; convertCmdbObjectToBacViewModel casts the fetched value
        // to String and parses it with XMLUtil.xmlToSimpleMap.
        CmdbProperty advancedProperty = CmdbPropertyFactory.createXmlProperty("advanced", xml);
        properties.add(advancedProperty);

        // rest of the props
        properties.add(CmdbPropertyFactory.createProperty("tql_id", bvm.getTqlId()));
        properties.add(CmdbPropertyFactory.createProperty("tree_view_id", bvm.getTreeViewId()));
        properties.add(CmdbPropertyFactory.createProperty("graph_view_id", bvm.getGraphViewId()));

        return properties;
    }


    /**
     * True when a bac view named bacViewName sits directly in any folder whose context equals
     * context; the folder's own name and its place in the tree do not matter.
     */
    public boolean isBacViewNameExist(String bacViewName, String context, int customerId) throws ViewManagerException {
        return getBacViewByName(bacViewName, context, customerId) != null;
    }


    /**
     * Returns the bac views directly contained in folderId, without descending into sub folders,
     * or null when the query holds none; callers must handle null rather than an empty array.
     */
    public BacViewModel[] getBacViews(String folderId, int customerId) throws ViewManagerException {
        CmdbObjects cmdbObjects = getCmdbBacViews(folderId, customerId);
        BacViewModel[] bacViewModels = convertCmdbObjectsToBacViewModels(cmdbObjects);
        return bacViewModels;
    }


    /**
     * Turns each fetched object, in iterator order, into one slot of an array sized by
     * cmdbObjects.size(). A null collection gives a null array, which is how the query helpers
     * signal no match.
     */
    private BacViewModel[] convertCmdbObjectsToBacViewModels(CmdbObjects cmdbObjects) {
        if (cmdbObjects == null) {
            return null;
        }
        ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
        // Sized up front from size(); i walks the slots in step with the iterator.
        BacViewModel[] bacViewModels = new BacViewModel[cmdbObjects.size()];
        int i = 0;
        while (iter.hasNext()) {
            CmdbObject cmdbBacView = (CmdbObject) iter.next();
            BacViewModel bvm = convertCmdbObjectToBacViewModel(cmdbBacView);
            bacViewModels[i] = bvm;
            i++;
        }

        return bacViewModels;
    }


    /**
     * Reverse of createBacViewProperties: reads all ten keys from an object fetched with the bac
     * view layout and builds a BacViewModelImpl. Empty description, applications and advanced
     * values are turned into an empty string, an empty array and an empty map, so the returned
     * model holds no null for those three.
     */
    private BacViewModel convertCmdbObjectToBacViewModel(CmdbObject cmdbBacView) {

        // The stored string is the toString form written by createBacViewProperties.
        String strType = (String) cmdbBacView.getProperty("type").getValue();
        BacViewType type = null;
        try {
            // A string that BacViewType does not recognise is logged, not thrown, so the model is
            // built with a null type and the rest of the conversion carries on.
            type = BacViewType.convertStringToBacViewType(strType);
        } catch (BacViewTypeNotSupportedException bvtnse) {
            log.error("Could not convert String to BacViewType", bvtnse);
        }
        // deletable is cast to Boolean and unboxed, matching the Boolean written by
        // createBacViewProperties.
        boolean deletable = ((Boolean) cmdbBacView.getProperty("deletable").getValue()).booleanValue();
        String name = (String) cmdbBacView.getProperty("name").getValue();
        String context = (String) cmdbBacView.getProperty("context").getValue();
        String description = "";
        // An empty description value gives an empty string, the same value createBacViewProperties
        // writes for a null description.
        if (!cmdbBacView.getProperty("description").isValueEmpty()) {
            description = (String) cmdbBacView.getProperty("description").getValue();
        }
        CmdbProperty property = cmdbBacView.getProperty("applications");
        Application[] assignedApps = null;
        // When the property has a value it is treated as a multi-valued CmdbPropertyValues and
        // each string becomes an Application, in iterator order; an empty value gives a
        // zero-length array, so assignedApps is never null when passed to the constructor below.
        if (!property.isValueEmpty()) {
            CmdbPropertyValues apps = (CmdbPropertyValues) property.getValue();
            ReadOnlyIterator appIter = apps.valuesIterator();
            assignedApps = new Application[apps.size()];
            int i = 0;

            while (appIter.hasNext()) {
                assignedApps[i] = new Application((String) appIter.next());
                i++;
            }
        } else {
            assignedApps = new Application[0];
        }

        // The advanced map starts as an empty HashMap and is replaced only when the property is
        // not the EmptyValue constant, compared by reference; a stored value is cast to String and
        // parsed back into a map with XMLUtil.xmlToSimpleMap.
        Map advancedProperties = new HashMap<>();

        if (cmdbBacView.getProperty("advanced").getValue() != CmdbConstants.Property.EmptyValue) {
            CmdbProperty cmdbProperty = cmdbBacView.getProperty("advanced");
            Object value = cmdbProperty.getValue();
            String xml = (String) value;
            advancedProperties = XMLUtil.xmlToSimpleMap(xml);
        }

        // The three ids are read through small helpers, each casting the property value to String.
        String tqlId = getTqlId(cmdbBacView);
        String treeViewId = getTreeViewId(cmdbBacView);
        String graphViewId = getGraphViewId(cmdbBacView);
        // The constructor takes the core fields; context, advanced properties and id are set
        // afterwards through BacViewModelImpl setters, which is why the model is cast to that
        // class.
        BacViewModel bvm = new BacViewModelImpl(type, deletable, name, description, assignedApps, tqlId, treeViewId, graphViewId);
        ((BacViewModelImpl) bvm).setContext(context);
        ((BacViewModelImpl) bvm).setAdvancedProperties(advancedProperties);
        ((BacViewModelImpl) bvm).setId(cmdbBacView.getID().toString());
        return bvm;
    }


    /**
     * Returns the tql_id property cast to String; the object must have been fetched with a layout
     * that includes tql_id.
     */
    private String getTqlId(CmdbObject bacView) {
        String tqlId = (String) bacView.getProperty("tql_id").getValue();
        return tqlId;
    }

    /**
     * Returns the tree_view_id property cast to String; the fetching layout must include
     * tree_view_id.
     */
    private String getTreeViewId(CmdbObject bacView) {
        String treeViewId = (String) bacView.getProperty("tree_view_id").getValue();
        return treeViewId;
    }

    /**
     * Returns the graph_view_id property cast to String; the fetching layout must include
     * graph_view_id.
     */
    private String getGraphViewId(CmdbObject bacView) {
        String treeViewId = (String) bacView.getProperty("graph_view_id").getValue();
        return treeViewId;
    }

    /**
     * Finds the bac views directly inside one folder: node 1 is the folder pinned by id, node 2 is
     * any bac view with no property condition, and link 3 is a contains link from node 1 to node
     * 2. Returns the node 2 objects, or null when the result holds none.
     */
    private CmdbObjects getCmdbBacViews(String folderId, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber folderNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber bacViewNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition folderNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition bacViewNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);

        // create the properties condition
        // create properties condition for the folder with the folderId
        ModifiableElementPropertiesCondition folderNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // The folder id string is restored into an id and used to pin node 1; nothing checks first
        // that the folder exists, so an unknown id just yields no match.
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(folderId);
        ElementCondition folderNodeCondition = PatternConditionFactory.createElementCondition(folderNodeClassCondition, folderNodePropertiesCondition, createCmdbObjectIds(id));

        // create the bac view node condition:
        ElementCondition bacViewNodeCondition = PatternConditionFactory.createElementCondition(bacViewNodeClassCondition);

        // create the nodeLinksCondition for the tail
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Given to both nodes: each must take part in at least one link 3 with no upper bound, so
        // one folder can match many bac views in a single query.
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, -1)); // cardinality min 1 max -1 - unlimited
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the folder node (parent), bac view node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(folderNodeNumber, folderNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(bacViewNodeNumber, bacViewNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, folderNodeNumber, bacViewNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add node and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getAllBacViews", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        patternLayout.setElementLayout(folderNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(bacViewNodeNumber, getBacViewLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the bac view cmdb objects
        if (tqlResult.containsElementNumber(bacViewNodeNumber)) {
            // The bac views are read from node 2, not from the folder node, and are returned as
            // the raw collection for convertCmdbObjectsToBacViewModels.
            return tqlResult.getObjects(bacViewNodeNumber); //no exception before since there might not be results
        } else {
            return null;
        }
    }

    /**
     * Same shape as getCmdbBacViews, but node 2 is the class object with subclasses included, so
     * sub folders, bac views and any other class joined by a contains link all count as children.
     * Returns the node 2 objects or null; isLeaf only tests for null.
     */
    private CmdbObjects getChildren(String folderId, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber folderNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber childNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (folder: class + not in subclasses, child: any object)
        ElementClassCondition folderNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        // true here, unlike the folder-only conditions elsewhere, lets the condition match
        // subclasses of object as well as the class itself.
        ElementClassCondition childNodeClassCondition = PatternConditionFactory.createElementClassCondition("object", true);

        // create the properties condition
        // create properties condition for the folder with the folderId
        ModifiableElementPropertiesCondition folderNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(folderId);
        ElementCondition folderNodeCondition = PatternConditionFactory.createElementCondition(folderNodeClassCondition, folderNodePropertiesCondition, createCmdbObjectIds(id));

        // create the child node condition:
        ElementCondition bacViewNodeCondition = PatternConditionFactory.createElementCondition(childNodeClassCondition);

        // create the nodeLinksCondition for the tail
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, -1)); // cardinality min 1 max -1 - unlimited
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the folder node (parent), child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(folderNodeNumber, folderNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(childNodeNumber, bacViewNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, folderNodeNumber, childNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add node and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getAllBacViews", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        patternLayout.setElementLayout(folderNodeNumber, getFolderLayout());
        // Empty layout for the children: isLeaf only needs to know whether any child came back,
        // not its properties.
        patternLayout.setElementLayout(childNodeNumber, getObjectEmptyLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the child cmdb objects
        if (tqlResult.containsElementNumber(childNodeNumber)) {
            return tqlResult.getObjects(childNodeNumber); //no exception before since there might not be results
        } else {
            return null;
        }
    }


    /**
     * Like getCmdbBacViews, but node 2 is also filtered by the assigned applications. Each
     * Application adds an IN_LIST condition on the multi-valued applications property, joined with
     * OR, so a view matches when any one of the apps is in its list. Example: apps A, B and C give
     * A OR B OR C; a single app gives one condition with no operator.
     */
    private CmdbObjects getCmdbBacViews(String folderId, Application[] app, int customerId) throws ViewManagerException {

        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber folderNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber bacViewNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition folderNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition bacViewNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);

        // create the properties condition
        // create properties condition for the folder with the folderId
        ModifiableElementPropertiesCondition folderNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(folderId);
        ElementCondition folderNodeCondition = PatternConditionFactory.createElementCondition(folderNodeClassCondition, folderNodePropertiesCondition, createCmdbObjectIds(id));

        // create the bac view node condition:
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // app must not be null because its length is read; an empty array adds no property
        // condition to node 2.
        for (int i = 0; i < app.length; i++) {
            String appName = app[i].toString();
            PropertyCondition prop = PatternConditionFactory.createPropertyCondition("applications", ConditionOperator.IN_LIST, appName, false);
            propertiesCondition.addPropertyCondition(prop);
            // OR is added between conditions only, never after the last one; for three apps the
            // loop adds conditions at i = 0, 1, 2 and operators after i = 0 and i = 1.
            if (i != (app.length - 1)) {
                propertiesCondition.addLogicalOperator(LogicalOperator.OR);
            }

        }
        // The class condition and the OR-joined application conditions together form node 2's
        // condition.
        ElementCondition bacViewNodeCondition = PatternConditionFactory.createElementCondition(bacViewNodeClassCondition, propertiesCondition);

        // create the nodeLinksCondition for the tail
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Min 1 with no upper bound on link 3 for both nodes, so the folder can hold any number of
        // matching views.
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, -1)); // cardinality min 1 max -1 - unlimited
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the folder node (parent), bac view node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(folderNodeNumber, folderNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(bacViewNodeNumber, bacViewNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, folderNodeNumber, bacViewNodeNumber, linkCondition, true, false);




        // create the model updateable graph and add node and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getAllBacViews", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();

        patternLayout.setElementLayout(folderNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(bacViewNodeNumber, getBacViewLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the bac view cmdb objects
        if (tqlResult.containsElementNumber(bacViewNodeNumber)) {
            return tqlResult.getObjects(bacViewNodeNumber); //no exception before since there might not be results
        } else {
            return null;
        }
    }


    /**
     * Returns the bac views directly in parentFolderID whose applications list holds at least one
     * of assignedApps, or null when none match.
     */
    public BacViewModel[] getBacViews(String parentFolderID, Application[] assignedApps, int customerId) throws ViewManagerException {
        CmdbObjects cmdbObjects = getCmdbBacViews(parentFolderID, assignedApps, customerId);
        BacViewModel[] bacViewModels = convertCmdbObjectsToBacViewModels(cmdbObjects);
        return bacViewModels;
    }


    /**
     * Returns the bac views held directly by any folder whose context equals context, gathered
     * across all such folders into one array, or null when none match.
     */
    public BacViewModel[] getAllBacViews(String context, int customerId) throws ViewManagerException {
        CmdbObjects cmdbObjects = getAllCmdbBacViews(context, customerId);
        BacViewModel[] bacViewModels = convertCmdbObjectsToBacViewModels(cmdbObjects);
        return bacViewModels;
    }


    /**
     * Unlike the per-folder queries, the folder node is selected by its context property instead
     * of by id, so every folder with that context takes part and the bac views of all of them come
     * back together. The two nodes get separate link conditions so their cardinalities can differ.
     */
    private CmdbObjects getAllCmdbBacViews(String context, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber folderNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber bacViewNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition folderNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition bacViewNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);

        // create the properties condition
        // create properties condition for the folder with the context
        ModifiableElementPropertiesCondition folderNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Equality condition on the folder's context property; only folders, not bac views, are
        // filtered by context here.
        PropertyCondition contextCondition = PatternConditionFactory.createPropertyCondition("context", ConditionOperator.EQUEL, context, false);
        folderNodePropertiesCondition.addPropertyCondition(contextCondition);
        ElementCondition folderNodeCondition = PatternConditionFactory.createElementCondition(folderNodeClassCondition, folderNodePropertiesCondition);

        // create the bac view node condition:
        ElementCondition bacViewNodeCondition = PatternConditionFactory.createElementCondition(bacViewNodeClassCondition);

        // create the nodeLinksCondition for the folder
        ModifiableNodeLinksCondition folderNodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Folders may take part in any number of link 3 matches (min 1, no upper bound), so a
        // folder with many views matches once for all of them.
        folderNodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, -1)); // cardinality min 1 max -1 - unlimited

        // create the nodeLinksCondition for bac view
        ModifiableNodeLinksCondition bacViewNodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Each bac view must take part in exactly one link 3, min 1 and max 1.
        bacViewNodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1)); // cardinality min 1 max 1

        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the parent node, child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(folderNodeNumber, folderNodeCondition, true, folderNodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(bacViewNodeNumber, bacViewNodeCondition, true, bacViewNodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, folderNodeNumber, bacViewNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add node and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getAllBacViewsPerContext", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();

        patternLayout.setElementLayout(folderNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(bacViewNodeNumber, getBacViewLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the bac view cmdb objects
        if (tqlResult.containsElementNumber(bacViewNodeNumber)) {
            // Objects are read from node 2, the bac views; the folders matched in node 1 are not
            // returned.
            return tqlResult.getObjects(bacViewNodeNumber); //no exception before since there might not be results
        } else {
            return null;
        }
    }


    /**
     * Context-wide query with the application filter; returns null when nothing matches.
     */
    public BacViewModel[] getAllBacViews(String context, Application[] assignedApps, int customerId) throws ViewManagerException {
        CmdbObjects cmdbObjects = getAllCmdbBacViews(context, assignedApps, customerId);
        BacViewModel[] bacViewModels = convertCmdbObjectsToBacViewModels(cmdbObjects);
        return bacViewModels;

    }


    /**
     * Combines the context condition on folders from getAllCmdbBacViews(context, customerId) with
     * the OR-joined application conditions on bac views from getCmdbBacViews(folderId, app,
     * customerId). apps must not be null because its length is read.
     */
    private CmdbObjects getAllCmdbBacViews(String context, Application[] apps, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber folderNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber bacViewNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition folderNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition bacViewNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);

        // create the properties condition
        // create properties condition for the folder with the context
        ModifiableElementPropertiesCondition folderNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        PropertyCondition contextCondition = PatternConditionFactory.createPropertyCondition("context", ConditionOperator.EQUEL, context, false);
        folderNodePropertiesCondition.addPropertyCondition(contextCondition);
        ElementCondition folderNodeCondition = PatternConditionFactory.createElementCondition(folderNodeClassCondition, folderNodePropertiesCondition);

        // create the bac view node condition:
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // One IN_LIST condition per app on the applications property, with OR between neighbours,
        // so a view matches when any listed app is in its applications values.
        for (int i = 0; i < apps.length; i++) {
            String appName = apps[i].toString();
            PropertyCondition prop = PatternConditionFactory.createPropertyCondition("applications", ConditionOperator.IN_LIST, appName, false);
            propertiesCondition.addPropertyCondition(prop);
            if (i != (apps.length - 1)) {
                propertiesCondition.addLogicalOperator(LogicalOperator.OR);
            }

        }
        // Bac view node condition: class without subclasses plus the application conditions built
        // above.
        ElementCondition bacViewNodeCondition = PatternConditionFactory.createElementCondition(bacViewNodeClassCondition, propertiesCondition);

        // create the nodeLinksCondition for the folder
        ModifiableNodeLinksCondition folderNodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Folder side: min 1, no upper bound on link 3.
        folderNodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, -1)); // cardinality min 1 max -1 - unlimited

        // create the nodeLinksCondition for bac view
        ModifiableNodeLinksCondition bacViewNodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Bac view side: exactly one link 3 per view, min 1 and max 1.
        bacViewNodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1)); // cardinality min 1 max 1

        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the parent node, child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(folderNodeNumber, folderNodeCondition, true, folderNodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(bacViewNodeNumber, bacViewNodeCondition, true, bacViewNodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, folderNodeNumber, bacViewNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add node and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getAllBacViewsPerContext", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();

        patternLayout.setElementLayout(folderNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(bacViewNodeNumber, getBacViewLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the bac view cmdb objects
        if (tqlResult.containsElementNumber(bacViewNodeNumber)) {
            return tqlResult.getObjects(bacViewNodeNumber); //no exception before since there might not be results
        } else {
            return null;
        }
    }


    /**
     * Moves a bac view between folders by swapping its contains link: the existing link from
     * fromFolderId is looked up first, a new link from toFolderId is built, and refreshLink sends
     * the removal and the addition in one bulk. The bac view object itself is not rewritten, so
     * its properties, including context, stay as they were.
     */
    public void moveView(String bacViewId, String fromFolderId, String toFolderId, int customerId) throws ViewManagerException {
        DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));

        // The link is fetched from the CMDB rather than rebuilt, so the removal refers to the
        // stored link between these two objects.
        CmdbLink removeLink = getLinkToBacView(bacViewId, fromFolderId, customerId);

        CmdbObjectID cmdbFolderId = CmdbObjectID.Factory.restoreObjectID(toFolderId);
        CmdbObjectID cmdbBacViewId = CmdbObjectID.Factory.restoreObjectID(bacViewId);
        // New link from the target folder to the view, in the same folder-first direction
        // addBacView uses.
        CmdbLink addLink = dataFactory.createLink(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, cmdbFolderId, cmdbBacViewId);

        // Removal first, then addition, inside one strict bulk.
        refreshLink(removeLink, addLink, customerId);
    }


    /**
     * Finds the contains link from fromFolderId to bacViewId: both nodes are pinned by id, and the
     * result is read from link element 3 rather than from the nodes. Returns the first link, or
     * null when the view is not directly inside that folder.
     */
    private CmdbLink getLinkToBacView(String bacViewId, String fromFolderId, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber parentNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber childNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition parentNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition childNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);

        // create the properties condition
        // create properties condition for the parent with the the parent folder obj id.
        ModifiableElementPropertiesCondition parentNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Node 1 is pinned to the source folder by id as well as by the folder class.
        CmdbObjectID parentId = CmdbObjectID.Factory.restoreObjectID(fromFolderId);
        ElementCondition parentNodeCondition = PatternConditionFactory.createElementCondition(parentNodeClassCondition, parentNodePropertiesCondition, createCmdbObjectIds(parentId));

        // create properties condition for the child with the bac view obj id.
        ModifiableElementPropertiesCondition childNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Node 2 is pinned to the bac view by id as well as by the bac view class.
        CmdbObjectID childId = CmdbObjectID.Factory.restoreObjectID(bacViewId);
        ElementCondition childNodeCondition = PatternConditionFactory.createElementCondition(childNodeClassCondition, childNodePropertiesCondition, createCmdbObjectIds(childId));

        // create the nodeLinksCondition for the tail and the head
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Shared by both nodes: each takes part in exactly one link 3, min 1 and max 1.
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1)); // cardinality min 1 max 1
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the parent node, child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(parentNodeNumber, parentNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(childNodeNumber, childNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, parentNodeNumber, childNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add nodes and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getTreeView", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        // layout of parent
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        patternLayout.setElementLayout(parentNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(childNodeNumber, getBacViewLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // Links are read by element number 3; the check comes first because the result may lack
        // that element when nothing matched.
        if (tqlResult.containsElementNumber(linkNumber)) {
            // getLinks is used here, not getObjects, because element 3 is the link itself.
            CmdbLinks cmdbLinks = tqlResult.getLinks(linkNumber);
            ReadOnlyIterator iter = cmdbLinks.getLinksIterator();
            if (iter.hasNext()) {
                return (CmdbLink) iter.next();
            }
        }
        return null;
    }


    /**
     * Loads one bac view by id through getCmdbObject restricted to the bac view class, so a folder
     * id gives null.
     */
    public BacViewModel getBacViewModel(String bacViewId, int customerId) throws ViewManagerException {

        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(bacViewId);
        CmdbObject cmdbBacView = getCmdbObject(id, VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, customerId);
        // No object with that id and class came back.
        if (cmdbBacView == null) {
            return null;
        }

        BacViewModel bvm = convertCmdbObjectToBacViewModel(cmdbBacView);

        return bvm;
    }


    /**
     * Overwrites a bac view in place: the full property set from createBacViewProperties is
     * attached to an object restored with the model's id and sent as a strict update. Folder links
     * are untouched; moveView is the method that changes a view's folder. bvm must be a
     * BacViewModelImpl, because createBacViewProperties casts to it.
     */
    public void updateBacView(BacViewModel bvm, int customerId) throws ViewManagerException {
        DataFactory dataFactory = DataFactoryCreator.create(getClassModel(customerId));
        String bacViewId = bvm.getId();
        CmdbObjectID bacViewIdObj = CmdbObjectID.Factory.restoreObjectID(bacViewId);

        CmdbProperties properties = createBacViewProperties(bvm);
        // restoreObject keeps the existing id so the update targets the stored view rather than
        // creating a new one.
        CmdbObject cmdbBacView = dataFactory.restoreObject(bacViewIdObj, VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, properties);

        // The update operation takes a collection, so the single object is wrapped first.
        CmdbObjects updated = createCmdbObjects(cmdbBacView);
        updateObjects(updated, customerId);
        if (log.isDebugEnabled()) {
            log.debug("UPDATE " + bvm.toString());
        }
    }


    /**
     * Removes the bac view object by id through a strict remove. This method does not remove the
     * tql pattern named by the view's tql_id; deleteTql handles patterns.
     */
    public void deleteBacView(String bacViewId, int customerId) throws ViewManagerException {
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(bacViewId);
        CmdbObjectIds ids = createCmdbObjectIds(id);

        removeObject(ids, customerId);
        if (log.isDebugEnabled()) {
            log.debug("DELETE " + bacViewId);
        }
    }


    /**
     * Asks for the pattern by its string id and reports whether one came back. A failed call
     * surfaces as ViewManagerException from invokeOperation rather than as false.
     */
    public boolean isTqlExist(String tqlID, int customerId) throws ViewManagerException {
        // This query takes the id as a string, while cloneTql builds a CmdbPatternID first.
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(tqlID);
        invokeOperation(getPattern, customerId);
        Pattern result = getPattern.getPattern();
        return result != null;
    }


    /**
     * Builds the folder's path by climbing parent links recursively until a folder with no parent,
     * joining names with the platform file separator. Example: folder Q1 inside Reports inside
     * root Home gives Home + separator + Reports + separator + Q1, which is Home/Reports/Q1 on
     * Unix. Each level costs one parent query and one folder lookup; folder.getId() must be set.
     */
    public String getFullPath(FolderModel folder, int customerId) throws ViewManagerException {
        String parentId = getParentFolderId(folder.getId(), customerId);
        // A folder with no containing folder ends the recursion and contributes only its own name.
        if (parentId == null) {
            return folder.getName();
        }
        FolderModel parentFolder = getFolderModel(parentId, customerId);
        // The parent path comes first, so the root's name leads the result and the given folder's
        // name ends it.
        return getFullPath(parentFolder, customerId) + File.separator + folder.getName();
    }


    /**
     * Looks up a bac view by name among folders of the given context and returns its id string, or
     * null when none match; when several match, only the first one the query yields counts.
     */
    public String getBacViewId(String context, String bacViewName, int customerId) throws ViewManagerException {
        CmdbObject cmdbBacView = getBacViewByName(bacViewName, context, customerId);
        if (cmdbBacView != null) {
            return cmdbBacView.getID().toString();
        }

        return null;
    }


    /**
     * Recalculates the view's pattern, identified by the model's tql_id; the model itself is not
     * changed.
     */
    public void recalculateBacView(BacViewModel bvm, int customerId) throws ViewManagerException {
        String tqlId = bvm.getTqlId();
        recalculateTql(tqlId, customerId);

    }


    /**
     * Wraps the tql id string into a pattern id and sends TqlCommandEnforceCalculate; no result is
     * read back from the operation.
     */
    private void recalculateTql(String tqlId, int customerId) throws ViewManagerException {
        CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(tqlId);
        TqlCommandEnforceCalculate recalc = new TqlCommandEnforceCalculate(patternID);
        invokeOperation(recalc, customerId);


    }


    /**
     * Copies an existing pattern under a new name: it fetches the pattern, copies its graph as a
     * modifiable graph and its group, rebuilds the same state from the four state getters, and
     * creates the copy. tqlId is expected to name an existing pattern, since its state and graph
     * are read straight after the query.
     */
    public String cloneTql(String tqlId, String newTqlName, int customerId) throws ViewManagerException {
        CmdbPatternID patternId = CmdbPatternIDFactory.createObjectID(tqlId);
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternId);
        invokeOperation(getPattern, customerId);
        Pattern originalPattern = getPattern.getPattern();
        PatternState originalState = originalPattern.getState();

        // toModifiableGraph supplies the graph for the new pattern, which is built with the same
        // group as the one it copies.
        ModifiablePattern newPattern = PatternDefinitionFactory.createPattern("Mercury", newTqlName, originalPattern.getGroupId(), originalPattern.getPatternGraph().toModifiableGraph());

        // State fields copied one by one in the factory's argument order: persistence, active,
        // priority, notification-only.
        PatternState newState = PatternDefinitionFactory.createPatternState(originalState.isPresist(), originalState.isActive(), originalState.getPriority(), originalState.isNotificationOnly());
        newPattern.setState(newState);
        TqlUpdatePatternCreate createPattern = new TqlUpdatePatternCreate(newPattern);
        invokeOperation(createPattern, customerId);

        Pattern result = createPattern.getResult();
        // The returned name comes from the id of the pattern the create operation reports back,
        // read after invokeOperation has run.
        String newPatternId = result.getID().getPatternName();
        if (log.isDebugEnabled()) {
            log.debug("CLONE original pattern: " + tqlId + " new pattern: " + newPatternId);
        }

        return newPatternId;
    }


    /**
     * Removes the pattern with the given id through a pattern-remove update; the bac views
     * referring to it are left alone.
     */
    public void deleteTql(String tqlId, int customerId) throws ViewManagerException {
        CmdbPatternID id = CmdbPatternIDFactory.createObjectID(tqlId);
        TqlUpdatePatternRemove remove = new TqlUpdatePatternRemove(id);
        invokeOperation(remove, customerId);
        if (log.isDebugEnabled()) {
            log.debug("DELETE pattern: " + tqlId);
        }
    }


    /**
     * Sends the link removal followed by the link addition in one strict bulk, so a move is a
     * single call to the CMDB instead of two.
     */
    private void refreshLink(CmdbLink removedLink, CmdbLink addedLink, int customerId) throws ViewManagerException {
        ModelUpdateBulksStrict bulks = new ModelUpdateBulksStrict();
        // Removal is added first, so it comes before the addition inside the bulk.
        bulks.addStrictModelUpdateOperation(new ModelUpdateRemoveLinksStrict(removedLink));
        bulks.addStrictModelUpdateOperation(new ModelUpdateAddLinksStrict(addedLink));
        invokeOperation(bulks, customerId);
    }


    /**
     * Sends the new object and its link in one strict bulk; the object is added before the link
     * that refers to its id.
     */
    private void addBulks(CmdbObject addedObject, CmdbLink addedLink, int customerId) throws ViewManagerException {
        ModelUpdateBulksStrict bulks = new ModelUpdateBulksStrict();
        bulks.addStrictModelUpdateOperation(new ModelUpdateAddObjectsStrict(addedObject));
        bulks.addStrictModelUpdateOperation(new ModelUpdateAddLinksStrict(addedLink));
        invokeOperation(bulks, customerId);
    }


    /**
     * Single strict add of one object, used for root folders that have no containing link.
     */
    private void addObject(CmdbObject addedObject, int customerId) throws ViewManagerException {
        ModelUpdateAddObjectsStrict addObject = new ModelUpdateAddObjectsStrict(addedObject);
        invokeOperation(addObject, customerId);
    }


    /**
     * Single strict removal of all ids in the collection; the callers here pass a collection
     * holding one id.
     */
    private void removeObject(CmdbObjectIds removedObjectIDs, int customerId) throws ViewManagerException {
        ModelUpdateRemoveObjectsStrict addObject = new ModelUpdateRemoveObjectsStrict(removedObjectIDs);
        invokeOperation(addObject, customerId);
    }


    /**
     * Strict update of the given objects. Being protected rather than private, it can also be
     * called from subclasses and from the same package.
     */
    protected void updateObjects(CmdbObjects objectsForUpdate, int customerId) throws ViewManagerException {
        ModelUpdateObjectsStrict updateObjects = new ModelUpdateObjectsStrict(objectsForUpdate);
        invokeOperation(updateObjects, customerId);
    }


    /**
     * Single gateway to the API client: builds a context from customerId with the same fixed
     * arguments getClassModel uses, executes the operation, and rethrows CmdbResponseException as
     * ViewManagerException with the cause attached. Query operations keep their results on the
     * operation object, which is why callers read results there and ignore the returned response.
     * Other runtime exceptions pass through unwrapped.
     */
    private CmdbResponse invokeOperation(CmdbOperation operation, int customerId) throws ViewManagerException {
        CmdbResponse response = null;
        // A new customer id and context are built on every call; nothing is shared between calls
        // except the API client.
        CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory.createCMDBCustomerID(customerId);
        CmdbContext cmdbCtx = CmdbContextFactory.createCmdbContext(cmdbCustomerId, -2, "VM core");
        try {
            response = cmdb.executeCMDBOperation(operation, cmdbCtx);
            return response;
        } catch (CmdbResponseException cre) {
            // The original exception is kept as the cause, so callers of this class only need to
            // catch ViewManagerException for CMDB response failures.
            throw new ViewManagerException("Couldn't handle CMDB operation due to an exception", cre);
        }
    }


    /**
     * Wraps one object in a new CmdbObjects collection, the form the update operation takes.
     */
    private CmdbObjects createCmdbObjects(CmdbObject obj) {
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(obj);
        return objects;
    }


    /**
     * Wraps one id in a new CmdbObjectIds. It serves both removals and the pattern conditions that
     * pin a node to a single object.
     */
    private CmdbObjectIds createCmdbObjectIds(CmdbObjectID id) {
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(id);
        return ids;
    }


    /**
     * Finds a folder named folderName directly contained in parentFolderId: node 1 is pinned by
     * id, node 2 is a folder with a name equality condition, and link 3 is a contains link between
     * them. Returns the first matching child object, or null.
     */
    private CmdbObject getFolderByName(String folderName, String parentFolderId, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber parentNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber childNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition parentNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition childNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);


        // create the properties condition
        // create properties condition for the parent with the the parent folder obj id.
        ModifiableElementPropertiesCondition parentNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Node 1 is pinned to the parent folder's id, so the name is matched only among that
        // folder's direct children.
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(parentFolderId);
        ElementCondition parentNodeCondition = PatternConditionFactory.createElementCondition(parentNodeClassCondition, parentNodePropertiesCondition, createCmdbObjectIds(id));

        // create properties condition for the child with the folder name.
        ModifiableElementPropertiesCondition childNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Equality on name; the child node carries this condition, not the parent.
        PropertyCondition nameCondition = PatternConditionFactory.createPropertyCondition("name", ConditionOperator.EQUEL, folderName, false);
        childNodePropertiesCondition.addPropertyCondition(nameCondition);
        ElementCondition childNodeCondition = PatternConditionFactory.createElementCondition(childNodeClassCondition, childNodePropertiesCondition);

        // create the nodeLinksCondition for the tail and the head
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Shared by both nodes: exactly one link 3 each, min 1 and max 1.
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1)); // cardinality min 1 max 1
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the parent node, child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(parentNodeNumber, parentNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(childNodeNumber, childNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, parentNodeNumber, childNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add nodes and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getFolderByName", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        // layout of parent
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        patternLayout.setElementLayout(parentNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(childNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the folder CMDB object
        if (tqlResult.containsElementNumber(childNodeNumber)) {
            // Objects are read from node 2, the named child; only the first is returned.
            CmdbObjects cmdbObjects = tqlResult.getObjects(childNodeNumber);
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            if (iter.hasNext()) { // folder exist
                return (CmdbObject) iter.next();
            }
        }

        return null;
    }


    /**
     * Finds a bac view named bacViewName inside any folder whose context equals context; returns
     * the first match, or null when none match.
     */
    private CmdbObject getBacViewByName(String bacViewName, String context, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber folderNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber bacViewNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition folderNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition bacViewNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);


        // create the properties condition
        // create properties condition for the folder with the context.
        ModifiableElementPropertiesCondition folderNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Context is matched on the folder, not on the bac view, so a view counts as in a context
        // when its containing folder has it.
        PropertyCondition contextCondition = PatternConditionFactory.createPropertyCondition("context", ConditionOperator.EQUEL, context, false);
        folderNodePropertiesCondition.addPropertyCondition(contextCondition);
        ElementCondition folderNodeCondition = PatternConditionFactory.createElementCondition(folderNodeClassCondition, folderNodePropertiesCondition);

        // create properties condition for the bac view with the bac view name.
        ModifiableElementPropertiesCondition bacViewNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Name equality on the bac view node.
        PropertyCondition nameCondition = PatternConditionFactory.createPropertyCondition("name", ConditionOperator.EQUEL, bacViewName, false);
        bacViewNodePropertiesCondition.addPropertyCondition(nameCondition);
        ElementCondition bacViewNodeCondition = PatternConditionFactory.createElementCondition(bacViewNodeClassCondition, bacViewNodePropertiesCondition);

        // create the nodeLinksCondition for the tail and the head
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1)); // cardinality min 1 max 1
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the parent node, child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(folderNodeNumber, folderNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(bacViewNodeNumber, bacViewNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, folderNodeNumber, bacViewNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add nodes and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getBacViewByName", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        // layout of parent
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        patternLayout.setElementLayout(folderNodeNumber, getFolderLayout());
        patternLayout.setElementLayout(bacViewNodeNumber, getBacViewLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the bac view CMDB object
        if (tqlResult.containsElementNumber(bacViewNodeNumber)) {
            CmdbObjects cmdbObjects = tqlResult.getObjects(bacViewNodeNumber);
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            if (iter.hasNext()) { // bac view exist
                return (CmdbObject) iter.next();
            }
        }

        return null;
    }


    /**
     * Fetches one object by id and class in a single-node pattern with no link conditions. The
     * layout is chosen by className: the bac view and folder classes get their own layouts, and
     * any other class leaves the node without a layout. Returns the first object or null.
     */
    private CmdbObject getCmdbObject(CmdbObjectID cmdbObjectId, String className, int customerId) throws ViewManagerException {
        // create the pattern
        // create the node
        PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(1);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition nodeClassCondition = PatternConditionFactory.createElementClassCondition(className, false);

        // create the properties condition
        // create properties condition for the node with the object id.
        ModifiableElementPropertiesCondition nodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Class without subclasses plus the id list together pin the node to one object of exactly
        // that class.
        ElementCondition nodeCondition = PatternConditionFactory.createElementCondition(nodeClassCondition, nodePropertiesCondition, createCmdbObjectIds(cmdbObjectId));
        // Null link conditions: the node stands alone, so the object matches without being linked
        // to anything.
        PatternNode node = PatternGraphFactory.createPatternNode(nodeNumber, nodeCondition, true, null);

        // create the model updateable graph and add node
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(node);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getBacViewByName", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout according to the class
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        // className is compared by string equality against the two class constants.
        if (className.equals(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME)) {
            patternLayout.setElementLayout(nodeNumber, getBacViewLayout());
        } else if (className.equals(VMConstants.FOLDER_QUALIFIED_CLASS_NAME)) {
            patternLayout.setElementLayout(nodeNumber, getFolderLayout());
        }

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the CMDB object
        if (tqlResult.containsElementNumber(nodeNumber)) {
            CmdbObjects cmdbObjects = tqlResult.getObjects(nodeNumber);
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            if (iter.hasNext()) { // object exist
                return (CmdbObject) iter.next();
            }
        }

        return null;
    }


    /**
     * Property keys fetched for folders; they must match what createFolderProperties writes and
     * convertCmdbObjectToFolderModel reads. A new layout object is built on each call.
     */
    private static ElementSimpleLayout getFolderLayout() {
        ElementSimpleLayout folderLayout = PatternLayoutFactory.createElementSimpleLayout();
        folderLayout.addKey("deletable");
        folderLayout.addKey("name");
        folderLayout.addKey("context");
        return folderLayout;
    }


    /**
     * The ten bac view keys; the list must stay in step with createBacViewProperties and with
     * convertCmdbObjectToBacViewModel, which reads every one of them.
     */
    private ElementSimpleLayout getBacViewLayout() {
        ElementSimpleLayout bacViewLayout = PatternLayoutFactory.createElementSimpleLayout();
        bacViewLayout.addKey("type");
        bacViewLayout.addKey("deletable");
        bacViewLayout.addKey("name");
        bacViewLayout.addKey("context");
        bacViewLayout.addKey("description");
        bacViewLayout.addKey("applications");
        bacViewLayout.addKey("advanced");
        bacViewLayout.addKey("tql_id");
        bacViewLayout.addKey("tree_view_id");
        bacViewLayout.addKey("graph_view_id");
        return bacViewLayout;
    }


    /**
     * Empty layout for contains links: the queries use links only to join nodes, and
     * getLinkToBacView returns the link object without reading any of its properties.
     */
    private static ElementSimpleLayout getContainsLayout() {
        ElementSimpleLayout containsLayout = PatternLayoutFactory.createElementSimpleLayout();
        return containsLayout;
    }


    /**
     * Empty layout for the child node in getChildren, where only whether a child exists is used.
     */
    private ElementSimpleLayout getObjectEmptyLayout() {
        ElementSimpleLayout objectEmptyLayout = PatternLayoutFactory.createElementSimpleLayout();
        return objectEmptyLayout;
    }


    /**
     * Looks up a folder by name anywhere, with no parent or context restriction: a single node
     * with a name equality condition and empty link conditions. Returns the first match, so with
     * several folders of the same name the one returned depends on result order.
     */
    public CmdbObject getFolderByName(String folderName, int customerId) throws ViewManagerException {
        PatternElementNumber nodeID = PatternElementNumberFactory.createElementNumber(1);
        ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);

        //create the properties (name) condition
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // Name equality is the only property condition; the class condition excludes subclasses of
        // the folder class.
        PropertyCondition prop = PatternConditionFactory.createPropertyCondition("name", ConditionOperator.EQUEL, folderName, false);
        propertiesCondition.addPropertyCondition(prop);

        ElementCondition elementCondition = PatternConditionFactory.createElementCondition(classCondition, propertiesCondition);

        // An empty node-links condition adds no link requirement, so unlinked root folders match
        // too.
        NodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();

        PatternNode patternNode = PatternGraphFactory.createPatternNode(nodeID, elementCondition, true, nodeLinksCondition);

        //add the condition to the pattern graph
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(patternNode);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        // Same state and group as the other ad hoc queries; only the name and creator strings
        // differ.
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("", "get_cmdb_folder", patternGroup, patternGraph);

        //create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        //set pattern state
        adHocPattern.setState(patternState);

        //layout
        PatternLayout layout = PatternLayoutFactory.createLayout();
        layout.setElementLayout(nodeID, getFolderLayout());

        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, layout);


        invokeOperation(getAdHocMap, customerId);
        TqlResultMap adHocMap = getAdHocMap.getResultMap();

        // The check comes first because the result may lack node 1 when nothing matched.
        if (adHocMap.containsElementNumber(nodeID)) {
            CmdbObjects objects = adHocMap.getObjects(nodeID);
            ReadOnlyIterator iter = objects.getObjectsIterator();
            if (iter.hasNext()) { // folder exist
                return (CmdbObject) iter.next();
            }
        }
        return null;
    }


    /**
     * Looks up a bac view by name anywhere, regardless of folder or context; returns the first
     * match or null, with all ten bac view properties fetched.
     */
    public CmdbObject getBacViewByName(String bacViewName, int customerId) throws ViewManagerException {
        PatternElementNumber nodeID = PatternElementNumberFactory.createElementNumber(1);
        ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);

        //create the properties (name) condition
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        PropertyCondition prop = PatternConditionFactory.createPropertyCondition("name", ConditionOperator.EQUEL, bacViewName, false);
        propertiesCondition.addPropertyCondition(prop);

        ElementCondition elementCondition = PatternConditionFactory.createElementCondition(classCondition, propertiesCondition);

        NodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();

        PatternNode patternNode = PatternGraphFactory.createPatternNode(nodeID, elementCondition, true, nodeLinksCondition);

        //add the condition to the pattern graph
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(patternNode);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("", "get_cmdb_bac_view", patternGroup, patternGraph);

        //create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        //set pattern state
        adHocPattern.setState(patternState);

        //layout
        PatternLayout layout = PatternLayoutFactory.createLayout();
        layout.setElementLayout(nodeID, getBacViewLayout());

        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, layout);


        invokeOperation(getAdHocMap, customerId);
        TqlResultMap adHocMap = getAdHocMap.getResultMap();

        if (adHocMap.containsElementNumber(nodeID)) {
            CmdbObjects objects = adHocMap.getObjects(nodeID);
            ReadOnlyIterator iter = objects.getObjectsIterator();
            if (iter.hasNext()) { // bac view exist
                return (CmdbObject) iter.next();
            }
        }
        return null;

    }


    /**
     * Returns the id of the folder that holds viewId, or null when none is found. Node 1 is any
     * folder, node 2 is the bac view pinned by id, link 3 joins them with exactly one link each;
     * the parent id comes from the first node 1 object.
     */
    public String getViewFolderId(String viewId, int customerId) throws ViewManagerException {
        // create the pattern
        // create the Element numbers (nodes and links)
        PatternElementNumber parentNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber childNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // create the Element Class Conditions (class + not in subclasses)
        ElementClassCondition parentNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition childNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);

        // create the properties condition
        // create empty parent properties condition
        ElementCondition parentNodeCondition = PatternConditionFactory.createElementCondition(parentNodeClassCondition);

        // create properties condition for the child with the view obj id.
        ModifiableElementPropertiesCondition childNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(viewId);
        ElementCondition childNodeCondition = PatternConditionFactory.createElementCondition(childNodeClassCondition, childNodePropertiesCondition, createCmdbObjectIds(id));

        // create the nodeLinksCondition for the tail and the head
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1)); // cardinality min 1 max 1
        // create the link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create the parent node, child node and the link
        PatternNode parentNode = PatternGraphFactory.createPatternNode(parentNodeNumber, parentNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(childNodeNumber, childNodeCondition, true, nodeLinksCondition);
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, parentNodeNumber, childNodeNumber, linkCondition, true, false);

        // create the model updateable graph and add node and link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getTreeView", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create layout
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();

        patternLayout.setElementLayout(parentNodeNumber, getFolderLayout());
        // The child is fetched with the bac view layout; only node 1 is read below.
        patternLayout.setElementLayout(childNodeNumber, getBacViewLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocMap, customerId);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();

        // get the folder CMDB object
        if (tqlResult.containsElementNumber(parentNodeNumber)) {
            CmdbObjects cmdbObjects = tqlResult.getObjects(parentNodeNumber);
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            if (iter.hasNext()) { // parent exist
                return ((CmdbObject) iter.next()).getID().toString();
            }
        }

        return null;
    }


    /**
     * Returns an array of 2 objects:
     * Array[0] - root folder node model
     * Array[1] - List of Bac Views
     *
     * @throws ViewManagerException
     */
    public Object[] getFoldersAndViewsTree(String rootFolderId, Application[] assignedApps, int customerId) throws ViewManagerException {
        // Slot 0 gets the root tree node and slot 1 the flat list, both filled after the walk.
        Object[] result = new Object[2];
        // we need to get all the nodes and links of the returned graph
        CmdbGraph graph = createSubGraph(rootFolderId, assignedApps, customerId);
        // The root id string is restored so the graph iterator can be positioned on the root
        // folder.
        CmdbObjectID rootFolderCmdbId = CmdbObjectID.Factory.restoreObjectID(rootFolderId);
        // One subgraph query has already fetched the root and everything reachable from it; the
        // root folder must be in the returned graph for its object to be read here.
        CmdbObject cmdbFolder = graph.getGraphIterator(rootFolderCmdbId).getCurrentObject();
        FolderModel rootFolderModel = convertCmdbObjectToFolderModel(cmdbFolder);
        FolderTreeNode rootFolderTreeNode = new FolderTreeNodeImpl(rootFolderModel);
        List bvms = new ArrayList(); // list of BacViewModel
        // A fresh iterator at the root is used for the walk, separate from the one used above to
        // read the root object.
        buildTreeAndMap(rootFolderTreeNode, graph.getGraphIterator(rootFolderCmdbId), bvms);
        result[0] = rootFolderTreeNode;
        result[1] = bvms;
        return result;
    }


    /**
     * Builds for the given root folder two collections:
     * 1) the Tree View of sub-folders and the bac views each sub folder contains
     * 2) a list of bac views that are included in the given root folder and its sub folders
     *
     * @param parentTreeNode Root folder of subgraph returned
     * @param graphIterator  subgraph returned
     * @param bvms           list of bac views
     */
    private void buildTreeAndMap(FolderTreeNode parentTreeNode, CmdbGraphIterator graphIterator, List bvms) {
        // Depth-first walk: each child of the current graph position is either a folder, added as
        // a child node and walked recursively with its own iterator, or a bac view, added both to
        // its folder's node and to the flat bvms list. Example: a root holding view V1 and folder
        // F, where F holds V2, gives root with children F (holding V2) and V1, and bvms holding
        // both V1 and V2.
        while (graphIterator.hasNextChild()) {
            CmdbGraphIterator childGraphIterator = graphIterator.nextChildIterator();
            // Children come from the fetched graph, so their properties are the ones named by
            // getInnerObjectLayout.
            CmdbObject child = childGraphIterator.getCurrentObject(); // can be either a sub folder or a bac view
            // Class names are compared exactly, so an object whose type is neither the folder nor
            // the bac view class falls through both branches and is skipped.
            if (child.getType().equals(VMConstants.FOLDER_QUALIFIED_CLASS_NAME)) {
                // sub folder
                FolderModel childFolderModel = convertCmdbObjectToFolderModel(child);
                FolderTreeNode childTreeNode = new FolderTreeNodeImpl(childFolderModel);
                ((FolderTreeNodeImpl) parentTreeNode).addFolderChild(childTreeNode); // adds the node to the tree of the parent
                // The child's own iterator continues the walk one level down, so recursion depth
                // follows the folder nesting in the returned graph.
                buildTreeAndMap(childTreeNode, childGraphIterator, bvms); // recursion to get the subgraph of the added child
            } else if (child.getType().equals(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME)) {
                // bac view
                BacViewModel childBacViewModel = convertCmdbObjectToBacViewModel(child);
                ((FolderTreeNodeImpl) parentTreeNode).addBacViewChild(childBacViewModel);
                // Views from every depth land in the same list, in the order the walk meets them.
                bvms.add(childBacViewModel);
            }
        }
    }


    /**
     * Builds a pattern whose single node is the root folder, pinned by id and carrying a subgraph
     * function: from the root the query follows contains links through two allowed triples, folder
     * to folder and folder to bac view, down to a depth of 20, and returns the reached graph.
     * Element numbers 1 to 5 name the root, the links from and to the root, and the subgraph's
     * inner links and inner objects.
     */
    private CmdbGraph createSubGraph(String folderId, Application[] assignedApps, int customerId) throws ViewManagerException {
        // create pattern
        // create the element numbers
        PatternElementNumber folderNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber subGraphFromRootLinkNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber subGraphToRootLinkNumber = PatternElementNumberFactory.createElementNumber(3);
        PatternElementNumber subGraphInnerLinkNumber = PatternElementNumberFactory.createElementNumber(4);
        PatternElementNumber subGraphInnerObjectNumber = PatternElementNumberFactory.createElementNumber(5);

        // create the Element Class Condition (folder class + not in subclasses)
        ElementClassCondition folderNodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);

        // properties condition for the folder with the folderId
        ModifiableElementPropertiesCondition folderNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // The root is pinned by id; the inner folders are matched by class alone through the
        // triples.
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(folderId);
        ElementCondition folderNodeCondition = PatternConditionFactory.createElementCondition(folderNodeClassCondition, folderNodePropertiesCondition, createCmdbObjectIds(id));

        // create the pattern triplets list
        PatternTriplets triplets = PatternGraphFactory.createTriplets();

        // create the folder Class Condition (class + not in subclasses), called sourceCondition
        // like folderNodeClassCondition, but without object ids:
        ElementCondition sourceCondition = PatternConditionFactory.createElementCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        // create targetCondition
        ElementCondition folderTargetCondition = PatternConditionFactory.createElementCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        // With non-null assignedApps the bac view target carries OR-joined IN_LIST conditions, so
        // only views whose applications list holds one of the apps are reached; null means every
        // bac view is included.
        ElementCondition bacViewTargetCondition = null;
        // A non-null but empty array takes this branch and adds no application condition.
        if (assignedApps != null) {
            // create the target class condition for bac view:
            ElementClassCondition bacViewTargetClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);
            // create the properties condition
            ModifiableElementPropertiesCondition bacViewTargetPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
            // One IN_LIST condition per app on the multi-valued applications property, with OR
            // between neighbours; apps A and B give A OR B.
            for (int i = 0; i < assignedApps.length; i++) {
                String appName = assignedApps[i].toString();
                PropertyCondition appCondition = PatternConditionFactory.createPropertyCondition("applications", ConditionOperator.IN_LIST, appName, false);
                bacViewTargetPropertiesCondition.addPropertyCondition(appCondition);
                if (i != (assignedApps.length - 1)) {
                    bacViewTargetPropertiesCondition.addLogicalOperator(LogicalOperator.OR);
                }
            }
            bacViewTargetCondition = PatternConditionFactory.createElementCondition(bacViewTargetClassCondition, bacViewTargetPropertiesCondition);
        } else {
            // No application filter: the target is the bac view class alone, without subclasses.
            bacViewTargetCondition = PatternConditionFactory.createElementCondition(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, false);
        }

        // create the link Condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // create triplets triples
        // folder->contains->folder triple
        triplets.add(createFolderFolderTriplet(sourceCondition, linkCondition, folderTargetCondition));
        // folder->contains->bac view triple
        triplets.add(createFolderBacViewTriplet(sourceCondition, linkCondition, bacViewTargetCondition));

        // create subGraphParameterObj containing the subtree depth and triplets and other properties
        PatternNodeSubGraphParameter subGraphParameter = PatternGraphFactory.createSubGraphParameter("FoldersAndViewsSubGraphParameter", 20 /*subtree depth*/,
                triplets, subGraphInnerObjectNumber, subGraphInnerLinkNumber, subGraphFromRootLinkNumber, subGraphToRootLinkNumber);

        // create condition logic for the root folder of the subGraph
        ModifiablePatternNodeWithSubGraph graph = PatternGraphFactory.createModifiablePatternNodeWithSubGraph(folderNodeNumber, // global element number of the node
                folderNodeCondition, // condition on the root folder
                true, PatternConditionFactory.createNodeLinksCondition(), "FoldersAndViewsSubGraph", // tql ID of the subgraph
                subGraphParameter); // parameters (see above)

        // graph is the only component of the pattern
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        // The root node with its subgraph is the pattern's only node; no separate link elements
        // are added, because the traversal is described by the two triples and the subgraph depth
        // of 20, beyond which nesting falls outside this query. Folder targets are unfiltered, so
        // sub folders are reached whether or not they hold matching views.
        patternGraph.addNode(graph); // add the root folder with sub graph condition to the pattern graph.

        // create pattern
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        // Same state as the other ad hoc queries in this class.
        ModifiablePattern adHocPattern = PatternDefinitionFactory.createPattern("Mercury", "getFoldersAndViewsSubGraph", patternGroup, patternGraph);

        // create pattern state
        PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        // set pattern state
        adHocPattern.setState(patternState);

        // create Layout
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();

        // The root gets the folder layout because getFoldersAndViewsTree converts the root object
        // to a FolderModel; no layout is set for the from-root and to-root link numbers 2 and 3.
        patternLayout.setElementLayout(folderNodeNumber, getFolderLayout());
        // Inner objects mix folders and bac views, so they get a layout keyed by class rather than
        // a single simple layout.
        patternLayout.setElementLayout(subGraphInnerObjectNumber, getInnerObjectLayout());
        patternLayout.setElementLayout(subGraphInnerLinkNumber, getContainsLayout());

        // create tql query
        TqlQueryGetAdHocGraph getAdHocGraph = new TqlQueryGetAdHocGraph(adHocPattern, patternLayout);

        // get the result
        invokeOperation(getAdHocGraph, customerId);
        // A graph rather than a map is returned because it keeps the parent-child structure that
        // buildTreeAndMap walks with graph iterators.
        CmdbGraph tqlGraphResult = getAdHocGraph.getResultGraph();
        return tqlGraphResult;
    }


    /**
     * Folder-to-folder triple: element numbers 11, 12 and 13 belong to this triple alone and
     * differ from 21 to 23 in the other triple and from 1 to 5 in the main pattern. Both nodes use
     * the folder class without subclasses, so this step leads only from folder to folder along
     * contains links.
     */
    private PatternTriple createFolderFolderTriplet(ElementCondition sourceCondition, ElementCondition linkCondition, ElementCondition targetCondition) {
        // Create triplet, this triplet ensures to return and traverse folder objects only
        PatternNode sourceNode = PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(11), sourceCondition, // cmdb class name folder
                true,
                null); // no conditions on links

        PatternNode targetNode = PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(12), targetCondition, // cmdb class name folder
                true,
                null);

        // The link runs from the source node to the target node, the same parent-to-child
        // direction the folder links are created with.
        PatternLink linkNode = PatternGraphFactory.createPatternLink(PatternElementNumberFactory.createElementNumber(13), sourceNode.getElementNumber(), targetNode.getElementNumber(), linkCondition, // cmdb class name contains
                true, true);

        return PatternGraphFactory.createTriple(sourceNode, linkNode, targetNode);
    }


    /**
     * Folder-to-bac view triple with element numbers 21 to 23; the target carries the application
     * filter when one was given. No triple starts at a bac view, so the traversal stops at views.
     */
    private PatternTriple createFolderBacViewTriplet(ElementCondition sourceCondition, ElementCondition linkCondition, ElementCondition targetCondition) {
        // Create triplet, this triplet returns the bac views contained in folders
        PatternNode sourceNode = PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(21), sourceCondition, // cmdb class name folder
                true,
                null); // no conditions on links

        // targetCondition is either the plain bac view class condition or the filtered one built
        // in createSubGraph.
        PatternNode targetNode = PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(22), targetCondition, true, // cmdb class name bac view
                null);

        PatternLink linkNode = PatternGraphFactory.createPatternLink(PatternElementNumberFactory.createElementNumber(23), sourceNode.getElementNumber(), targetNode.getElementNumber(), linkCondition, // cmdb class name contains
                true, true);

        return PatternGraphFactory.createTriple(sourceNode, linkNode, targetNode);
    }


    /**
     * Layout keyed by class name: inner folder objects get the folder keys and inner bac views get
     * all ten bac view keys, which convertCmdbObjectToFolderModel and
     * convertCmdbObjectToBacViewModel then read during buildTreeAndMap.
     */
    private ElementTypeLayout getInnerObjectLayout() {
        ElementTypeLayout result = PatternLayoutFactory.createTypeLayout();
        result.addSimpleLayout(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, getFolderLayout());
        result.addSimpleLayout(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, getBacViewLayout());
        return result;
    }

}
