/*
 * Helpers for the view-traverse web layer. They look up a `VTNode` in the session's relation tree
 * by a symbol id or a cmdb id, optionally switching the session's view first. They also convert
 * between vt ids and lazy-tree element ids, parse request strings into the two presentation modes
 * and search scopes, and build the configuration directory path. The lookup methods get the
 * `VTViewManager` for a session and vt id from `VTViewsManager`, so they need a live
 * `HttpServletRequest`.
 */
package com.melsaro.am.vt.web;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsManager;
import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchViewOption;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.vt.web.exceptions.VTWebException;
import com.melsaro.infra.utils.environment.Environment;
import com.melsaro.infra.utils.lang.SystemUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class VTWebHelper
{
    private static Log log = LogFactory.getEasyLog(VTWebHelper.class);

    /**
     * Switches the vt's view manager to `viewId` when one is given, then delegates to the
     * three-argument overload. A null `viewId` leaves the current view in place. On `VTException`
     * it logs and returns null rather than throwing.
     */
    public static VTNode symbolIdToVTNode(String symbolId, String vtId, String viewId, HttpServletRequest request) {
        VTNode vtNode = null;
        try {
            VTViewManager vtViewManager = VTViewsManager.getVTViewManager(request.getSession(), vtId);

            if (viewId!=null) {
                VTIDWrapper viewVtIdWrapper  = VTIDWrapperFactory.restore(viewId);
                vtViewManager.setView(viewVtIdWrapper);
            }
            vtNode = symbolIdToVTNode(symbolId, vtId, request);
        } catch (VTException e) {
            log.error("Couldn't restore VTNode object from symbol id.");
        }
        return vtNode;
    }

    /**
     * Looks up the node in the `BY_RELATION` tree of the current view by the restored symbol id.
     * Any `VTException`, whether from getting the manager, building the tree or restoring the id,
     * yields null.
     */
    public static VTNode symbolIdToVTNode(String symbolId, String vtId, HttpServletRequest request) {
        VTNode vtNode = null;
        try {
            VTViewManager vtViewManager = VTViewsManager.getVTViewManager(request.getSession(), vtId);

                  VTTree vtTree = vtViewManager.getTreeView(
                PresentationMode.BY_RELATION);
              vtNode =
                vtTree.getNode(
                    VTIDWrapperFactory.restore(symbolId));
        } catch (VTException e) {
            log.error("Couldn't restore VTNode object from symbol id.");
        }
        return vtNode;
    }

        /**
         * Same view-switching wrapper as the symbol-id variant, but delegates to the cmdb-id
         * lookup.
         */
        public static VTNode cmdbIdToVTNode(String cmdbId, String vtId, String viewId, HttpServletRequest request) {
        VTNode vtNode = null;
        try {
            VTViewManager vtViewManager = VTViewsManager.getVTViewManager(request.getSession(), vtId);

            if (viewId!=null) {
                VTIDWrapper viewVtIdWrapper  = VTIDWrapperFactory.restore(viewId);
                vtViewManager.setView(viewVtIdWrapper);
            }
            vtNode = cmdbIdToVTNode(cmdbId, vtId, request);
        } catch (VTException e) {
            log.error("Couldn't restore VTNode object from symbol id.");
        }
        return vtNode;
    }

    /**
     * A cmdb id can map to several equivalent nodes in the relation tree. Only the first one the
     * iterator yields is returned, and null is returned when there are none.
     */
    public static VTNode cmdbIdToVTNode(String cmdbId, String vtId, HttpServletRequest request) {
        VTNode vtNode = null;
        try {
            VTViewManager vtViewManager = VTViewsManager.getVTViewManager(request.getSession(), vtId);

                  VTTree vtTree = vtViewManager.getTreeView(
                PresentationMode.BY_RELATION);
                // The raw `Iterator` forces the cast to `VTNode` below.
                Iterator vtNodesIterator = vtTree.getEquivalentNodes(VTIDWrapperFactory.restore(cmdbId));
                if (vtNodesIterator.hasNext()){
                    vtNode = (VTNode)vtNodesIterator.next();
                }
        } catch (VTException e) {
            log.error("Couldn't restore VTNode object from symbol id.");
        }
        return vtNode;
    }
    
    
    /**
     * Builds the lazy-tree element id, so vt id "42" becomes "vt_lazyTree_42". `lazyTreeIdToVtId`
     * reverses it.
     */
    public static String vtIdTolazyTreeId(String vtId) {
        return "vt_lazyTree_"+vtId;
    }


    /**
     * Strips the "vt_lazyTree_" prefix, so "vt_lazyTree_42" gives "42". A null id, or one with
     * another prefix such as "vt_selectorLazyTree_7", gives an empty string.
     */
    public static String lazyTreeIdToVtId(String lazyTreeid) {
        String result = "";
        if (lazyTreeid!=null && lazyTreeid.startsWith("vt_lazyTree_"))
        {
            result =  lazyTreeid.substring("vt_lazyTree_".length());
        }
                                                    
        return result;
    }


    /**
     * Same as `lazyTreeIdToVtId` but for the selector prefix, so "vt_selectorLazyTree_7" gives
     * "7". Anything else, including null, gives an empty string.
     */
    public static String selectorLazyTreeIdToVtId(String lazyTreeid) {
        String result = "";
        if (lazyTreeid!=null && lazyTreeid.startsWith("vt_selectorLazyTree_"))
        {
            result =  lazyTreeid.substring("vt_selectorLazyTree_".length());
        }                                            
                                                                                                                        
        return result;
    }


    /**
     * Matches the string exactly against each mode's `toString()`. Null or any unmatched value,
     * case differences included, throws `VTWebException`, so callers must handle it rather than
     * get a default.
     */
    public static PresentationMode parsePresentationMode(String presentationModeStr) throws VTWebException {
        if (PresentationMode.BY_CLASS.toString().equals(presentationModeStr))
            return PresentationMode.BY_CLASS;
        if (PresentationMode.BY_RELATION.toString().equals(presentationModeStr))
            return PresentationMode.BY_RELATION;
        throw new VTWebException("No valid presentation method.");

    }

    /**
     * Exact `toString()` match against the two search scopes. Null or unknown input throws instead
     * of defaulting to a scope.
     */
    public static VTSearchViewOption parseVTSearchViewOption(String vtSearchViewOptionStr) throws VTWebException {
            if (VTSearchViewOption.ALL_VIEWS.toString().equals(vtSearchViewOptionStr))
                return VTSearchViewOption.ALL_VIEWS;
            if (VTSearchViewOption.CURRENT_VIEW.toString().equals(vtSearchViewOptionStr))
                return VTSearchViewOption.CURRENT_VIEW;
            throw new VTWebException("No valid search scope.");

        }


    /** @return the path to the ViewTraverse configuration directory */
    public static String getVTConfigurationPath() {
        return Environment.getInstance().getConfigurationPath() +
               SystemUtils.FILE_SEPARATOR + "ViewTraverse";
    }

    }
