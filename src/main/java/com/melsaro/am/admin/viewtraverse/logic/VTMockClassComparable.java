/*
 * Matches a VTNode by class: compareTo returns 0 when the node's class wrapper equals the stored
 * one and 1 otherwise, so it serves as a match test rather than an ordering.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;

// to compare elements by class..
class VTMockClassComparable implements Comparable
{
    private VTClassWrapper _cls;
    
    public VTMockClassComparable( VTClassWrapper cls )
    {
        _cls = cls;
    }

    public int compareTo( Object obj )
    {
        VTNode node = (VTNode) obj;
        if( node.getClassType().equals( _cls ) )
            return 0;
        
        return 1;
    }
}
