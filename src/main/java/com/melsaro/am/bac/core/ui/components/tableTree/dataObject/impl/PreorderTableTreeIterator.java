/*
 * Walks a TableTreeData depth-first, returning each row before its children. A stack of child
 * iterators, with the top-level iterator at the bottom, tracks the descent. A parallel stack holds
 * the rows whose children are being walked, one entry shorter. Each next() snapshots both stacks
 * so the position queries describe the row just returned; before the first next() those snapshots
 * are null, so the queries throw NullPointerException.
 */
package com.melsaro.am.bac.core.ui.components.tableTree.dataObject.impl;

import com.melsaro.am.bac.core.ui.components.tableTree.dataObject.TableTreeData;
import com.melsaro.am.bac.core.ui.components.tableTree.dataObject.TableTreeIterator;
import com.melsaro.am.bac.core.ui.components.tableTree.dataObject.TableTreeRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreorderTableTreeIterator  implements TableTreeIterator
{
    private List iterators;
    private List parents;
    private TableTreeRow currRowNode = null;
    private Object[] currNodeIterators;
    private Object[] currNodeParents;
    private Iterator currIt;
    private TableTreeData tree;
    private boolean isLastChild;
    
    public PreorderTableTreeIterator(TableTreeData tree)
    {
        this.tree = tree;
        iterators = new ArrayList();
        parents = new ArrayList();
        currIt = tree.getRootNodes();
        iterators.add(currIt);
        isLastChild = true;
    }

    public void remove()
    {
        throw new NoSuchMethodError("Sorry, this method is not supported by " +
                "PreorderTableTreeIterator.");
    }

    public boolean hasNext()
    {
        // After next() on a row with children, currIt already is that row's child iterator, so the
        // first test usually decides; otherwise exhausted levels are popped and the enclosing
        // level is asked.
        if(currIt.hasNext() || (currRowNode != null && (tree.getChildRows(currRowNode.getRowId()).hasNext())))
            return true;
        else
        {
            prepateStateForNextCall();
            return currIt.hasNext();
        }

    }

    public Object next()
    {
        currRowNode = (TableTreeRow)currIt.next();
        // Read before any push, so the flag describes the returned row among its own siblings.
        isLastChild = !currIt.hasNext();
        currNodeIterators = iterators.toArray();
        currNodeParents = parents.toArray();
   
        // A row with children pushes a fresh child iterator and itself, so the next call descends;
        // a leaf that ends its level pops back up at once.
        if(tree.getChildRows(currRowNode.getRowId()).hasNext())
        {
            currIt = ( tree.getChildRows(currRowNode.getRowId()));
            iterators.add(currIt);
            parents.add(currRowNode);
        }
        else
        {
            if(!currIt.hasNext())
            {
                prepateStateForNextCall();
            }
        }
        
        return currRowNode;
    }

    public boolean isLastChild()
    {
        return isLastChild;
    }

    public boolean[] getAncestorsLastChildState()
    {
        // One entry per ancestor: for a row under A then B the snapshot holds three iterators,
        // giving [true, whether B is A's last child]. Entry 0 is always true. Only iterator
        // references were copied, so hasNext is read at call time; call this before the next
        // next().
        boolean[] parentPosArr = new boolean[currNodeIterators.length-1];
        if(parentPosArr.length > 0)
        {
            parentPosArr[0] = true;
        }
        for(int i=1; i<parentPosArr.length; i++)
        {
            parentPosArr[i] = !((Iterator)currNodeIterators[i]).hasNext();
        }
        return parentPosArr;
    }

    public Object[] getParents()
    {
        return currNodeParents;
    }

    public Object getParent()
    {
        if(currNodeParents.length == 0)
            return new TableTreeRowImpl("TREE_ROOT_NODE", null);
        else
            return (TableTreeRow)currNodeParents[currNodeParents.length-1];
    }

    public boolean isIsRootNode()
    {
        return currNodeParents.length == 0;
    }

    public int getChildrenCount()
    {
        return tree.getChildRowsCount(currRowNode.getRowId());
    }

    public Iterator getChildren()
    {
        return tree.getChildRows(currRowNode.getRowId());
    }


    // Pops exhausted child iterators until one with remaining nodes is current
    private void prepateStateForNextCall()
    {
        // The top-level iterator is never popped, so currIt always has a level to read from.
        if(iterators.size() <= 1)
        {
            return;
        } else {
            iterators.remove(iterators.size()-1);
            parents.remove(parents.size()-1);
            currIt = (Iterator)iterators.get(iterators.size()-1);
            if(!currIt.hasNext())
                prepateStateForNextCall();
        }
    }
}
