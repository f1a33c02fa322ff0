/*
 * Holds view names and view ids as two parallel, initially empty lists that callers get and
 * replace through accessors.
 */
package com.melsaro.am.vt.web;

import java.util.LinkedList;
import java.util.List;

public class ViewList {

    private List m_viewNames = new LinkedList();
    private List m_viewIds = new LinkedList();

    public ViewList() {
    }
    public List getViewNames() {
        return m_viewNames;
    }
    public void setViewNames(List viewNames) {
        this.m_viewNames = viewNames;
    }
    public List getViewIds() {
        return this.m_viewIds;
    }
    public void setViewIds(List viewIds) {
        this.m_viewIds = viewIds;
    }
}
