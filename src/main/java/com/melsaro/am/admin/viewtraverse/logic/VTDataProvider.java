package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModel;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTLayerTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.exception.VTSearchResultsTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTSubtreeTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTTopologyException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Data source for view traversal. It covers views and their ordering models, the class model,
 * objects and their counts, search, paths, children, subtrees, changes, status and counts.
 */
public interface VTDataProvider
{
	/**
	 * Returns a view.
	 * @param session the http session
	 * @param ID the system id of the view
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	VTView getView(HttpSession session, VTIDWrapper ID)
		throws VTDataProviderException, VTViewNotFoundException;
		
	/**
	 * Returns the custom ordering model of the specified view.
	 * @see	CustomOrderingModel
	 * @param	session	current HTTP session
	 * @param	viewID	the TQLDefinition ID of the view
	 * @return	the model
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	CustomOrderingModel getOrderingModel(HttpSession session, VTIDWrapper viewID)
		throws VTDataProviderException, VTViewNotFoundException;
		
	/**
	 * Stores the ordering model of the view.
	 * @param model
	 * @param session
	 * @param view
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	public void storeOrderingModel(HttpSession session, VTView view, CustomOrderingModel model)
		throws VTDataProviderException, VTViewNotFoundException;
		
	/**
	 * Returns the MAM views of the specified view
	 * @param view
	 * @return a list of VTView objects
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	List getMAMViews(VTView view)
		throws VTDataProviderException, VTViewNotFoundException;
		
	/**
	 * Returns the permitted views
	 * @param session the HTTP session
	 * @param apps array of applications
	 * @param exclude excluded view name
	 * @return
	 * @throws VTDataProviderException
	 */
	Iterator getViews(HttpSession session, Application[] apps, String exclude)
		throws VTDataProviderException;
		
	/**
	 * Returns if a view exists
	 * @param view
	 * @param session the HTTP session
	 * @return
	 * @throws VTDataProviderException
	 */
	boolean viewExists(VTView view, HttpSession session)
		throws VTDataProviderException;
		
	/**
	 * Returns a properly constructed VTNode representing a Cmdb Object
	 * @param view the view we look at
	 * @param systemID the cmdb object's system id
	 * @param bNeedAttributes specify whether the attributes are needed
	 * @return
	 * @throws VTDataProviderException
	 */
	VTNode getCmdbObject(VTView view, VTIDWrapper systemID, boolean bNeedAttributes)
		throws VTDataProviderException;
		
	/**
	 * Returns the class model
	 * @return
	 */
	CmdbClassModel getClassModel()
		throws VTDataProviderException;
		
	/**
	 * Returns the class
	 * @param cls	the class
	 * @return
	 */
	CmdbClass getClass(VTClassWrapper cls)
		throws VTDataProviderException;
	
	/**
	 * Returns a list of CMDB objects that obey a specific class
	 * @param view
	 * @param objectClass
	 * @param bWithSubclasses if false then only the finest subclasses. if true then even superclasses are returned
	 * @param bNeedAttributes
	 * @return
	 */
	List getClassObjects(VTView view, VTClassWrapper objectClass, boolean bWithSubclasses, boolean bNeedAttributes)
		throws VTDataProviderException, VTViewNotFoundException;
		
	/**
	 * Get the number of objects of the specified class
	 * @param view
	 * @param objectClass
	 * @param bWithSubClasses
	 * @return
	 */
	int getNumberOfClassObjects(VTView view, VTClassWrapper objectClass, boolean bWithSubClasses)
		throws VTDataProviderException, VTViewNotFoundException;
	
	/**
	 * Get the number of objects of the specified classes
	 * @param view
	 * @param classNames
	 * @param bWithSubClasses
	 * @return
	 */
	List getNumberOfClassObjects(VTView view, List classNames, boolean bWithSubClasses)
		throws VTDataProviderException, VTViewNotFoundException;

	/**
	 * Check whether the class exists
	 * @param cls
	 * @return
	 */
	boolean classExists(VTClassWrapper cls)
		throws VTDataProviderException;
		
	/**
	 * Gets the class attributes
	 * @param objClass
	 * @return
	 * @throws VTDataProviderException
	 */
	List getClassAttributes(VTClassWrapper objClass)
		throws VTDataProviderException;
	
	/**
	 * Searches the view according to the search model.
	 * @param view	the view to search
	 * @param model	the search model
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTSearchResultsTooLargeException
	 */
	List search(VTView view, VTSearchModel model)
		throws VTDataProviderException, VTSearchResultsTooLargeException;
	
	/**
	 * Recalculates the TQL result of the view.
	 * @param	view	the view
	 * @throws VTDataProviderException
	 */
	void recalculateTQLResult(VTView view)
		throws VTDataProviderException;

	/**
	 * Is this link in this view
	 * @param view	the view to examine
	 * @param linkID the link
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	boolean viewContains(VTView view, CmdbLinkID linkID)
		throws VTDataProviderException, VTViewNotFoundException;

	/**
	 * Is this CmdbObject in this view
	 * @param view the view to examine
	 * @param objectID 	the CmdbObject
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	boolean viewContains(VTView view, CmdbObjectID objectID)
		throws VTDataProviderException, VTViewNotFoundException;

	/**
	 * Searches the view for objects that are root candidates.
	 * @param view
	 * @param topologyType
	 * @param maxSize
	 * @param objectTypes
	 * @return results
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 */
	List getRoots(VTView view, int topologyType, int maxSize, List objectTypes)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
		
	/**
	 * Searches the view for objects that are root candidates.
	 * @param view
	 * @param topologyType
	 * @param maxSize
	 * @return results
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 */
	List getRoots(VTView view, int topologyType, int maxSize)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
		
	/**
	 * Retrieve a specific CmdbObject.
	 * @param view the view this node lies in
	 * @param nodeID the id of the node to get
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	VTNode getNode(VTView view, VTIDWrapper nodeID)
		throws VTDataProviderException, VTViewNotFoundException;
	
	/**
	 * Retrieve specific CmdbObjects.
	 * @param view the view this node lies in
	 * @param nodeIDs the ids of the nodes to get
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	Iterator getNodes(VTView view, VTIDWrapper[] nodeIDs)
		throws VTDataProviderException, VTViewNotFoundException;

	/**
	 * Find the path between startNode and endNode.
	 * @param	view the view in which to search for this path
	 * @param	startNode start node is the first in the resultant path
	 * @param	endNode end node is the last in the resultant path
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTTopologyException
	 * @throws VTMissingEntityException
	 */
	List getPath(VTView view, VTNode startNode, VTNode endNode)
		throws VTDataProviderException, VTViewNotFoundException, VTTopologyException, VTMissingEntityException;

	/**
	 * Find the path from startNode to the nearest root
	 * @param	view the view in which to search for this path
	 * @param	startNode start node is the first in the resultant path
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTTopologyException
	 * @throws VTMissingEntityException
	 */
	List getPath(VTView view, VTNode startNode)
		throws VTDataProviderException, VTViewNotFoundException, VTTopologyException, VTMissingEntityException;
	
	/**
	 * This method never returns null.
	 */
	VTNode getNearestNode(VTView view, VTIDWrapper objectID)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
	
	/**
	 * This method never returns null.
	 */
	List getNearestNodes(VTView view, VTIDWrapper[] objectIDs)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
	
	/**
	 * Retrieve a specific node's parent.
	 * @param view the view this node lies in
	 * @param node
	 * @throws VTDataProviderException, VTMissingEntityException
	 */
	VTNode getParent(VTView view, VTNode node)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
	
	/**
	 * Retrieve a node's children.
	 * If there are too many children to return, a truncate node is added at the end.
	 * @param view the view this node lies in
	 * @param node the node whose children we want
	 * @param from starting index (inclusive)
	 * @param to until which index (exclusive) we want
	 * @param filter a filter to apply on the results
	 * @return
	 * @throws VTDataProviderException
	 */
	List getChildren(VTView view, VTNode node, int from, int to, List filter)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;

	/**
	 * Retrieve a node's children.
	 * If there are too many children to return, a truncate node is added at the end.
	 * @param view the view this node lies in
	 * @param node the node whose children we want
	 * @param from starting index (inclusive)
	 * @param to until which index (exclusive) we want
	 * @return
	 * @throws VTDataProviderException
	 */
	List getChildren(VTView view, VTNode node, int from, int to)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;

	/**
	 * Retrieve nodes equivalent to the specified node.
	 * @param view the view this node lies in
	 * @param node the node whose equivalents we want
	 * @return an iterator of VTNodes
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 */
	Iterator getEquivalentNodes(VTView view, VTNode node)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
	
	/**
	 * Retrieve nodes equivalent to the CmdbObject with the specified id.
	 * @param view the view this node lies in
	 * @param cmdbID the CmdbObjectID of the object whose equivalents we want
	 * @return an iterator of VTNodes
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 */
	Iterator getEquivalentNodes(VTView view, VTIDWrapper cmdbID)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
	
	/**
	 * Retrieve nodes equivalent to the CmdbObjects with the specified ids.
	 * @param view the view this node lies in
	 * @param cmdbIDs the array of CmdbObjectIDs of the objects whose equivalents we want
	 * @return an iterator of VTNodes
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 */
	Iterator getEquivalentNodes(VTView view, VTIDWrapper[] cmdbIDs)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
	
	/**
	 * Retrieve the subtree spanning out from the node passed as parameter.
	 * @param view the view this node lies in
	 * @param node the node from which the subtree will start
	 * @param maxLayers maximum number of layers the subtree can have
	 * @param maxLayerSize size of any layer cannot exceed this size
	 * @param maxSubtreeSize size of the subtree cannot exceed this size. recommended connection is that maxLayers*maxLayerSize>=maxSubtreeSize
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 */
	Collection getSubTree(VTView view, VTNode node, int maxLayers, int maxLayerSize, int maxSubtreeSize)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException, VTLayerTooLargeException, VTSubtreeTooLargeException;

	/**
	 * Returns the changes that relate to these view objects.
	 * @param view the view for which the changes apply
	 * @param dFrom start time of the changes we are looking for 
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 */
	List getChanges(VTView view, double dFrom)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;
	
	/**
	 * Returns an object containing a view's status (started, stopped, building) and the last time it was built, if not building
	 * @param view the view for which the status applies
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	VTViewStatus getViewStatus(VTView view)
		throws VTDataProviderException, VTViewNotFoundException;

	/**
	 * Returns an object containing a view's count (CIs, relations, CItypes, Relationtypes)
	 * @param view the view for which the count applies
	 * @return
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	VTSymbolCount getCount(VTView view)
		throws VTDataProviderException, VTViewNotFoundException;

	/**
	 * Cleans the state of the data provider.
	 */
	void clean();
	
	/**
	 * Sets the user data.
	 * @param userData the basic user data
	 */
	void setUserData(BasicUserData userData);
	
	/**
	 * Gets the user information if any
	 * @return the basic user information
	 */
	BasicUserData getUserData();	
	
	/**
	 * Gets the maximum results size that the data provider will handle per request.
	 * @return
	 */
	int getMaxResultsSize();
}
