package com.melsaro.am.vt.web.util;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewController;
import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsController;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsManager;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.vt.web.filters.DisableVirtualRootSelectionFilter;
import com.melsaro.am.vt.web.filters.VTPresentationFilter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webcore.tags.HelpTag;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class VtUtil {


	static private Log log = LogFactory.getEasyLog(VtUtil.class);




	/**
	 * Returns the children of a node in the VT tree, optionally limited to an
	 * index range.
	 * 
	 * @param vtTree:
	 *            VTTree
	 * @param parentVtNode:
	 *            VTNode
	 * @param fromIndex:
	 *            int
	 * @param toIndex:
	 *            int
	 * @return Iterator
	 */
	public static Iterator getChildren(VTTree vtTree, VTNode parentVtNode,
			int fromIndex, int toIndex) {

		// Null inputs give null, not an exception, so callers must check the result.
		if (vtTree == null) {

			log.debug("Failed to get children from VTTree due to null vtTree");
			return null;

		}

		if (parentVtNode == null) {
			log.debug("Failed to get children from VTTree due to null parent");
			return null;
		}

		if (log.isDebugEnabled()) {
			log.debug("Start getChildrenFromVTTree"
					+ "(.., " + "parent node (symbolId="
					+ parentVtNode.getSymbolID() + "),..)");

		}

		// This stays null on any path that fetches nothing, and that null is what gets returned.
		Iterator vtNodeChildrenIterator = null;
		try {
			// A non-positive fromIndex means "from the first child". Here a positive toIndex caps
			// the count, and a non-positive one returns every child.
			if (fromIndex <= 0) {

				if (toIndex > 0) {
					vtNodeChildrenIterator = vtTree.getChildrenTill(
							parentVtNode, toIndex);
				} else {
					vtNodeChildrenIterator = vtTree.getChildren(parentVtNode);
				}

			} else {
				// With a positive fromIndex, the range must be non-empty. Otherwise nothing is
				// fetched and null is returned.
				if (toIndex > fromIndex) {
					vtNodeChildrenIterator = vtTree.getChildren(parentVtNode,
							fromIndex, toIndex);
				} else {
					log.debug("Illegal arguments for getChildren: fromIndex="
							+ fromIndex + ", " + "toIndex=" + toIndex);
				}

			}
		} catch (VTException e) {
			if (log.isDebugEnabled()) {
				log.debug("Couldn't retrieve children of parent node: "
						+ "(symbol id =  " + parentVtNode.getSymbolID() + ")");
				return null;

			}
		}

		if (log.isDebugEnabled()) {
			log.debug("End successfully: getChildrenFromVTTree"
					+ "(.., " + "parent node (symbolId="
					+ parentVtNode.getSymbolID() + "),..)");

		}

		return vtNodeChildrenIterator;

	}

	/**
	 * Returns all children of a node in the VT tree.
	 * 
	 * @param vtTree:
	 *            VTTree
	 * @param parentVtNode:
	 *            VTNode
	 * @return Iterator
	 */
	public static Iterator getChildren(VTTree vtTree, VTNode parentVtNode) {
		// A range of -1, -1 takes the "all children" branch of the ranged overload.
		return getChildren(vtTree, parentVtNode, -1, -1);
	}

	/**
	 * Returns the roots of the VT tree: either the virtual root itself or its
	 * children, optionally limited to an index range.
	 * 
	 * @param vtTree:
	 *            VTTree
	 * @param isDisplayVirtualRoot:
	 *            boolean
	 * @param fromIndex:
	 *            int
	 * @param toIndex:
	 *            int
	 * @return Iterator
	 */
	public static Iterator getRoots(VTTree vtTree, boolean isDisplayVirtualRoot, int fromIndex, int toIndex) {

		log.debug("Start getRoots" + "(..)");

		Iterator vtNodeChildrenIterator = null;

		if (vtTree == null) {

			log.debug("Failed to get children from VTTree due to null vtTree");
			return null;

		}

		VTNode vtRoot = vtTree.getVirtualRoot();

		// When the virtual root is shown, it is the only root. The index range is then ignored.
		if (isDisplayVirtualRoot) {
			// The node is wrapped in a one-element list so both branches return an Iterator.
			ArrayList list = new ArrayList();
			list.add(vtRoot);
			vtNodeChildrenIterator = list.iterator();

		} else {
			vtNodeChildrenIterator = getChildren(vtTree, vtRoot, fromIndex, toIndex);
		}

		log.debug("End successfully: getRoots(..)");
		return vtNodeChildrenIterator;

	}

	/**
	 * Returns the roots of the VT tree: either the virtual root itself or all
	 * of its children.
	 * 
	 * @param vtTree:
	 *            VTTree
	 * @param isDisplayVirtualRoot:
	 *            boolean
	 * @return Iterator
	 */
	public static Iterator getRoots(VTTree vtTree, boolean isDisplayVirtualRoot) {

		// A range of -1, -1 means no range limit, as in getChildren.
		return getRoots(vtTree, isDisplayVirtualRoot, -1, -1);

	}

	/**
	 * Returns the node of the VT tree with the given id, or null if it cannot
	 * be retrieved.
	 * 
	 * @param vtTree:
	 *            VTTree
	 * @param nodeId:
	 *            String
	 * @return VTNode
	 */
	public static VTNode getVTNode(VTTree vtTree, String nodeId) {

		VTNode vtNode = null;

		// The string id is turned back into the wrapper form the tree looks nodes up by.
		VTIDWrapper vtIdWrapper = VTIDWrapperFactory.restore(nodeId);

		// Any failure, not just VTException, is logged and turned into a null result.
		try {
			vtNode = vtTree.getNode(vtIdWrapper);
		} catch (Throwable t) {
			log.error("Failed to retrieve node by id=" + nodeId, t);
		}

		return vtNode;
	}

	/**
	 * Returns the parent of the node with the given id.
	 * 
	 * @param vtTree:
	 *            VTTree
	 * @param nodeId:
	 *            String
	 * @return VTNode
	 */
	public static VTNode getParent(VTTree vtTree, String nodeId) {

		// If the lookup fails, a null node is passed on to the node-based overload.
		VTNode vtNode = VtUtil.getVTNode(vtTree, nodeId);

		return getParent(vtTree, vtNode);

	}

	/**
	 * Returns the parent of the given node, or null if it cannot be retrieved.
	 * 
	 * @param vtTree:
	 *            VTTree
	 * @param vtNode:
	 *            VTNode
	 * @return VTNode
	 */
	public static VTNode getParent(VTTree vtTree, VTNode vtNode) {

		VTNode vtParentNode = null;

		// Failures, including those caused by a null node, are logged and give null.
		try {
			vtParentNode = vtTree.getParent(vtNode);
		} catch (Throwable t) {
			log.error("Failed to retrieve parent of node.", t);
		}

		return vtParentNode;

	}

	public static String getIconUrl(HttpServletRequest request, String typeName) {
		
		// The type name is used twice, once as the folder and once as the file prefix. The result
		// is relative to the web application's context path.
		return request.getContextPath() + "/images/gui/mam_images/gui/images/classes/icons/body/" + typeName + "/" + typeName + "_grey_16.gif";
	}

	public static String getIconTruncateUrl(HttpServletRequest request) {
		
		return request.getContextPath() + "/images/gui/treeicons/icx_trans16.png";
	}

	public static String getFolderIconUrl(HttpServletRequest request, String typeName) {
		
		return request.getContextPath() + "/images/gui/treeicons/unified/ti_folder.png";

	}

	public static String doTruncation(String s, int maxlen) {
		final int CHARS_COUNT_AT_END = 3; // characters kept after the "..."

		// Together with the "...", the start and end parts add up to maxlen, and the result is
		// maxlen + 3 long.
		final int CHARS_COUNT_AT_START = maxlen - CHARS_COUNT_AT_END;

		final int THREE_DOTS_SIZE = 3;

		// A null input gives an empty string, so callers can print the result directly.
		if (s == null) {
			return "";
		}

		// Text is kept whole up to maxlen + 3 characters. Longer text becomes its first maxlen - 3
		// characters, then "...", then its last 3 characters. For example, with maxlen 10, a
		// 14-character string gives 7 + 3 + 3 = 13 characters. maxlen must be at least 3, or the
		// start count goes negative.
		if (s.length() > maxlen + THREE_DOTS_SIZE
				&& s.length() > CHARS_COUNT_AT_END) {
			String result = s.substring(0, CHARS_COUNT_AT_START) + "..."
					+ s.substring(s.length() - CHARS_COUNT_AT_END);

			return result;
		} else {
			return s;
		}

	}

	public static VTViewManager getVTViewManager(String vtId, HttpSession session) {

		VTViewManager vtViewManager;
		// Errors are logged with the vtId and give null, so page code gets no exception.
		try {
			vtViewManager = VTViewsManager
					.getVTViewManager(session, vtId);

		} catch (Throwable t) {
			log.error("Failed to get VT View Manager for vtId: " + vtId + ".",
					t);
			return null;
		}

		return vtViewManager;
	}

	public static VTViewController getVTViewController(String vtId,
			HttpSession session) {

		VTViewController vtViewController;
		// This follows the same null-on-failure rule as getVTViewManager.
		try {
			vtViewController = VTViewsController
					.getVTViewController(session, vtId);

		} catch (Throwable t) {
			log.error("Failed to get VT View Controller for vtId: " + vtId
					+ ".", t);
			return null;
		}

		return vtViewController;
	}
	
	public static String getIllegalCharsInSearchName()
	{
		// An unset property gives an empty string, not null.
		return VTUtils.getProperty("viewtraverse.illegal.chars.in.search.name", "");
	}

	
	public static VTPresentationFilter getDisableVirtualRootSelectionFilter(){
		
		// A new filter instance is returned on every call.
		return new DisableVirtualRootSelectionFilter();
	}
	
	public static String getHelpUrl(HttpServletRequest request, String topicId, String helpContextId) {

		String helpURL = HelpTag.getHelpURL(request, topicId, helpContextId,
				true);
		return helpURL;
	}

}
