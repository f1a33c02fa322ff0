package com.melsaro.am.admin.viewmanagerui;

import com.melsaro.am.vt.web.SimpleVtNode;
import com.melsaro.am.vt.web.contextMenu.processors.framework.VtPreProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class handles context menu on icons in the ViewManager for Folders and Views.
 *
 */
public class ContextMenuHandler extends VtPreProcessor{

    public ContextMenuHandler() {
        super();
    }

    public String execute(Map context, SimpleVtNode[] simpleVtNodes, String parentId , String relathionshipType) {
        String url = null;
        HttpServletRequest request = null;

        // With no selected node there is nothing to build a link for, so null is returned.
        if ( simpleVtNodes == null || simpleVtNodes.length == 0 )
            return url;

        SimpleVtNode selectedSVtNode = simpleVtNodes[0];
        //Get the URL from the parameters
        Map params = (Map)context.get("params");
        // The URL parameter is expected to carry a query already, since further parameters are
        // appended with an ampersand.
        url = (String)params.get("URL");
        //Append the Symbol ID and the folder ID to the URL
        url = new StringBuffer().append(url).append("&amp;symbolId=").append(selectedSVtNode.getSymbolId()).append("&amp;folderId=").append(selectedSVtNode.getCmdbId()).toString();
        request = getRequestFromParams(context);
        String strContextPath = request.getContextPath();
        // The context path goes in front, so the returned link is rooted at the web application.
        url = new StringBuffer().append(strContextPath).append(url).toString();
        return url;
    }
}
