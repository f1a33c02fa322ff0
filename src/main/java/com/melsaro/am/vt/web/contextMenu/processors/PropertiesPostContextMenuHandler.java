/*
 * Builds the script that opens the properties of the single selected node, using a URL found in
 * the request parameters under PRE_URL. The checks match those of the pre handler: there must be
 * one node, and its symbol id must be neither null nor -9999999, or a RuntimeException disables
 * the entry. A missing URL gives null instead of a script.
 */
package com.melsaro.am.vt.web.contextMenu.processors;

import com.melsaro.am.vt.web.SimpleVtNode;
import com.melsaro.am.vt.web.contextMenu.processors.framework.VtPostProcessor;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Map;

/**
 * Post phase of showing the properties of a CI from the context menu.
 * The matching pre phase is handled by PropertiesPreContextMenuHandler.
 */
public class PropertiesPostContextMenuHandler extends VtPostProcessor { 
    private static final Log log = LogFactory.getEasyLog(PropertiesPostContextMenuHandler.class);
    
    public String execute( Map requestParams, SimpleVtNode[] nodes, String vtId, String viewId ) {

        String command = "";
    
        if( log.isDebugEnabled() ) {
            log.debug( "Start locate contextMenu processor." );
        }
        
        SimpleVtNode node = null;
        if( nodes == null || nodes.length != 1 ) {
            if( log.isDebugEnabled() ) {
                log.debug( "End Properties. Command is disabled." );
            }
            throw new RuntimeException();
        }
            
        node = nodes[0];
        if( node.getSymbolId() == null || "-9999999".equals(node.getSymbolId()) ) {
            if( log.isDebugEnabled() ) {
                log.debug( "End Properties. Command is disabled." );
        }
        throw new RuntimeException();
        }
            
        String url = (String)requestParams.get( "PRE_URL" ); 
        if (url == null)
            return null; // no pre phase URL available
            
        // All four quoted arguments are JS-encoded, in the order URL, view id, symbol id, cmdbId.
        // For vtId vt1 this gives vt1.showProperties('u','v', 's', 'c'), with the encoded values
        // in place of the letters.
        command = new StringBuffer().append(vtId).append(".showProperties('").append(AmCommon.doJsEncoding(url))
            .append("','").append(AmCommon.doJsEncoding(viewId)).append("', '")
            .append(AmCommon.doJsEncoding(node.getSymbolId())).append("', '")
            .append(AmCommon.doJsEncoding(node.getCmdbId())).append("')").toString();
    
        if( log.isDebugEnabled() ) {
            log.debug( "End locate. JavaScript command is: " + command );
        }
    
        return command;
    }
}
