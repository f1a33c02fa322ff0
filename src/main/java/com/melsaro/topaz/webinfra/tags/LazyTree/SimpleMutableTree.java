package com.melsaro.topaz.webinfra.tags.LazyTree;

public class SimpleMutableTree extends SimpleTreeModel implements MutableLazyTreeModel
{
    public SimpleMutableTree()
    {
    }

    public void deleteNode(String parentId, String nodeToDelete) throws Exception
    {
        // The node is looked up before the parent check, but it stays in the id map after removal.
        TopazTreeNode node = getTreeNodeById(nodeToDelete);

        if(parentId != null)
        {
            SimpleTreeNode parent = (SimpleTreeNode) getTreeNodeById(parentId);
            parent.removeChild(node);
        }
        else
        {
            // A null parent means the node is a root, and roots cannot be removed.
            throw new IllegalStateException("Cannot delete root node");
        }
    }

    public void addNode(TopazTreeNode parentNode, TopazTreeNode nodeToAdd) throws Exception
    {
        // parent node cannot be null.
        SimpleTreeNode parent = (SimpleTreeNode) parentNode;
        parent.addChild(nodeToAdd);
        // Registers the descendants of parent in the id map, which include nodeToAdd and its descendants.
        mapNodeIds(this, parent);
    }
}
