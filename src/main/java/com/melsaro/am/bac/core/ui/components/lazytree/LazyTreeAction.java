/*
 * Struts action that serves a lazily loaded tree, dispatching on the "command" parameter to one of
 * five handlers. Each handler fills request attributes such as treeModel, node, isRoot,
 * nodeStates, command and partiallyLoaded, then forwards to "renderBranch". nodeStates maps node
 * ids to "all", "first" or "last", and the page's EL functions use it to pick which children to
 * list. Subclasses supply the model through getModel, which every handler except clearHasChildren
 * calls once. Handler failures become an "exception" command with a message, rendered through the
 * same forward.
 */
package com.melsaro.am.bac.core.ui.components.lazytree;

import com.melsaro.topaz.webinfra.utils.JSObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class LazyTreeAction extends Action {

	/**
	 * Missing id parameters become this empty array, so the loops in doRefresh simply run zero
	 * times.
	 */
	private static final String[] NO_IDS = new String[0]; 
	
	public final ActionForward execute(ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response)
									throws java.lang.Exception {
		String command = request.getParameter("command");

		// Thrown before the try block, so a missing command leaves execute as an exception instead
		// of rendering the exception branch.
		if (command == null)
			throw new RuntimeException("No LazyTree command received!");

		try {
			if (command.equals("showTree"))
				return showTree(mapping, request);
			if (command.equals("loadNodes"))
				return loadNodes(mapping, request);
			if (command.equals("loadRestOfNodes"))
				return loadRestOfNodes(mapping, request);
			if (command.equals("refresh"))
				return refresh(mapping, request);
			if (command.equals("setSelectedNode"))
				return setSelectedNode(mapping, request);
		} catch (LazyTreeException e) {
			return lazyTreeException(mapping, request, e);
		} catch (Throwable t) {
			return lazyTreeException(mapping, request, new LazyTreeException(t));
		}
		// An unrecognised command is reported through the same exception branch as a failure.
		return lazyTreeException(mapping, request, new LazyTreeException(
												new RuntimeException(
												"Unknown LazyTree command: "+command)));
	}

	private ActionForward lazyTreeException(ActionMapping mapping, 
									HttpServletRequest request, 
									LazyTreeException e) {
		request.setAttribute("command", "exception");
		// For a wrapped throwable the message is the cause's toString, e.g.
		// "java.lang.RuntimeException: Unknown LazyTree command: foo".
		request.setAttribute("exceptionMessage", e.getMessage());
		return mapping.findForward("renderBranch");
	}

	private String[] getExpandedNodeIds(HttpServletRequest request) {

		String[] nodeIds = request.getParameterValues("expandedNodeId");

		if (nodeIds == null)

			nodeIds = NO_IDS;

		return nodeIds;

	}	

	

	private String[] getPartiallyLoadedNodeIds(HttpServletRequest request) {

		String[] partiallyLoadedNodeIds = request.getParameterValues("partiallyLoadedNodeId");

		if (partiallyLoadedNodeIds == null)

			partiallyLoadedNodeIds = NO_IDS;

		return partiallyLoadedNodeIds;

	}



	/**
	 * Re-renders the whole tree from the root, restoring the expanded and partially loaded nodes
	 * the client sent back.
	 */
	private ActionForward refresh(ActionMapping mapping, HttpServletRequest request) {

		String[] expandedNodeIds = getExpandedNodeIds(request);

		String[] partiallyLoadedNodeIds = getPartiallyLoadedNodeIds(request);



		return doRefresh(mapping, request, expandedNodeIds, partiallyLoadedNodeIds);

	}

	

	private ActionForward doRefresh(ActionMapping mapping, 

												HttpServletRequest request, 

												String[] expandedNodeIds, 

												String[] partiallyLoadedNodeIds) {

		LazyTreeModel tree = getModel(request);		

		Map nodeIdStates = new HashMap();

		// The root is always fully listed; ids missing from the map also default to "all" in
		// LazyTreeElFunctions.getChildren.
		nodeIdStates.put(String.valueOf(tree.getRoot().getId()), "all");

		for (int i = 0; i < expandedNodeIds.length; i++) {

			String expandedNodeId = expandedNodeIds[i];

			nodeIdStates.put(expandedNodeId, "all");			

		}

		// Runs after the expanded loop, so an id in both lists ends as "first". With expanded {a,
		// b} and partially loaded {b}, the map is root=all, a=all, b=first.
		for (int i = 0; i < partiallyLoadedNodeIds.length; i++) {

			String partiallyLoadedNodeId = partiallyLoadedNodeIds[i];

			nodeIdStates.put(partiallyLoadedNodeId, "first");			

		}

		request.setAttribute("treeModel", tree);

		request.setAttribute("node", tree.getRoot());

		request.setAttribute("isRoot", Boolean.TRUE);

		request.setAttribute("nodeStates", nodeIdStates);

		request.setAttribute("command", "refresh");

		return mapping.findForward("renderBranch");

	}



	

	/**
	 * First render of the tree: only the root is in nodeStates, and the page gets command
	 * "loadNodes" with partiallyLoaded "false".
	 */
	private ActionForward showTree(ActionMapping mapping, HttpServletRequest request) {

		LazyTreeModel tree = getModel(request);

		LazyNode root = tree.getRoot();

		Map nodeIdStates = new HashMap();

		nodeIdStates.put(root.getId(), "all");

		request.setAttribute("treeModel", tree);

		request.setAttribute("node", root);

		request.setAttribute("isRoot", Boolean.TRUE);

		request.setAttribute("nodeStates", nodeIdStates);

		request.setAttribute("command", "loadNodes");

		request.setAttribute("partiallyLoaded", "false");

		return mapping.findForward("renderBranch");

	}

	

	/**
	 * Used when a node has no children, so the page can drop its expandable mark. No treeModel or
	 * nodeStates are set.
	 */
	private ActionForward clearHasChildren(ActionMapping mapping, HttpServletRequest request, LazyNode node) {

		request.setAttribute("command", "clearHasChildren");

		request.setAttribute("node", node);

		request.setAttribute("isRoot", Boolean.FALSE);

		request.setAttribute("partiallyLoaded", "false");

		return mapping.findForward("renderBranch");

	}

		

	

	private ActionForward loadNodes(ActionMapping mapping, HttpServletRequest request) {

		LazyTreeModel tree = getModel(request);

		String nodeId = request.getParameter("nodeId");

		LazyNode node = tree.getNode(nodeId);

		// The requested id is no longer in the model, so the page is told the model changed
		// instead of getting a branch.
		if (node == null) {

			request.setAttribute("command", "modelChanged");

			return mapping.findForward("renderBranch");

		}

		Map nodeIdStates = new HashMap();

		int branchSize = tree.getInitialBranchSize();

		int childCount = tree.getChildCount(node);

		if (childCount == 0) {

			return clearHasChildren(mapping, request, node);

		}

		

		// With branch size 3, five children give "first" and partiallyLoaded "true", while three
		// children give "all". A size of 0 or less always gives "all".
		if (branchSize > 0 && childCount > branchSize) {

			nodeIdStates.put(String.valueOf(nodeId), "first");

			request.setAttribute("partiallyLoaded", "true");

		} else {

			nodeIdStates.put(String.valueOf(nodeId), "all");

			request.setAttribute("partiallyLoaded", "false");

		}

		request.setAttribute("treeModel", tree);

		request.setAttribute("node", node);

		request.setAttribute("isRoot", Boolean.FALSE);

		request.setAttribute("nodeStates", nodeIdStates);

		request.setAttribute("command", "loadNodes");

		return mapping.findForward("renderBranch");

	}



	

	/**
	 * Lists a node's children with the "last" state, for a node first loaded with "first". No
	 * count check is made here.
	 */
	private ActionForward loadRestOfNodes(ActionMapping mapping, HttpServletRequest request) {

		LazyTreeModel tree = getModel(request);

		String nodeId = request.getParameter("nodeId");

		LazyNode node = tree.getNode(nodeId);

		if (node == null) {

			request.setAttribute("command", "modelChanged");

			return mapping.findForward("renderBranch");

		}

		Map nodeIdStates = new HashMap();

		nodeIdStates.put(String.valueOf(nodeId), "last");

		request.setAttribute("treeModel", tree);

		request.setAttribute("node", node);

		request.setAttribute("isRoot", Boolean.FALSE);

		request.setAttribute("nodeStates", nodeIdStates);

		request.setAttribute("command", "loadRestOfNodes");

		request.setAttribute("partiallyLoaded", "false");

		return mapping.findForward("renderBranch");

	}



	

	private ActionForward setSelectedNode(ActionMapping mapping, HttpServletRequest request) {

		LazyTreeModel tree = getModel(request);

		String[] expandedNodeIds = getExpandedNodeIds(request);

		String[] partiallyLoadedNodeIds = getPartiallyLoadedNodeIds(request);

		String[] nodeIds = request.getParameterValues("nodeId"); 

		for (int i = 0; i < nodeIds.length; i++) {

			String nodeId = nodeIds[i];

			LazyNode node = tree.getNode(nodeId);

			if (node != null) {

				// The parent's path is expanded rather than the node's own, so the selected node
				// becomes visible without being opened. With DefaultLazyTree, the root has no
				// parent, the path is null, and merge leaves the expanded ids unchanged.
				node = tree.getParent(node);

				String[] idPath = tree.getPathFromRootToNode(node);

				expandedNodeIds = merge(expandedNodeIds, idPath);

			}

		}

		// Sorted ascending before being stored and encoded. Ids the model lacks stay in the
		// selection.
		Arrays.sort(nodeIds);

		request.setAttribute("__act_selectedNodes", nodeIds);

		String jsNoteIds = JSObject.encode(nodeIds);

		request.setAttribute("__act_selectedNodesJSObject", jsNoteIds);

		return doRefresh(mapping, request, expandedNodeIds, partiallyLoadedNodeIds);

	}



	/**
	 * Set union of two id arrays that drops duplicates but not order. For example, {a, b} and {b,
	 * c} give a, b and c in HashSet order. A null array yields the other one unchanged.
	 */
	private String[] merge(String[] ids1, String[] ids2) {

		if (ids1 == null && ids2 == null)

			return null;

		if (ids1 == null)

			return ids2;

		if (ids2 == null)

			return ids1;

		HashSet merged = new HashSet(ids1.length + ids2.length);

		merged.addAll(Arrays.asList(ids1));

		merged.addAll(Arrays.asList(ids2));

		return (String[])merged.toArray(new String[0]);

	}

	

	/**
	 * Returns the raw "treeId" parameter, or null when it is absent, for subclasses to pick a
	 * model.
	 */
	protected final String getTreeId(HttpServletRequest request) {

		return request.getParameter("treeId");

	}

	

	protected abstract LazyTreeModel getModel(HttpServletRequest request);

	

}
