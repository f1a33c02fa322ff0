/*
 * Stores a tree as a map from parent row id to its ordered child list, plus an index from row id
 * to row. Top-level rows are filed under the id of a private sentinel row. A parent must already
 * be indexed by an earlier addNodes call before children can attach to it, so the tree is built
 * top-down. getPreOrderIterator walks the result.
 */
package com.melsaro.am.bac.core.ui.components.tableTree.dataObject.impl;

import com.melsaro.am.bac.core.ui.components.tableTree.dataObject.TableTreeData;
import com.melsaro.am.bac.core.ui.components.tableTree.dataObject.TableTreeIterator;
import com.melsaro.am.bac.core.ui.components.tableTree.dataObject.TableTreeRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableTreeDataImpl implements TableTreeData
{
    private TableTreeRow root;
    private Map childrenByParent;
    private Map nodeByID;

    public TableTreeDataImpl()
    {
        childrenByParent = new HashMap();
        nodeByID = new HashMap();
        root = new TableTreeRowImpl("#$#_ROOT_NODE_UNIQUE_ID_#$#", null);
    }

    /**
     * 
     * @param parentNodeId A parent node ID, or null to add root nodes
     * @param childNodes List of child nodes to be added to parent node.
     * @return false if the parent node is not known, true otherwise
     */
    public boolean addNodes(String parentNodeId, List childNodes)
    {
        TableTreeRow parentRowNode = null;
        if(parentNodeId == null) // root nodes
        {
            // A null parent id files the rows as top-level rows; this path never returns false.
            addChildren(root.getRowId(), childNodes);
        } else {
            parentRowNode = findNode(parentNodeId);
            // For an unknown parent nothing is stored, neither children nor index entries.
            if(parentRowNode == null)
            {
                return false;
            } else {
                addChildren(parentNodeId, childNodes);
            }
        }

        Iterator childNodesIt = childNodes.iterator();
        while(childNodesIt.hasNext())
        {
            TableTreeRow node = (TableTreeRow)childNodesIt.next();
            // Null entries stay in the child list but get no index entry. A row reusing an
            // existing id replaces it in the index, and since children are keyed by the id string,
            // both rows share one child list.
            if(node != null)
            {
                nodeByID.put(node.getRowId(), node);
            }
        }

        return true;
    }

    private void addChildren(String parentNodeId, List childNodes)
    {
        List childrenToAdd = (List)childrenByParent.get(parentNodeId);
        if(childrenToAdd == null)
        {
            // The first batch for a parent is copied, so later changes to the caller's list are
            // not seen; later batches are appended in order.
            childrenByParent.put(parentNodeId, new ArrayList(childNodes));
        } else {
            childrenToAdd.addAll(childNodes);
        }
    }

    public Iterator getChildRows(String nodeID)
    {
        List ret = (List)childrenByParent.get(nodeID);
        if(ret == null)
        {
            return Collections.EMPTY_LIST.iterator();
        }
        // This iterates the stored list itself: adding children to this parent during a walk makes
        // the iterator's next call throw ConcurrentModificationException.
        return ret.iterator();
    }

    public int getChildRowsCount(String nodeID)
    {
        List ret = (List)childrenByParent.get(nodeID);
        if(ret == null)
        {
            return 0;
        }
        return ret.size();
    }

    public Iterator getRootNodes()
    {
        return getChildRows(root.getRowId());
    }

    public TableTreeIterator getPreOrderIterator()
    {
        return new PreorderTableTreeIterator(this);
    }
    
    private TableTreeRow findNode(String nodeId)
    {
        return (TableTreeRow)nodeByID.get(nodeId);
    }

}
