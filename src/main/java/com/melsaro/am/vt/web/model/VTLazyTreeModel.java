/*
 * Adapts a view-traverse tree to the lazy tree component. The constructor resolves the VTTree for
 * the session's view and presentation mode. The LazyTreeModel methods then look up VTNodes by
 * symbol id and wrap them as VTLazyNode objects. An invisible root node sits above everything; its
 * children are either the tree's virtual root or, when that root is not displayed, the virtual
 * root's own children. Child requests go through _getChildren, which fetches a slice of children,
 * removes the truncation marker, drops hidden nodes, sets selectability, sorts in classes mode,
 * attaches context menu ids and appends a truncate node. Without a tree, child counts and lists
 * answer zero, false or null.
 */
package com.melsaro.am.vt.web.model;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsManager;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTNodeType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyNode;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.am.vt.web.Constants;
import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.VTWebHelper;
import com.melsaro.am.vt.web.contextMenu.ContextMenuIdsHolder;
import com.melsaro.am.vt.web.filters.DefaultVTPresentationFilter;
import com.melsaro.am.vt.web.filters.VTPresentationFilter;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.am.vt.web.util.VtUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.util.session.BasicUserData;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.util.MessageResources;

public class VTLazyTreeModel implements LazyTreeModel
{
    private static final Log log = LogFactory.getEasyLog(VTLazyTreeModel.class);

    /**
     * Selects every child for _getChildren, from index zero up to the session's maximal children
     * count.
     */
    private static int ALL_CHILDREN = 1;

    /**
     * Selects only the first children, up to getInitialBranchSize(); no truncate node is appended
     * for this slice.
     */
    private static int FIRST_CHILDREN = 2;

    /**
     * Selects the children from the initial branch size onward, up to the maximal children count;
     * the truncate node, if any, is appended after them.
     */
    private static int REST_OF_CHILDREN = 3;

    /**
     * Id of the invisible root; isHiddenRoot compares node ids against it.
     */
    private static final String HIDDEN_ROOT_ID = "_VT_ROOT";

    /**
     * Truncate node ids are this prefix followed by the parent's id; isTruncateId relies on the
     * prefix to refuse children for such nodes.
     */
    private static final String TRUNCATE_NODE_ID_PREFIX = "_VT_TRUNCATE";

    private VTSessionState vtSessionState;

    /**
     * Stays null when there is no view id or the constructor's lookup fails; the child methods
     * test for null before using it.
     */
    private VTTree vtTree;

    private HttpServletRequest request;

    private MessageResources vtMessageResources;

    /**
     * Used only to decide whether regular nodes get VT menu items; it stays null without user
     * data, and then the items are kept.
     */
    private CmdbClassModel cmdbClassModel = null;

    /**
     * Has id _VT_ROOT, empty text and a children count of 1.
     */
    private VTLazyNode hiddenRootNode;


    /**
     * Resolves the tree only for a session state with a view id: the view manager comes from the
     * HTTP session and the VT id, and the tree view from the parsed presentation mode. Any
     * Throwable is logged and leaves vtTree, and possibly cmdbClassModel, null instead of failing
     * construction.
     */
    public VTLazyTreeModel(VTSessionState vtSessionState, HttpServletRequest request, MessageResources vtMessageResources)
    {
        if (vtSessionState != null)
        {
            this.vtSessionState = vtSessionState;
            if (this.vtSessionState.getViewId() != null)
                try
                {
                    VTViewManager vtViewManager = VTViewsManager.getVTViewManager(request.getSession(), this.vtSessionState.getVtId());
                    vtTree = vtViewManager.getTreeView(VTWebHelper.parsePresentationMode(vtSessionState.getPresentationMode()));
                    BasicUserData basicUserData = getUserData(request.getSession());
                    if (basicUserData != null)
                        cmdbClassModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(basicUserData);
                }
                catch (Throwable t)
                {
                    log.error("Cannot display view data in View Traverse due to problems with VT Core", t);
                }
        }
        this.request = request;
        this.vtMessageResources = vtMessageResources;
        // Built even when no tree exists, so getRoot never returns null.
        hiddenRootNode = new VTLazyNode(HIDDEN_ROOT_ID, "", "", "", "", 1, false);
    }

    public LazyNode getRoot()
    {
        return hiddenRootNode;
    }

    /**
     * Returns null when no VTNode has the given symbol id, logging that at debug level.
     */
    public LazyNode getNode(String nodeId)
    {
        VTLazyNode vtLazyNode = null;
        VTNode vtNode = VtUtil.getVTNode(vtTree, nodeId);
        if (vtNode != null)
            vtLazyNode = getLazyNode(vtNode);
        else if (log.isDebugEnabled())
        {
            log.debug("getNode - can not find node with id ".concat(String.valueOf(String.valueOf(nodeId))));
        }
        return vtLazyNode;
    }

    /**
     * Returns hiddenRootNode when the tree reports no parent, so climbing from any found node ends
     * at getRoot(). Returns null when the id is unknown or the tree lookup throws.
     */
    public LazyNode getParent(LazyNode lazyNode)
    {
        VTLazyNode vtLaztNode = null;

        VTNode vtNode = VtUtil.getVTNode(vtTree, lazyNode.getId());
        if (vtNode != null)
        {
            VTNode vtParentNode = null;
            try
            {
                vtParentNode = vtTree.getParent(vtNode);
                if (vtParentNode == null)
                    vtLaztNode = hiddenRootNode;
                else
                    vtLaztNode = getLazyNode(vtParentNode);
            }
            catch (Throwable t)
            {
                log.error("Failed to retrieve parent node", t);
            }
        }
        else if (log.isDebugEnabled())
        {
            log.debug("getParent - can not find node with id ".concat(String.valueOf(String.valueOf(lazyNode.getId()))));
        }
        return vtLaztNode;
    }

    /**
     * For the hidden root the path is just its own id; otherwise it is the symbol ids from
     * vtTree.getPath, with no hidden root id added. An unknown id gives an empty array, and a
     * failure midway keeps the ids collected before it.
     */
    public String[] getPathFromRootToNode(LazyNode lazyNode)
    {
        List pathList = new ArrayList();
        if (isHiddenRoot(lazyNode))
            pathList.add(lazyNode.getId());
        else
        {
            VTNode vtNode = VtUtil.getVTNode(vtTree, lazyNode.getId());
            if (vtNode == null)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Can not find node with id ".concat(String.valueOf(String.valueOf(lazyNode.getId()))));
                }
            }
            else
                try
                {
                    for (Iterator pathIterator = vtTree.getPath(vtNode); pathIterator.hasNext();)
                    {
                        VTNode nodeInPath = (VTNode) pathIterator.next();
                        String symbolId = nodeInPath.getSymbolID().getWrappedAsString();
                        pathList.add(symbolId);
                    }

                    log.debug("Succeded to retrieve path to root, for child node with symbolId=".concat(String.valueOf(String.valueOf(lazyNode.getId()))));
                }
                catch (Throwable t)
                {
                    log.error("Failed to retrieve path to root, for child node with symbolId=".concat(String.valueOf(String.valueOf(lazyNode.getId()))), t);
                }
        }
        String path[] = (String[]) pathList.toArray(new String[0]);
        return path;
    }

    public int getInitialBranchSize()
    {
        return getInitialBranchSize(null);
    }

    /**
     * The node id is ignored; every branch gets the same initial size from the session state.
     */
    public int getInitialBranchSize(String nodeId)
    {
        return vtSessionState.getImmediateChildrenCount();
    }

    /**
     * True exactly when getChildCount is positive, so a regular node in classes mode reports no
     * children.
     */
    public boolean isHasChildren(LazyNode node)
    {
        if (vtTree == null)
            return false;
        int childrenCount = getChildCount(node);
        if (childrenCount > 0)
            return true;
        else
            return false;
    }

    /**
     * The hidden root is counted through a tree lookup of its own id. Any other node uses the
     * count stored in its VTLazyNode when it was built, so it must be a VTLazyNode. That stored
     * count is zero for truncate nodes and for regular nodes in classes mode.
     */
    public int getChildCount(LazyNode node)
    {
        if (vtTree == null)
            return 0;
        int childrenCount;
        if (isHiddenRoot(node))
        {
            VTNode vtNode = VtUtil.getVTNode(vtTree, node.getId());
            childrenCount = vtNode.getChildrenCount();
        } else
        {
            childrenCount = ((VTLazyNode) node).getChildrenCount();
        }
        return childrenCount;
    }

    public Iterator getAllChildren(LazyNode node)
    {
        Iterator iter = _getChildren(node, ALL_CHILDREN);
        return iter;
    }

    public Iterator getFirstChildren(LazyNode node)
    {
        Iterator iter = _getChildren(node, FIRST_CHILDREN);
        return iter;
    }

    public Iterator getLastChildren(LazyNode node)
    {
        Iterator iter = _getChildren(node, REST_OF_CHILDREN);
        return iter;
    }

    /**
     * Truncate nodes never expand, so they return null just like a missing tree or parent.
     */
    private Iterator _getChildren(LazyNode parent, int numOfChildrenIndicator)
    {
        if (vtTree == null || parent == null || isTruncateId(parent))
            return null;
        log.debug("*** Start _getChildren(..) ***");
        Iterator vtNodeIterator = getChildrenFromVTTree(parent, numOfChildrenIndicator);
        List vtNodeList = new ArrayList();
        // Truncation markers from the tree are turned into one truncate lazy node returned here,
        // while vtNodeList receives only the real nodes, in tree order.
        VTLazyNode truncateNode = vtNodeIterator2vtNodeList(parent, vtNodeIterator, vtNodeList);
        List lazyNodeList = createLazyNodeList(vtNodeList);
        // Context menu data is added after hiding and sorting, and is matched to vtNodeList by
        // symbol id.
        lazyNodeList = addContextMenuData(vtNodeList, lazyNodeList);
        // The truncate node is added only for ALL_CHILDREN and REST_OF_CHILDREN, and always last,
        // after hiding and sorting.
        if (truncateNode != null && numOfChildrenIndicator != FIRST_CHILDREN)
            lazyNodeList.add(truncateNode);
        if (log.isDebugEnabled())
            printChildrenForDebugging(lazyNodeList);
        log.debug("*** End successfully _getChildren(..) ***");
        return lazyNodeList.iterator();
    }

    private Iterator getChildrenFromVTTree(LazyNode parent, int numOfChildrenIndicator)
    {
        log.debug("Start getChildrenFromVTTree(..)");
        Iterator vtNodeChildrenIterator = null;
        if (vtTree != null)
        {
            if (parent == null)
            {
                log.debug("Failed to get children from VTTree due to null parent");
                return null;
            } else
            if (isHiddenRoot(parent))
            {
                VTNode vtRoot = vtTree.getVirtualRoot();
                // When the virtual root is displayed it is the single child of the hidden root.
                // Otherwise the call recurses with a lazy node for the virtual root, so its
                // children appear directly under the hidden root, sliced with the same indicator.
                if (vtSessionState.isDisplayVirtualRoot())
                {
                    ArrayList list = new ArrayList();
                    list.add(vtRoot);
                    vtNodeChildrenIterator = list.iterator();
                } else
                {
                    VTLazyNode rootLazyNode = getLazyNode(vtRoot);
                    vtNodeChildrenIterator = getChildrenFromVTTree(rootLazyNode, numOfChildrenIndicator);
                }
            } else
            {
                VTNode vtParent = VtUtil.getVTNode(vtTree, parent.getId());
                if (vtParent != null)
                    try
                    {
                        // With an initial branch size of 10 and a maximal count of 50, FIRST calls
                        // getChildrenTill(parent, 10), REST calls getChildren(parent, 10, 50) and
                        // ALL calls getChildren(parent, 0, 50).
                        if (numOfChildrenIndicator == FIRST_CHILDREN)
                            vtNodeChildrenIterator = vtTree.getChildrenTill(vtParent, getInitialBranchSize());
                        else
                        if (numOfChildrenIndicator == REST_OF_CHILDREN)
                            vtNodeChildrenIterator = vtTree.getChildren(vtParent, getInitialBranchSize(), vtSessionState.getMaximalChildrenCount());
                        else
                            vtNodeChildrenIterator = vtTree.getChildren(vtParent, 0, vtSessionState.getMaximalChildrenCount());
                    }
                    catch (VTException ve)
                    {
                        // On VTException the result is null whether or not debug logging is on,
                        // since the iterator is still unset when the method falls through.
                        if (log.isDebugEnabled())
                        {
                            log.debug((new StringBuffer()).append("Couldn't retrieve children of parent node: (symbol id =  ").append(parent.getId()).append(")").toString());
                            return null;
                        }
                    }
                else
                    log.debug("Can not find node with id ".concat(String.valueOf(String.valueOf(parent.getId()))));
            }
        } else
        {
            log.debug("Failed to get children from VTTree due to null vtTree");
            return null;
        }
        log.debug("End successfully: getChildrenFromVTTree(..)");
        return vtNodeChildrenIterator;
    }

    /**
     * Each TRUNCATE node replaces the previous truncate node, so only the last one counts, and its
     * children count is used as the number of truncated elements. A null iterator leaves
     * vtNodeList empty and returns null.
     */
    private VTLazyNode vtNodeIterator2vtNodeList(LazyNode parent, Iterator vtNodeIterator, List vtNodeList)
    {
        if (vtNodeIterator == null || vtNodeIterator == null)
            return null;
        VTLazyNode truncateNode = null;
        for (; vtNodeIterator.hasNext(); )
        {
            VTNode vtNode = (VTNode)vtNodeIterator.next();
            VTNodeType vtNodeType = vtNode.getType();
            if (vtNodeType.isOfType(VTNodeType.TRUNCATE)){
                truncateNode = createTruncateNode(parent.getId(), vtNode.getChildrenCount());
            }else{
                vtNodeList.add(vtNode);
            }
        }

        return truncateNode;
    }

    /**
     * Returns only the visible nodes as lazy nodes, with selectability set. The caller must match
     * them back to VTNodes by id, since hiding and sorting break the index link to vtNodeList.
     */
    private List createLazyNodeList(List vtNodeList)
    {
        log.debug("Start createLazyNodeList(..)");

        List lazyNodesList = new ArrayList();

        if (vtNodeList == null)
        {
            log.debug("Failed in createLazyNodeList(..) due to vtNodeList parameter null.");
            return null;
        }

        VTPresentationFilter vtPresentationFilter = vtSessionState.getPresentationFilter();
        boolean isHidden[] = vtPresentationFilter.isHidden(vtNodeList, vtSessionState.getVtId(), request);
        // Both filter arrays are indexed in parallel with vtNodeList. A null or wrongly sized
        // answer from the session's filter, such as an array of length two for three nodes, is
        // replaced by the default filter's answer.
        if (isHidden == null || isHidden.length != vtNodeList.size())
        {
            log.debug("Presentation filter (hide/display) returned illegal value.");
            isHidden = (new DefaultVTPresentationFilter()).isHidden(vtNodeList, vtSessionState.getVtId(), request);
        }
        boolean isSelectable[] = vtPresentationFilter.isSelectable(vtNodeList, vtSessionState.getVtId(), request);
        if (isSelectable == null || isSelectable.length != vtNodeList.size())
        {
            if (log.isDebugEnabled())
            {
                log.debug("Presentation filter (selectable/unselectable) returned illegal value.");
            }
            isSelectable = (new DefaultVTPresentationFilter()).isSelectable(vtNodeList, vtSessionState.getVtId(), request);
        }
        for (int i = 0; i < vtNodeList.size(); i++)
            if (!isHidden[i])
            {
                VTNode currentVTNode = (VTNode)vtNodeList.get(i);
                VTLazyNode lazyNode = getLazyNode(currentVTNode);
                // Only REGULAR and VIRTUAL nodes can be selectable; other types are forced
                // unselectable whatever the filter says, which also keeps them out of
                // addContextMenuData.
                if (currentVTNode.getType().isOfType(VTNodeType.REGULAR) || currentVTNode.getType().isOfType(VTNodeType.VIRTUAL))
                    lazyNode.setSelectable(isSelectable[i]);
                else
                    lazyNode.setSelectable(false);
                lazyNodesList.add(lazyNode);
            }

        // Sorting happens after hiding and only in classes presentation mode; other modes keep
        // tree order.
        if (vtSessionState.getPresentationMode().equals(Constants.PRESENTATION_CLASSES))
            Collections.sort(lazyNodesList, new LazyNodeComparator());
        log.debug((new StringBuffer()).append("End successfully: createLazyNodeList(..) with ").append(lazyNodesList.size()).append(" children.").toString());
        return lazyNodesList;
    }

    /**
     * Asks the context menu handler once for the whole layer, passing the unfiltered vtNodeList,
     * then sets an id string on each selectable lazy node. Unselectable nodes get no context menu
     * ids. Returns the same list, or null if either argument is null.
     */
    private List addContextMenuData(List vtNodeList, List lazyNodeList)
    {
        log.debug("Start addContextMenuData(..)");
        if(vtNodeList == null || lazyNodeList==null){
            log.error(new StringBuffer()
            		.append("Failed to add context menu data to vtLazyNode list due to null parameters. vtNodeList=")
            		.append(vtNodeList).append(", lazyNodeList=")
            		.append(lazyNodeList).toString());
            return null;
        }
        int i;
        String contextMenuIdsString;
        VTLazyNode lazyNode;
    	ContextMenuIdsHolder contextMenuIdsHolder = vtSessionState.getContextMenuHandler().getLayerContextMenu(vtNodeList, request);
        // Filled from the end, so a symbol id that repeats maps to its first node.
        Map vtNodesBySymbolId = new HashMap();
        for (i = vtNodeList.size() - 1; i >= 0; i--)
        {
            VTNode vtNode = (VTNode)vtNodeList.get(i);
            vtNodesBySymbolId.put(vtNode.getSymbolID().getWrappedAsString(), vtNode);
        }
        for (i = 0; i < lazyNodeList.size(); i++)
        {
        	lazyNode = (VTLazyNode)lazyNodeList.get(i);
            if (lazyNode.isSelectable())
            {
            	// A lazy node's id is its VTNode's symbol id, as set in getLazyNode, which is what
            	// makes this map lookup find the node.
            	contextMenuIdsString = prepareContextMenuIdsString(contextMenuIdsHolder, (VTNode)vtNodesBySymbolId.get(lazyNode.getId()));
                lazyNode.setContextMenuTemplateIds(contextMenuIdsString);
            }
        }

        log.debug("End successfully: addContextMenuData(..)");
        return lazyNodeList;
    }
    
    /**
     * Joins the handler's ids for the node, then the VT menu ids, with ';'. For example, handler
     * ids a and b with both VT items enabled give a;b;vtNeighbors;vtProperties. With no handler
     * ids and only properties enabled the result is vtProperties.
     */
    private String prepareContextMenuIdsString(ContextMenuIdsHolder contextMenuIdsHolder, VTNode vtNode) {
    	StringBuffer sb = new StringBuffer();
		if (contextMenuIdsHolder != null && vtNode != null) {
			List contextMenuIds = contextMenuIdsHolder.getContextMenuIds(vtNode);
			for (Iterator iterator = contextMenuIds.iterator(); iterator
					.hasNext();) {
				String id = (String) iterator.next();
				appendContextMenuId(sb, id);
				
			}
		}
		boolean addVTContextMenu = true;
		// Regular nodes outside the it_world hierarchy get no VT menu items
		if(VTNodeType.REGULAR.equals(vtNode.getType())){
			VTClassWrapper vtClassWrapper = vtNode.getClassType();
			String className = vtClassWrapper.getWrappedObject();
        	// The it_world check runs only when the class model was loaded; without it the VT
        	// items are kept.
        	if(cmdbClassModel != null && !cmdbClassModel.isDescendant("it_world", className)){
        		addVTContextMenu = false;
        	}
		}
		if(addVTContextMenu){
			if (vtSessionState.isEnableNeighborsMenuItem())
				appendContextMenuId(sb, "vtNeighbors");
			if (vtSessionState.isEnablePropertiesMenuItem())
				appendContextMenuId(sb, "vtProperties");
		}
		return sb.toString();
	}

	/**
	 * Puts a ';' before every id but the first, so the string has no leading or trailing
	 * separator.
	 */
	private void appendContextMenuId(StringBuffer sb, String id) {
		if(sb.length() != 0)
			sb.append(";");
		sb.append(id);
	}

	/**
	 * Reads cmdbId and contextMenuIds from the node's attribute map when it has one, and prints
	 * null for them otherwise.
	 */
	private void printChildrenForDebugging(List lazyNodeList)
    {
        if (log.isDebugEnabled())
        {
            log.debug("Children layer is ready. Printing layer info: ");
            Iterator vtLazyNodeIterator = lazyNodeList.iterator();
            while (vtLazyNodeIterator.hasNext())
            {
                VTLazyNode node = (VTLazyNode)vtLazyNodeIterator.next();
                String name = node.getText();
                String symbolId = node.getId();
                String cmdbId = null;
                String contextMenuIds = null;
                String icon = node.getImageUrl();
                Map attributes = node.getAttributes();
                if (attributes != null)
                {
                    cmdbId = (String)attributes.get("cmdbId");
                    contextMenuIds = (String)attributes.get("contextMenuIds");
                }
                log.debug((new StringBuffer()).append("Child: \r\n\tname=").append(name).append("\r\n\tsymbolId=").append(symbolId).append("\r\n\tcmdbId=").append(cmdbId).append("\r\n\tcontextMenuIds=").append(contextMenuIds).append("\r\n\ticon=").append(icon).toString());
            }
        }
    }

    /**
     * Builds a new VTLazyNode on each call, with the symbol id as node id and the system id as
     * cmdb id. Nothing is cached, so repeated lookups give distinct objects.
     */
    public VTLazyNode getLazyNode(VTNode vtNode)
    {
    	String symbolId = vtNode.getSymbolID().getWrappedAsString();

        String cmdbId = vtNode.getSystemID().getWrappedAsString();

        String imageUrl = VtUtil.getIconUrl(request, vtNode.getIcon());

        int childrenCount = vtNode.getChildrenCount();

        String text = "";

        String tooltip = "";

        // Class nodes show the class display name resolved by AmCommon from the node name. Regular
        // nodes show their name and, with tooltips enabled, the vt.tooltipType message, a space
        // and the node's class name. All other types show their name without a tooltip.
        if (vtNode.getType().isOfType(VTNodeType.CLASS))
        {
            text = AmCommon.getCmdbClassName(request, vtNode.getName());
        } else
        {
            if (vtNode.getType().isOfType(VTNodeType.REGULAR))
            {
                text = vtNode.getName();
                if (vtSessionState.isTooltipEnabled())
                    tooltip = (new StringBuffer()).append(vtMessageResources.getMessage("vt.tooltipType")).append(" ").append(getNodeClass(vtNode)).toString();
            } else
            {
                text = vtNode.getName();
            }
        }

        // In classes mode, regular nodes are leaves
        if (vtSessionState.getPresentationMode().equals(Constants.PRESENTATION_CLASSES) && vtNode.getType().isOfType(VTNodeType.REGULAR))
            childrenCount = 0;

        VTLazyNode lazyNode = new VTLazyNode(symbolId, cmdbId, text, tooltip, imageUrl, childrenCount, false);
        lazyNode.setChildrenCount(childrenCount);

        return lazyNode;
    }

    /**
     * Returns an empty string when the node has no class wrapper; otherwise it returns the display
     * name for the wrapped class key.
     */
    public String getNodeClass(VTNode vtNode)
    {
        String nodeClass = "";
        VTClassWrapper vtClassWrapper = vtNode.getClassType();
        if (vtClassWrapper != null)
        {
            String classNameKey = vtClassWrapper.getWrappedObject();
            nodeClass = AmCommon.getCmdbClassName(request, classNameKey);
        }
        return nodeClass;
    }

    /**
     * For parent id 123 the id is _VT_TRUNCATE123, used as both id and cmdb id. The tooltip
     * message receives the truncated count as its argument, and the zero children count makes the
     * node a leaf.
     */
    private VTLazyNode createTruncateNode(String parentNodeId, int numOfTruncatedElements)
    {
        String id = (new StringBuffer()).append(TRUNCATE_NODE_ID_PREFIX).append(parentNodeId).toString();
        String text = vtMessageResources.getMessage("vt.truncatedNode.label");
        String tooltip = vtMessageResources.getMessage("vt.truncatedNode.description", String.valueOf(numOfTruncatedElements));
        String iconUrl = VtUtil.getIconTruncateUrl(request);
        return new VTLazyNode(id, id, text, tooltip, iconUrl, 0, false);
    }

    /**
     * Compares ids only, so any LazyNode whose id is _VT_ROOT counts as the hidden root.
     */
    private boolean isHiddenRoot(LazyNode node)
    {
        return hiddenRootNode.getId().equals(node.getId());
    }

    /**
     * A null id is never treated as a truncate node.
     */
    private boolean isTruncateId(LazyNode node)
    {
        String id = node.getId();
        return id != null && id.startsWith(TRUNCATE_NODE_ID_PREFIX);
    }

    /**
     * Reads the user_settings session attribute. When it is missing the error is logged and null
     * is returned, and the constructor then skips loading the class model.
     */
    private BasicUserData getUserData(HttpSession session)
    {
        SessionUserData sessionUserData = (SessionUserData)session.getAttribute("user_settings");
        if (sessionUserData == null)
        {
            log.error("Can not find user_settings attribute in the session");
            return null;
        } else
        {
            return sessionUserData;
        }
    }

}
