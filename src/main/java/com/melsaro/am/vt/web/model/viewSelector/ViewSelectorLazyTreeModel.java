package com.melsaro.am.vt.web.model.viewSelector;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.FolderTreeNode;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.ViewManagerApiFactory;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerApiCreateException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsManager;
import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyNode;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.am.vt.web.util.VtUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.util.MessageResources;

/**
 * Tree of View Manager folders and views under a hidden root. The whole folder tree is fetched
 * once in the constructor, and later calls read only the cached FolderTreeNodes.
 */
public class ViewSelectorLazyTreeModel implements LazyTreeModel {

    private static Log log = LogFactory.getEasyLog(ViewSelectorLazyTreeModel.class);

    // View Traverse tree of the folders view
    private VTTree m_vtTree;
    
    // Hidden node used as the Tree's root
    private ViewSelectorLazyNode m_hiddenRootNode;
    
    // Request
    private HttpServletRequest m_request;
    
    // Map for easy lookup from symbolId (LazyNode Id) to FolderTreeNode. 
    // For all folder nodes, the key is the folder id.
    private Map m_foldersMap = null;
    
    private MessageResources m_vtMessageResources;
    private Application[] m_vmApplications;
    private TopazOperation m_vmOperation;
    private FolderTreeNode m_rootFolderTreeNode = null;
    private String m_folderIcon = "";
    
    // Id of the hidden root node
    private static final String HIDDEN_ROOT_ID = "_VT_ROOT";

    /**
     * Constructor. Retrieves folders & views from the View Manager
     */
    public ViewSelectorLazyTreeModel(String vtId, String vmContext, Application[] vmApplications, 
    								 TopazOperation vmOperation, HttpServletRequest request, MessageResources messageResources) {

    	if (log.isDebugEnabled()) {
   		 log.debug("Enter ViewSelectorLazyTreeModel constructor");
   	   }

    	m_request = request;
        m_vtMessageResources = messageResources;
        m_vmApplications = vmApplications;
        m_vmOperation = vmOperation;
        // The hidden root has an empty name, is not selectable, and is recognised by
        // HIDDEN_ROOT_ID in isHiddenRoot.
        m_hiddenRootNode = new ViewSelectorLazyNode(HIDDEN_ROOT_ID, "", "", "", false);
        // Call the BAC's API to get the root folder node and it's entire tree
        ViewManagerAPI viewManagerApi = null;
        try {
            viewManagerApi = ViewManagerApiFactory.createViewManagerAPI();
            String viewId = viewManagerApi.getFoldersBacViewId(vmContext, request.getSession());
            if (log.isDebugEnabled()) {
                log.debug("Got Folders View id from View Manager. Bac view id is: " + viewId);
            }

            // The view manager is keyed in the session by "VM" plus vtId, so models with the same
            // vtId share it.
            VTViewManager vtViewManager = VTViewsManager.getVTViewManager(request.getSession(), "VM" + vtId);
            vtViewManager.setView(VTIDWrapperFactory.restore(viewId));
            m_vtTree = vtViewManager.getTreeView(PresentationMode.BY_RELATION);
            
            // Only logged; the constructor goes on and the getRoots call below is expected to fail
            // into the Throwable handler.
            if (null == m_vtTree) {
            	log.error("Couldn't construct ViewSelectorLazyTreeModel properly: vtTree is null.");
            }

            Iterator vtNodeList = VtUtil.getRoots(m_vtTree, false);
            VTNode vtRootNode = null;
            if (vtNodeList.hasNext()){
                vtRootNode = (VTNode)vtNodeList.next();
            }
            // The root's icon is reused for every folder node built in getFolderLazyNode.
            m_folderIcon = vtRootNode.getIcon();         
            String rootId = vtRootNode.getSystemID().getWrappedAsString();
            // Both branches make the same call; null applications are passed with an explicit
            // array cast.
            if (null == vmApplications) {
                m_rootFolderTreeNode = viewManagerApi.getFoldersAndViewsTree(rootId, m_vmOperation, (Application[]) null, request.getSession());
            }
            else {
                m_rootFolderTreeNode = viewManagerApi.getFoldersAndViewsTree(rootId, m_vmOperation, m_vmApplications, request.getSession());
           }
            // Create a folders map for quick look up from symbol Id (node id) to FolderTreeNode
            m_foldersMap = new HashMap();
            createFoldersMap(m_rootFolderTreeNode, m_foldersMap);
        } catch (ViewManagerApiCreateException e) {
            log.error("Couldn't create ViewManagerAPI object", e);
        } catch (ViewManagerException e) {
            log.error("Couldn't retrieve BacFoldersViewId", e);
        } catch (Throwable t) {
        	log.error("Couldn't create VTViewManager object", t);
        }
        finally {
         // The API is always released, whether the fetch succeeded or failed.
         if (viewManagerApi!=null) {
          try {
           viewManagerApi.removeApi();
          }
          catch(ViewManagerException ex) {
           log.debug("Fail to remove the view manager API", ex);
          }
        }
        }
       if (log.isDebugEnabled()) {
       	log.debug("Leave ViewSelectorLazyTreeModel constructor");   	
       	}
     }

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getRoot()
     */
    public LazyNode getRoot() {
        return m_hiddenRootNode;
    }

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getNode(java.lang.String)
     */
    public LazyNode getNode(String nodeId) {
    	if (log.isDebugEnabled()) {
      		log.debug("Enter getNode " + nodeId);
    	}
        LazyNode lazyNode = null;
        // Only folders are in the map, so a view id always logs a warning and returns null.
        FolderTreeNode folderTreeNode = (FolderTreeNode)m_foldersMap.get(nodeId);
        if (null != folderTreeNode) {
            lazyNode = getFolderLazyNode(folderTreeNode);
        }
        else {
            log.warn("getNode - The node with id " + nodeId + " was not found.");
        }

    	if (log.isDebugEnabled()) {
      		log.debug("Leave getNode " + nodeId);
    	}
        return lazyNode;
    }

    /**
     * Not supported in view selection; always returns null.
     * @param node
     * @return null
     */
    public LazyNode getParent(LazyNode node) {
    	if (log.isDebugEnabled()) {
      		log.debug("Enter getParent " + node.getId());
    	}

    	LazyNode lazyNode = null;
    	log.warn("getParent - not implemented in view selection");

    	if (log.isDebugEnabled()) {
      		log.debug("Leave getParent " + node.getId());
    	}
    	return lazyNode;
	}

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getPathFromRootToNode(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
     */
    public String[] getPathFromRootToNode(LazyNode node) {
        // Not implemented.
        log.warn("getPathFromRootToNode - not implemented in view selection");
        return null;
    }

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getInitialBranchSize()
     */
    public int getInitialBranchSize() {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getInitialBranchSize(java.lang.String)
     */
    public int getInitialBranchSize(String nodeId) {
        return 0;
    }

    /**
     * Returns the children of a node: the root folder for the hidden root, or the sub folders and views of a folder node.
     * @param node
     * @return Iterator of the children of node; empty if the node has none or they can't be retrieved.
     */
    public Iterator getAllChildren(LazyNode node) {
       	if (log.isDebugEnabled()) {
       	   log.debug("Enter getAllChildren of " + node.getId());
       	}
       	
    	List viewSelectorNodeList = new ArrayList();
        try {
            // The hidden root's only child is the root folder, added with a null parent.
            if (isHiddenRoot(node)){
                // Add the root folder as the Children
            	addFolderNodes(null, viewSelectorNodeList);
            }
            else {
            	// Find out which type of node is the parent, folder or view
            	// Get children nodes from folder or bac view model
            	ViewSelectorLazyNode vsNode = (ViewSelectorLazyNode)node;
            	// Views have no children and give an empty list. Folders list subfolders before
            	// views, each group sorted by name.
            	if (vsNode.isFolder()) {
	                FolderTreeNode folderTreeNode = (FolderTreeNode)m_foldersMap.get(node.getId());
	                //	Add folder nodes first	
	                addFolderNodes(folderTreeNode, viewSelectorNodeList);
	                
	                // Add view nodes
	                addViewNodes(folderTreeNode, viewSelectorNodeList);
            	}
            } 
        } catch (Throwable t) {
            log.error("Failed to retrieve children of node " + node.getText());
       }
    	if (log.isDebugEnabled()) {
       	  log.debug("Leave getAllChildren of " + node.getId());
       	}
    	return viewSelectorNodeList.iterator();
    }

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getFirstChildren(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
     */
    public Iterator getFirstChildren(LazyNode node) {
       	return getAllChildren(node);
    }

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getLastChildren(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
     */
    public Iterator getLastChildren(LazyNode node) {
       	return getAllChildren(node);
    }

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#getChildCount(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
     */
    public int getChildCount(LazyNode node) {
       	if (log.isDebugEnabled()) {
       	   log.debug("Enter getChildCount of " + node.getId());
       	}
    	int childCount = 0;
    	// The cast runs before the instanceof check, so a node of another type throws here instead
    	// of counting zero.
    	ViewSelectorLazyNode vsNode = (ViewSelectorLazyNode)node;
    	// The hidden root is not a folder, so its count is 0 even though getAllChildren returns
    	// the root folder.
    	if (node instanceof ViewSelectorLazyNode && vsNode.isFolder()) {
    	   FolderTreeNode folderTreeNode = (FolderTreeNode)m_foldersMap.get(node.getId());
    	   if (null != folderTreeNode) {
    	      // Count folders and views
    	      childCount = folderTreeNode.getFoldersChildren().length + folderTreeNode.getBacViewsChildren().length;
    	   }
    	}
       	if (log.isDebugEnabled()) {
       	   log.debug("Leave getChildCount of " + node.getId() + " child count " + childCount);
       	}
    	return childCount;
}

    /* (non-Javadoc)
     * @see com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel#isHasChildren(com.melsaro.am.bac.core.ui.components.lazytree.LazyNode)
     */
    public boolean isHasChildren(LazyNode node) {
    	return (getChildCount(node) > 0);
    }


    
    /**
     * Add folder tree nodes to the list of children nodes of the parent node or if null is supplied as the parent, use the root
     * @param parentFolderTreeNode - the parent folder to get the children folders from, or null for the root folder
     * @param viewSelectorNodeList - can't be null. List to push the children onto
     */
    private void addFolderNodes(FolderTreeNode parentFolderTreeNode, List viewSelectorNodeList) {
    	FolderTreeNode[] folderTreeNodes = null;
    	
        if (parentFolderTreeNode == null){
            // This is root folder, so let's treat like a folder.
            folderTreeNodes = new FolderTreeNode [] { m_rootFolderTreeNode };
        }
        else {
        	// Get the list of children folder tree nodes.
        	folderTreeNodes = parentFolderTreeNode.getFoldersChildren(); 
        }
        
        if (null == folderTreeNodes) {
           log.debug("children folders are null.");
           return;
        }
        // Sort list alphabetically by name
        Arrays.sort(folderTreeNodes, new FolderTreeNodeComparator() );

        // Add children. Convert to LazyNode ViewSelectorLazyNode objects.
        for (int i = 0; i < folderTreeNodes.length; i++) {
            FolderTreeNode folderTreeNode = folderTreeNodes[i];
            ViewSelectorLazyNode viewLazyNode = getFolderLazyNode(folderTreeNode);
            viewSelectorNodeList.add(viewLazyNode);
        }
    }
    

    /**
     * Add bac view nodes to the list of children nodes of the folder node
     * @param folderTreeNode - can't be null. a folder node to get the children view nodes from
     * @param viewSelectorNodeList - can't be null. List to push the children view node onto
     */
    private void addViewNodes(FolderTreeNode folderTreeNode, List viewSelectorNodeList) {

        // Get the list of children view models
        BacViewModel[] bacViewModels = folderTreeNode.getBacViewsChildren(); 
    

        // Sort list alphabetically by name
        Arrays.sort(bacViewModels, new BacViewModelComparator() );

        // Add children. Convert to LazyNode ViewSelectorLazyNode objects.
        for (int i = 0; i < bacViewModels.length; i++) {
            ViewSelectorLazyNode viewLazyNode = getViewLazyNode(bacViewModels[i]);
            viewSelectorNodeList.add(viewLazyNode);
        }
    }
    
   
    /**
     * Folders use the folder id as both symbol id and CMDB id, are not selectable, and always use
     * the root folder icon.
     */
    private ViewSelectorLazyNode getFolderLazyNode(FolderTreeNode folderTreeNode) {
        String symbolId = folderTreeNode.getFolderId();
        String imageUrl = VtUtil.getIconUrl(m_request, m_folderIcon);
        String text = folderTreeNode.getFolderName();
        ViewSelectorLazyNode viewSelectorLazyNode = new ViewSelectorLazyNode(symbolId, text ,"", imageUrl, false);
        viewSelectorLazyNode.setCmdbId(folderTreeNode.getFolderId());
        // Both child arrays must be non-null, since their lengths are read without checks.
        viewSelectorLazyNode.setChildrenCount(folderTreeNode.getFoldersChildren().length + folderTreeNode.getBacViewsChildren().length);
        viewSelectorLazyNode.setFolder(true);
        return viewSelectorLazyNode;
    }
    
    private ViewSelectorLazyNode getViewLazyNode(BacViewModel bacViewModel) {

    	// cmdbId and symbolId are the same for views
        String cmdbId = bacViewModel.getId();
        String symbolId = cmdbId;
        // All views share one configured icon, read from the VT property
        // "viewtraverse.virtualroot.node.icon" with a null default.
        String imageUrl = VtUtil.getIconUrl(m_request, VTUtils.getProperty("viewtraverse.virtualroot.node.icon", null));
        String text = bacViewModel.getName();
        String toolTip = null;
	    String description = bacViewModel.getDescription();
	    if (description != null && description.length() > 0) {
	       // The description is HTML-encoded before use because the tooltip goes into markup; an
	       // empty description means no tooltip.
	       toolTip = m_vtMessageResources.getMessage("vt.tooltipDescription") + " " + AmCommon.doHtmlEncoding(description);
	    } 
        
        // The empty tooltip given here is replaced by setTooltip below, possibly with null.
        ViewSelectorLazyNode viewSelectorLazyNode = new ViewSelectorLazyNode(symbolId, text ,"", imageUrl, true);
        viewSelectorLazyNode.setCmdbId(cmdbId);
        viewSelectorLazyNode.setChildrenCount(0);
        viewSelectorLazyNode.setFolder(false);
        viewSelectorLazyNode.setTooltip(toolTip);
        return viewSelectorLazyNode;
    }

 private boolean isHiddenRoot(LazyNode node) {
        // Matches by id, so any node whose id is "_VT_ROOT" is treated as the root.
        return m_hiddenRootNode.getId().equals(node.getId());
    }


    /**
     * Recursive method generating a map of all folders for quick lookup from symbol id to FolderTreeNode
     * @param folderTreeNode
     * @param foldersMap
     */
    private void createFoldersMap(FolderTreeNode folderTreeNode, Map foldersMap) {
        foldersMap.put(folderTreeNode.getFolderId(), folderTreeNode);

        FolderTreeNode[] childFolders = folderTreeNode.getFoldersChildren();
 
       for (int i = 0; i < childFolders.length; i++) {
            FolderTreeNode childFolder = childFolders[i];
 
           createFoldersMap(childFolder, foldersMap);
        }
      }

    /**
     * Compares two folders alphabetically
     */
    public static class FolderTreeNodeComparator implements Comparator
    {
        /**
         * Case-insensitive by name, with null names sorted after all named folders.
         */
        public int compare( Object o1, Object o2 )
        {
            int retVal = 0;
            FolderTreeNode node1 = (FolderTreeNode)o1;
            FolderTreeNode node2 = (FolderTreeNode)o2;
            String name1 = node1.getFolderName();
            String name2 = node2.getFolderName();
            if (null != name1 && null != name2){
                retVal = name1.compareToIgnoreCase(name2);
            }
            else if (name1 == null && name2 == null){
                retVal = 0;
            }
            else if (name1 == null){
                retVal = 1;
            }
            else {
                retVal = -1;
            }
            return retVal;
        }
    }
    
    /**
     * Compares two views alphabetically
     */
    public static class BacViewModelComparator implements Comparator
    {
        /**
         * Same ordering as the folder comparator, applied to view names.
         */
        public int compare( Object o1, Object o2 )
        {
            int retVal = 0;
            BacViewModel node1 = (BacViewModel)o1;
            BacViewModel node2 = (BacViewModel)o2;
            String name1 = node1.getName();
            String name2 = node2.getName();
            if (null != name1 && null != name2){
                retVal = name1.compareToIgnoreCase(name2);
            }
            else if (name1 == null && name2 == null){
                retVal = 0;
            }
            else if (name1 == null){
                retVal = 1;
            }
            else {
                retVal = -1;
            }
            return retVal;
        }
    }
 

}
