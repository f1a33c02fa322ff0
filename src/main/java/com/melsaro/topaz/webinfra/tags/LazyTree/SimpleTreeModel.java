/*
 * Holds a forest of nodes: top-level nodes in a list, and registered nodes in an id map read by
 * getTreeNodeById. A null parent means the root level in addChild, getChild and getChildCount.
 * addChild registers only the node it adds, so callers run mapNodeIds afterwards for its
 * descendants.
 */
package com.melsaro.topaz.webinfra.tags.LazyTree;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleTreeModel implements LazyTreeModel
{
    /**
     * Id to node; a duplicate id replaces the earlier entry, so only the last node put with that
     * id is found.
     */
    private HashMap m_nodeIdsMap;
    /**
     * These defaults are returned by numOfLazyLevels and numOfLazyNodeInLevel until the setters
     * change them.
     */
    private int m_lazyLevels = 1;
    private int m_lazyLevelNodes = 3;

    private ArrayList m_roots;

    public SimpleTreeModel()
    {
        m_nodeIdsMap = new HashMap();
        m_roots = new ArrayList();
    }

    public TopazTreeNode[] getRoots()
    {
        TopazTreeNode[] arr = new TopazTreeNode[m_roots.size()];
        m_roots.toArray(arr);
        return arr;
    }

    public void addChild(SimpleTreeNode parent, TopazTreeNode node)
    {
        if(parent != null)
        {
            parent.addChild(node);
        }
        else
        {
            m_roots.add(node);
        }

        m_nodeIdsMap.put(node.getId(), node);
    }

    public TopazTreeNode getChild(TopazTreeNode parent, int index)
    {
        if(parent == null)
        {
            return (TopazTreeNode)m_roots.get(index);
        }
        // The cast assumes non-root nodes are SimpleTreeNode; index must be below
        // getChildCount(parent).
        return ((SimpleTreeNode)parent).getChildAt(index);
    }

    public TopazTreeNode getTreeNodeById(String nodeId)
    {
        return (TopazTreeNode)m_nodeIdsMap.get(nodeId);
    }

    public int getChildCount(TopazTreeNode parent)
    {
        if(parent == null)
        {
            return m_roots.size();
        }
        return parent.getChildCount();
    }

    public int numOfLazyLevels()
    {
        return m_lazyLevels;
    }

    public int numOfLazyNodeInLevel()
    {
        return m_lazyLevelNodes;
    }

    public void setLazyLevels(int lazyLevels)
    {
        m_lazyLevels = lazyLevels;
    }

    public void setLazyLevelNodes(int lazyLevelNodes)
    {
        m_lazyLevelNodes = lazyLevelNodes;
    }

    /**
     * Registers every descendant depth-first but not node itself; for A with child B and
     * grandchild C it adds B, then C.
     */
    protected static void mapNodeIds(SimpleTreeModel model, TopazTreeNode node)
    {
        int ccount = node.getChildCount();

        for(int i=0; i < ccount; i++)
        {
            TopazTreeNode child = model.getChild(node, i);
            model.m_nodeIdsMap.put(child.getId(), child);
            mapNodeIds(model, child);
        }
    }
}
