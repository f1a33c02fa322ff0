/*
 * Builds, reads and changes schedule items and their links in a CMDB through one CmdbApi held by a
 * lazily created singleton. Most methods first fetch the whole class model with a query operation.
 * They then turn a caller's attribute map into typed properties, checking each name against the
 * class and dispatching on the attribute's type through the inner visitor. The resulting object or
 * link is either wrapped in an update operation for the caller to run later or sent at once
 * through executeOperation. Read methods run neighbour-graph queries or bulk retrievals and gather
 * the results into graphs, and all API traffic goes through the api field.
 */
package com.melsaro.am.schedule.backend.cmdb;

import com.melsaro.am.platform.cmdbext.access.CmdbDataRetriever;
import com.melsaro.am.schedule.backend.cmdb.container.InvokationResult;
import com.melsaro.am.schedule.backend.cmdb.container.InvokationResults;
import com.melsaro.am.schedule.backend.cmdb.container.LinkPropContainer;
import com.melsaro.am.schedule.backend.cmdb.container.LinkPropContainerList;
import com.melsaro.am.schedule.backend.cmdb.exceptions.CmdbDataCreationException;
import com.melsaro.am.schedule.backend.cmdb.pattern.PatternsCreator;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbExternalResource;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNeighborsGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * this is a helper class to create CMDB Objects and properties for
 * the Schedule NameSpace.
 */

public class ScheduleCmdbObjectFactory {

    /**
     * Shared logger for every instance. Most rejected inputs are reported here at error level and
     * then skipped or answered with null rather than thrown.
     */
    private static Log _cat =
            LogFactory.getEasyLog(ScheduleCmdbObjectFactory.class);
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to an instance whose construction is not yet visible.
     */
    private static volatile ScheduleCmdbObjectFactory _instance = null;
    /**
     * Every query and update in this class goes through this API. It is created in the constructor
     * and can be swapped by setALternateAPI.
     */
    private CmdbApi api;
    /**
     * One converter is shared by all callers of the singleton. Its conversion method is
     * synchronized because it keeps per-call state in fields.
     */
    private AttributeToPropertyConvertor convertor = new AttributeToPropertyConvertor();

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static ScheduleCmdbObjectFactory getInstance() {
        if (_instance == null) {
            synchronized (ScheduleCmdbObjectFactory.class) {
                if (_instance == null) {
                    _instance = new ScheduleCmdbObjectFactory();
                }
            }
        }
        return _instance;
    }

    /**
     * Replaces the API for every later call on the singleton, including calls made by other users
     * of the shared instance.
     */
    public void setALternateAPI(CmdbApi api) {
        this.api = api;
    }

    /**
     * If the API cannot be created, the exception is rethrown after logging. It must therefore be
     * unchecked, since no throws clause is declared, and _instance stays null, so the next
     * getInstance call tries again.
     */
    private ScheduleCmdbObjectFactory() {
        try {
            api = CmdbApiFactory.createCMDBAPI();
        }
        catch (CmdbException ce) {
            _cat.error("could not initiate API", ce);
            api = null;
            throw ce;
        }
    }

    /**
     * The query object carries its own result, so getClassModel can only be read after
     * executeCMDBOperation has run it. The whole model is fetched again on every call, with no
     * caching here.
     */
    public CmdbClassModel getClassModel(CmdbContext context) {

        ClassModelQueryGetWholeClassModel getWholeClassModel = new
                ClassModelQueryGetWholeClassModel();

        api.executeCMDBOperation(getWholeClassModel, context);

        return getWholeClassModel.getClassModel();
    }

    /**
     * Unlike createNewCmdbObjectOperation, this sends the add-or-update operation immediately and
     * returns the locally built object.
     */
    public CmdbObject createNewCmdbObject(String cmdbClassName, Map attributes,
                                          CmdbContext context) {

        CmdbObject object = createDummyCmdbObject(cmdbClassName, attributes,
                                                  context);

        CmdbOperation operation = createNewCmdbObjectOperation(object);
        executeOperation(operation, context);

        return object;
    }

    /**
     * Writes defaults into the caller's map, so the map must be mutable and the caller sees the
     * change. For example, {data_name: null} becomes {data_name: "No name", type: SCHEDULE}, and
     * one error is logged for each default added. Attributes the class lacks, or whose values are
     * null, are dropped by createNewPropertiesCollection.
     */
    public CmdbObject createDummyCmdbObject(String cmdbClassName,
                                            Map attributes, CmdbContext context) {
        CmdbClassModel classModel = getClassModel(context);
        DataFactory factory = DataFactoryCreator.create(classModel);
        if (!attributes.containsKey("data_name")
            || null == attributes.get("data_name")) {
            attributes.put("data_name", "No name");
            _cat.error("tring to create Schedule with no name");
        }

        if (!attributes.containsKey("type")
            || null == attributes.get("type")) {

            attributes.put("type",
                           CmdbNameSpace.SCHEDULE_TYPES.SCHEDULE);
            _cat.error("tring to create Schedule with no type. the default is: schedule");
        }
        // Any exception from property conversion, such as a ClassCastException for a value of the
        // wrong Java type, propagates from this overload, unlike the class-model overload below.
        CmdbObject object = factory.createObject(cmdbClassName,
                createNewPropertiesCollection(((CmdbClassModelQuery)classModel).getClass(cmdbClassName), attributes));
        return object;
    }

    /**
     * Same defaults as the context overload, but it uses the supplied class model instead of
     * querying the API, which avoids a round trip when building many objects.
     */
    public CmdbObject createDummyCmdbObject(String cmdbClassName,
                                            Map attributes,
                                            CmdbClassModel classModel) {
        DataFactory factory = DataFactoryCreator.create(classModel);
        if (!attributes.containsKey("data_name")
            || null == attributes.get("data_name")) {
            attributes.put("data_name", "No name");
            _cat.error("tring to create Schedule with no name");
        }

        if (!attributes.containsKey("type")
            || null == attributes.get("type")) {

            attributes.put("type",
                           CmdbNameSpace.SCHEDULE_TYPES.SCHEDULE);
            _cat.error("tring to create Schedule with no type. the default is: schedule");
        }
        CmdbObject object = null;
        // Every Throwable from creation is caught and logged, so a failed conversion or an unknown
        // class name yields null. Callers must check for null before wrapping the result in an
        // operation.
        try {
            object = factory.createObject(cmdbClassName,
                                          createNewPropertiesCollection(((CmdbClassModelQuery)classModel).getClass(cmdbClassName), attributes));
        }
        catch (Throwable t) {
            _cat.error("could not create the object due to exception", t);
        }
        return object;
    }

    /**
     * Elements that are not CmdbObject are logged and skipped, not thrown. For example, a
     * collection of two objects and one String produces an operation over the two objects.
     */
    public InvokationResults createNewCmdbObjectsOperation(Collection objects) {
        CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
        for (Iterator iter = objects.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            try {
                cmdbObjects.add((CmdbObject)element);
            }
            catch (ClassCastException cce) {
                _cat.error(
                        "the array to add objects should contain only CmbdObject and not: " +
                        element.getClass().getName());
            }
        }
        return createNewCmdbObjectsOperation(cmdbObjects);
    }

    /**
     * Only builds the operation and pairs it with the objects it covers. Nothing reaches the CMDB
     * until the operation is executed.
     */
    public InvokationResults createNewCmdbObjectsOperation(CmdbObjects objects) {
        CmdbOperation op = new ModelUpdateAddOrUpdateObjects(objects);
        return new InvokationResults(op, objects);
    }

    /**
     * Builds the object without sending it and returns the operation together with the object, so
     * the caller can batch or run it later.
     */
    public InvokationResult createNewCmdbObjectOperation(String cmdbClassName,
            Map attributes, CmdbContext context) {

        CmdbObject obj = createDummyCmdbObject(cmdbClassName, attributes,
                                               context);
        CmdbOperation operation = createNewCmdbObjectOperation(obj);

        return new InvokationResult(operation, obj);
    }

    public CmdbOperation createNewCmdbObjectOperation(CmdbObject obj) {
        return new ModelUpdateAddOrUpdateObjects(obj);
    }

    public CmdbOperation createUpdateCmdbObjectOperation(CmdbObject obj) {
        return new ModelUpdateObjectsIfExist(obj);
    }

    /**
     * Properties are checked against the given CmdbClass, while the link itself is created under
     * that class's name with the freshly fetched model.
     */
    public CmdbOperation createUpdateCmdbLinkOperation(CmdbClass cmdbClass,
            CmdbObjectID end1,
            CmdbObjectID end2, Map attributes,
            CmdbContext context) {
        CmdbClassModel classModel = getClassModel(context);
        DataFactory factory = DataFactoryCreator.create(classModel);
        CmdbLink link = factory.createLink(cmdbClass.getName(), end1, end2,
                                           createNewPropertiesCollection(
                cmdbClass, attributes));

        CmdbOperation operation = new ModelUpdateLinksIfExist(link);
        return operation;
    }

    public CmdbOperation createUpdateCmdbLinksOperation(CmdbLinks links) {
        return new ModelUpdateLinksIfExist(links);
    }

    public CmdbOperation createUpdateCmdbLinkOperation(CmdbLink link) {
        return new ModelUpdateLinksIfExist(link);
    }

    public CmdbOperation createNewCmdbLinkOperation(CmdbClass cmdbClass,
            CmdbObjectID end1,
            CmdbObjectID end2, Map attributes,
            CmdbContext context) {
        CmdbClassModel classModel = getClassModel(context);
        DataFactory factory = DataFactoryCreator.create(classModel);
        CmdbLink link = factory.createLink(cmdbClass.getName(), end1, end2,
                                           createNewPropertiesCollection(
                                                   cmdbClass, attributes));

        CmdbOperation operation = new ModelUpdateAddOrIgnoreLinks(link);
        return operation;
    }

    public CmdbOperation createNewCmdbLinksOperation(CmdbLinks links) {
        return new ModelUpdateAddOrIgnoreLinks(links);
    }

    public CmdbOperation createNewCmdbLinkOperation(CmdbLink link) {
        return new ModelUpdateAddOrIgnoreLinks(link);
    }

    /**
     * A null classModel is fetched through the context. Every container becomes a link of the
     * schedule-to-schedule link class, whatever its attributes are, and each container's
     * attributes are converted against that class. An empty list yields an empty CmdbLinks, and
     * nothing is executed.
     */
    public CmdbLinks createLinks(LinkPropContainerList list,
                                 CmdbClassModel classModel,
                                 CmdbContext context) {
        CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
        if (classModel == null) {
            classModel = getClassModel(context);
        }
        CmdbClass linkClass = ((CmdbClassModelQuery)classModel).getClass(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK);
        DataFactory factory = DataFactoryCreator.create(classModel);
        for (Iterator iter = list.getContainers().iterator(); iter.hasNext(); ) {
            LinkPropContainer container = (LinkPropContainer)iter.next();
            CmdbLink link = factory.createLink(CmdbNameSpace.
                                               SCHEDULE_SCHEDULE_LINK,
                                               container.getEnd1(),
                                               container.getEnd2(),
                                               createNewPropertiesCollection(
                    linkClass,
                    container.getAttributes()));
            cmdbLinks.add(link);
        }
        return cmdbLinks;
    }

    /**
     * Works from the two objects' IDs, so the ends only need IDs and do not need to be stored
     * first.
     */
    public CmdbOperation createNewCmdbLinkOperation(CmdbClass cmdbClass,
            CmdbObject end1,
            CmdbObject end2, Map attributes,
            CmdbContext context) {
        return createNewCmdbLinkOperation(cmdbClass, end1.getID(), end2.getID(),
                                          attributes, context);
    }

    public CmdbOperation createRemoveCmdbLinkOperation(CmdbLink cmdbLink) {
        return new ModelUpdateRemoveLinksIfExist(cmdbLink);
    }

    public CmdbOperation createRemoveCmdbLinksOperation(CmdbLinks cmdbLinks) {
        return new ModelUpdateRemoveLinksIfExist(cmdbLinks);

    }

    /**
     * Non-CmdbLink elements are logged and skipped. If none remain, for example with an empty
     * collection, this returns null instead of an operation, so callers must check before
     * executing.
     */
    public CmdbOperation createRemoveCmdbLinksOperation(Collection
            linksCollection) {
        CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
        for (Iterator iter = linksCollection.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            try {
                cmdbLinks.add((CmdbLink)element);
            }
            catch (ClassCastException cce) {
                _cat.error("the array should contain only CmbdLink and not: " +
                           element.getClass().getName());
            }

        }
        if (cmdbLinks.size() > 0) {
            return new ModelUpdateRemoveLinksIfExist(cmdbLinks);
        }
        _cat.error("nothing to remove. no link to remove");
        return null;
    }

    /**
     * Takes the IDs of both end objects and delegates. The link is created in the CMDB, not only
     * built.
     */
    public CmdbLink createNewCmdbLink(CmdbClass cmdbClass, CmdbObject end1,
                                      CmdbObject end2, Map attributes,
                                      CmdbContext context) {

        return createNewCmdbLink(cmdbClass, end1.getID(), end2.getID(),
                                 attributes, context);
    }

    /**
     * Unlike createNewCmdbLinkOperation, this executes the add-or-ignore operation at once and
     * returns the link it built.
     */
    public CmdbLink createNewCmdbLink(CmdbClass cmdbClass, CmdbObjectID end1,
                                      CmdbObjectID end2, Map attributes,
                                      CmdbContext context) {

        CmdbClassModel classModel = getClassModel(context);
        DataFactory factory = DataFactoryCreator.create(classModel);
        CmdbLink link = factory.createLink(cmdbClass.getName(), end1, end2,
                                           createNewPropertiesCollection(
                                                   cmdbClass, attributes));

        CmdbOperation operation = new ModelUpdateAddOrIgnoreLinks(link);
        executeOperation(operation, context);
        return link;
    }

    /**
     * Wraps a single ID into an ID set so that single and bulk removal share one execution path.
     */
    public void createRemoveCmdbObject(CmdbObjectID id, CmdbContext context) {
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(id);
        createRemoveCmdbObjects(ids, context);
    }

    public void createRemoveCmdbObjects(CmdbObjectIds ids,
                                        CmdbContext context) {

        // A null or empty ID set is silently ignored, so no operation is built or sent.
        if (ids != null && !ids.isEmpty()) {
            CmdbOperation operation = createRemoveCmdbObjectOperation(ids,
                    context);
            executeOperation(operation, context);
        }

    }

    public CmdbOperation createRemoveCmdbObjectOperation(CmdbObjectIds ids,
            CmdbContext context) {
        return new ModelUpdateRemoveObjectsIfExist(ids);
    }

    /**
     * A null or empty collection is logged and answered with null. Each element is cast straight
     * to CmdbObjectID with no catch, so any other element type throws ClassCastException out of
     * this method.
     */
    public CmdbOperation createRemoveCmdbObjectOperation(Collection cmdbObjectIds) {
        if (cmdbObjectIds != null && cmdbObjectIds.size() != 0) {
            CmdbObjectIds ids = CmdbObjectIdsFactory.create();
            for (Iterator iter = cmdbObjectIds.iterator(); iter.hasNext(); ) {
                ids.add((CmdbObjectID)iter.next());
            }

            return new ModelUpdateRemoveObjectsIfExist(ids);
        }
        _cat.error(
                "cannot create operation for no objets to remove. the collection must contain at least one id");
        return null;
    }

    /**
     * Runs the update-if-exist operation at once, using an object restored under the given ID.
     */
    public CmdbObject createUpdatedCmdbObject(String cmdbClassName,
                                              Map modifiedAttributes,
                                              CmdbObjectID id,
                                              CmdbContext context) {

        CmdbObject object = createUpdatedCmdbObjectWithoutExecute(cmdbClassName,
                modifiedAttributes, id, context);

        CmdbOperation operation = new ModelUpdateObjectsIfExist(object);
        executeOperation(operation, context);
        return object;

    }

    /**
     * restoreObject keeps the existing ID, and the properties come only from the modified
     * attributes. Unlike createDummyCmdbObject, no data_name or type defaults are added, so fields
     * the caller leaves out are not set.
     */
    public CmdbObject createUpdatedCmdbObjectWithoutExecute(String cmdbClassName,
            Map modifiedAttributes,
            CmdbObjectID id,
            CmdbContext context) {
        CmdbClassModel classModel = getClassModel(context);
        CmdbProperties properties =
                createNewPropertiesCollection(((CmdbClassModelQuery)classModel).getClass(cmdbClassName),modifiedAttributes);
        CmdbObject object = DataFactoryCreator.create(classModel).restoreObject(
                id, cmdbClassName, properties);
        return object;
    }

    /**
     * Builds the same restored object as createUpdatedCmdbObjectWithoutExecute but does not run
     * it. The update operation and the object are returned together.
     */
    public InvokationResult createUpdatedCmdbObjectOperation(String
            cmdbClassName,
            Map modifiedAttributes,
            CmdbObjectID id,
            CmdbContext context) {

        CmdbClassModel classModel = getClassModel(context);
        CmdbProperties properties =
                createNewPropertiesCollection((
                        (CmdbClassModelQuery)classModel).getClass(cmdbClassName),
                                              modifiedAttributes);
        CmdbObject object = DataFactoryCreator.create(classModel).restoreObject(
                id, cmdbClassName, properties);

        CmdbOperation operation = new ModelUpdateObjectsIfExist(object);

        InvokationResult result = new InvokationResult(operation, object);

        return result;

    }

    /**
     * Returns null for a null ID, and also when the neighbour graph lookup throws
     * NoSuchElementException. That case is logged only at info level.
     */
    public CmdbObject findObjectInCmdb(CmdbObjectID id,
                                       CmdbContext context) {
        CmdbObject retVal = null;
        if (id != null) {
            CmdbGraph graph = getNodeNeighborsGraph(id, context);
            try {
                retVal = graph.getObject(id);
            }
            catch (NoSuchElementException nsee) {
                if (_cat.isInfoEnabled()) {
                    _cat.info("could not found element " + id.toString() +
                              " in the model");
                }
            }
        }
        return retVal;
    }

    /**
     * The single point where built operations are sent. It relies on api being set, which it is
     * whenever the constructor succeeded.
     */
    public void executeOperation(CmdbOperation operation,
                                 CmdbContext context) {
        api.executeCMDBOperation(operation, context);
    }

    /**
     * Values are looked up with the string form of each key, so keys are expected to be Strings.
     * For example, {data_name: "Nightly", foo: 1} on a class without foo yields one property and
     * logs an error for foo. Null values are skipped.
     */
    private CmdbProperties createNewPropertiesCollection(CmdbClass cmdbClass,
            Map attributes) {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();

        for (Iterator i = attributes.keySet().iterator(); i.hasNext(); ) {
            String propertyName = i.next().toString();
            Object value = attributes.get(propertyName);
            try {
                // An unknown attribute throws here before any conversion, and the catch below logs
                // it and moves to the next key. Only CmdbDataCreationException is caught, so cast
                // failures in the converter propagate.
                verifyAttributeInClass(cmdbClass, propertyName);
                if (value != null) {

                    properties.add(convertor.createProperty(cmdbClass,
                            propertyName, value));
                }
            }
            catch (CmdbDataCreationException e) {
                _cat.error("the attribute [" + propertyName + "] is not a part of the [" +
                           cmdbClass.getName() + "] cmdb class");
            }
        }
        return properties;
    }

    /**
     * Fetches the whole class model on each call and looks the class up by name.
     */
    public CmdbClass getCmdbClass(String className,
                                  CmdbContext context) {
        CmdbClassModel classModel = getAllClassModel(context);
        return ((CmdbClassModelQuery)classModel).getClass(className);
    }

    /**
     * Runs the same whole-model query as getClassModel, reading the result from the query object
     * after execution.
     */
    private CmdbClassModel getAllClassModel(CmdbContext context) {
        ClassModelQueryGetWholeClassModel getWholeClassModel = new
                ClassModelQueryGetWholeClassModel();
        api.executeCMDBOperation(getWholeClassModel, context);
        return getWholeClassModel.getClassModel();
    }

    /**
     * Copies every object entry and then every link entry of the TQL result into a new modifiable
     * graph. An empty result map gives an empty graph.
     */
    public CmdbGraph getGraphFromMap(TqlResultMap resultMap) {
        ModifiableCMDBGraph graph = CmdbGraphFactory.
                createModifiableCMDBGraph();
        ReadOnlyIterator iter = resultMap.getObjectResultEntryIterator();
        while (iter.hasNext()) {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry)iter.
                    next();

            graph.addObjects(resultEntry.getObjects().getObjectsIterator());
        }

        ReadOnlyIterator iter1 = resultMap.getLinkResultEntryIterator();
        while (iter1.hasNext()) {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry)iter1.next();
            graph.addLinks(resultEntry.getLinks().getLinksIterator());
        }

        return graph;
    }

    /**
     * Builds a neighbour query from the ID, the constant 1 and the layout of all known schedule
     * classes. After execution, the result graph is read from the query object.
     */
    public CmdbGraph getNodeNeighborsGraph(CmdbObjectID id,
                                           CmdbContext context) {
        TqlQueryGetNeighborsGraph getNeighborsGraph = new
                TqlQueryGetNeighborsGraph(id,
                                          1,
                                          PatternsCreator.
                                          getAllKnownScheduleClassesLayout());

        api.executeCMDBOperation(getNeighborsGraph, context);

        CmdbGraph graph = getNeighborsGraph.getResultGraph();
        return graph;
    }

    public CmdbGraph getObjectsByIds(CmdbObjectIds ids,
                                     CmdbContext context) {
        // ids.size() is evaluated only when debug logging is on.
        if (_cat.isDebugEnabled()) {
            _cat.debug("getting " + ids.size() + " objects");
        }
        // Retrieves the objects with the schedule layout. A null result is logged and leaves the
        // returned graph empty instead of failing.
        CmdbObject[] objs = CmdbDataRetriever.getObjetcs(PatternsCreator.
                getScheduleLayout(),
                ids,
                context);
        ModifiableCMDBGraph graph = CmdbGraphFactory.
                createModifiableCMDBGraph();
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                graph.addObject(objs[i]);
            }
        }
        else {
            _cat.info("the result was null");
        }

        return graph;
    }


    /**
     * Throws CmdbDataCreationException when the class has no attribute of that name, which
     * createNewPropertiesCollection catches to skip the attribute.
     */
    private void verifyAttributeInClass(CmdbClass cmdbClass,
                                        String attributeName) throws
            CmdbDataCreationException {
        if (!cmdbClass.getAllAttributes().hasAttribute(attributeName)) {
            throw new CmdbDataCreationException(
                    "No attribute named " + attributeName + " in class " +
                    cmdbClass.getName());
        }
    }

    /**
     * Turns a raw Java value into a typed CmdbProperty by visiting the attribute's resolved type.
     * The name, value, attribute and result are held in fields between createProperty and the
     * visit method it triggers.
     */
    private class AttributeToPropertyConvertor implements TypeVisitor {

        private String name;
        private Object value;
        private CmdbAttribute attribute;
        private CmdbProperty property;

        /**
         * Synchronized because the fields are per-call state on a converter shared by every user
         * of the singleton. A null value becomes an empty property of the attribute's resolved
         * type without visiting.
         */
        synchronized CmdbProperty createProperty(CmdbClass cmdbClass, String name,
                                    Object value) throws
                CmdbDataCreationException {
            this.name = name;
            this.value = value;
            attribute = cmdbClass.getAllAttributes().getAttributeByName(name);

            if (value == null) {
                return CmdbPropertyFactory.createEmptyProperty(name, attribute.
                        getResolvedType());
            }

            // Double dispatch calls the visit overload for the concrete type, and that overload
            // sets property. Values must already be the matching Java type: for example, an
            // Integer attribute given the String "5" throws ClassCastException instead of
            // CmdbDataCreationException.
            attribute.getResolvedType().accept(this);

            // When no property has been produced, the exception names the attribute, its type and
            // the value.
            if (property == null) {
                throw new CmdbDataCreationException(
                        "Attribute " + name + " of type " + attribute.getType()
                        + " with value = " + value +
                        " can not be transformed into CmdbProperty");
            }

            return property;
        }

        /**
         * General type categories leave property unset, so a value whose resolved type lands here
         * is not converted.
         */
        public void visit(CmdbType cmdbSimpleType) {
        }

        public void visit(CmdbSimpleType cmdbSimpleType) {
        }

        public void visit(Numeric numeric) {
        }

        public void visit(CmdbIntegerType cmdbIntegerType) {
            property = CmdbPropertyFactory.createProperty(name, (Integer)value);
        }

        public void visit(CmdbLongType cmdbLongType) {
            property = CmdbPropertyFactory.createProperty(name, (Long)value);
        }

        public void visit(CmdbFloatType cmdbFloatType) {
            property = CmdbPropertyFactory.createProperty(name, (Float)value);
        }

        public void visit(CmdbDoubleType cmdbDoubleType) {
            property = CmdbPropertyFactory.createProperty(name, (Double)value);
        }

        public void visit(CmdbStringType cmdbStringType) {
            property = CmdbPropertyFactory.createProperty(name, (String)value);
        }

        public void visit(CmdbXmlType cmdbXmlType) {
            property = CmdbPropertyFactory.createProperty(name, (String)value);
        }

        public void visit(CmdbBooleanType cmdbBooleanType) {
            property = CmdbPropertyFactory.createProperty(name,
                    (Boolean)value);
        }

        public void visit(CmdbDateType cmdbDateType) {
            property = CmdbPropertyFactory.createProperty(name, (Date)value);
        }

        public void visit(CmdbBytesType cmdbBytesType) {
            property = CmdbPropertyFactory.createProperty(name, (byte[])value);
        }

        public void visit(CmdbSimpleList cmdbSimpleList) {
        }

        /**
         * String-list attributes take a single String value, not a collection.
         */
        public void visit(CmdbStringListType cmdbStringListType) {
            property = CmdbPropertyFactory.createProperty(name, (String)value);
        }

        /**
         * Integer-list attributes take a single Integer value.
         */
        public void visit(CmdbIntegerListType cmdbIntegerListType) {
            property = CmdbPropertyFactory.createProperty(name,
                    (Integer)value);
        }

        public void visit(CmdbTypeDef cmdbTypeDef) {
        }

        // enum values are converted as integers
        public void visit(CmdbEnum cmdbEnum) {
            // Redispatches through the integer type, so the value for an enum attribute must be an
            // Integer.
            CmdbSimpleTypes.CmdbInteger.accept(this);
        }

        public void visit(CmdbList cmdbList) {
            // List typedefs and external resources both take the value as a String.
            property = CmdbPropertyFactory.createProperty(name, (String)value);
        }

        public void visit(CmdbExternalResource cmdbExternalResource) {
            property = CmdbPropertyFactory.createProperty(name, (String)value);
        }
    }
}
