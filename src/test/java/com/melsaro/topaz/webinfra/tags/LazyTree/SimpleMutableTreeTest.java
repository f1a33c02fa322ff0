/*
 * Builds a tree with top node r, adds n under it with a child k already attached, then finds both
 * by id and deletes n by parent id and node id.
 */
package com.melsaro.topaz.webinfra.tags.LazyTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Nodes added to a mutable tree can be found by id and deleted again.
 */
public class SimpleMutableTreeTest
{
    @Test
    public void addedNodeCanBeFoundAndDeleted() throws Exception
    {
        SimpleMutableTree tree = new SimpleMutableTree();
        SimpleTreeNode root = new SimpleTreeNode("r", "Root");
        tree.addChild(null, root);
        SimpleTreeNode node = new SimpleTreeNode("n", "Node");
        node.addChild(new SimpleTreeNode("k", "Kid"));

        // k was attached before n joined the tree, so finding it by id shows addNode registers the
        // whole subtree.
        tree.addNode(root, node);

        assertSame(node, tree.getTreeNodeById("n"));
        assertEquals("Kid", tree.getTreeNodeById("k").getText());
        tree.deleteNode("r", "n");
        assertEquals(0, root.getChildCount());
    }
}
