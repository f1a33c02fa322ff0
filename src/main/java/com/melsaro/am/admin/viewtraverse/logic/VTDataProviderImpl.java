/*
 * Serves view-traverse data by adapting three lazily created back ends to one provider API: a
 * views handler for view lists, ordering models and view existence; a CMDB handler for class
 * models, object lookup, counts and search; and a view system handler for the node tree, paths,
 * changes and nearest or equivalent nodes. Every public method logs, delegates to one of these
 * handlers, then converts raw CMDB objects or VSH nodes into VTNode, VTSearchResultNode or tree
 * nodes through the node factories. The handlers, the user data and the cached search-size limit
 * form shared per-instance state. init resets that state, so the handlers are rebuilt for
 * whichever user was set last.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModel;
import com.melsaro.am.admin.viewtraverse.data.CMDBHProviderFactory;
import com.melsaro.am.admin.viewtraverse.data.CMDBHandler;
import com.melsaro.am.admin.viewtraverse.data.VSHNode;
import com.melsaro.am.admin.viewtraverse.data.VSHNodeChange;
import com.melsaro.am.admin.viewtraverse.data.VSHProviderFactory;
import com.melsaro.am.admin.viewtraverse.data.VSHSortAttribute;
import com.melsaro.am.admin.viewtraverse.data.ViewSystemHandler;
import com.melsaro.am.admin.viewtraverse.data.ViewsHandler;
import com.melsaro.am.admin.viewtraverse.data.ViewsHandlerFactory;
import com.melsaro.am.admin.viewtraverse.element.VTDetailedView;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTNodeFactory;
import com.melsaro.am.admin.viewtraverse.element.VTSearchResultNode;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTLayerTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.exception.VTSearchResultsTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTSubtreeTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTTopologyException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTNodeType;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchResultsType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTChangeFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNodeImpl;
import com.melsaro.am.admin.viewtraverse.wrapper.VTTreeObjectsFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Stateful adapter: each instance holds its own handlers and user data, so one instance serves one
 * user context at a time.
 */
public class VTDataProviderImpl implements VTDataProvider {
    /**
     * The logger category is obtained from the class object, which classForName resolves once and
     * caches in vtDataProviderImplClass; the null check reuses the cached value on later reads.
     */
    protected static Category _category = Log4jCategoryFactory
            .getInstance(VTDataProviderImpl.vtDataProviderImplClass == null ? (VTDataProviderImpl.vtDataProviderImplClass = classForName("com.melsaro.am.admin.viewtraverse.logic.VTDataProviderImpl")) : VTDataProviderImpl.vtDataProviderImplClass);

    /**
     * View system handler, created on first use by getVSHandler with the current user data; init
     * sets it back to null.
     */
    private ViewSystemHandler _vsHandler;

    /**
     * CMDB handler, created on first use by getCMDBHandler; init sets it back to null so the next
     * call builds one for the new user.
     */
    private CMDBHandler _cmdbHandler;

    /**
     * Views handler, created on first use by getViewsHandler without user data; init also sets it
     * back to null.
     */
    private ViewsHandler _viewsHandler;

    /**
     * User whose data is passed to the VSH and CMDB factories and whose active customer ID selects
     * the search-size setting.
     */
    private BasicUserData _userData;

    /**
     * Current search result limit passed to the CMDB search; it starts at DEFAULT_MAX_RESULTS_SIZE
     * and is replaced only by a positive value read from settings.
     */
    private int _maxResultsSize;

    /**
     * Becomes true only once a positive limit has been read, so a missing or failed setting is
     * tried again on the next getMaxResultsSize call.
     */
    private boolean _maxResultsSizeFetched;

    /**
     * Fallback search limit, kept whenever the settings lookup yields zero, a negative number or
     * an error.
     */
    private static final int DEFAULT_MAX_RESULTS_SIZE = 2000;

    /**
     * Holds the cached class object used to build _category; filled during static initialisation
     * by classForName.
     */
    static Class vtDataProviderImplClass;

    /**
     * Starts with no handlers; each handler is created the first time a method needs it.
     */
    public VTDataProviderImpl(BasicUserData userData) {
        _category.debug(MessageRepository.getMessage("120139"));
        init(userData);
    }

    /**
     * @inheritDoc
     */
    public VTView getView(HttpSession session, VTIDWrapper viewID)
        throws VTDataProviderException, VTViewNotFoundException
    {
        // The user ID is read from the session only for logging; the lookup itself is keyed by the
        // session and the view ID string.
        final int userID = VTViewsSessionHandler.getUserID(session);
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getView", "User ID", new Integer(userID), "View ID", viewID}));

        // The views handler takes the view ID as a string, so the wrapper is unwrapped first; a
        // missing view comes back as null rather than as an exception.
        final VTView view = getViewsHandler().getBacView(session, viewID.getWrappedAsString());
        if (view == null) {
            _category.debug(MessageRepository.getMessage("120243", new Object[] {"View ID", viewID}));
            return null;
        } else {
            _category.debug(MessageRepository.getMessage("120244", new Object[] {"View", view}));
            return view;
        }
    }

    /**
     * @see VTDataProvider#getOrderingModel(javax.servlet.http.HttpSession, VTIDWrapper)
     */
    public CustomOrderingModel getOrderingModel(HttpSession session, VTIDWrapper viewID) throws VTDataProviderException, VTViewNotFoundException {
        _category.debug("Starting getOrderingModel for view id=" + viewID);
        // A view with no stored ordering returns null, so callers must handle the missing-model
        // case.
        CustomOrderingModel model = getViewsHandler().getOrderingModel(session, viewID.getWrappedAsString());
        if (model == null) {
            _category.debug("No ordering model was found for view " + viewID);
            return null;
        }
        else {
            _category.debug("Found ordering model for view " + viewID);
            return model;
        }
    }

    /**
     * @see VTDataProvider#storeOrderingModel(javax.servlet.http.HttpSession, VTView, CustomOrderingModel)
     */
    public void storeOrderingModel(HttpSession session, VTView baseView, CustomOrderingModel model) throws VTDataProviderException, VTViewNotFoundException {
        _category.debug("Starting storeOrderingModel.");
        // A null base view skips the store silently, because its ID is needed as the storage key.
        if (baseView != null) {
            getViewsHandler().storeOrderingModel(session, baseView.getID().getWrappedAsString(), model);
        }
    }

    /**
     * @inheritDoc
     */
    public Iterator getViews(HttpSession session, Application[] applications, String viewsContext) throws VTDataProviderException {
        final int userID = VTViewsSessionHandler.getUserID(session);
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getViews", "User ID", new Integer(userID), "Applications", applications, "Views context", viewsContext}));

        // The views handler filters by the given applications and context; a null result is
        // treated the same as an empty one below.
        List views = getViewsHandler().getBACViews(session, applications, viewsContext);

        // Either case returns an iterator over a new empty list, so callers never receive null.
        if ((views == null) || views.isEmpty()) {
            _category.debug(MessageRepository.getMessage("120140", new Object[] {"user ID", new Integer(userID), "Application", applications}));
            return new ArrayList().iterator();
        } else {
            _category.debug(MessageRepository.getMessage("120141", new Object[] {"user ID", new Integer(userID), "Application", applications, "Views context", viewsContext, "Views", views}));
            return views.iterator();
        }
    }

    /**
     * @see VTDataProvider#viewExists(com.melsaro.am.admin.viewtraverse.element.VTView, javax.servlet.http.HttpSession)
     */
    public boolean viewExists(VTView view, HttpSession session) throws VTDataProviderException {
        _category.debug(MessageRepository.getMessage("120836", new Object[] {"View", view}));
        // The check is delegated entirely to the views handler with the caller's session.
        boolean exists = getViewsHandler().viewExists(view, session);
        _category.debug(MessageRepository.getMessage("120836", new Object[] {"View", view, "Exists", new Boolean(exists)}));
        return exists;
    }

    /**
     * Looks up the MAM views that belong to one BAC view through the views handler and returns
     * that list as received.
     */
    public List getMAMViews(VTView bacView) throws VTDataProviderException, VTViewNotFoundException {
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "getMAMViews", "BAC view", bacView}));
        List mamViews = getViewsHandler().getMAMViews(bacView);
        _category.debug(MessageRepository.getMessage("120245", new Object[] {"BAC view", bacView, "MAM views", mamViews}));
        return mamViews;
    }

    /**
     * @inheritDoc
     */
    public CmdbClassModel getClassModel() throws VTDataProviderException {
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "getClassModel"}));

        // A null class model is only logged as an error and returned; classExists and getCmdbClass
        // cast it to CmdbClassModelQuery without a null check.
        final CmdbClassModel classModel = getCMDBHandler().getClassModel();
        if (classModel != null) {
            _category.debug(MessageRepository.getMessage("120160"));
        } else {
            _category.error(MessageRepository.getMessage("120196"));
        }

        return classModel;
    }

    /**
     * @inheritDoc
     */
    public CmdbClass getClass(VTClassWrapper cls) throws VTDataProviderException {
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "getClass", "Class", cls}));

        // Resolves the wrapped class name against the full class model; an unknown class gives
        // null.
        final CmdbClass classObj = getCmdbClass(cls);
        if (classObj == null) {
            _category.debug(MessageRepository.getMessage("120163", new Object[] {"Class", cls}));
            return null;
        } else {
            _category.debug(MessageRepository.getMessage("120180", new Object[] {"Class", cls}));
            return classObj;
        }
    }

    /**
     * @inheritDoc
     */
    public VTNode getCmdbObject(VTView view, VTIDWrapper objectID, boolean asMAM)
        throws VTDataProviderException 
    {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getCmdbObject", "View", view, "ID", objectID}));
        
        // An ID that does not unwrap to a CMDB object ID returns null at once, before any handler
        // is created.
        final CmdbObjectID cmdbID = objectID.getWrappedAsCmdbObjectID();
        if (cmdbID == null) return null;
            
        // Objects are fetched within the view's TQL result, so the same ID may be found in one
        // view and not in another.
        final String tqlName = getTQLName(view);

        final CmdbObject cmdbObj = getCMDBHandler().getObject(cmdbID, tqlName);
        if (cmdbObj == null) {
            _category.debug(MessageRepository.getMessage("120162", new Object[] {"TQL", tqlName, "ID", cmdbID}));
            return null;
        }
        VTNode node = null;
        // asMAM maps the object to its nearest symbol in the view's tree, while the other branch
        // builds a plain regular node from the CMDB object.
        if (asMAM) {
            node = convertCmdbObjAsMAM(view, cmdbObj);
        } else {
            node = convertCmdbObj(cmdbObj);
        }
        _category.debug(MessageRepository.getMessage("120182", new Object[] {"View", view, "Node", node}));
        return node;
    }

    /**
     * Lists the objects of a class inside the view's TQL, either as MAM tree nodes or as plain
     * nodes; returnAll chooses between every equivalent MAM node and one nearest symbol per
     * object.
     */
    public List getClassObjects(VTView view, VTClassWrapper cls, boolean asMAM, boolean returnAll)
        throws VTDataProviderException, VTViewNotFoundException
    {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getClassObjects", "View", view, "Class", cls}));

        final String tqlName = getTQLName(view);

        // The class wrapper's object is passed as received; the TQL name limits the query to the
        // view's result.
        final CmdbObjects cmdbObjects =
            getCMDBHandler().getObjectsByClass(cls.getWrappedObject(), tqlName);

        List objects = null;
        // In the MAM branch, objects with no node in the view are dropped, so the list can be
        // shorter than the CMDB result.
        if (asMAM) {
            objects = convertCmdbObjAsMAM(view, cmdbObjects, returnAll);
        } else {
            // The plain branch keeps one node per CMDB object, in iteration order.
            objects = new ArrayList(cmdbObjects.size());
            for (ReadOnlyIterator iter = cmdbObjects.getObjectsIterator(); iter.hasNext();) {
                CmdbObject cmdbObject = (CmdbObject) iter.next();
                VTNode node = convertCmdbObj(cmdbObject);
                objects.add(node);
            }
        }

        _category.debug(MessageRepository.getMessage("120164",
                new Object[] {"TQL", tqlName, "Class", cls, "Objects", objects}));

        return objects;
    }

    /**
     * @see VTDataProvider#getNumberOfClassObjects(com.melsaro.am.admin.viewtraverse.element.VTView, com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper, boolean)
     */
    public int getNumberOfClassObjects(VTView view, VTClassWrapper cls, boolean withSubclasses)
        throws VTDataProviderException, VTViewNotFoundException
    {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getNumberOfClassObjects (single)", "View", view, "Class", cls, "With subclasses", new Boolean(withSubclasses)}));

        final String tqlName = getTQLName(view);

        // withSubclasses is passed to the handler, which decides whether instances of subclasses
        // are included in the count.
        final int nObjects =
            getCMDBHandler().getObjectCount(cls.getWrappedObject(), tqlName, withSubclasses);

        _category.debug(MessageRepository.getMessage("120164",
                new Object[] {"TQL", tqlName, "Class", cls, "Number of object", new Integer(nObjects)}));

        return nObjects;
    }

    /**
     * @see VTDataProvider#getNumberOfClassObjects(com.melsaro.am.admin.viewtraverse.element.VTView, List, boolean)
     */
    public List getNumberOfClassObjects(VTView view, List classNames, boolean withSubclasses)
            throws VTDataProviderException, VTViewNotFoundException
    {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getNumberOfClassObjects (multi)", "View", view, "Class names", classNames, "With subclasses", new Boolean(withSubclasses)}));

        final String tqlName = getTQLName(view);

        // One handler call counts every class in the list under the same TQL and subclass rule.
        final List objectCounts = getCMDBHandler().getObjectsCount(classNames, tqlName, withSubclasses);

        _category.debug(MessageRepository.getMessage("120164",
                new Object[] {"TQL", tqlName, "Class names", classNames, "Number of object", objectCounts}));

        return objectCounts;
    }

    /**
     * @inheritDoc
     */
    public boolean classExists(VTClassWrapper cls) throws VTDataProviderException {
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "classExists", "Class", cls}));

        // Reuses getClassModel, so it logs through that API as well; the model must implement
        // CmdbClassModelQuery for the cast to succeed.
        final CmdbClassModel classModel = getClassModel();
        final CmdbClass classObj = ((CmdbClassModelQuery) classModel).getClass(cls.getWrappedObject());

        _category.debug(MessageRepository.getMessage("120183",
                new Object[] {"Class", cls, "Exists", new Boolean(classObj != null)}));

        return classObj != null;
    }

    /**
     * @inheritDoc
     */
    public List getClassAttributes(VTClassWrapper cls) throws VTDataProviderException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getClassAttributes", "Class", cls}));

        // Attributes come from getAllAttributes on the resolved class.
        final CmdbClass classObj = getCmdbClass(cls);

        // The read-only attribute collection is copied into a new ArrayList, so callers get a list
        // they can change without touching the class model.
        final CmdbAttributes cmdbAttributes = classObj.getAllAttributes();
        final List classAttributes = new ArrayList(cmdbAttributes.getSize());
        for (ReadOnlyIterator iter = cmdbAttributes.getIterator(); iter.hasNext();) {
            CmdbAttribute cmdbAttribute = (CmdbAttribute) iter.next();
            classAttributes.add(cmdbAttribute);
        }

        _category.debug(MessageRepository.getMessage("120165",
                new Object[] {"Class", cls, "Number of attributes", new Integer(classAttributes.size())}));

        return classAttributes;
    }

    /**
     * @inheritDoc
     */
    public List search(VTView view, VTSearchModel model) throws VTDataProviderException, VTSearchResultsTooLargeException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "search", "Search Model", model}));

        final String tqlName = getTQLName(view);

        // The current limit is passed into the CMDB search; the signature declares
        // VTSearchResultsTooLargeException for results above it.
        final CmdbObjects foundCmdbObjects =
            getCMDBHandler().search(model, tqlName, getMaxResultsSize());

        List foundNodes = null;
        // CMDB_ELEMENTS returns flat search-result nodes bound to the given view; any other
        // results type searches the model tree and needs a VTDetailedView.
        if (model.getResultsType().equals(VTSearchResultsType.CMDB_ELEMENTS)) {
            foundNodes = new ArrayList(foundCmdbObjects.size());
            
            for (ReadOnlyIterator iter = foundCmdbObjects.getObjectsIterator(); iter.hasNext();) {
                VTSearchResultNode node = null;
                CmdbObject cmdbObj = (CmdbObject) iter.next();
    
                node = convertCmdbObj(view, cmdbObj);                
                foundNodes.add(node);
            }            
        } else {
            // Search in Model Tree
            VTDetailedView detailedView = (VTDetailedView) view;
            // The cast above requires a VTDetailedView for tree searches; MAM nodes are looked up
            // in its tree view, not in the detailed view itself.
            VTView treeView             = detailedView.getTreeView();

            // With no root, every equivalent tree node of each found object is returned, because
            // returnAll is true.
            if (model.getRoot() == null) {
                // Whole View Tree is searched: convert CMDB objects as MAM objects
                foundNodes = convertCmdbObjAsMAM(treeView, foundCmdbObjects, true);
            } else {
                // search in a tree node sub-tree: use VSH
                List vshTreeNodes = null;
                // An empty CMDB result skips the VSH call and yields an empty list.
                if (foundCmdbObjects.size() > 0) {
                    int i = 0;
                    VTIDWrapper[] cmdbObjectIDs = new VTIDWrapper[foundCmdbObjects.size()]; 
                    for (ReadOnlyIterator iter = foundCmdbObjects.getObjectsIterator(); iter.hasNext();) {
                        CmdbObject cmdbObj = (CmdbObject) iter.next();
                        // IDs are rebuilt from the object ID's string form, so they match the
                        // wrapper type the VSH handler expects.
                        cmdbObjectIDs[i++] = VTIDWrapperFactory.restore(cmdbObj.getID().toString());
                    }
                    try {
                        // Restricts matches to the subtree under the search root; with found
                        // objects A and B, only their nodes below that root come back.
                        vshTreeNodes = getVSHandler().getMultiEquivalentNodesInSubTree(
                            treeView.getID(), model.getRoot().getID(), cmdbObjectIDs);
                    } catch (VTException e) {
                        _category.error(MessageRepository.getMessage("120732", new Object[] {"Root", model.getRoot()}));
                        throw new VTDataProviderException("Fail to get equivalent nodes in sub-tree", e);
                    }
                    // These subtree nodes are converted against the detailed view passed in, and
                    // null entries for objects outside the subtree are skipped.
                    foundNodes = convertVshNodes(view, vshTreeNodes);
                } else {
                    // Keeps foundNodes non-null so the size logged below and the caller's list are
                    // always valid.
                    foundNodes = new ArrayList();                    
                }                
            }
        }
        // foundNodes is set on every branch that returns normally, so size() is safe here.
        _category.debug(MessageRepository.getMessage("120200", new Object[] {"View", view, "Number of objects", new Integer(foundNodes.size())}));
        return foundNodes;
    }

    /**
     * @inheritDoc
     */
    public void recalculateTQLResult(VTView view) throws VTDataProviderException {
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "recalculateTQLResult", "View", view}));

        final String tqlName = getTQLName(view);
        // Asks the CMDB handler to recompute the result of the view's TQL by name.
        getCMDBHandler().recalculateTQLResult(tqlName);

        _category.debug(MessageRepository.getMessage("120145", new Object[] {"View", view, "TQL name", tqlName}));
    }

    /**
     * @inheritDoc
     */
    public boolean viewContains(VTView view, CmdbObjectID objectID)
        throws VTDataProviderException, VTViewNotFoundException 
    {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "viewContains", "View", view, "CMDBObjectID", objectID}));

        // The CMDB object ID is rewrapped from its string form before being checked against the
        // view's contents.
        boolean contains = getVSHandler().containsObject(
            view.getID(), VTIDWrapperFactory.restore(objectID.toString()));

        _category.debug(MessageRepository.getMessage("120146", new Object[] {"Contains", new Boolean(contains)}));
        return contains;
    }

    /**
     * @inheritDoc
     */
    public boolean viewContains(VTView view, CmdbLinkID linkID)
        throws VTDataProviderException, VTViewNotFoundException 
    {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "viewContains", "View", view, "CMDBLinkID", linkID}));

        // Links are checked with the same string-based rewrapping as objects, but through
        // containsLink.
        boolean contains = getVSHandler().containsLink(view.getID(), VTIDWrapperFactory.restore(linkID.toString()));

        _category.debug(MessageRepository.getMessage("120146", new Object[] {"Contains", new Boolean(contains)}));
        return contains;
    }

    /**
     * @inheritDoc
     */
    public List getChanges(VTView view, double timeStamp) throws VTDataProviderException,
            VTViewNotFoundException, VTMissingEntityException {
        List changes = null;

        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getChanges", "View", view, "Timestamp", new Double(timeStamp)}));
        // Returns the node changes recorded for the view, with timeStamp passed through to the
        // handler as the reference point.
        final VSHNodeChange[] vshChanges = getVSHandler().getChanges(view.getID(), timeStamp);
        // A null or empty change array gives a new empty list rather than null.
        if (vshChanges == null || vshChanges.length == 0) {
            changes = new ArrayList();
        } else {
            changes = convertChanges(vshChanges, view);
        }

        _category.debug(MessageRepository.getMessage("120146", new Object[] {"Number of changes", new Integer(changes.size())}));
        return changes;
    }

    /**  
     * @inheritDoc
     */    
    public VTViewStatus getViewStatus(VTView view) throws VTDataProviderException, VTViewNotFoundException {
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "getViewStatus", "View", view}));
        // The status object comes from the view system handler unchanged.
        VTViewStatus status = getVSHandler().getViewStatus(view.getID());

        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "getViewStatus", "View", view, "Status", status}));
        return status;
    }

    /**
     * @inheritDoc
     */
    public VTSymbolCount getCount(VTView view) throws VTDataProviderException ,VTViewNotFoundException {
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "getViewCount", "View", view}));
        // The symbol count for the view comes from the view system handler unchanged.
        VTSymbolCount vtSymbolCount = getVSHandler().getCount(view.getID());
        
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "getViewCount", "View", view, "VTSymbolCount", vtSymbolCount}));
        return vtSymbolCount; 
    }

    /**
     * @inheritDoc
     */
    public List getRoots(VTView view, int from, int to, List orderedLayerInModel) throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException {
        _category.debug(MessageRepository.getMessage("120131", new Object[] {"API", "getRoots", "View", view}));
        // Guards against a negative count below; from equal to to is allowed and requests zero
        // roots.
        if (from > to) throw new IllegalArgumentException("Illegal from and to values passed to getRoots()");
        // Passes from as the offset and to minus from as the count, sorted by label ascending; for
        // example, from 20 and to 50 requests 30 roots starting at position 20.
        List vshRoots = getVSHandler().getRoot(view.getID(),
                VSHSortAttribute.LABEL, from, to - from, true, orderedLayerInModel);
        // Roots are converted as regular nodes bound to the given view.
        List roots = convertVshNodes(vshRoots, VTNodeType.REGULAR, view);
        _category.debug(MessageRepository.getMessage("120148", new Object[] {"View", view, "Root nodes", roots}));
        return roots;
    }

    /**
     * @inheritDoc
     */
    public List getRoots(VTView view, int from, int to) throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException {
        // Delegates with no ordered layer list, leaving the ordering to the handler.
        return getRoots(view, from, to, null);
    }

    /**
     * @inheritDoc
     */
    public VTNode getNode(VTView view, VTIDWrapper nodeID) throws VTDataProviderException, VTViewNotFoundException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getNode", "View", view, "Node ID", nodeID}));
        // The node ID is passed to the handler as received, without rewrapping.
        final VSHNode vshNode = getVSHandler().getNode(view.getID(), nodeID);
        
        if (vshNode == null) {
            _category.debug(MessageRepository.getMessage("120132", new Object[] {"View", view, "Node ID", nodeID}));
            return null;
        } else {
            // A missing node returns null; a found one is converted as a regular node.
            VTNode node = convertVshNode(vshNode, view);
            _category.debug(MessageRepository.getMessage("120149", new Object[] {"Node", node}));
            return node;
        }
    }

    /**
     * @inheritDoc
     */
    public Iterator getNodes(VTView view, VTIDWrapper[] nodeIDs) throws VTDataProviderException, VTViewNotFoundException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getNodes", "View", view, "Node IDs", nodeIDs}));
        // Fetches all requested nodes in one handler call.
        final VSHNode[] vshNodes = getVSHandler().getNodes(view.getID(), nodeIDs);
        // Unlike the single-node lookup, a null array is an error here rather than an empty
        // result.
        if (vshNodes == null) {
            throw new VTDataProviderException("No nodes were returned from VTDataProviderImpl.getNodes()");
        }
        // Null entries stay null, so each position in the result matches the same position in the
        // handler's array.
        final List nodes = convertVshNodes(vshNodes, view);
        _category.debug(MessageRepository.getMessage("120149", new Object[] {"Number of nodes", new Integer(nodes.size())}));
        return nodes.iterator();
    }

    /**
     * @inheritDoc
     */
    public List getPath(VTView view, VTNode node) throws VTDataProviderException, VTViewNotFoundException,
            VTTopologyException, VTMissingEntityException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getPath (to root)", "View", view, "Node", node}));
        // Path elements that are null are dropped during conversion, so the list holds only nodes
        // present in the view.
        List vshList = getVSHandler().getPathToRoot(view.getID(), node.getID());
        List nodesList = convertVshNodes(view, vshList);
        _category.debug(MessageRepository.getMessage("120203", new Object[] {"View", view, "Path", nodesList}));
        return nodesList;
    }

    /**
     * @inheritDoc
     */
    public List getPath(VTView view, VTNode startNode, VTNode endNode) throws VTDataProviderException, VTTopologyException,
            VTMissingEntityException, VTViewNotFoundException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getPath", "View", view, "Start Node", startNode, "End Node", endNode}));
        // Both end points are identified by their node IDs; null path entries are dropped in the
        // same way as in the path to the root.
        List vshList = getVSHandler().getPath(view.getID(), startNode.getID(), endNode.getID());
        List nodesList = convertVshNodes(view, vshList);
        _category.debug(MessageRepository.getMessage("120203", new Object[] {"View", view, "Path", nodesList}));
        return nodesList;
    }

    /**
     * @inheritDoc
     */
    public VTNode getNearestNode(VTView view, VTIDWrapper systemID) throws VTDataProviderException,
            VTViewNotFoundException, VTMissingEntityException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getNearestNode", "View", view, "System ID", systemID}));
        // Resolves a CMDB system ID to the closest symbol the view shows for it; null means there
        // is none.
        final VSHNode vshNode = getVSHandler().getNearestSymbol(view.getID(), systemID);
        if (vshNode == null) {
            _category.debug(MessageRepository.getMessage("120132", new Object[] {"View", view, "System ID", systemID}));
            return null;
        } else {
            VTNode node = convertVshNode(vshNode, view);
            _category.debug(MessageRepository.getMessage("120203", new Object[] {"View", view, "Nearest node", node}));
            return node;
        }
    }

    /**
     * @inheritDoc
     */
    public List getNearestNodes(VTView view, VTIDWrapper[] systemIDs) throws VTDataProviderException, VTViewNotFoundException,
            VTMissingEntityException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getNearestNode", "View", view, "System IDs", systemIDs}));
        // Resolves all system IDs in one call.
        final VSHNode[] vshNodes = getVSHandler().getMultiNearestSymbols(view.getID(), systemIDs);
        // A null array returns null, while null entries inside it are kept as null.
        if (vshNodes == null) {
            _category.debug(MessageRepository.getMessage("120132", new Object[] {"View", view, "System IDs", systemIDs}));
            return null;
        } else {
            List nodes = convertVshNodes(vshNodes, view);
            _category.debug(MessageRepository.getMessage("120203",
                    new Object[] {"View", view, "Nearest nodes", nodes}));
            return nodes;
        }
    }

    /**
     * @inheritDoc
     */
    public VTNode getParent(VTView view, VTNode node) throws VTDataProviderException, VTViewNotFoundException,
            VTMissingEntityException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getParent", "View", view, "Child node", node}));
        // A null parent is logged and returned as null.
        final VSHNode vshNode = getVSHandler().getParent(view.getID(), node.getID());
        if (vshNode == null) {
            _category.debug(MessageRepository.getMessage("120133",
                    new Object[] {"View", view, "Child node", node}));
            return null;
        } else {
            final VTNode parent = convertVshNode(vshNode, view);
            _category.debug(MessageRepository.getMessage("120149", new Object[] {"Parent node", parent}));
            return parent;
        }
    }

    /**
     * @inheritDoc
     */
    public List getChildren(VTView view, VTNode node, int from, int to, List orderedLayerInModel) throws VTDataProviderException,
            VTViewNotFoundException, VTMissingEntityException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getChildren", "View", view, "Parent node", node,
                    "From", new Integer(from), "To", new Integer(to)}));
        // Passes to minus from as the count with label ordering; no from and to check is made
        // here, unlike getRoots.
        List vshChildren = getVSHandler().getChildren(view.getID(), node.getID(),
                                                      VSHSortAttribute.LABEL, from, to - from, true, orderedLayerInModel);
        // A null list from the handler becomes an empty list.
        if (vshChildren == null) {
            _category.debug(MessageRepository.getMessage("120134",
                    new Object[] {"API", "getChildren", "View", view, "Child node", node}));
            return new ArrayList();
        } else {
            List children = convertVshNodes(vshChildren, VTNodeType.REGULAR, view);
            _category.debug(MessageRepository.getMessage("120149", new Object[] {"Children", children}));
            return children;
        }
    }

    public List getChildren(VTView view, VTNode node, int from, int to) throws VTDataProviderException,
            VTViewNotFoundException, VTMissingEntityException {
        // Delegates with no ordered layer list.
        return getChildren(view, node, from, to, null);
    }

    /**
     * @inheritDoc
     */
    public Iterator getEquivalentNodes(VTView view, VTNode node) throws VTDataProviderException,
            VTViewNotFoundException, VTMissingEntityException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getEquivalentNodes", "View", view, "Node", node}));
        // Finds every node in the view that stands for the same CMDB object as this node.
        List equivalent = _getEquivalentNodes(view, node.getSystemID());
        // Removes the queried node, using equals as defined by VTNode, so the result holds only
        // the other occurrences.
        equivalent.remove(node);

        _category.debug(MessageRepository.getMessage("120149", new Object[] {"Equivalent nodes", equivalent}));
        return equivalent.iterator();
    }

    /**
     * @inheritDoc
     */
    public Iterator getEquivalentNodes(VTView view, VTIDWrapper cmdbID) throws VTDataProviderException,
            VTViewNotFoundException, VTMissingEntityException {
        _category.debug(MessageRepository.getMessage("120131",
                new Object[] {"API", "getEquivalentNodes", "View", view, "CMDB ID", cmdbID}));
        // Keyed by a CMDB ID, the result includes every node for that object, with nothing
        // removed.
        List equivalent = _getEquivalentNodes(view, cmdbID);

        _category.debug(MessageRepository.getMessage("120149", new Object[] {"Equivalent nodes", equivalent}));
        return equivalent.iterator();
    }

    /**
     * @see com.melsaro.am.admin.viewtraverse.logic.VTDataProvider#getEquivalentNodes(com.melsaro.am.admin.viewtraverse.element.VTView, com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper[])
     */
    public Iterator getEquivalentNodes(VTView view,
                                       VTIDWrapper[] cmdbIDs) throws VTDataProviderException,
                                                                     VTViewNotFoundException,
                                                                     VTMissingEntityException
    {
        _category.debug(MessageRepository.getMessage("120131",
                               new Object[] {"API", 
                                             "getEquivalentNodes", 
                                             "View", 
                                             view,
                                             "CMDB IDs", cmdbIDs}));        
        // All IDs are resolved in one handler call; nodes that have no match in the view are
        // skipped.
        List equivalent = _getEquivalentNodes(view, cmdbIDs);
        _category.debug(MessageRepository.getMessage("120149", 
                               new Object[] {"Equivalent nodes", equivalent}));        
        return equivalent.iterator();
    }    

    /**
     * @inheritDoc
     */
    public Collection getSubTree(VTView view, VTNode node, int maxLayers, int maxLayerSize, int maxSubtreeSize) 
        throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException, VTLayerTooLargeException, VTSubtreeTooLargeException 
    {    
        _category.debug(MessageRepository.getMessage("120131",
                new Object[]{"API", "getSubTree",
                             "View", view,
                             "Node", node,
                             "Max layers", new Integer(maxLayers),
                             "Max layer size", new Integer(maxLayerSize),
                             "Max size", new Integer(maxSubtreeSize)
        }));    

        VTIDWrapper rootId = null;
        // A null node means the subtree starts at the view itself, whose ID serves as the root ID.
        if (node == null) {
        	rootId = view.getID();
        } else {
        	rootId = node.getID();            
        }
        
        // The size limits are passed through; the signature declares VTLayerTooLargeException and
        // VTSubtreeTooLargeException for a layer or a subtree that is too large.
        final List vshTreeNodes = getVSHandler().getSubTree(view.getID(), rootId, maxLayers, maxLayerSize, maxSubtreeSize);
        // The flat list is linked into a forest, so the returned collection holds only the top
        // nodes.
        Collection roots = convertVshNodesToForest(vshTreeNodes, VTNodeType.REGULAR, view);
        _category.debug(MessageRepository.getMessage("120419", new Object[]{"Size", new Integer(vshTreeNodes.size())}));
        return roots;       
    }


    /**
     * Calls remove on the view system and views handlers; the CMDB handler is left alone. The
     * fields keep their references, so lazy getters return these same instances until init runs
     * again.
     */
    public void clean() {
        if (_vsHandler != null) {
            _vsHandler.remove();
        }
        if (_viewsHandler != null) {
            _viewsHandler.remove();
        }
    }

    /**
     * Resets every handler and the cached search limit, so the next calls build handlers for the
     * new user and read that user's setting.
     */
    public void setUserData(BasicUserData userData) {
        init(userData);
    }

    public BasicUserData getUserData() {
        return _userData;
    }


    /**
     * Lazily reads the limit from settings; for example, a setting of 500 is cached and reused,
     * while an empty setting leaves 2000 in place and the read is retried on the next call.
     */
    public int getMaxResultsSize() {
        // The settings repository is queried only until a positive value has been stored.
        if (!_maxResultsSizeFetched) {
            int temp = _getMaxResultsSize();
            // Zero and negative values, including the zero returned on errors, are ignored so the
            // current limit stays in force.
            if (temp > 0) {
                _maxResultsSize = temp;
                _maxResultsSizeFetched = true;
            }
        }        
        return _maxResultsSize;
    }

    /**
     * **************** Internal methods ********************
     */

    private ViewSystemHandler getVSHandler() throws VTDataProviderException {
        // The user data in place when the handler is first needed is the data it is built with.
        if (_vsHandler == null) {
            _category.debug(MessageRepository.getMessage("120136"));
            _vsHandler = VSHProviderFactory.getInstance().create(_userData);
        }
        return _vsHandler;
    }

    /**
     * Created on first use from the CMDB handler factory with the current user data.
     */
    private CMDBHandler getCMDBHandler() throws VTDataProviderException {
        if (_cmdbHandler == null) {
            _category.debug(MessageRepository.getMessage("120137"));
            _cmdbHandler = CMDBHProviderFactory.getInstance().create(_userData);
        }
        return _cmdbHandler;
    }

    /**
     * Protected, so a subclass can replace how the views handler is obtained; the factory receives
     * no user data.
     */
    protected ViewsHandler getViewsHandler() throws VTDataProviderException {
        if (_viewsHandler == null) {
            _category.debug(MessageRepository.getMessage("120138"));
            _viewsHandler = ViewsHandlerFactory.getInstance().create();
        }
        return _viewsHandler;
    }

    /**
     * Converts each VSH node with the given node type and view; a null list would fail on size(),
     * so callers must pass a list.
     */
    private List convertVshNodes(List vshNodes, VTNodeType nodeType, VTView view) {
        List nodes = new ArrayList(vshNodes.size());

        for (Iterator iter = vshNodes.iterator(); iter.hasNext();) {
            VSHNode vshNode = (VSHNode) iter.next();
            nodes.add(convertVshNode(vshNode, nodeType, view));
        }
        return nodes;
    }

    /**
     * Builds tree nodes for a flat VSH list and links each one to its parent when that parent is
     * in the same list. For example, with A whose parent X was not fetched, and B and C whose
     * parent is A, the result is the single root A with children B and C.
     */
    private Collection convertVshNodesToForest(List vshNodes, VTNodeType nodeType, VTView view) throws VTDataProviderException {
        Map node2parent = new HashMap(vshNodes.size());
        Map id2node = new HashMap(vshNodes.size());
        
        // First pass creates every tree node, so that parents can be found no matter where they
        // appear in the list.
        for (Iterator iter = vshNodes.iterator(); iter.hasNext();) {
            VSHNode vshNode = (VSHNode) iter.next();
            VTNode node = convertVshNode(vshNode, nodeType, view);            
            VTTreeNodeImpl treeNode = VTTreeObjectsFactory.getInstance().createNode(node);
            
            // Keys on the tree node object and stores the parent ID; the parents are resolved only
            // in the second pass.
            node2parent.put(treeNode, vshNode.getParentId());
            id2node.put(node.getID(), treeNode);            
        }

        // Roots are gathered in a HashSet, and the children are added in HashMap iteration order,
        // not in the order the handler returned them.
        Collection roots = new HashSet();
        Set entrySet = node2parent.entrySet();
        for (Iterator entrySetIter = entrySet.iterator(); entrySetIter.hasNext();) {
            Map.Entry entry = (Map.Entry) entrySetIter.next();
            VTTreeNodeImpl treeNode = (VTTreeNodeImpl) entry.getKey();
            VTIDWrapper parentId = (VTIDWrapper)entry.getValue();
            
            // If two VSH nodes share an ID, the one converted last wins in id2node and becomes the
            // parent of their children.
            VTTreeNodeImpl treeParentNode = (VTTreeNodeImpl) id2node.get(parentId);
            if (treeParentNode != null) {
                treeNode.setParent(treeParentNode);
                treeParentNode.addChild(treeNode);
            } else {
                // A node whose parent ID is null or not among the fetched nodes becomes a root.
                roots.add(treeNode);
            }            
        }
        
        return roots;
    }    

    /**
     * Wraps each node change with its change type; the array must not be null, which getChanges
     * ensures.
     */
    private List convertChanges(VSHNodeChange[] vshChanges, VTView view) {
        List changes = new ArrayList(vshChanges.length);

        for (int i = 0; i < vshChanges.length; i++) {
            final VSHNodeChange vshChange = vshChanges[i];
            changes.add(VTChangeFactory.create(vshChange.getChangeType(),
                                               convertVshNode(vshChange.getNode(), view)));
        }

        return changes;
    }

    /**
     * Array variant that keeps null entries as null, unlike the list variant below, which drops
     * them.
     */
    private List convertVshNodes(VSHNode[] vshNodes, VTView view) {
        List nodes = new ArrayList(vshNodes.length);

        for (int i = 0; i < vshNodes.length; i++) {
            final VSHNode vshNode = vshNodes[i];
            // Keeping the null slot preserves the one-to-one match between the input IDs and the
            // output.
            if (vshNode == null) {
                nodes.add(null);
            } else {
                nodes.add(convertVshNode(vshNode, view));
            }
        }
        return nodes;
    }

    /**
     * This method converts a list of {@link VSHNode view system handler nodes} to a list of MAM nodes.
     * Null entries (objects without a node in the MAM view) are skipped; the first such
     * occurrence is logged.
     *
     * @param view      The MAM view to which to convert the nodes.
     * @param vshNodes  The VSH nodes to convert.
     *
     * @return     A list of MAM nodes.
     */
    private List convertVshNodes(VTView view, List vshNodes) {
        // Makes sure the missing-node message is logged at most once per call, however many
        // entries are null.
        boolean bLogged = false;
        List nodesList = new ArrayList(vshNodes.size());
        for (Iterator iter = vshNodes.iterator(); iter.hasNext();) {
            VSHNode vshNode = (VSHNode) iter.next();
            // Null entries are skipped, so the result can be shorter than the input.
            if (vshNode == null) {
                if (! bLogged) {
                _category.debug(
                    "Some CMDB objects do not have equivalent nodes in the relevant view (" + view + ") in MAM. " + 
                    "This may occur due to synchronization."
                );
                    bLogged = true;
                }
            } else {
                nodesList.add(convertVshNode(vshNode, view));
            }
        }
        return nodesList;
    }

    /**
     * Shortcut that converts with the REGULAR node type.
     */
    private VTNode convertVshNode(VSHNode vshNode, VTView view) {
        return convertVshNode(vshNode, VTNodeType.REGULAR, view);
    }

    /**
     * The factory builds the node from the VSH node, the type and the view; no null check is made
     * here.
     */
    private VTNode convertVshNode(VSHNode vshNode, VTNodeType nodeType, VTView view) {
        VTNode node = VTNodeFactory.getInstance().create(vshNode, nodeType, view);        
        return node;
    }

    /**
     * Plain nodes are built from the CMDB object and the user data, with no link to any view.
     */
    private VTNode convertCmdbObj(CmdbObject cmdbObj) {
        VTNode node = VTNodeFactory.getInstance().create(cmdbObj, VTNodeType.REGULAR, _userData);
        return node;
    }

    /**
     * Maps one CMDB object to its nearest symbol in the view. A missing entity or a missing view
     * is logged and gives null instead of an exception.
     */
    private VTNode convertCmdbObjAsMAM(VTView view, CmdbObject cmdbObject) throws VTDataProviderException {
        VTNode mamNode = null; 
        try {
            VTIDWrapper cmdbObjectID = VTIDWrapperFactory.restore(cmdbObject.getID().toString());
            // The ID is rebuilt from its string form so that it fits the VSH handler's wrapper
            // type.
            VSHNode vshNode = getVSHandler().getNearestSymbol(view.getID(), cmdbObjectID);            
            mamNode = convertVshNode(vshNode, view);
        } catch (VTMissingEntityException e) {
            _category.error("Some entity does not exist ", e);
        } catch (VTViewNotFoundException e) {
            _category.error("MAM View '" + view.getID() + "' does not exist ", e);
        }
        return mamNode;
    }       
        
    /**
     * Converts many CMDB objects to MAM nodes in one handler call and never returns null: a
     * missing entity or view is logged and gives an empty list.
     */
    private List convertCmdbObjAsMAM(VTView view, CmdbObjects cmdbObjects, boolean returnAll)
        throws VTDataProviderException {
                
        List mamNodes = null; 
        try {
            int i = 0;
            // The array is sized from cmdbObjects.size(), so the iterator must yield exactly that
            // many objects.
            VTIDWrapper[] cmdbObjectIDs = new VTIDWrapper[cmdbObjects.size()];
            for (ReadOnlyIterator iter = cmdbObjects.getObjectsIterator(); iter.hasNext();) {
                CmdbObject cmdbObj = (CmdbObject) iter.next();
                cmdbObjectIDs[i++] = VTIDWrapperFactory.restore(cmdbObj.getID().toString());
            }                        
            List vshNodes = null;
            // returnAll fetches every equivalent node, so an object shown in three places yields
            // three nodes; otherwise only its nearest symbol is used.
            if (returnAll) {
                vshNodes = getVSHandler().getMultiEquivalentNodes(view.getID(), cmdbObjectIDs);
            } else {
                // The nearest-symbol array is wrapped as a fixed-size list so that the list
                // converter, which skips null entries, can be shared.
                vshNodes = Arrays.asList(getVSHandler().getMultiNearestSymbols(view.getID(), cmdbObjectIDs));
            }
            mamNodes = convertVshNodes(view, vshNodes);
        } catch (VTMissingEntityException e) {
            _category.error("Some entity does not exist ", e);
        } catch (VTViewNotFoundException e) {
            _category.error("MAM View '" + view.getID() + "' does not exist ", e);
        }
        
        // Covers the exception paths above, where mamNodes was never assigned.
        if (mamNodes == null) {
            mamNodes = new ArrayList();
        }
        return mamNodes;
    }       
    
    /**
     * Search result nodes are built from the view, the CMDB object and the user data.
     */
    private VTSearchResultNode convertCmdbObj(VTView view, CmdbObject cmdbObj) {
        VTSearchResultNode node = VTNodeFactory.getInstance().create(view, cmdbObj, _userData);
        return node;
    }    

    /**
     * Resolves the class through getClassModel on every call, so a lookup also logs a class model
     * request.
     */
    private CmdbClass getCmdbClass(VTClassWrapper cls) throws VTDataProviderException {
        final CmdbClassModel classModel = getClassModel();
        final CmdbClass classObj = ((CmdbClassModelQuery) classModel).getClass(cls.getWrappedObject());
        return classObj;
    }

    /**
     * Returns the nodes for one system ID with null entries dropped; a null handler result becomes
     * an empty list.
     */
    private List _getEquivalentNodes(VTView view,
                                     VTIDWrapper systemID) throws VTDataProviderException,
                                                            VTMissingEntityException,
                                                            VTViewNotFoundException {
        List vshChildren = getVSHandler().getEquivalentNodes(view.getID(), systemID);
        // A null handler result is logged and turned into an empty list, so the caller in
        // getEquivalentNodes can call remove on it.
        if (vshChildren == null) {
            _category.debug(MessageRepository.getMessage("120135",
                    new Object[] {"View", view, "System ID", systemID}));
            return new ArrayList();
        }
        
        List equivalent = convertVshNodes(view, vshChildren);

        return equivalent;
    }    

    /**
     * Multi-ID variant with the same null handling; the result is not grouped per input ID.
     */
    private List _getEquivalentNodes(VTView             view,
                                     VTIDWrapper[]      systemIDs) throws VTDataProviderException,
                                                             VTMissingEntityException,
                                                             VTViewNotFoundException {

        List vshChildren = getVSHandler().getMultiEquivalentNodes(view.getID(), systemIDs);
        if (vshChildren == null) {
            _category.debug(MessageRepository.getMessage("120135",
                    new Object[] {"View", view, "System IDs", systemIDs}));
            return new ArrayList();
        }
        
        List equivalent = convertVshNodes(view, vshChildren);

        return equivalent;
    }    


    /**
     * The view's TQL ID string serves as the TQL name in every CMDB handler call.
     */
    private String getTQLName(VTView view) {
        return view.getTQLID().getWrappedAsString();
    }


    /**
     * Reads the per-customer setting vt.maximalSearchResultsSize from the ViewExplorer context and
     * returns 0 when it is absent, empty, unparsable or cannot be read.
     */
    private int _getMaxResultsSize() {
        int maxObjects = 0;
        SettingsTBP settingsTBP = null;

        try {
            // Any exception from creating the settings or reading the variable is caught below, so
            // this method never throws.
            settingsTBP = SettingsFactory.create();
            String sValue = settingsTBP.getVariable(
                                    "ViewExplorer",
                                    "vt.maximalSearchResultsSize",
                                    _userData.getActiveCustomerID()
                                    );
            
            // A null or empty value leaves maxObjects at 0, which getMaxResultsSize ignores.
            if (sValue!= null && sValue.length() > 0) {
                // A value that is not a number throws NumberFormatException, which the catch below
                // handles, leaving the result at 0.
                maxObjects = Integer.valueOf(sValue).intValue();
            } else {
                _category.error("vt.maximalSearchResultsSize does not exist in the settings repository. " +
                                maxObjects +
                                " will be used as a default value.");
            }
        } catch (Exception e) {
            // The catch returns 0, so getMaxResultsSize keeps its current limit and reads the
            // setting again next time.
            _category.error("Failed to read the maximum number of objects for view traverse search from BAC settings for customer " +
                            _userData.getActiveCustomerID() +
                            ". Setting it to " + maxObjects,
                            e);
        }
        return maxObjects;
    }

    /**
     * Shared by the constructor and setUserData; it drops every cached handler and the fetched
     * limit, so nothing built for the previous user is reused.
     */
    private void init(BasicUserData userData) {
        _vsHandler = null;
        _cmdbHandler = null;
        _viewsHandler = null;
        _userData = userData;
        // The default is restored before the settings lookup, so searches have a limit even if
        // that lookup never succeeds.
        _maxResultsSize = DEFAULT_MAX_RESULTS_SIZE;
        _maxResultsSizeFetched = false;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a failure during static
     * initialisation surfaces as an Error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
