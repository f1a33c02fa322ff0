package com.melsaro.am.vt.web.contextMenu.processors.framework;

import com.melsaro.am.bac.repositories.frontend.menu.processors.PostProcessor;
import com.melsaro.am.vt.web.SimpleVtNode;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class for context menu "post" handlers that work on the selected VT nodes.
 *
 * @see com.melsaro.am.bac.repositories.frontend.menu.processors.PostProcessor
 */
public abstract class VtPostProcessor extends PostProcessor { 

/**
 * This method must be overriden in real processors extending this class.
 * Sample of implementation of this command is included in the
 * <CODE>LocateJsContextMenuHandler</CODE> processor.
 * @param nodes - an array containing the selected SimpleVtNodes, created by simply parsing the request.
 * @param vtId String representing the VT id
 * @return a String to eval in the client
 */
public abstract String execute( Map requestParams, SimpleVtNode[] nodes, String vtId, String viewId );
    
    
    /**
     * Reads the VT id, view id and selected node ids from the request
     * and passes them to the node based <CODE>execute</CODE>.
     */
    public final String execute(Map params, Collection availParams) {

        HttpServletRequest req = getRequestFromParams( params );
        // getParameter returns null when vtId is absent, and the null check below throws for that
        // too.
        String vtId = req.getParameter( "vtId" );
        // Every handler writes the VT id unquoted into its script, so only an identifier is taken;
        // the exception disables the menu entry.
        if( vtId == null || !vtId.matches( "[\\w$.]+" ) ) {
            // For example "vt1" and "a.b$c" pass; "vt1()" and "a b" do not.
            throw new RuntimeException();
        }
        // viewId is passed on unchecked; the handlers here JS-encode it before use.
        String viewId = req.getParameter( "viewId" );
    
        // ids of the selected nodes
        String symbolIdsString = req.getParameter("symbolIds");
        // Both id lists are required; a missing one makes the tokenizer throw.
        String cmdbIdsString = req.getParameter("cmdbIds");
        
		//array of nodes with variable size
		SimpleVtNode[] nodes = VtContextMenuUtils.idsStringsToSimpleVtNodes(symbolIdsString, cmdbIdsString);
            
        
        // nodes may be empty; each handler checks the count it needs.
        return this.execute( params, nodes, vtId, viewId );
    }          

}
