package com.melsaro.am.vt.web.filters;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Presentation filter; Serializable so instances can be stored where serialization is required.
 */
public interface VTPresentationFilter extends Serializable {

    /**
     *
     * @param uiNodes nodes included in the view
     * @param vtId vt's id
     * @param httpServletRequest
     * @return a boolena array. boolean[i] is true iff uiNodes.get(i) should be selectable
     */
    public boolean [] isSelectable (List uiNodes,String vtId, HttpServletRequest httpServletRequest);
 
    /**
     * 
     * @param uiNodes nodes included in the view
     * @param vtId vt's id
     * @param httpServletRequest
     * @return a boolean array. boolean[i] is true iff uiNodes.get(i) should be hidden
     */
    public boolean[] isHidden(List uiNodes,String vtId, HttpServletRequest httpServletRequest);
}
