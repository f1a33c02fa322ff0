/*
 * Matches a VTNode by system ID: compareTo returns 0 when the node's system ID equals the stored
 * one and 1 otherwise; an argument that is not a VTNode throws ClassCastException.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

// to compare elements by system id..
class VTMockSystemIDComparable implements Comparable
{
    private VTIDWrapper _systemID;
    
    public VTMockSystemIDComparable( VTIDWrapper systemID )
    {
        _systemID = systemID;
    }

    public int compareTo( Object obj )
    {
        VTNode node = (VTNode) obj;
        if( node.getSystemID().equals( _systemID ) )
            return 0;
        
        return 1;
    }
}
