/*
 * Presentation filter that makes every node selectable except the virtual root, which it finds by
 * its symbol id. It inherits isHidden from the default filter, which returns all false and so
 * hides no node.
 */
package com.melsaro.am.vt.web.filters;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DisableVirtualRootSelectionFilter extends DefaultVTPresentationFilter {

    public DisableVirtualRootSelectionFilter() {
        super();
    }
    /**
     * Returns null for a null list, otherwise one flag per node in list order. Each element must
     * be a VTNode or the cast fails, and a node with no symbol id counts as selectable.
     */
    public boolean [] isSelectable (List uiNodes,String vTId, HttpServletRequest httpServletRequest){

        if (uiNodes == null){
            return null;
        }
        boolean [] result = new boolean[uiNodes.size()];
        for (int i=0; i<uiNodes.size(); i++){
            VTNode node = (VTNode) uiNodes.get(i);
            VTIDWrapper symbolIdWrapper = node.getSymbolID();
            // the virtual root node carries the symbol id "-9999999" and is not selectable
            if ((symbolIdWrapper != null) && ("-9999999".equals(symbolIdWrapper.toString()))){
                result[i] = false;
            }else{
                result[i] = true;
            }
        }
        return result;
    }

}
