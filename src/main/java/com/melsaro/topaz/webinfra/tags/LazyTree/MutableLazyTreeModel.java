/*
 * Extends the lazy tree model with deleting a node by parent and node id, and adding one.
 */
package com.melsaro.topaz.webinfra.tags.LazyTree;

public interface MutableLazyTreeModel extends LazyTreeModel
{
    public void deleteNode(String parentNodeId, String nodeToDeleteId) throws Exception;

    public void addNode(TopazTreeNode parentNode, TopazTreeNode nodeToAdd) throws Exception;
}
