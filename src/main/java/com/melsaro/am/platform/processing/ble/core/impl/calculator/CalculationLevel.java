/*
 * Holds the nodes of one level in insertion order. LevelExecutionTask reads them by index over
 * inclusive ranges, so the order fixed by addNode decides which task evaluates which node.
 * toString lists node IDs separated by spaces.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.core.CoreNode;

import java.util.ArrayList;
import java.util.List;

public class CalculationLevel
{
    private final List _nodes = new ArrayList();

    public int getSize()
    {
        return _nodes.size();
    }


    public CoreNode getNodeAt(int i)
    {
        return (CoreNode)_nodes.get(i);
    }


    public void addNode(CoreNode node)
    {
        _nodes.add(node);
    }
    
    
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        for(int i = 0; i < _nodes.size(); i++)
        {
            CoreNode node = (CoreNode)_nodes.get(i);
            ret.append(node.getID()).append(" ");
        }
        
        return ret.toString();
    }
}
