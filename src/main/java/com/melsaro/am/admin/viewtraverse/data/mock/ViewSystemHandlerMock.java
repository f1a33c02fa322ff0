package com.melsaro.am.admin.viewtraverse.data.mock;

import com.melsaro.am.admin.viewtraverse.data.VSHNode;
import com.melsaro.am.admin.viewtraverse.data.VSHNodeChange;
import com.melsaro.am.admin.viewtraverse.data.VSHSortAttribute;
import com.melsaro.am.admin.viewtraverse.data.ViewSystemHandler;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCountFactory;
import com.melsaro.am.admin.viewtraverse.exception.VTChangesNotAvailableException;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTLayerTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.exception.VTSubtreeTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTTopologyException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElement;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElementsList;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/*******************************************************************************
 *
 * Description : Implementation based on an XML file
 * **********************************************************************************/
public class ViewSystemHandlerMock implements ViewSystemHandler {

	private static final Category m_log = Log4jCategoryFactory.getInstance(ViewSystemHandlerMock.class);
    protected XMLWrapper m_xmlWrapper;
    protected String m_viewId = null;
    
	public ViewSystemHandlerMock() {
		if(m_log.isEnabledFor(Priority.DEBUG))
			m_log.debug("Enter ViewSystemHandlerMock constructor");
	}
	
	/**
	 * @param basicUserData
	 */
	public ViewSystemHandlerMock(BasicUserData basicUserData) {
		if(m_log.isEnabledFor(Priority.DEBUG))
			m_log.debug("Enter ViewSystemHandlerMock constructor");
		
	}
	/**
	 * Clearing the cached view id forces the next call to reload the XML.
	 */
	public void remove() {
		m_xmlWrapper = null;
		m_viewId = null;
	}
	
	public java.util.List getChildren(VTIDWrapper viewId, VTIDWrapper symbolId)
			throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {
		// create list of VSHNode objects
		java.util.List children = new LinkedList();
		try {
			//load xml
			loadXml(viewId);

			// A node with children holds them under a "vector" child element. A node without one
			// is a leaf, and an empty list is returned for it.
			XMLWrapperElement element = m_xmlWrapper.findXMLWrapperElement("//object[@id=" + symbolId + "]/vector");
			if (null != element)
				children = convertXmlVectorElementToNodeList(element);
			else {
				// No vector was found, so check that the node exists at all; only a missing node
				// is an error.
				element = m_xmlWrapper.findXMLWrapperElement("//object[@id=" + symbolId + "]");
				if (null == element)
				{
					m_log.debug("Node with id:" + symbolId + " not found");
					//node not found. Throw an exception
					throw new VTMissingEntityException("Node with id:" + symbolId + " not found");
				}
			}
		} catch (XMLWrapperException ex) {
			throw new VTDataProviderException("Invalid xml mock file", ex);
		}
		return children;
	}

	public java.util.List getChildren(VTIDWrapper viewId, VTIDWrapper symbolId,
			VSHSortAttribute sortAttribute, int startIndex, int size,
			boolean ascending, java.util.List orderedLayerInModel)
			throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {
	    // the ordered layer in model is ignored
		return getChildren(viewId, symbolId, sortAttribute, startIndex, size, ascending);
	}

	public java.util.List getChildren(VTIDWrapper viewId, VTIDWrapper symbolId,
			VSHSortAttribute sortAttribute, int startIndex, int size,
			boolean ascending) throws VTDataProviderException,
			VTMissingEntityException, VTViewNotFoundException {
		//validate the arguments
		if ((startIndex < 0) || (size <= 0))
		{
			m_log.debug("Illegal arguments start index:" + startIndex + " size:" + size);
			throw new IllegalArgumentException("Illegal arguments. start index:" + startIndex + " size:" + size);
		}
		//create list of VSHNode objects
		java.util.List children = new LinkedList();
		try {
			//load xml
			loadXml(viewId);

			XMLWrapperElement element = m_xmlWrapper.findXMLWrapperElement("//object[@id=" + symbolId + "]/vector");
			if (null != element) {
				children = convertXmlVectorElementToNodeList(element);
				//sort and get the desired span out of the XML
				children = sortAndGetWindow(children, sortAttribute.toString(), startIndex, size, ascending);
			} 
			else
			{
				element = m_xmlWrapper.findXMLWrapperElement("//object[@id=" + symbolId + "]");
				if (null == element)
				{
					//node not found. Throw an exception
					m_log.debug("Node with id:" + symbolId + " not found");
					throw new VTMissingEntityException("Node with id:" + symbolId + " not found");
				}
			}
		} catch (XMLWrapperException ex) {
			throw new VTDataProviderException("Invalid xml mock file", ex);
		}
		return children;
	}

	public java.util.List getRoot(VTIDWrapper viewId,
			VSHSortAttribute sortAttribute, int startIndex, int size,
			boolean ascending, java.util.List orderedLayerInModel)
			throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {
		//validate the arguments
		if ((startIndex < 0) || (size <= 0)) {
			m_log.debug("Illegal arguments start index:" + startIndex + " size:" + size);
			throw new IllegalArgumentException("Illegal arguments. start index:" + startIndex + " size:" + size);
		}
		//create list of VSHNode objects
		java.util.List rootNodes = null;
		try {
			loadXml(viewId);
			XMLWrapperElement rootElement = m_xmlWrapper.getRootXMLWrapperElement();
			// With no root element the method returns null, not an empty list.
			if (null == rootElement) {
				m_log.debug("No root nodes were found");
			} else {
				rootNodes = new LinkedList();
				//this element in the xml is not really root element of the view but just "a hat" containing all the root nodes.
				//convert the part under that hat to a list of nodes
				java.util.List children = convertXmlVectorElementToNodeList(rootElement);
				//sort and get the desired span out of the XML
				rootNodes = sortAndGetWindow(children, sortAttribute.toString(), startIndex, size, ascending);
			}
		} catch (XMLWrapperException ex) {
			throw new VTDataProviderException("Invalid xml mock file", ex);
		}
		return rootNodes;
	}


	public java.util.List getRoot(VTIDWrapper viewId, VSHSortAttribute sortAttribute, int startIndex, int size,
			boolean ascending) throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {

		// Passing null is acceptable because the six-argument getRoot never reads the ordered
		// layer list.
		return getRoot(viewId, sortAttribute, startIndex, size, ascending, null);
	}



	public String getTQLName(VTIDWrapper viewId)
			throws VTDataProviderException, VTViewNotFoundException {
		//TQLName is an attribute of the XML root element
		String strTqlName = null;
		try {
			loadXml(viewId);
			XMLWrapperElement rootElement = m_xmlWrapper.getRootXMLWrapperElement();
			// Null when the root element lacks a tqlname attribute or there is no root element.
			if (null != rootElement)
				strTqlName = rootElement.getAttributeValue("tqlname");
			if (null == rootElement) {
				m_log.debug("No root");
			}
		} catch (XMLWrapperException ex) {
			throw new VTDataProviderException("Invalid xml mock file", ex);
		}
		return strTqlName;
	}

	public VSHNode getNode(VTIDWrapper viewId, VTIDWrapper symbolId)
			throws VTDataProviderException, VTViewNotFoundException {
		VSHNode node = null;
		try {
			loadXml(viewId);
			// Get the desired object element from xml document using XPATH
			XMLWrapperElement element = m_xmlWrapper.findXMLWrapperElement(
					"//object[@id=" + symbolId + "]");
			// A missing node yields null, not an exception; callers such as getParent and
			// getSubTree turn that into VTMissingEntityException.
			if (null == element) {
				m_log.debug("Node with id:" + symbolId + " not found");
			} else
				//convert the xml object to a node
				node = convertXmlObjectElementToNode(element);
		} catch (XMLWrapperException ex) {
			throw new VTDataProviderException("Invalid xml mock file", ex);
		}
		return node;
	}

	public VSHNode[] getNodes(VTIDWrapper viewId, VTIDWrapper[] symbolIds)
			throws VTDataProviderException, VTViewNotFoundException {
		// The result array is parallel to symbolIds; an entry is null where that id is not found.
		// An empty input gives an empty array.
		VSHNode[] nodes = new VSHNode[symbolIds.length];
		for (int i = 0; i < symbolIds.length; i++) {
			VTIDWrapper symbolId = symbolIds[i];
			VSHNode node = getNode(viewId, symbolId);
			nodes[i] = node;
		}
		return nodes;
	}

	public VSHNode getParent(VTIDWrapper viewId, VTIDWrapper symbolId)
			throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {
		//parent is an attribute in the node
		VSHNode childNode = getNode(viewId, symbolId);
		VSHNode parentNode = null;
		if (null != childNode) {
			// The parent is looked up by the node's parent id attribute, and the result is null if
			// that id does not resolve to an object.
			parentNode = getNode(viewId, childNode.getParentId());
		} else {
			//node is missing
			throw new VTMissingEntityException("Node with id:" + symbolId + " not found");
		} 
		return parentNode;
	}


	public void rebuildView(VTIDWrapper viewId)
			throws VTDataProviderException, VTViewNotFoundException {
		//do nothing
	}

	public java.util.List getPath(VTIDWrapper viewId, VTIDWrapper sourceSymbolId,
			VTIDWrapper destinationSymbolId) throws VTDataProviderException, VTTopologyException,
			VTMissingEntityException, VTViewNotFoundException {
		boolean bDestinationFound = false;
		java.util.List pathList = new LinkedList();
		try {
			loadXml(viewId);
			// Get the desired object element from xml document using XPATH
			XMLWrapperElement element = m_xmlWrapper.findXMLWrapperElement("//object[@id=" + sourceSymbolId + "]");
			if (null == element)
			{
				m_log.debug("Node with id:" + sourceSymbolId + " not found");
				//node not found. Throw an exception
				throw new VTMissingEntityException("Node with id:" + sourceSymbolId + " not found");
			}
			else {

				//add source node to path
				VSHNode node = convertXmlObjectElementToNode(element);
				pathList.add(node);

				// Walk up the raw XML ancestors. Only "object" elements are path nodes; "vector"
				// and other wrapper elements in between are skipped.
				XMLWrapperElement parent = element.getParentXMLWrapperElement();
				while (parent != null) {
					if (parent.getElementName().equals("object")) {
						//add the current object to path
						node = convertXmlObjectElementToNode(parent);
						// Each ancestor is inserted at the front, so the finished list runs from
						// the destination down to the source.
						pathList.add(0, node);

						//check whether we got all the way to the destination ID
						if (parent.getAttributeValue("id").equals(destinationSymbolId + ""))
						{
							bDestinationFound = true;
							break;
						}
					}
					parent = parent.getParentXMLWrapperElement();
				}
			}
		} catch (XMLWrapperException ex) {
			// Reaching this catch with an empty path means the source lookup itself failed.
			// Reaching it after the destination was found means the failure was unrelated to the
			// path. In both cases the file is reported as invalid. Otherwise a partial path exists
			// without the destination, which is reported as a topology error.
			if ((pathList.size() == 0) || (bDestinationFound))
				throw new VTDataProviderException("Invalid xml mock file", ex);
			else //path exists without the alledged destination node. Throw an exception accordingly
				throw new VTTopologyException("No path were found between " + sourceSymbolId + " to " + destinationSymbolId);
		}

		// The destination must be an ancestor of the source or the source itself is never matched;
		// a source equal to the destination still ends here, because only ancestors are compared.
		if (!bDestinationFound) //destination not found
			throw new VTTopologyException("No path were found between " + sourceSymbolId + " to " + destinationSymbolId);
		return pathList;
	}

	public java.util.List getPathToRoot(VTIDWrapper viewId, VTIDWrapper sourceSymbolId)
			throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {
		java.util.List pathList = new LinkedList();
		try {
			loadXml(viewId);
			// Get the desired object element from xml document using XPATH
			XMLWrapperElement element = m_xmlWrapper.findXMLWrapperElement("//object[@id=" + sourceSymbolId + "]");
			if (null == element) {
				m_log.debug("Node with id:" + sourceSymbolId + " not found");
				//node not found. Throw an exception
				throw new VTMissingEntityException("Node with id:" + sourceSymbolId + " not found");
			} else {

				//add source node to path
				VSHNode node = convertXmlObjectElementToNode(element);
				pathList.add(node);

				// Same upward walk as in getPath, but with no stop condition, so the list runs
				// from the topmost object down to the source.
				XMLWrapperElement parent = element.getParentXMLWrapperElement();
				while (parent != null) {
					if (parent.getElementName().equals("object")) {
						//add the current object to path
						node = convertXmlObjectElementToNode(parent);
						pathList.add(0, node);
					}
					parent = parent.getParentXMLWrapperElement();
				}
			}
		} catch (XMLWrapperException ex) {
			// A failure after at least the source was added is swallowed, and the partial path
			// collected so far is returned.
			if (pathList.size() == 0)
				throw new VTDataProviderException("Invalid xml mock file", ex);
		}
		return pathList;
	}

	public java.util.List getEquivalentNodes(VTIDWrapper viewId, VTIDWrapper systemId)
			throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {
		java.util.List result = new LinkedList();
		try {
			loadXml(viewId);
			// get from the XML all objects that hold mapnode_nodeId attribute
			// with a given value
			XMLWrapperElementsList elementList = m_xmlWrapper.findXMLWrapperElementsList("//object[attribute/@name='mapnode_nodeId' and attribute/text()=\"" + systemId+ "\"]");
			if (null == elementList)
				m_log.debug("No nodes exist with system ID = " + systemId);
			else {
				result = new LinkedList();
				for (int i = 0; i < elementList.getLength(); i++) {
					XMLWrapperElement element = elementList.getItem(i);
					VSHNode node = convertXmlObjectElementToNode(element);
					result.add(node);
				}
			}
		}
		catch (XMLWrapperException ex) {
			throw new VTDataProviderException("Invalid xml mock file", ex);
		}
		return result;
	}

	
	public java.util.List getMultiEquivalentNodes(VTIDWrapper viewId, VTIDWrapper[] systemIds)
		throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException
	{
		return null;
	}

	/*
	 * Always returns false in the mock
	 */
	public boolean containsObject(VTIDWrapper viewId, VTIDWrapper objectId)
			throws VTDataProviderException, VTViewNotFoundException {
		return false;
	}

	/*
	 * Always returns false in the mock
	 */
	public boolean containsLink(VTIDWrapper viewId, VTIDWrapper linkId)
			throws VTDataProviderException, VTViewNotFoundException {
		return false;
	}

	/**
	 * Sort according to sort attribute, the nodes in allNodes list and return the
	 * part that is inside the window view.
	 * 
	 * @param allNodes
	 *            java.util.List of VSHNode objects
	 * @param sortAttributeName
	 *            Tha attribute name according to which the nodes should be
	 *            sorted
	 * @param startIndex
	 *            The index of the first node in node list to return. List index
	 *            starts from 0.
	 * @param size
	 *            The number of nodes to return.
	 * @param ascending
	 *            When true, the nodes will be sorted ascending. When false, the
	 *            nodes will be sorted descending.
	 * @return java.util.List of VSHNode objects that is inside the window view
	 *         = startIndex + size, or null when startIndex is beyond the list
	 */
	protected java.util.List sortAndGetWindow(java.util.List allNodes,
			String sortAttributeName, int startIndex, int size, boolean ascending) {

		//sort according to sort attribute
		java.util.Collections.sort(allNodes, new VSHMockComparator(sortAttributeName, ascending));

		// The window stays null when startIndex is at or past the list end. In that case the loop
		// below adds nothing, because its bound check fails on the first pass.
		java.util.List window = null;
		int max = allNodes.size();
		//verify that there is at least one node in the window
		if (startIndex < max)
			window = new LinkedList();
		//loop through all the desired range and add the nodes to window
		for (int i = 0; ((i < size) && ((i + startIndex) < max)); i++) {
			//add to window according to start index
			window.add(allNodes.get(i + startIndex));
		}
		return window;
	}

	/**
	 * Validate input and load the xml for the testing
	 * 
	 * @param viewId
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	protected void loadXml(VTIDWrapper viewId) throws VTDataProviderException,
			VTViewNotFoundException {
		//if there is no xml or the view id was changed, create an XML document
		String strViewId = viewId.toString();
		// The XML is reloaded only when no view is cached or the requested view id differs,
		// ignoring case; repeated calls for the same view reuse the parsed document, so "View1"
		// and "view1" share one load.
		if ((m_viewId == null) || ((m_viewId != null) && (!m_viewId.equalsIgnoreCase(strViewId)))) {
			try {
				//create xml mock for the given view
				m_xmlWrapper = VTUtils.loadXMLForMock(strViewId);
				// The view id is cached only after a successful load, so a failed load leaves the
				// previous document and id in place.
				m_viewId = strViewId;
			} catch (VTException e) {
				m_log.debug("Failed to read the XML document '" + strViewId + "'");
				// Any load failure is reported as a missing view, carrying only the message of the
				// original exception.
				throw new VTViewNotFoundException(e.getMessage());
			}
		}

	}

	/**
	 * Converts the given xml element to a list of nodes
	 * 
	 * @param element
	 *            The xml elements that its child nodes represent the object
	 * @return java.util.List of nodes
	 */
	protected java.util.List convertXmlVectorElementToNodeList(
			XMLWrapperElement element) {
		java.util.List children = new LinkedList();
		XMLWrapperElementsList list = element.getChildElements();
		for (int i = 0; i < list.getLength(); i++) {
			XMLWrapperElement currentElement = list.getItem(i);
			// Only "object" children become nodes; other child elements are ignored.
			if (currentElement.getElementName().equals("object")) {
				VSHNode node = convertXmlObjectElementToNode(currentElement);
				children.add(node);
			}
		}
		return children;
	}

	/**
	 * Converts the given element which represents an object in the view to a business object
	 * class that represents node
	 * 
	 * @param element
	 *            The element to be converted to node
	 * @return A node representing the object
	 */
	protected VSHNode convertXmlObjectElementToNode(
			XMLWrapperElement element) {
		// The map is filled after the node is built around it, so the node sees every entry added
		// below.
		java.util.Map map = new TreeMap();

		VSHNode node = new VSHNodeMockImpl(map);
		//id is an attribute of an object element in xml
		String symbolId = element.getAttributeValue("id");
		// Every child element is read as a named attribute, so a child whose name is "id"
		// overwrites the id attribute set here.
		map.put("id", symbolId);
		//handle other attributes of the object. They are built as child elements of the object
		//element in the xml
		XMLWrapperElementsList list = element.getChildElements();
		for (int i = 0; i < list.getLength(); i++) {
			XMLWrapperElement currentElement = list.getItem(i);
			String strName = currentElement.getAttributeValue("name");
			if (null == strName)
				continue;
			String strValue = currentElement.getElementValue();
			// An empty element value is stored as an empty string so that each attribute present
			// in the XML has a non-null value.
			if (null == strValue)
				strValue = "";
			map.put(strName, strValue);
		}
		return node;
	}

	/**
	 * Returns a sub tree of a given view encompassed with the root node that is
	 * specified. The limit arguments are not applied in the mock.
	 * 
	 * @param viewId
	 *            The ID of the view
	 * @param symbolId
	 *            The ID of the root of the sub tree
	 * @param mumOfLayers
	 *            The max number of layers in sub tree
	 * @param maxLayerSize
	 *            The max number of nodes in a layer
	 * @param maxTreeSize
	 *            The max number of nodes in sub tree
	 * @return list of VSHNode objects
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 * @throws VTLayerTooLargeException
	 * @throws VTSubtreeTooLargeException
	 */
	public java.util.List getSubTree(VTIDWrapper viewId, VTIDWrapper symbolId, int mumOfLayers,
			int maxLayerSize, int maxTreeSize) throws VTDataProviderException, VTViewNotFoundException,
			VTMissingEntityException, VTLayerTooLargeException, VTSubtreeTooLargeException {

		// The layer, layer size and tree size limits are passed through but never enforced, so
		// neither size exception is thrown here.
		java.util.List subtree = new LinkedList();
		VSHNode root = getNode(viewId, symbolId);
		if (root == null)
			throw new VTMissingEntityException("Node with symbol " + symbolId + " does not exist in view " + viewId);
		getSubTree(viewId, root, subtree, mumOfLayers, maxLayerSize, maxTreeSize);
		return subtree;
	}

	/**
	 * Recursive function that helps getSubTree to accumulate a sub tree using recursive calls
	 * 
	 * @param viewId
	 *            ID of the view
	 * @param root
	 *            The sub tree root
	 * @param subtree
	 *            A list that will contain the nodes of the sub tree
	 * @param mumOfLayers
	 *            The max number of layers in sub tree
	 * @param maxLayerSize
	 *            The max number of nodes in a layer
	 * @param maxTreeSize
	 *            The max number of nodes in sub tree
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 * @throws VTMissingEntityException
	 * @throws VTLayerTooLargeException
	 * @throws VTSubtreeTooLargeException
	 */
	private void getSubTree(VTIDWrapper viewId, VSHNode root,
			java.util.List subtree, int mumOfLayers, int maxLayerSize, int maxTreeSize)
			throws VTDataProviderException, VTViewNotFoundException,
			VTMissingEntityException, VTLayerTooLargeException, VTSubtreeTooLargeException {
		// Pre-order: each node is added before its descendants, so the root is always first.
		subtree.add(root);
		// getChildren reloads nothing while the view id is unchanged, so the recursion reuses one
		// parsed document.
		java.util.List children = getChildren(viewId, root.getSymbolId());
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			VSHNode child = (VSHNode) iter.next();
			getSubTree(viewId, child, subtree, mumOfLayers, maxLayerSize, maxTreeSize);
		}
	}

	public VSHNode getNearestSymbol(VTIDWrapper viewId, VTIDWrapper systemId)
			throws VTDataProviderException, VTViewNotFoundException,
			VTMissingEntityException {
		VSHNode nearestNode = null;
		// The sentinel is larger than any expected path length. When several equivalent nodes tie,
		// the first one found is kept, because the comparison is strict.
		int shortestPath = 999999;

		java.util.List equivalent = getEquivalentNodes(viewId, systemId);
		Iterator iter = equivalent.iterator();
		while (iter.hasNext()) {
			VSHNode node = (VSHNode) iter.next();
			java.util.List path = getPathToRoot(viewId, node.getSymbolId());
			if (path.size() < shortestPath) {
				nearestNode = node;
				shortestPath = path.size();
			}
		}

		// Null when no equivalent node exists for the system id.
		return nearestNode;
	}

	public VSHNode[] getMultiNearestSymbols(VTIDWrapper viewId, VTIDWrapper[] systemIds)
		throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException {
		VSHNode[] nodes = new VSHNode[systemIds.length];
		for(int i = 0; i < systemIds.length; i++)
		{
			nodes[i] = getNearestSymbol(viewId, systemIds[i]);
		}
		return nodes;
	}

	public VSHNodeChange[] getChanges(VTIDWrapper viewId, double timestamp)
			throws VTDataProviderException, VTViewNotFoundException,
			VTChangesNotAvailableException {
		// No changes are ever reported; an empty array is returned instead of null.
		return new VSHNodeChange[0];
	}

	public VTViewStatus getViewStatus(VTIDWrapper viewId)
			throws VTDataProviderException, VTViewNotFoundException {
		return VTViewStatus.READY;
	}

	public VTSymbolCount getCount(VTIDWrapper viewId)
			throws VTDataProviderException, VTViewNotFoundException {
		// The mock always reports a count of zero, whatever the file contains.
		return VTSymbolCountFactory.getInstance().create(0);
	}

	public java.util.List getMultiEquivalentNodesInSubTree(VTIDWrapper viewId,
			VTIDWrapper subTreeRootSymbolId, VTIDWrapper[] systemIds)
			throws VTDataProviderException, VTMissingEntityException,
			VTViewNotFoundException {
		return new ArrayList();
	}

}
