package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.exception.VTChangesNotAvailableException;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTLayerTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.exception.VTSubtreeTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTTopologyException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

import java.util.List;

/**
 * ViewSystemHandler provides an abstraction for retrieving View element data.
 * 
 */
public interface ViewSystemHandler
{
    
    /**
     * Get the children of the specified node (UCMDB data is requested).
     * 
     * @param    viewID                    The view ID
     * @param    nodeID                    The node ID
     * 
     * @return                            List of VSHNode objects representing the children.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getChildren(VTIDWrapper viewID, VTIDWrapper nodeID) throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;
    
    /**
     * Get the children of the specified node with sorting (UCMDB data is requested).
     * 
     * @param    viewID                    The view ID
     * @param    nodeID                    The node ID
     * @param    sortBy                    Attribute to sort nodes
     * @param    offset                    Number of nodes to skip before sending the data
     * @param    limit                     Number of nodes to send
     * @param    ascending                 Boolean specifying if nodes are sorted in ascending order, in case of "false", descending order is chosen. 
     * @param    styles                    Styles
     * 
     * @return                             List of VSHNode objects representing the children.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getChildren(VTIDWrapper viewID, VTIDWrapper nodeID, VSHSortAttribute sortBy, int offset, int limit, boolean ascending, List styles) 
         throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;

    /**
     * Get the children of the specified node with sorting (UCMDB data is requested).
     * 
     * @param    viewID                    The view ID
     * @param    nodeID                    The node ID
     * @param    sortBy                    Attribute to sort nodes
     * @param    offset                    Number of nodes to skip before sending the data
     * @param    limit                     Number of nodes to send
     * @param    ascending                 Boolean specifying if nodes are sorted in ascending order, in case of "false", descending order is chosen. 
     * 
     * @return                             List of VSHNode objects representing the children.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getChildren(VTIDWrapper viewID, VTIDWrapper nodeID, VSHSortAttribute sortBy, int offset, int limit, boolean ascending) 
         throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;

    
    /**
     * Get the children of the root's of the specified view (UCMDB data is requested).
     * 
     * @param    viewID                    The view ID
     * @param    sortBy                    Attribute to sort nodes
     * @param    offset                    Number of nodes to skip before sending the data
     * @param    limit                     Number of nodes to send
     * @param    ascending                 Boolean specifying if nodes are sorted in ascending order, in case of "false", descending order is chosen. 
     * @param    styles                    Styles
     * 
     * @return                             List of VSHNode objects representing the children.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getRoot(VTIDWrapper viewID, VSHSortAttribute sortBy, int offset, int limit, boolean ascending, List styles) 
        throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;

    /**
     * Get the children of the root's of the specified view (UCMDB data is requested).
     * 
     * @param    viewID                    The view ID
     * @param    sortBy                    Attribute to sort nodes
     * @param    offset                    Number of nodes to skip before sending the data
     * @param    limit                     Number of nodes to send
     * @param    ascending                 Boolean specifying if nodes are sorted in ascending order, in case of "false", descending order is chosen. 
     * 
     * @return                             List of VSHNode objects representing the children.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getRoot(VTIDWrapper viewID, VSHSortAttribute sortBy, int offset, int limit, boolean ascending) 
        throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;

    /**
     * Get the TQL name of the specified view (UCMDB data is requested).
     * 
     * @param    viewID                    The view ID
     * 
     * @return                             String representing TQL name.
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * 
     */
	String getTQLName(VTIDWrapper viewID) throws VTDataProviderException, VTViewNotFoundException;

    
    /**
     * Get the data related to the specified node (UCMDB data is requested).
     * 
     * @param    viewID                    The view ID
     * @param    nodeID                    The node ID
     * 
     * @return                             VSHNode object representing the node.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * 
     */
    VSHNode getNode(VTIDWrapper viewID, VTIDWrapper nodeID) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Get the data related to a list of specified nodes (UCMDB data is requested).
     * 
     * @param    viewID                    The view ID
     * @param   nodeIDsArr                 Array of the node IDs for which data is requested
     * 
     * @return                             Array of VSHNode objects representing the nodes.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * 
     */
    VSHNode[] getNodes(VTIDWrapper viewID, VTIDWrapper[] nodeIDsArr) throws VTDataProviderException, VTViewNotFoundException;
    
    
    /**
     * Get parent of the specified node.
     * 
     * @param    viewID                    The view ID
     * @param    nodeID                    The node ID
     * 
     * @return                             VSHNode object representing the parent node.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    VSHNode getParent(VTIDWrapper viewID, VTIDWrapper nodeID) throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;
    
    /**
     * Notify the View system that a view has been modified, and needs to be recalculated.
     * 
     * @param    viewID                    The view ID
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * 
     */
    void rebuildView(VTIDWrapper viewID) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Get a path between two nodes.
     * 
     * @param    viewID                    The view ID
     * @param    nodeID1                   ID of the first node
     * @param    nodeID2                   ID of the second node
     * 
     * @return                             List of VSHNode objects representing the path.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTTopologyException        Other than one path exists between the given two nodes 
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getPath(VTIDWrapper viewID, VTIDWrapper nodeID1, VTIDWrapper nodeID2) throws VTDataProviderException, VTTopologyException, VTMissingEntityException, VTViewNotFoundException;
    
    /**
     * Get paths from the specified node to the root's of the tree.
     * 
     * @param    viewID                    The view ID
     * @param    nodeID                    An ID of the node from which paths are requested
     * 
     * @return                             List of the paths to the root's of the tree.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getPathToRoot(VTIDWrapper viewID, VTIDWrapper nodeID) throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;
    
    /**
     * Get Equivalent nodes of array of nodes.
     * 
     * @param    viewID                    The view ID
     * @param    nodeIDsArr                Array of the node IDs for which equivalent nodes data is requested
     * 
     * @return                             List of arrays of VSHNode objects where each array represents the Equivalent nodes of the given node in the same order
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getMultiEquivalentNodes(VTIDWrapper viewID, VTIDWrapper[] nodeIDsArr) throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;
    
    
    /**
     * Get Equivalent nodes. 
     * 
     * @param    viewID                    The view ID
     * @param    nodeID                    The node ID for which equivalent nodes data is requested
     * 
     * @return                             List of VSHNode objects representing the Equivalent nodes
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getEquivalentNodes(VTIDWrapper viewID, VTIDWrapper nodeID) throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;

    /**
     * Get Equivalent nodes of array of nodes, that are in the same sub-tree of the node represented by subTreeRootID.
     * 
     * @param    viewID                    The view ID
     * @param    subTreeRootID             The ID of the sub tree root
     * @param    nodeIDsArr                Array of the node IDs for which equivalent nodes data is requested
     * 
     * @return                             List representing the equivalent nodes of the given nodes
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    List getMultiEquivalentNodesInSubTree(VTIDWrapper viewID, VTIDWrapper subTreeRootID, VTIDWrapper[] nodeIDsArr) 
        throws VTDataProviderException, VTMissingEntityException, VTViewNotFoundException;

    /**
     * Returns whether or not the given view contains the object element.
     * 
     * @param    viewID                    The ID of the view on which the operation is to take place
     * @param    objectID                  The ID of the object to lookup
     * 
     * @return                             true if the view contains the object
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * 
     */
    boolean containsObject(VTIDWrapper viewID, VTIDWrapper objectID) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Returns whether or not the given view contains the link element.
     * 
     * @param    viewID                    The ID of the view on which the operation is to take place
     * @param    linkID                    The ID of the link to lookup
     * 
     * @return                             true if the view contains the link
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * 
     */
    boolean containsLink(VTIDWrapper viewID, VTIDWrapper linkID) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Get sub tree of the specified node.
     * 
     * @param    viewID                    The view ID
     * @param    nodeID                    The node ID of the sub-tree root
     * @param    layers                    Number of layers of sub-tree of the level of "nodeID".
     * @param    layerWidth                Maximum number of children per layer
     * @param    width                     Maximum number of nodes per view
     * 
     * @return                             List which contains the sub-tree.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * @throws VTLayerTooLargeException   View contains too many nodes on one of the layers
     * @throws VTSubtreeTooLargeException View contains too many nodes
     * 
     */
    List getSubTree(VTIDWrapper viewID, VTIDWrapper nodeID, int layers, int layerWidth, int width) 
        throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException, VTLayerTooLargeException, VTSubtreeTooLargeException;
    
    /**
     * Get the nearest symbols of each root of nodes defined in "nodeIDsArr".
     * 
     * @param    viewID                    The view ID
     * @param    nodeIDsArr                Array of the node IDs for which the nearest symbols is to be found
     * 
     * @return                             Array of the nearest symbols of the given array of nodes
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTMissingEntityException   Node not found
     * @throws VTViewNotFoundException    View not found
     * 
     */
    VSHNode[] getMultiNearestSymbols(VTIDWrapper viewID, VTIDWrapper[] nodeIDsArr) throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;

    /**
     * Get the nearest symbol of the "node" defined by "nodeID". If the node itself qualifies as a symbols then it is returned as the nearest symbol.
     * 
     * @param    viewID                    The view ID on which the operation is to take place
     * @param    nodeID                    The ID of the node
     * 
     * @return                             The nearest symbols of the given node
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * @throws VTMissingEntityException   Missing node in UCMDB
     * 
     */
    VSHNode getNearestSymbol(VTIDWrapper viewID, VTIDWrapper nodeID) throws VTDataProviderException, VTViewNotFoundException, VTMissingEntityException;

    /**
     * Returns an array of the changes in the specified view that occurred after the specified timestamp.
     * 
     * @param    viewID                    The view ID
     * @param    since                     The timestamp of the oldest change in the returned sequence.
     * 
     * @return                             Array of node changes
     * 
     * @throws VTDataProviderException            failure to get data from UCMDB
     * @throws VTViewNotFoundException            view not found
     * @throws VTChangesNotAvailableException     Changes are not available for timestamp specified
     * 
     */
    VSHNodeChange[] getChanges(VTIDWrapper viewID, double since) throws VTDataProviderException, VTViewNotFoundException, VTChangesNotAvailableException;

    /**
     * Get the status of the specified view. This represents the status of the view and not the status of the elements 
     * in the view.
     * 
     * @param    viewID                    The view ID
     * 
     * @return                             VTViewStatus object that represents the status of the view.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * 
     */
    VTViewStatus getViewStatus(VTIDWrapper viewID) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Get count of top relevant classes of a specified view.
     * 
     * @param    viewID                    The view ID
     * 
     * @return                             VTSymbolCount object which represents number of CIs for each top relevant class.
     * 
     * @throws VTDataProviderException    Failure to get data from UCMDB
     * @throws VTViewNotFoundException    View not found
     * 
     */
    VTSymbolCount getCount(VTIDWrapper viewID) throws VTDataProviderException, VTViewNotFoundException;

    /**
     * This method should clean up the ViewSystemHandler and remove it from the system.
     * Calling any method on the ViewSystemHandler instance after the 'remove' 
     * method is called, is not permitted.
     */
    void remove();

}
