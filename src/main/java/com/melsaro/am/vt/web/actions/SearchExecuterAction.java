package com.melsaro.am.vt.web.actions;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTSearchResultNode;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTSearchResultsTooLargeException;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsManager;
import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.VTWebHelper;
import com.melsaro.am.vt.web.exceptions.VTWebException;
import com.melsaro.am.vt.web.forms.commandExecuter.SearchForm;
import com.melsaro.am.vt.web.util.VtUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * This actions executes a search for the view traverse grid.
 * 
 */
public class SearchExecuterAction extends DispatchAction {

    private static Log log = LogFactory.getEasyLog(SearchExecuterAction.class);

    /**
     * Marks the request as an initial search request.
     */
    public ActionForward init(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse resp) throws Exception {
        //the request attribute name "vt_init_search" will be put in the context of the request.
        req.setAttribute("vt_init_search", Boolean.TRUE);


        // Only sets the flag; no search runs on the initial request.
        return mapping.findForward("success");
    }

    /**
     * This code executes a search in View Traverse.
     * There is only one general catch block, and special handling for 
     * VTSearchResultsTooLargeException, which gets its own message.
     * For any other error, there is only one simple message; for
     * details, the logs should be checked.
     */
    public ActionForward search(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse resp) throws Exception {
        SearchForm searchForm = (SearchForm) form;
        //the request attribute name "vt_init_search" will be put in the context of the request.
        request.setAttribute("vt_init_search", Boolean.FALSE);

        try {
            //prepare the search model
            VTSessionState vtSessionState = VTSessionState.getInstance(request, searchForm.getVtId());
            VTViewManager viewManager = VTViewsManager.getVTViewManager(request.getSession(), searchForm.getVtId());
            // the search model is created for the session's applications, if there are any
            Application[] applications = vtSessionState.getViewManagerApplications();
            VTSearchModel searchModel = null;
            // Without session applications the default search model is created instead.
            if (applications != null)
                searchModel = viewManager.createSearchModel(applications);
            else
                searchModel = viewManager.createSearchModel();

            if (null != vtSessionState.getViewManagerContext())
                searchModel.setViewsContext(vtSessionState.getViewManagerContext());

            searchModel.setNodeNamePattern(searchForm.getSearchName());


            // An empty or null scope keeps the model's default view option.
            if (searchForm.getScope() != null && searchForm.getScope().length() > 0)
                searchModel.setViewOption(VTWebHelper.parseVTSearchViewOption(searchForm.getScope()));

            // The linked-node filter applies only when the checkbox is set and both ids are
            // non-empty; otherwise the search is not restricted by relation.
            if (searchForm.isRelatedToCheckbox() &&
                searchForm.getRelatedElementId() != null && searchForm.getRelatedElementId().length() > 0 &&
                searchForm.getRelatedElementViewId() != null && searchForm.getRelatedElementViewId().length() > 0) {

                // The related element's tree is built in a dedicated "vt_relatedElementVT"
                // manager, so setting its view leaves the search manager untouched.
                VTViewManager relatedElementViewManager = VTViewsManager.getVTViewManager(request.getSession(), "vt_relatedElementVT");
                VTIDWrapper relatedView = VTIDWrapperFactory.restore(searchForm.getRelatedElementViewId());
                VTIDWrapper relatedElement = VTIDWrapperFactory.restore(searchForm.getRelatedElementId());

                relatedElementViewManager.setView(relatedView);
                VTTree vtTree = relatedElementViewManager.getTreeView(PresentationMode.BY_RELATION);
                VTNode relatedNode = vtTree.getNode(relatedElement);

                searchModel.setLinkedNode(relatedNode);
            }

            if (searchForm.isTypeCheckbox() &&
                searchForm.getClassId() != null && searchForm.getClassId().length() > 0) {
                VTClassWrapper vtClassWrapper = VTClassWrapperFactory.restore(searchForm.getClassId());
                searchModel.setVTClass(vtClassWrapper);
            }

            //execute the search and obtain results
            viewManager.search(searchModel);
            // Results are read with the arguments 0 and 1999, so the grid never receives more rows
            // than this call returns; an oversized result is expected to arrive as
            // VTSearchResultsTooLargeException and is reported as an info message, not an error.
            Iterator resultIterator = viewManager.getSearchResults(0, 1999);

            /**
             * Now we need to pass the data to the grid JSP through request attributes
             * Every row in the grid is represented by a Map with the following values:
             * cmdbId - the View Traverse cmdb system id of the node 
             * name - name of the node
             * contextMenuIds - list of ids of menu items, separated by ';'
             * viewName - name of the view where the node was found
             * viewId - the View Traverse cmdb id of the view of the node 
             * isSymbolIdSuccess - Boolean that states if retrieved succesfully the symbol id for
             * the equivalent node of the search result node 
             * symbolId - If isSymbolIdSuccess is false, this field doesn't exist
             * iconUrl - url of the icon of the node
             * 
             * Additional information, that is not for the grid:
             * Map of ( view -> rows ) objects, to manage values in grid
             */
            List searchResult = new ArrayList();
            // Keys are VTView instances, so rows group by the view's equals/hashCode; every row of
            // one view is resolved in one batch.
            Map viewToRows = new HashMap(); // For every view, holds the rows that were found in it
            while (resultIterator.hasNext()) {
                Map row = new HashMap();
                Object searchObject = resultIterator.next();
                // Entries that are not VTSearchResultNode stand for a view where the search
                // failed; they produce no row and are only logged.
                if (searchObject instanceof VTSearchResultNode) {
                    VTSearchResultNode resultNode = (VTSearchResultNode) searchObject;
                    String cmdbId = resultNode.getID().getWrappedAsString();
                    row.put("cmdbId", cmdbId);
                    row.put("name", resultNode.getName());
                    row.put("viewName", resultNode.getView().getName());
                    VTView vtView = resultNode.getView();
                    row.put("viewId", vtView.getID().getWrappedAsString());
                    // The row is registered under its view before being filled further; the same
                    // Map object is later updated in place with the symbol id and icon.
                    addRowToView(viewToRows, vtView, row);
                    setContextMenuIdsInRow(row, vtSessionState);
                    searchResult.add(row);
                } else {
                    if (log.isDebugEnabled())
                        log.debug("Fail to search in one of the views.");
                }
            }

            // After each row was set with values in relation to its view, add now symbol id.
            setSymbolIdsInGrid(viewToRows, vtSessionState, request);

            // "vt_searchResult" - name of the request attribute that is loaded to the grid JSP,
            // will be loaded to the grid JSP only the search results that succeeded to retrieve
            // their symbol id
            List resultAsWebGrid = new LinkedList();
            // Only rows whose symbol id was resolved reach the grid; rows left FALSE or unset are
            // dropped, so the grid can show fewer rows than the search returned.
            for(int i=0 ; i<searchResult.size() ; i++) {
                Map row = (Map)searchResult.get(i);
                Boolean bHasSymbol = (Boolean)row.get("isSymbolIdSuccess");
                if (bHasSymbol != null && Boolean.TRUE.equals(bHasSymbol))
                    resultAsWebGrid.add(row);
            }
            request.setAttribute("vt_searchResult", resultAsWebGrid);
        } catch (VTSearchResultsTooLargeException ex) {
            //alert the user that the search has to be refined
            searchForm.setMessage("Too many objects met your search criteria.<br>Please refine your search.");
            searchForm.setMessageSeverity("info");
        } catch (Throwable t) {
            log.error("Failed to perform search in View Traverse.", t);
			searchForm.setMessage("Some errors have occured during search process.<br>More information about the failure reasons can be found in the log files.");
            searchForm.setMessageSeverity("error");
        }
        
        return mapping.findForward("success");
    }

    private void addRowToView(Map viewToRows, VTView vtView, Map rowToBeAdded) {
        Collection rows = (Collection) viewToRows.get(vtView);
        if (rows == null) {
            rows = new ArrayList();
            viewToRows.put(vtView, rows);
        }

        rows.add(rowToBeAdded);
    }

    /*
     * The symbol id of the equivalent node of each node in the search results
     * is retrieved in a collective way for every view, not individually for each node.
     */
    private void setSymbolIdsInGrid(Map viewToRows, VTSessionState vtSessionState, HttpServletRequest request) throws VTWebException, VTException {
        //remember, one exception is enough for abort; no need to make several tries if one fails
        Iterator viewsIterator = viewToRows.keySet().iterator();
        while (viewsIterator.hasNext()) {
            VTView vtView = (VTView) viewsIterator.next();
            Collection rows = (Collection) viewToRows.get(vtView);
            setSymbolIdsInView(vtView, rows, vtSessionState, request);
        }
    }

    private void setSymbolIdsInView(VTView vtView, Collection rows, VTSessionState vtSessionState, HttpServletRequest request) throws VTWebException, VTException {
        PresentationMode presentationMode = VTWebHelper.parsePresentationMode(vtSessionState.getPresentationMode());

        // get view from view manager
        VTViewManager viewManager = null;

        // A separate view manager keyed with the "_searchEquivalentNode" suffix is used, so
        // calling setView here does not change the view of the manager that ran the search.
        viewManager = VTViewsManager.getVTViewManager(vtSessionState.getSession(), vtSessionState.getVtId() + "_searchEquivalentNode");
        viewManager.setView(vtView);
        VTTree vtTree = viewManager.getTreeView(presentationMode);

        setShortestPath(vtTree, rows, request);        
    }

    private void setShortestPath(VTTree vtTree, Collection rows, HttpServletRequest request) throws VTException {
        // One wrapper per row, in the same order as the rows collection, so getNearestNodes
        // receives all ids of this view in a single call.
        VTIDWrapper[] vtidWrappers = new VTIDWrapper[rows.size()];
        int vtidWrappersIndex=0;
        Iterator rowsIterator = rows.iterator();
        while(rowsIterator.hasNext()) {
            String cmdbId = (String)((Map)rowsIterator.next()).get("cmdbId");
            vtidWrappers[vtidWrappersIndex] = VTIDWrapperFactory.restore(cmdbId);
            ++vtidWrappersIndex;
        }

        HashMap cmdbIdToSymbolId = new HashMap();
        HashMap cmdbIdToIcon = new HashMap();
        try {
            // A VTException here is only logged at debug level and both maps stay empty, so every
            // row of this view gets isSymbolIdSuccess FALSE and is later filtered out, while other
            // views still proceed.
            Iterator vtNodesIterator = vtTree.getNearestNodes(vtidWrappers);
            while(vtNodesIterator.hasNext()) {
                VTNode vtNode = (VTNode)vtNodesIterator.next();
                // Null entries are nodes with no nearest match; their rows find no symbol id in
                // the map below.
                if (vtNode != null) {
                    // get system id
                    String cmdbId = vtNode.getSystemID().getWrappedAsString();
                    String symbolId = vtNode.getSymbolID().getWrappedAsString();
                    String icon = vtNode.getIcon();

                    //put them in inner data structure
                    cmdbIdToSymbolId.put(cmdbId, symbolId);
                    cmdbIdToIcon.put(cmdbId, icon);
                }
            }
        } catch(VTException ex) {
            log.debug("Failed in getNearestNodes", ex);
        }

        rowsIterator = rows.iterator();
        while(rowsIterator.hasNext()) {
            Map row = (Map)rowsIterator.next();
            String cmdbId = (String)row.get("cmdbId");
            String symbolId = (String)cmdbIdToSymbolId.get(cmdbId);
            // Rows are matched by the node's system id, so a result row gets a symbol id only if
            // its cmdbId equals the system id of some returned nearest node.
            if (symbolId != null) {
                log.debug("Succeeded to find equivalent node and symbol id for cmdbId = " + cmdbId + ".");
                row.put("isSymbolIdSuccess", Boolean.TRUE);
                row.put("symbolId", symbolId);
            } else {
                log.debug("Couldn't get symbol id from vtNode (cmdb id = " + cmdbId + ")");
                row.put("isSymbolIdSuccess", Boolean.FALSE);
            }

            // The icon lookup runs even without a symbol id, so every row receives an iconUrl,
            // possibly built from a null icon.
            String icon = (String)cmdbIdToIcon.get(cmdbId);
            String iconUrl = VtUtil.getIconUrl(request, icon);
            row.put("iconUrl", iconUrl);
        }
    }

    private void setContextMenuIdsInRow(Map row, VTSessionState vtSessionState) {
        StringBuffer sb = new StringBuffer();

        // The Locate id is prefixed with the session's VT context, so each context yields its own
        // menu item id.
        if (vtSessionState.isEnableLocateMenuItem())
            appendContextMenuId(sb, vtSessionState.getVtContext() + "Locate");

        if (vtSessionState.isEnablePropertiesMenuItem())
            appendContextMenuId(sb,"vtProperties");

        row.put("contextMenuIds", sb.toString());
    }

    private void appendContextMenuId(StringBuffer sb, String id) {
        // A separator goes only between ids, so one id gives "vtProperties" and two give
        // "xLocate;vtProperties"; with no items enabled the value is empty.
        if (sb.length() != 0) sb.append(";");

        sb.append(id);

    }
}
