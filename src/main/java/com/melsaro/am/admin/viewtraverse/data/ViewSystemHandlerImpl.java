/*
 * Translates view-traversal requests into view-system query operations and runs them through one
 * MamApi handle created per instance. Each public method turns VTIDWrapper ids into CmdbObjectID
 * values by their string form and builds a view operation. It executes it via invokeOperation
 * under a CmdbContext built from the stored BasicUserData, then reads the answer back from the
 * operation object with getResult. Returned symbols or object state holders that are not mapnodes
 * are dropped or left as null, and the rest become VSHNode values through SymbolToNodeConvertor or
 * OshToNodeConvertor. Failures are mapped the same way everywhere: a view-name lookup failure
 * becomes VTViewNotFoundException, other view-system failures become VTDataProviderException, and
 * runtime exceptions are logged and rethrown unchanged. Apart from the user data and API handle
 * the instance keeps no per-call state, so after construction its methods can be called in any
 * order.
 */
package com.melsaro.am.admin.viewtraverse.data;

import appilog.common.system.types.ObjectStateHolder;
import appilog.common.system.types.ViewSymbolCountData;
import appilog.common.system.types.cache.viewcache.ViewChange;
import appilog.common.system.types.mapsymbols.DataWithResultCode;
import appilog.common.system.types.mapsymbols.MapViewStatus;
import appilog.common.system.types.mapsymbols.SymbolBase;
import appilog.common.system.types.mapsymbols.SymbolNode;
import appilog.common.system.types.mapsymbols.viewDefinitionData.ViewDefinitionData;
import appilog.common.system.types.vectors.CmdbIdsVector;
import appilog.common.system.types.vectors.ObjectStateHolderVector;
import appilog.common.system.types.vectors.SymbolBaseVector;
import appilog.framework.client.manage.api.MamApi;
import appilog.framework.client.manage.api.impl.MamApiFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import appilog.framework.shared.manage.MamResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import appilog.framework.shared.manage.impl.MamResponseException;
import appilog.framework.shared.manage.operation.MamOperation;
import appilog.framework.shared.view.operation.exception.PathNotFoundViewOperationException;
import appilog.framework.shared.view.operation.exception.ViewByNameNotFoundViewOperationException;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetFirstLayerBulkSorted;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetLayerBulkSorted;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetPath;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetPathFromRoot;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetShortestPath;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetShortestPaths;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetSubTree;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetSymbol;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetSymbols;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetSymbolsOfObject;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetSymbolsOfObjects;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetViewChanges;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetViewDefinitionData;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetViewStatus;
import appilog.framework.shared.view.operation.query.impl.ViewOperationGetViewSymbolCount;
import appilog.framework.shared.view.operation.query.impl.ViewOperationIsLinkExist;
import appilog.framework.shared.view.operation.query.impl.ViewOperationIsObjectExist;
import appilog.server.mapserver.symbols.MapSymbolNode;

import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCountFactory;
import com.melsaro.am.admin.viewtraverse.exception.VTChangesNotAvailableException;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTLayerTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.exception.VTSubtreeTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTTopologyException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTChangeType;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Every public query follows the same shape: log entry, parse ids (a malformed id aborts before
 * any remote call), build one operation, invoke it, convert the result, log exit. getPath issues a
 * second operation when the first direction fails. getSubTree on the view itself and getChanges
 * first resolve the view name through getViewId. getParent is built from two getNode calls rather
 * than its own operation.
 */
public class ViewSystemHandlerImpl implements ViewSystemHandler {

    /** Log for main class. */
    private Log m_log = LogFactory.getEasyLog(ViewSystemHandlerImpl.class);

    /**
     * Used in the getChildren call, not to overload the client if it doesn't give any parameters for the tree
     * retrieval.
     */
    private int MAX_NODES = 100000;

    /**
     * Supplies the active customer id and the user id for every view-system call through
     * getMamContext. The constructor stores it only after rejecting null, so getMamContext
     * dereferences it without a null check.
     */
    private BasicUserData m_basicUserData = null;

    /**
     * Api to local server.
     */
    private MamApi m_localApi = null;


    /**
     * Caller application name passed to the view system.
     */
    private static final String VIEW_TRAVERSE_CALLER_APPLICATION_NAME = "ViewTraverse";

    /**
     * The MamResponse returned here is handed back, but no method in this class reads it. Each
     * caller instead reads its answer from the same operation object through getResult, and only
     * after this call has returned. A MamResponseException from the API passes straight through to
     * the caller's catch blocks.
     */
    private MamResponse invokeOperation(MamOperation operation) throws MamResponseException {
        return m_localApi.executeOperation(operation, getMamContext());
    }

    /**
     * A new CmdbContext is built on every call, and the customer id is read from the user data
     * each time rather than cached. A change to the active customer in the same BasicUserData
     * object is therefore used by the next operation. The caller application name is always
     * ViewTraverse.
     */
    private CmdbContext getMamContext() {
        CmdbCustomerID mamCustomerID = CmdbCustomerID.Factory.createCMDBCustomerID(m_basicUserData.getActiveCustomerID());
        return CmdbContextFactory.createCmdbContext(mamCustomerID, m_basicUserData.getUserID(), VIEW_TRAVERSE_CALLER_APPLICATION_NAME);
    }

    /**
     * Constructor.
     * 
     * @param basicUserData
     *            holds basic user data
     * @throws VTDataProviderException
     *             view system API creation failed
     */
    public ViewSystemHandlerImpl(BasicUserData basicUserData) throws VTDataProviderException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter ViewSystemHandlerImpl constructor.");
        }
        // Null user data is rejected with an IllegalArgumentException before the API handle is
        // created, because every later operation builds its context from this object and would
        // otherwise fail only at its first call.
        if (basicUserData == null) {
            m_log.debug("BasicUserData is null");
            throw new IllegalArgumentException("BasicUserData is null");
        }

        m_basicUserData = basicUserData;
        // The API handle is created once here and reused for the life of the instance. A
        // MamResponseException from the factory is wrapped in VTDataProviderException with the
        // cause attached. A runtime exception is logged and rethrown unchanged; in both cases no
        // instance is produced.
        try {
            m_localApi = MamApiFactory.createAPI();
        } catch (MamResponseException ex) {
            m_log.debug("Caught view system exception in createAPI", ex);
            throw new VTDataProviderException("Caught view system exception in createAPI", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        m_basicUserData = basicUserData;
    }

    /**
     * Only logs the call; nothing is released.
     */
    public void remove() {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter remove.");
        }
    }

    /**
     * Implement getChildrens.
     * 
     * @param viewId
     *            the view id
     * @param symbolId
     *            the parent symbol id
     * @return List of nodes
     * @throws VTDataProviderException
     *             get children failed
     * @throws VTMissingEntityException
     *             parent symbol is missing
     * @throws VTViewNotFoundException
     *             the view is missing
     */
    public List getChildren(VTIDWrapper viewId, VTIDWrapper symbolId) throws VTDataProviderException,
            VTMissingEntityException, VTViewNotFoundException {
        // Convenience overload with fixed defaults: sort by label, start at index 0, ask for up to
        // MAX_NODES (100000) children, ascending order, and no ordered layer list. It therefore
        // passes the paging check below, and a view system returning nothing still yields an empty
        // list rather than null.
        return getChildren(viewId, symbolId, VSHSortAttribute.LABEL, 0, MAX_NODES, true);
    }

    /**
     * Implement getChildrens.
     * 
     * @param viewId
     *            the view id
     * @param symbolId
     *            the parent symbol id
     * @param sortAttribute
     *            the attribute by which we sort
     * @param startIndex
     *            start index
     * @param size
     *            number of child to return
     * @return List of nodes
     * @throws VTDataProviderException
     *             get children failed
     * @throws VTMissingEntityException
     *             parent symbol is missing
     * @throws VTViewNotFoundException
     *             the view is missing
     */
    public List getChildren(VTIDWrapper viewId, VTIDWrapper symbolId, VSHSortAttribute sortAttribute, int startIndex, int size, boolean ascending, List orderedLayerInModel) throws VTDataProviderException,
            VTMissingEntityException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getChildren viewId:" + viewId + " symbolId:" + symbolId + " sortAttribute:"
                    + sortAttribute + " startIndex:" + startIndex + " size:" + size);
        }

        // Paging arguments are checked before any id parsing or remote call. startIndex must be
        // zero or more and size at least one. For example, (0, 1) and (40, 20) pass, while (-1,
        // 10) and (5, 0) throw IllegalArgumentException without contacting the view system.
        if ((startIndex < 0) || (size <= 0)) {
            m_log.debug("Illegal arguments start index:" + startIndex + " size:" + size);
            throw new IllegalArgumentException("Illegal arguments. start index:" + startIndex + " size:" + size);
        }

        List<VSHNode> children = null;

        CmdbObjectID iSymbolId = null;
        try {
            // The parent symbol id is restored from the wrapper's string form. If the string is
            // not a valid object id, the IllegalArgumentException is replaced by a
            // VTDataProviderException that names the id but does not carry the parse exception as
            // its cause.
            iSymbolId = CmdbObjectID.Factory.restoreObjectID(symbolId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal symbol id " + symbolId.toString());
            throw new VTDataProviderException("Illegal symbol id " + symbolId.toString());
        }

        try {
            // The view is addressed by its name string while the parent is the parsed object id.
            // The sort attribute travels as its string form, and paging, direction and the
            // optional ordered layer list are passed through unchanged. This method does no
            // sorting or slicing of its own.
            ViewOperationGetLayerBulkSorted getLayer = new ViewOperationGetLayerBulkSorted(viewId.toString(),
                    iSymbolId, sortAttribute.toString(), startIndex, size, ascending, orderedLayerInModel);
            invokeOperation(getLayer);
            ObjectStateHolderVector osv = getLayer.getResult();
            // A null result is replaced by an empty LinkedList, so callers always receive a list.
            // Otherwise only holders whose object class is mapnode survive conversion. The
            // returned list can therefore be shorter than size even when the view system filled
            // the page.
            if (osv != null) {
                children = convertOSHVToVTNodeList(osv);
                if (m_log.isDebugEnabled()) {
                    m_log.debug("Found total of " + children.size() + " child nodes in view " + viewId
                            + " for parent symbol " + symbolId);
                }
            } else {
                children = new LinkedList<VSHNode>();
                if (m_log.isDebugEnabled()) {
                    m_log.debug("The view system return null for child elements in view " + viewId
                            + " for parent symbol " + symbolId);
                }

            }

        } catch (ViewByNameNotFoundViewOperationException ex) {
            // A view-name lookup failure is reported as VTViewNotFoundException with the view name
            // in the message. Any other view-system failure becomes VTDataProviderException
            // carrying the cause, and runtime exceptions are logged and then rethrown unchanged.
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" + viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught view system exception in getChildren", ex);
            throw new VTDataProviderException("Caught view system exception", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getChildren successfully.");
        }

        return children;
    }

    public List getChildren(VTIDWrapper viewId, VTIDWrapper symbolId, VSHSortAttribute sortAttribute, int startIndex, int size, boolean ascending) throws VTDataProviderException,
            VTMissingEntityException, VTViewNotFoundException {
        // Delegates to the full overload with a null ordered layer list; the paging check and
        // result handling are the same as there.
        return getChildren(viewId, symbolId, sortAttribute, startIndex, size, ascending, null);
    }

    /**
	 * Implements get first layer.
	 * 
	 * @param viewId
	 *            the view id
	 * @param sortAttribute
	 *            the attribute by which we sort
	 * @param startIndex
	 *            start index
	 * @param size
	 *            number of child to return
	 * @return List of root nodes
	 * @throws VTDataProviderException
	 *             get children failed
	 * @throws VTMissingEntityException
	 *             parent symbol is missing
	 * @throws VTViewNotFoundException
	 *             the view is missing
	 */
	public List getRoot(VTIDWrapper viewId, VSHSortAttribute sortAttribute,
			int startIndex, int size, boolean ascending, List orderedLayerInModel)
			throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {
		if (m_log.isDebugEnabled()) {
			m_log.debug("Enter getRoot viewId:" + viewId + " sortAttribute:"
					+ sortAttribute + " startIndex:" + startIndex + " size:"
					+ size);
		}

		// The same paging rule as getChildren applies: a negative startIndex or a non-positive
		// size is rejected with IllegalArgumentException before the view system is contacted.
		if ((startIndex < 0) || (size <= 0)) {
			m_log.debug("Illegal arguments start index:" + startIndex
					+ " size:" + size);
			throw new IllegalArgumentException(
					"Illegal arguments. start index:" + startIndex + " size:"
							+ size);
		}

		List<VSHNode> children = null;

		try {
			// No parent symbol is given here, so nothing needs parsing and no malformed-id error
			// can occur. The operation asks for the view's first layer with the same sort, paging,
			// direction and ordered-layer arguments that a child layer request uses.
			ViewOperationGetFirstLayerBulkSorted getLayer = new ViewOperationGetFirstLayerBulkSorted(
					viewId.toString(), sortAttribute.toString(), startIndex,
					size, ascending, orderedLayerInModel);
			invokeOperation(getLayer);
			ObjectStateHolderVector osv = getLayer.getResult();
			// A null result from the view system becomes an empty list. Otherwise
			// convertOSHVToVTNodeList keeps only mapnode holders, in the order the view system
			// returned them.
			if (osv != null) {
				children = convertOSHVToVTNodeList(osv);
				if (m_log.isDebugEnabled()) {
					m_log.debug("Found total of " + children.size()
							+ " root nodes in view " + viewId);
				}
			} else {
				children = new LinkedList<VSHNode>();
				if (m_log.isDebugEnabled()) {
					m_log.debug("The view system return null for root nodes in view "
							+ viewId);
				}
			}
		} catch (ViewByNameNotFoundViewOperationException ex) {
			m_log.debug("The requested view '" + viewId.toString()
					+ "' was not found.");
			throw new VTViewNotFoundException("The requested view '"
					+ viewId.toString() + "' was not found.");
		} catch (MamResponseException ex) {
			m_log.debug("Caught view system exception in getRoot", ex);
			throw new VTDataProviderException("Caught view system exception",
					ex);
		} catch (RuntimeException ex) {
			m_log.debug("Caught unknown RuntimeException", ex);
			throw ex;
		}

		if (m_log.isDebugEnabled()) {
			m_log.debug("Leave getRoot successfully.");
		}
		return children;
	}

	/**
     * Implements get first layer.
     * 
     * @param viewId
     *            the view id
     * @param sortAttribute
     *            the attribute by which we sort
     * @param startIndex
     *            start index
     * @param size
     *            number of child to return
     * @return List of root nodes
     * @throws VTDataProviderException
     *             get children failed
     * @throws VTMissingEntityException
     *             parent symbol is missing
     * @throws VTViewNotFoundException
     *             the view is missing
     */
    public List getRoot(VTIDWrapper viewId, VSHSortAttribute sortAttribute, int startIndex, int size, boolean ascending) throws VTDataProviderException,
            VTMissingEntityException, VTViewNotFoundException {
        // Delegates with a null ordered layer list, so the paging check and null-to-empty handling
        // of the full overload apply.
        return getRoot(viewId, sortAttribute, startIndex, size, ascending, null);
    }

    /**
     * Resolves a view name to the view's object id by fetching its definition data. getSubTree and
     * getChanges call it because their operations take the id rather than the name. Every call
     * costs one extra view-system round trip.
     */
    public CmdbObjectID getViewId(String viewId) throws VTDataProviderException, VTViewNotFoundException {
        ViewOperationGetViewDefinitionData viewOperationGetViewDefinitionData = new ViewOperationGetViewDefinitionData(
                viewId);
        ViewDefinitionData viewDefinitionData = null;
        try {
            invokeOperation(viewOperationGetViewDefinitionData);
            viewDefinitionData = viewOperationGetViewDefinitionData.getResult();
            // A missing definition means the view system did not find the view, reported as
            // VTViewNotFoundException. A definition that exists but has a null id is reported as
            // VTDataProviderException instead, so callers can tell an absent view from an unusable
            // answer.
            if (viewDefinitionData == null) {
                m_log.debug("The view " + viewId + " was not found in view system");
                throw new VTViewNotFoundException("The view " + viewId +
                        " was not found in view system");
            }
            CmdbObjectID id = viewDefinitionData.getViewId();
            if (id == null) {
                m_log.debug("Failed to get the view id for " + viewId + " The id is null");
                throw new VTDataProviderException("Fail to get the view id of view name " + viewId);
            }
            if (m_log.isDebugEnabled()) {
                m_log.debug("The view id for view " + viewId + " is " + id.toString());
            }
            return id;
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Failed to get the view id for " + viewId);
            throw new VTDataProviderException("Fail to get the view id of view name " + viewId, ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

    }

    /**
     * Get the TQL name of view.
     * 
     * @param viewId
     *            the view id
     * @return the TQL name
     * @throws VTDataProviderException
     *             get TQL name failed
     * @throws VTViewNotFoundException
     *             the view is missing
     */
    public String getTQLName(VTIDWrapper viewId) throws VTDataProviderException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getTQLName viewId:" + viewId);
        }

        String strTQLName;
        ViewDefinitionData viewDefinitionData = null;
        try {
            // This reads the same definition data that getViewId fetches but returns the TQL name
            // instead of the id. A null definition becomes VTViewNotFoundException, while a null
            // TQL name inside a found definition is returned to the caller as is.
            ViewOperationGetViewDefinitionData viewDef = new ViewOperationGetViewDefinitionData(viewId.toString());
            invokeOperation(viewDef);
            viewDefinitionData = viewDef.getResult();
            if (viewDefinitionData == null) {
                m_log.debug("The view " + viewId + " was not found in view system");
                throw new VTViewNotFoundException("The view " + viewId +
                        " was not found in view system");
            }
            strTQLName = viewDefinitionData.getTqlName();
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from the view system", ex);
            throw new VTDataProviderException("Caught exception from the view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getTQLName viewId:" + viewId + " strTQLName:" + strTQLName);
        }

        return strTQLName;
    }

    /**
     * Returns the node with the specified id from the view.
     * 
     * @param viewId
     *            the view id, cannot be null
     * @param symbolId
     *            the symbol id, cannot be null
     * @return node
     * @throws VTDataProviderException
     *             failed to get the node data
     * @throws VTViewNotFoundException
     *             the view was not found
     */
    public VSHNode getNode(VTIDWrapper viewId, VTIDWrapper symbolId) throws VTDataProviderException,
            VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getNode viewId:" + viewId + " symbolId:" + symbolId);
        }

        VSHNode node = null;
        SymbolNode symbolNode = null;
        CmdbObjectID iSymbolId = null;
        try {
            // Parsing happens before the view-system try block, so a malformed symbol id is
            // reported as VTDataProviderException before any remote call is made.
            iSymbolId = CmdbObjectID.Factory.restoreObjectID(symbolId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal symbol id " + symbolId.toString());
            throw new VTDataProviderException("Illegal symbol id " + symbolId.toString());
        }
        try {
            // A single symbol is requested by view name and parsed symbol id. The result is a
            // SymbolNode, or null when the view system has nothing for that id.
            ViewOperationGetSymbol getSymbol = new ViewOperationGetSymbol(viewId.toString(), iSymbolId);
            invokeOperation(getSymbol);
            symbolNode = getSymbol.getResult();

            // getNode does not throw for an absent symbol or for a symbol that is not a mapnode.
            // Both cases only log and leave node null, so callers such as getParent must treat
            // null as not found.
            if (symbolNode == null) {
                m_log.debug("Failed to get the symbol in view " + viewId + " symbol id " + symbolId);
            } else {
                SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
                if (!convertor.isMapnode()) {
                    m_log.debug("The requested node type is not mapnode");
                } else {
                    node = convertor.convert();
                }
            }

        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from the view system in getNode", ex);
            throw new VTDataProviderException("Caught exception from the view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getNode successfully.");
        }
        return node;
    }

    /**
     * Get the nodes from the view.
     * 
     * @param viewId
     *            the view id
     * @param symbolIds
     *            symbol ids, cannot be null
     * @return set of nodes.
     * @throws VTDataProviderException
     *             failed to get the nodes data
     * @throws VTViewNotFoundException
     *             the view was not found
     */
    public VSHNode[] getNodes(VTIDWrapper viewId, VTIDWrapper[] symbolIds) throws VTDataProviderException,
            VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getNodes viewId:" + viewId + " symbolIds:" + symbolIds);
        }

        // All ids are parsed before the request is built. The first malformed one aborts the whole
        // call with VTDataProviderException, so no partial result is returned and nothing is sent
        // to the view system.
        CmdbIdsVector cmdbIdsVector = new CmdbIdsVector();
        for (int i = 0; i < symbolIds.length; i++) {
            VTIDWrapper symbolId = symbolIds[i];
            CmdbObjectID cmdbObjectID = null;
            try {
                cmdbObjectID = CmdbObjectID.Factory.restoreObjectID(symbolId.toString());
            } catch (IllegalArgumentException ex) {
                m_log.debug("Illegal symbol id " + symbolId.toString());
                throw new VTDataProviderException("Illegal symbol id " + symbolId.toString());
            }
            cmdbIdsVector.add(cmdbObjectID);
        }

        ViewOperationGetSymbols viewOperationGetSymbols = new ViewOperationGetSymbols(viewId.toString(), cmdbIdsVector);
        // The output array is sized to the input and filled in input order below, whatever order
        // the view system returns symbols in. An empty input array gives an empty output array.
        VSHNode[] nodes = new VSHNode[symbolIds.length];
        try {
            invokeOperation(viewOperationGetSymbols);
            Vector result = viewOperationGetSymbols.getResult();
            Map map = new HashMap();
            for (int i = 0; i < result.size(); i++) {
                VSHNode node = null;
                // Each element is cast to SymbolNode. An element of any other type raises
                // ClassCastException, which the RuntimeException handler logs and rethrows.
                SymbolNode symbolNode = (SymbolNode) result.elementAt(i);
                SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
                if (!convertor.isMapnode()) {
                    m_log.debug("The requested node type is not mapnode");
                } else {
                    node = convertor.convert();
                }
                // Each returned symbol is keyed by its symbol id string. A non-mapnode symbol is
                // still stored, with a null value, so its slot ends up null just like an id the
                // view system did not return.
                map.put(symbolNode.getSymbolId().toString(), node);
            }
            // The lookup relies on a returned symbol id's string matching the requested wrapper's
            // string form. Example: requesting [a, b, a] when the view returns only symbol a gives
            // [nodeA, null, nodeA]. Both a slots read the same map entry, and b has no entry at
            // all.
            for (int i = 0; i < nodes.length; i++) {
                VSHNode node = (VSHNode) map.get(symbolIds[i].toString());
                nodes[i] = node;
            }
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from the view system in getNodes", ex);
            throw new VTDataProviderException("Caught exception from the view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave get successfully.");
        }
        return nodes;
    }

    /**
     * Get parent node.
     * 
     * @param viewId
     *            the view id
     * @param symbolId
     *            the node symbol
     * @return parent node.
     * @throws VTDataProviderException
     *             get parent failed
     * @throws VTMissingEntityException
     *             symbol was not found
     * @throws VTViewNotFoundException
     *             the view was not found
     */
    public VSHNode getParent(VTIDWrapper viewId, VTIDWrapper symbolId) throws VTDataProviderException,
            VTMissingEntityException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getParent viewId:" + viewId + " symbolId:" + symbolId);
        }
        // The child is fetched first because the parent id is only known from the converted node.
        // A null here, whether the symbol is absent or is not a mapnode, becomes
        // VTMissingEntityException below.
        VSHNode node = getNode(viewId, symbolId);
        if (null != node) {
            // The parent is looked up through getNode again. A parent that is absent or is not a
            // mapnode therefore comes back as null rather than as an exception, and a failing view
            // system call still raises VTDataProviderException.
            VSHNode parentNode = getNode(viewId, node.getParentId());
            if (m_log.isDebugEnabled()) {
                m_log.debug("Leave getParent successfully.");
            }
            return parentNode;
        }
        m_log.debug("Can not return the parent node since the node '" + symbolId + "' was not found");
        throw new VTMissingEntityException("Can not return the parent node since the node '" + symbolId +
                "' was not found");
    }

    public void rebuildView(VTIDWrapper viewId) throws VTDataProviderException, VTViewNotFoundException {
    }

    /**
     * Returns the nodes on a path between two symbols, ordered from source to destination. It asks
     * the view system for a path in the given direction first. If that attempt does not succeed,
     * it asks with the ends swapped and reverses the answer, so the caller always sees source
     * first.
     */
    public List getPath(VTIDWrapper viewId, VTIDWrapper sourceSymbolId, VTIDWrapper destinationSymbolId) throws VTDataProviderException, VTTopologyException,
            VTMissingEntityException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getPath viewId:" + viewId + " sourceSymbolId:" + sourceSymbolId + " destinationSymbolId:"
                    + destinationSymbolId);
        }

        CmdbObjectID cmdbSourceSymbolId = null;
        CmdbObjectID cmdbDestinationSymbolId = null;
        try {
            // Both ids are parsed before either path query, each with its own message naming
            // whether the source or the destination was malformed.
            cmdbSourceSymbolId = CmdbObjectID.Factory.restoreObjectID(sourceSymbolId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal source symbol id " + sourceSymbolId.toString());
            throw new VTDataProviderException("Illegal source symbol id " + sourceSymbolId.toString());
        }

        try {
            cmdbDestinationSymbolId = CmdbObjectID.Factory.restoreObjectID(destinationSymbolId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal destination symbol id " + destinationSymbolId.toString());
            throw new VTDataProviderException("Illegal destination symbol id " + destinationSymbolId.toString());
        }

        boolean bReversePath = false; // indicates that we have to reverse the path, because the path
        // was found using the destination node as source
        boolean bPathFound = false;
        // In the first attempt, from source to destination, success is signalled only by
        // invokeOperation returning normally. A PathNotFoundViewOperationException or any other
        // MamResponseException is only logged and leaves bPathFound false, so the reverse attempt
        // runs. A view-name failure aborts at once.
        ViewOperationGetPath viewOperationGetPath = new ViewOperationGetPath(viewId.toString(), cmdbSourceSymbolId,
                cmdbDestinationSymbolId);
        try {
            invokeOperation(viewOperationGetPath);
            bPathFound = true;
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (PathNotFoundViewOperationException ex) {
            // No path was found
            m_log.debug("No path were found between " + sourceSymbolId + " to " + destinationSymbolId);
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system in getPath", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        // Try the reverse direction
        if (!bPathFound) {
            // The second attempt swaps the ends and reassigns viewOperationGetPath, so the result
            // read below always comes from whichever attempt succeeded. Its failures are again
            // only logged, except a view-name failure, which still aborts with
            // VTViewNotFoundException.
            viewOperationGetPath = new ViewOperationGetPath(viewId.toString(), cmdbDestinationSymbolId,
                    cmdbSourceSymbolId);
            try {
                invokeOperation(viewOperationGetPath);
                bPathFound = true;
                bReversePath = true;
            } catch (ViewByNameNotFoundViewOperationException ex) {
                m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
                throw new VTViewNotFoundException("The requested view '" + viewId.toString() + "' was not found.");
            } catch (PathNotFoundViewOperationException ex) {
                // No path was found
                m_log.debug("No path were found between " + sourceSymbolId + " to " + destinationSymbolId);
            } catch (MamResponseException ex) {
                m_log.debug("Caught exception from view system in getPath", ex);
            } catch (RuntimeException ex) {
                m_log.debug("Caught unknown RuntimeException", ex);
                throw ex;
            }
        }
        // Both directions failed, whatever the view-system reason, so the call ends with
        // VTTopologyException rather than VTDataProviderException.
        if (!bPathFound) {
            m_log.debug("No path were found between " + sourceSymbolId + " to " + destinationSymbolId);
            throw new VTTopologyException("No path were found between " + sourceSymbolId + " to " +
                    destinationSymbolId);
        }

        // Example of the reversal: if only the destination-to-source query succeeds and returns
        // [D, X, S], prepending each converted node gives [S, X, D], the same order a forward
        // result would have. Non-mapnode symbols are skipped in either direction, so the path can
        // hold fewer nodes than the view system listed.
        List result = viewOperationGetPath.getResult();
        List<VSHNode> path = new LinkedList<VSHNode>();
        for (int i = 0; i < result.size(); i++) {
            VSHNode node = null;
            SymbolNode symbolNode = (SymbolNode) result.get(i);
            SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
            if (!convertor.isMapnode()) {
                m_log.debug("The requested node type is not mapnode");
            } else {
                node = convertor.convert();
                if (bReversePath) {
                    // If path is backwards, then scroll the list from the end.
                    path.add(0, node);
                } else {
                    path.add(node);
                }
            }
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getPath successfully.");
        }

        return path;
    }

    /**
     * Get path from node given by 'sourceSymbolId'to root, by following parent nodes..
     * 
     * @param viewId
     *            the view id
     * @param sourceSymbolId
     *            the id of the source symbol.
     * @return List of nodes representing the path
     * @throws VTDataProviderException
     *             get path failed
     * @throws VTMissingEntityException
     *             symbol was not found
     * @throws VTViewNotFoundException
     *             the view was not found
     */
    public List getPathToRoot(VTIDWrapper viewId, VTIDWrapper sourceSymbolId) throws VTDataProviderException,
            VTMissingEntityException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getPathToRoot viewId:" + viewId + " sourceSymbolId:" + sourceSymbolId);
        }

        CmdbObjectID cmdbSourceSymbolId = null;
        try {
            cmdbSourceSymbolId = CmdbObjectID.Factory.restoreObjectID(sourceSymbolId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal source symbol id " + sourceSymbolId.toString());
            throw new VTDataProviderException("Illegal source symbol id " + sourceSymbolId.toString());
        }

        // The source symbol is sent to the from-root path operation, and any failure of that query
        // is reported as VTDataProviderException. getPath instead falls back to the reverse
        // direction when its first query fails.
        ViewOperationGetPathFromRoot viewOperationGetPathFromRoot = new ViewOperationGetPathFromRoot(
                viewId.toString(), cmdbSourceSymbolId);
        try {
            invokeOperation(viewOperationGetPathFromRoot);
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system in getPathToRoot", ex);
            throw new VTDataProviderException("Caught exception from view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        // Each mapnode is prepended as it is converted, which reverses the view system's order.
        // Example: a result listed as [R, P, S] becomes [S, P, R], so the returned path starts at
        // the source symbol. Non-mapnode entries are left out, not replaced by null.
        List result = viewOperationGetPathFromRoot.getResult();
        List<VSHNode> path = new LinkedList<VSHNode>();
        for (int i = 0; i < result.size(); i++) {
            VSHNode node = null;
            SymbolNode symbolNode = (SymbolNode) result.get(i);
            SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
            if (!convertor.isMapnode()) {
                m_log.debug("The requested node type is not mapnode");
            } else {
                node = convertor.convert();
                // append nodes to path's start, since we go from source to root.
                path.add(0, node);
            }
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getPathToRoot successfully.");
        }
        return path;
    }

    /**
     * Collects the mapnode symbols that stand for any of the given object ids in the view, using
     * one request. The ids are object ids, not symbol ids. The returned list is flat: it does not
     * record which input id each node came from, and its order follows the view system's result.
     */
    public List getMultiEquivalentNodes(VTIDWrapper viewId, VTIDWrapper[] systemIds) throws VTDataProviderException,
            VTMissingEntityException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getMultiEquivalentNodes viewId:" + viewId);
        }

        // Every id is parsed before the request is built. The first malformed one aborts the call
        // with VTDataProviderException, and nothing is sent.
        ArrayList objectsIds = new ArrayList();
        for (int i = 0; i < systemIds.length; i++) {
            VTIDWrapper systemId = systemIds[i];
            CmdbObjectID cmdbId = null;
            try {
                cmdbId = CmdbObjectID.Factory.restoreObjectID(systemId.toString());
            } catch (IllegalArgumentException ex) {
                m_log.debug("Illegal cmdb id " + systemId.toString());
                throw new VTDataProviderException("Illegal symbol id " + systemId.toString());
            }
            objectsIds.add(cmdbId);
        }

        ViewOperationGetSymbolsOfObjects viewOperationGetSymbolsOfObjects = new ViewOperationGetSymbolsOfObjects(
                viewId.toString(), objectsIds);
        try {
            invokeOperation(viewOperationGetSymbolsOfObjects);
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system in getMultiEquivalentNodes", ex);
            throw new VTDataProviderException("Caught exception from view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        List result = viewOperationGetSymbolsOfObjects.getResult();
        List equivalentNodes = new LinkedList();
        for (int i = 0; i < result.size(); i++) {
            VSHNode node = null;
            SymbolNode symbolNode = (SymbolNode) result.get(i);
            SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
            // Non-mapnode symbols are dropped here rather than kept as null. The list can
            // therefore be shorter than the number of symbols returned, and an object with several
            // symbols in the view contributes one node for each mapnode symbol.
            if (!convertor.isMapnode()) {
                m_log.debug("The requested node type is not mapnode cmdb id:" + symbolNode.getObjectId());
            } else {
                node = convertor.convert();
                equivalentNodes.add(node);
            }
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getMultiEquivalentNodes successfully.");
        }

        return equivalentNodes;
    }

    /**
     * Get equivalent nodes.
     * 
     * @param viewId
     *            the view id
     * @param systemId
     *            the cmdb object id
     * @return List of nodes representing the nodes which are equivalent to the given object id
     * @throws VTDataProviderException
     *             get equivalent note failed
     * @throws VTMissingEntityException
     *             symbol was not found
     * @throws VTViewNotFoundException
     *             view was not found
     */
    public List getEquivalentNodes(VTIDWrapper viewId, VTIDWrapper systemId) throws VTDataProviderException,
            VTMissingEntityException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getEquivalentNodes viewId:" + viewId + " cmdb object id:" + systemId);
        }

        CmdbObjectID cmdbId = null;
        try {
            cmdbId = CmdbObjectID.Factory.restoreObjectID(systemId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal cmdb id " + systemId.toString());
            throw new VTDataProviderException("Illegal cmdb id " + systemId.toString());
        }

        // Single-object form of getMultiEquivalentNodes. It parses one object id and sends one
        // symbols-of-object request, then filters non-mapnode symbols the same way, so the result
        // holds one node per mapnode symbol the view system returned for that object.
        ViewOperationGetSymbolsOfObject viewOperationGetSymbolsOfObject = new ViewOperationGetSymbolsOfObject(viewId
                .toString(), cmdbId);
        try {
            invokeOperation(viewOperationGetSymbolsOfObject);
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system in getEquivalentNodes", ex);
            throw new VTDataProviderException("Caught exception from view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        List result = viewOperationGetSymbolsOfObject.getResult();
        List equivalentNodes = new LinkedList();
        for (int i = 0; i < result.size(); i++) {
            VSHNode node = null;
            SymbolNode symbolNode = (SymbolNode) result.get(i);
            SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
            if (!convertor.isMapnode()) {
                m_log.debug("The requested node type is not mapnode cmdb id:" + symbolNode.getObjectId());
            } else {
                node = convertor.convert();
                equivalentNodes.add(node);
            }
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getMultiEquivalentNodes successfully.");
        }
        return equivalentNodes;
    }

    /**
     * Check if an object is contained in the view.
     * 
     * @param viewId
     *            the view id
     * @param objectId
     *            the object id to check
     * @return true if contained, else false
     * @throws VTDataProviderException
     *             containment check failed
     * @throws VTViewNotFoundException
     *             the view was not found
     */
    public boolean containsObject(VTIDWrapper viewId, VTIDWrapper objectId) throws VTDataProviderException,
            VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter containsObject viewId:" + viewId + " cmdb object id:" + objectId);
        }
        boolean bRetVal = false;
        CmdbObjectID cmdbId = null;
        try {
            cmdbId = CmdbObjectID.Factory.restoreObjectID(objectId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal cmdb id " + objectId.toString());
            throw new VTDataProviderException("Illegal cmdb id " + objectId.toString());
        }

        // The object id is checked by the view system against the view named by the view id
        // wrapper's string; this method makes a single call and does no lookup of its own.
        ViewOperationIsObjectExist viewOperationIsObjectExist = new ViewOperationIsObjectExist(viewId.toString(),
                cmdbId);
        try {
            invokeOperation(viewOperationIsObjectExist);
            Boolean result = viewOperationIsObjectExist.getResult();
            // A null Boolean means the view system gave no answer. It is treated as a failure with
            // VTDataProviderException instead of defaulting to false, so false is returned only
            // when the view system itself reports that the object is absent.
            if (null == result) {
                m_log.debug("Fail to check if the view " + viewId + " contains object " + objectId +
                        " The result is null");
                throw new VTDataProviderException("Fail to check if the view " + viewId + " contains object " +
                        objectId + " The result is null");
            }
            bRetVal = result.booleanValue();
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from the view system", ex);
            throw new VTDataProviderException("Caught exception from the view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave containsObject. The view " + viewId + " contains object " + objectId + " " + bRetVal);
        }

        return bRetVal;
    }

    /**
     * Get a tree which is defined vertically (max layers and items per layer), and horizontally (max number of
     * nodes in the whole sub tree).
     * 
     * @param viewId
     *            the view id
     * @param symbolId
     *            the root symbol of the sub view.
     * @param mumOfLayers
     *            maximal number of layers to retrieve.
     * @param maxLayerSize
     *            maximal tree width.
     * @param maxTreeSize
     *            maximal number of nodes
     * @return List of VSHNodes.
     * @throws VTDataProviderException
     *             incorrect symbol
     * @throws VTViewNotFoundException
     *             view doesn't exist
     * @throws VTMissingEntityException
     *             node sanity didnt succeed
     * @throws VTLayerTooLargeException
     *             one of the layers is too large
     * @throws VTSubtreeTooLargeException
     *             resulting tree is too large
     */
    public List getSubTree(VTIDWrapper viewId, VTIDWrapper symbolId, int mumOfLayers, int maxLayerSize, int maxTreeSize)
            throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException, VTLayerTooLargeException,
            VTSubtreeTooLargeException {

        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getSubTree viewId:" + viewId + " symbol id:" + symbolId);
        }

        ViewOperationGetSubTree viewOperationGetSubTree = null;

        // When the symbol wrapper equals the view wrapper, no symbol id is parsed. The view name
        // is resolved to its object id through an extra getViewId call, and that id fills both the
        // view and root positions of the request. Otherwise the view is passed by name and the
        // symbol id is parsed as usual.
        if (viewId.equals(symbolId)) {
            // getViewId can already throw VTViewNotFoundException or VTDataProviderException here,
            // before the subtree request is built.
            CmdbObjectID cmdbObjectId = getViewId(viewId.toString());
            viewOperationGetSubTree = new ViewOperationGetSubTree(cmdbObjectId, cmdbObjectId, mumOfLayers,
                    maxLayerSize, maxTreeSize);
        } else {
            CmdbObjectID cmdbSymbolId = null;
            try {
                cmdbSymbolId = CmdbObjectID.Factory.restoreObjectID(symbolId.toString());
            } catch (IllegalArgumentException ex) {
                m_log.debug("Illegal symbol id " + symbolId.toString());
                throw new VTDataProviderException("Illegal symbol id " + symbolId.toString());
            }
            // The three limits are passed through unchanged and are not checked here; enforcing
            // them and reporting overflow through the result code is left to the view system.
            viewOperationGetSubTree = new ViewOperationGetSubTree(viewId.toString(), cmdbSymbolId, mumOfLayers,
                    maxLayerSize, maxTreeSize);
        }

        List<VSHNode> subTreeList = new LinkedList<VSHNode>();
        try {
            invokeOperation(viewOperationGetSubTree);
            DataWithResultCode result = viewOperationGetSubTree.getResult();

            // The description of the result code is only computed when debug logging is on, so the
            // lookup costs nothing in normal runs.
            if (m_log.isDebugEnabled()) {
                String codeDescription = ViewOperationGetSubTree.getResultCodeDescription(result.getResultCode());
                m_log.debug("The result code: " + result.getResultCode() + " description" + codeDescription);
            }

            // 10: view not found
            if (result.getResultCode() == 10) {
                String strError = "The view " + viewId + " was not found";
                m_log.debug(strError);
                throw new VTViewNotFoundException(strError);
            }

            // 11: symbol not found in the view
            if (result.getResultCode() == 11) {
                String strError = "The symbol " + symbolId + " was not found in view " + viewId;
                m_log.debug(strError);
                throw new VTMissingEntityException(strError);
            }

            // Result code 2 maps to VTLayerTooLargeException and code 1 to
            // VTSubtreeTooLargeException. Both exceptions are built with -1 for their two numeric
            // arguments. These checks run after 10 and 11, so a missing view or symbol is reported
            // first.
            if (result.getResultCode() == 2) {
                String strError = "The result layer size is too big";
                m_log.debug(strError);
                throw new VTLayerTooLargeException(-1, -1, strError);
            }

            if (result.getResultCode() == 1) {
                String strError = "The result sub tree size is too big";
                m_log.debug(strError);
                throw new VTSubtreeTooLargeException(-1, -1, strError);
            }

            // Any code other than 10, 11, 2 or 1 reaches this point, and the data is read as a
            // collection of SymbolNode values. Only mapnode symbols are converted, and they are
            // added in the collection's iteration order.
            Collection symbols = (Collection) result.getData();

            Iterator iterator = symbols.iterator();
            while (iterator.hasNext()) {
                SymbolNode symbolNode = (SymbolNode) iterator.next();
                VSHNode currentNode = null;
                SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
                if (!convertor.isMapnode()) {
                    m_log.debug("The requested node type is not mapnode");
                } else {
                    currentNode = convertor.convert();
                    subTreeList.add(currentNode);
                }
            }

        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from the view system", ex);
            throw new VTDataProviderException("Caught exception from the view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getSubTree successfully.");
        }

        return subTreeList;
    }

    /**
     * Check if a CI:Link is contained in the view.
     * 
     * @param viewId
     *            the view id
     * @param linkId
     *            the link id to check
     * @return true if contained, else false
     * @throws VTDataProviderException
     *             containment check failed
     * @throws VTViewNotFoundException
     *             the view was not found
     */
    public boolean containsLink(VTIDWrapper viewId, VTIDWrapper linkId) throws VTDataProviderException,
            VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter containsLink viewId:" + viewId + " cmdb link id:" + linkId);
        }
        boolean bRetVal = false;
        // The link id is restored with CmdbLinkID rather than CmdbObjectID. The same null-Boolean
        // rule as containsObject applies: a missing answer raises VTDataProviderException and is
        // never reported as false.
        ViewOperationIsLinkExist viewOperationIsLinkExist = new ViewOperationIsLinkExist(viewId.toString(), CmdbLinkID.Factory
                .restoreLinkID(linkId.toString()));
        try {
            invokeOperation(viewOperationIsLinkExist);
            Boolean result = viewOperationIsLinkExist.getResult();
            if (null == result) {
                m_log.debug("Fail to check if the view " + viewId + " contains link " + linkId +
                        " The result is null");
                throw new VTDataProviderException("Fail to check if the view " + viewId + " contains link " +
                        linkId + " The result is null");
            }
            bRetVal = result.booleanValue();
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from the view system", ex);
            throw new VTDataProviderException("Caught exception from the view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave containsObject. The view " + viewId + " contains link " + linkId + " " + bRetVal);
        }

        return bRetVal;
    }

    /**
     * Get the nearest symbol which represents the object in the view.
     * 
     * @param viewId
     *            the view id
     * @param systemId
     *            the cmdb object identifier
     * @return VSHNode nearest symbol, or null if none
     * @throws VTDataProviderException
     *             illegal id or the view system call failed
     * @throws VTViewNotFoundException
     *             the view was not found.
     * @throws VTMissingEntityException
     *             the object was not found.
     */
    public VSHNode getNearestSymbol(VTIDWrapper viewId, VTIDWrapper systemId) throws VTDataProviderException,
            VTViewNotFoundException, VTMissingEntityException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getNearestSymbol viewId:" + viewId + " cmdb object id:" + systemId);
        }

        CmdbObjectID cmdbId = null;
        try {
            cmdbId = CmdbObjectID.Factory.restoreObjectID(systemId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal cmdb id " + systemId.toString());
            throw new VTDataProviderException("Illegal cmdb id " + systemId.toString());
        }

        // A single object id is sent as a shortest-path query. Its result is one SymbolNode, the
        // symbol that represents the object nearest in the view, or null when there is none.
        ViewOperationGetShortestPath viewOperationGetShortestPath = new ViewOperationGetShortestPath(viewId.toString(),
                cmdbId);
        try {
            invokeOperation(viewOperationGetShortestPath);
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system", ex);
            throw new VTDataProviderException("Caught exception from view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        SymbolNode symbolNode = viewOperationGetShortestPath.getResult();
        VSHNode currentNode = null;
        // An absent symbol and a non-mapnode symbol both return null without an exception, so null
        // is the caller's not-found signal here even though VTMissingEntityException is declared.
        if (symbolNode == null) {
            m_log.debug("No nearest symbol in view " + viewId + " cmdb id " + systemId);
        } else {
            SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
            if (!convertor.isMapnode()) {
                m_log.debug("The requested node type is not mapnode");
            } else {
                currentNode = convertor.convert();
            }
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getNearestSymbol successfully.");
        }
        return currentNode;
    }

    /**
     * Batch form of getNearestSymbol. It sends one shortest-paths request for all the object ids
     * and answers with an array aligned index by index with the input.
     */
    public VSHNode[] getMultiNearestSymbols(VTIDWrapper viewId, VTIDWrapper[] systemIds)
            throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getNearestSymbols viewId:" + viewId + " cmdb object id:" + systemIds);
        }

        // All ids are parsed before the request is built; one malformed id aborts the whole batch
        // with VTDataProviderException.
        CmdbIdsVector cmdbIdsVector = new CmdbIdsVector();
        for (int i = 0; i < systemIds.length; i++) {

            VTIDWrapper systemId = systemIds[i];
            CmdbObjectID cmdbObjectID = null;
            try {
                cmdbObjectID = CmdbObjectID.Factory.restoreObjectID(systemId.toString());
            } catch (IllegalArgumentException ex) {
                m_log.debug("Illegal cmdb id " + systemId.toString());
                throw new VTDataProviderException("Illegal cmdb id " + systemId.toString());
            }
            cmdbIdsVector.add(cmdbObjectID);
        }

        ViewOperationGetShortestPaths viewOperationGetShortestPaths = new ViewOperationGetShortestPaths(viewId
                .toString(), cmdbIdsVector);
        // Slots start null and stay null for any id that gets no converted symbol back from the
        // view system.
        VSHNode[] nodes = new VSHNode[systemIds.length];
        try {
            invokeOperation(viewOperationGetShortestPaths);
            Collection result = viewOperationGetShortestPaths.getResult();
            Map map = new HashMap();

            // A null collection is tolerated and leaves every slot null. Null entries inside the
            // collection are skipped, so they neither fill a slot nor raise an exception.
            if (result != null) {
                Iterator iterator = result.iterator();

                while (iterator.hasNext()) {
                    VSHNode node = null;
                    SymbolNode symbolNode = (SymbolNode) iterator.next();
                    if (symbolNode != null) {

                        SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
                        if (!convertor.isMapnode()) {
                            m_log.debug("The requested node type is not mapnode");
                        } else {
                            node = convertor.convert();
                        }
                        // Results are keyed by the symbol's object id, not its symbol id as in
                        // getNodes, because the inputs here are object ids. Example: inputs [o1,
                        // o2] with one returned symbol for o2 give [null, nodeO2]. A non-mapnode
                        // symbol for o1 would still leave o1's slot null.
                        map.put(symbolNode.getObjectId().toString(), node);
                    }
                }
            } else {
                if (m_log.isDebugEnabled()) {
                    m_log.debug("The view system response to ViewOperationGetShortestPaths is null");
                }
            }
            for (int i = 0; i < nodes.length; i++) {
                VSHNode node = (VSHNode) map.get(systemIds[i].toString());
                nodes[i] = node;
            }
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system", ex);
            throw new VTDataProviderException("Caught exception from view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getNearestSymbols successfully.");
        }
        return nodes;
    }

    /**
     * Lists the node changes in a view after the given timestamp, each tagged as updated, added or
     * removed. The view name is first resolved to its object id by getViewId, which is what the
     * change query takes, so an unknown view fails before the change query is sent.
     */
    public VSHNodeChange[] getChanges(VTIDWrapper viewId, double timestamp) throws VTDataProviderException,
            VTViewNotFoundException, VTChangesNotAvailableException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getChanges viewId:" + viewId + " timestamp:" + timestamp);
        }

        CmdbObjectID CmdbObjectId = getViewId(viewId.toString());
        ViewOperationGetViewChanges operation = new ViewOperationGetViewChanges(CmdbObjectId, timestamp);
        List changesList = new LinkedList();
        try {
            invokeOperation(operation);
            java.util.ArrayList viewChanges = operation.getResult();
            if (viewChanges != null) {
                for (int i = 0; i < viewChanges.size(); i++) {
                    ViewChange viewChange = (ViewChange) viewChanges.get(i);
                    // A rebuild marker on any change entry aborts the whole call with
                    // VTChangesNotAvailableException, and changes gathered from earlier entries
                    // are discarded with it. Callers get either the full list or this exception,
                    // never a partial list.
                    if (viewChange.isViewRebuilded()) {
                        if (m_log.isDebugEnabled()) {
                            m_log.debug("The view " + viewId + " has been rebuild");
                        }
                        throw new VTChangesNotAvailableException("The view " + viewId + " has been rebuild");
                    }
                    SymbolBaseVector symbolBaseVector = viewChange.getChangedData();
                    for (int j = 0; j < symbolBaseVector.size(); j++) {
                        SymbolBase symbolBase = symbolBaseVector.get(j);
                        // Only MapSymbolNode entries are considered. Other symbol types are
                        // skipped, as are entries whose conversion yields null, such as an unknown
                        // change type or a non-mapnode symbol.
                        if (symbolBase instanceof MapSymbolNode) {
                            MapSymbolNode mapSymbolNode = (MapSymbolNode) symbolBase;
                            VSHNodeChange nodeChange = convertMapSymbolToNode(mapSymbolNode);
                            if (nodeChange != null) {
                                changesList.add(nodeChange);
                            }
                        }
                    }
                }
            } else {
                if (m_log.isDebugEnabled()) {
                    m_log.debug("The result of ViewOperationGetViewChanges is null");
                }
            }
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system", ex);
            throw new VTDataProviderException("Caught exception from view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getChanges viewId:" + viewId + " timestamp:" + timestamp + " total changes found is " +
                    changesList.size());
        }

        // A null or empty change result produces an empty array rather than null.
        VSHNodeChange[] changes = (VSHNodeChange[]) changesList.toArray(new VSHNodeChange[0]);
        return changes;
    }

    /**
     * Pairs a converted node with a change type chosen from the temp type. A temp type outside 0
     * to 2 leaves node null, and a non-mapnode converts to null. In both cases null is returned
     * and getChanges leaves the entry out, so a change never carries a null node or type.
     */
    private VSHNodeChange convertMapSymbolToNode(MapSymbolNode mapSymbolNode) throws VTDataProviderException {
        VSHNode node = null;
        VTChangeType type = null;
        VSHNodeChange nodeChange = null;
        // temp type: 0 updated, 1 added, 2 removed
        if (mapSymbolNode.getTempType() == 0) {
            node = convertSymbolToNode(mapSymbolNode);
            type = VTChangeType.UPDATED;
        } else if (mapSymbolNode.getTempType() == 1) {
            node = convertSymbolToNode(mapSymbolNode);
            type = VTChangeType.ADDED;
        } else if (mapSymbolNode.getTempType() == 2) {
            node = convertSymbolToNode(mapSymbolNode);
            type = VTChangeType.REMOVED;
        }
        if (node != null) {
            nodeChange = new VSHNodeChangeImpl(node, type);
        }
        return nodeChange;
    }

    /**
     * Shared conversion step, also used by convertMapSymbolToNode: null for a non-mapnode symbol,
     * otherwise the VSHNode produced by SymbolToNodeConvertor.
     */
    private VSHNode convertSymbolToNode(SymbolNode symbolNode) throws VTDataProviderException {
        VSHNode currentNode = null;
        SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
        if (!convertor.isMapnode()) {
            m_log.debug("The requested node type is not mapnode");
        } else {
            currentNode = convertor.convert();
        }
        return currentNode;
    }

    /**
     * Turns a layer result of object state holders into nodes for getChildren and getRoot. It
     * keeps only holders whose object class is exactly mapnode and preserves the order given by
     * valuesAsList. A null class is skipped rather than compared, so it cannot raise
     * NullPointerException.
     */
    protected List convertOSHVToVTNodeList(ObjectStateHolderVector osv) throws VTDataProviderException {
        List list = osv.valuesAsList();
        List returnList = new LinkedList();
        for (int i = 0; i < list.size(); i++) {

            ObjectStateHolder os = (ObjectStateHolder) list.get(i);

            String strClass = os.getObjectClass();
            if ((strClass != null) && (strClass.equals("mapnode"))) {
                VSHNode node = new OshToNodeConvertor(os).convert();
                returnList.add(node);
            }
        }
        return returnList;
    }

    /**
     * Reads the view's status from the view system and reduces its numeric code to one of three
     * VTViewStatus values.
     */
    public VTViewStatus getViewStatus(VTIDWrapper viewId) throws VTDataProviderException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getViewStatus viewId:" + viewId);
        }

        ViewOperationGetViewStatus getViewStatus = new ViewOperationGetViewStatus(viewId.toString());
        try {
            invokeOperation(getViewStatus);
            MapViewStatus mapViewStstus = getViewStatus.getResult();

            // The status name and ready flag are read only for the debug log; the returned state
            // depends on the numeric code alone. Example: code 5 gives NOT_READY even when the
            // ready flag is true.
            String statusName = mapViewStstus.getStatusName();
            int statusCode = mapViewStstus.getStatus();
            boolean isReady = mapViewStstus.isReady();

            if (m_log.isDebugEnabled()) {
                m_log.debug("statusName " + statusName + " statusCode " + statusCode + " isReady " + isReady);
            }

            VTViewStatus viewStatus;
            // status 0: ready, 1: rebuilding, anything else: not ready
            if (0 == mapViewStstus.getStatus()) {
                viewStatus = VTViewStatus.READY;
            } else if (1 == mapViewStstus.getStatus()) {
                viewStatus = VTViewStatus.REBUILD;
            } else {
                viewStatus = VTViewStatus.NOT_READY;
            }
            return viewStatus;
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system", ex);
            throw new VTDataProviderException("Caught exception from view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }
    }

    /**
     * Returns the view's node count minus one, floored at zero, wrapped by VTSymbolCountFactory.
     */
    public VTSymbolCount getCount(VTIDWrapper viewId) throws VTDataProviderException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getViewCount viewId:" + viewId);
        }

        VTSymbolCount vtSymbolCount = null;
        try {

            ViewOperationGetViewSymbolCount operation = new ViewOperationGetViewSymbolCount(viewId.toString());
            invokeOperation(operation);

            ViewSymbolCountData symbolCountData = operation.getResult();
            int nodesCount = symbolCountData.getNumNodes();
            // The pre-decrement both lowers the count and tests it. A reported 5 becomes 4 and 1
            // becomes 0, while 0 becomes -1, which is reset to 0 and logged.
            if (--nodesCount < 0) {
                nodesCount = 0;
                m_log.debug("Symbol count was negative");
            }

            vtSymbolCount = VTSymbolCountFactory.getInstance().create(nodesCount);
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from the view system in getNode", ex);
            throw new VTDataProviderException("Caught exception from the view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getViewCount viewId:" + viewId + " view count " + vtSymbolCount);
        }

        return vtSymbolCount;
    }

    /**
     * Finds the mapnode symbols for the given object ids, limited to the sub tree rooted at the
     * given symbol. It uses the ViewOperationGetSubTree form that takes a list of object ids
     * instead of layer and size limits.
     */
    public List getMultiEquivalentNodesInSubTree(VTIDWrapper viewId, VTIDWrapper subTreeRootSymbolId, VTIDWrapper[] systemIds) throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter getMultiEquivalentNodesInSubTree viewId:" + viewId);
        }

        CmdbObjectID subSymbolId = null;
        try {
            // The root symbol is parsed before the object ids, so a malformed root is reported
            // first. Here the root is always parsed as a symbol id, with no special case for the
            // view itself as in getSubTree.
            subSymbolId = CmdbObjectID.Factory.restoreObjectID(subTreeRootSymbolId.toString());
        } catch (IllegalArgumentException ex) {
            m_log.debug("Illegal cmdb id " + subTreeRootSymbolId.toString());
            throw new VTDataProviderException("Illegal cmdb id " + subTreeRootSymbolId.toString());
        }
        
        ArrayList objectsIds = new ArrayList();
        for (int i = 0; i < systemIds.length; i++) {
            VTIDWrapper systemId = systemIds[i];
            CmdbObjectID cmdbId = null;
            try {
                cmdbId = CmdbObjectID.Factory.restoreObjectID(systemId.toString());
            } catch (IllegalArgumentException ex) {
                m_log.debug("Illegal cmdb id " + systemId.toString());
                throw new VTDataProviderException("Illegal symbol id " + systemId.toString());
            }
            objectsIds.add(cmdbId);
        }

        ViewOperationGetSubTree viewOperationGetSubTree = new ViewOperationGetSubTree(viewId.toString(), subSymbolId, objectsIds);
        List equivalentNodes;
        try {
            
            invokeOperation(viewOperationGetSubTree);
            DataWithResultCode result = viewOperationGetSubTree.getResult();

            // 10: view not found
            if (result.getResultCode() == 10) {
                String strError = "The view " + viewId + " was not found";
                m_log.debug(strError);
                throw new VTViewNotFoundException(strError);
            }

            // 11: symbol not found in the view
            if (result.getResultCode() == 11) {
                String strError = "The symbol " + subTreeRootSymbolId + " was not found in view " + viewId;
                m_log.debug(strError);
                throw new VTMissingEntityException(strError);
            }

            // any other non-zero code is a failure
            if (result.getResultCode() != 0) {
                // Unlike getSubTree, codes 1 and 2 are not mapped to size exceptions here. They
                // end up in this generic VTDataProviderException, with the code in its message.
                String strError = ("Fail to get equivalent nodes in sub tree. Sub tree symbol id " 
                        + subTreeRootSymbolId + " view " + viewId + " error code " + result.getResultCode());
                m_log.debug(strError);
                throw new VTDataProviderException(strError);
            }

            // The list is created only once the code is 0. It holds one node per mapnode symbol in
            // the data collection's order, and non-mapnode symbols are dropped rather than kept as
            // null.
            equivalentNodes = new LinkedList();            
            Collection symbols = (Collection) result.getData();

            Iterator iterator = symbols.iterator();
            while (iterator.hasNext()) {
                SymbolNode symbolNode = (SymbolNode) iterator.next();
                VSHNode currentNode = null;
                SymbolToNodeConvertor convertor = new SymbolToNodeConvertor(symbolNode);
                if (!convertor.isMapnode()) {
                    m_log.debug("The requested node type is not mapnode");
                } else {
                    currentNode = convertor.convert();
                    equivalentNodes.add(currentNode);
                }
            }
        } catch (ViewByNameNotFoundViewOperationException ex) {
            m_log.debug("The requested view '" + viewId.toString() + "' was not found.");
            throw new VTViewNotFoundException("The requested view '" +
                    viewId.toString() + "' was not found.");
        } catch (MamResponseException ex) {
            m_log.debug("Caught exception from view system in getMultiEquivalentNodes", ex);
            throw new VTDataProviderException("Caught exception from view system", ex);
        } catch (RuntimeException ex) {
            m_log.debug("Caught unknown RuntimeException", ex);
            throw ex;
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Leave getMultiEquivalentNodesInSubTree successfully.");
        }
        return equivalentNodes;

    }

}
