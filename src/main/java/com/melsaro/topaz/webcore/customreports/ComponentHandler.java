package com.melsaro.topaz.webcore.customreports;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * Handles building and editing of a report component.
 * Note that we can have a handler to edit the component, and a different one to
 * change the filters
 *
 **/
public interface ComponentHandler {

    /**
     * Returns a new component built from the request, whereas the edit methods receive an existing
     * one.
     */
    public AbstractSubReport buildComponent(HttpServletRequest req) throws Exception;


    public void editComponent(HttpServletRequest req, AbstractSubReport sub) throws Exception;

    /**
     * Has the same signature as editComponent, so a separate handler class can serve filter edits.
     */
    public void editFiltersComponent(HttpServletRequest req, AbstractSubReport sub) throws Exception;

}
