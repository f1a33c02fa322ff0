/*
 * Builds, for exactly one selected node, a JavaScript string that the client evaluates to locate
 * that node's symbol in a view. VtPostProcessor parses the request into the node, the VT id and
 * the view id, while the view name is read here directly from the request. Any other node count
 * throws, which disables the menu entry.
 */
package com.melsaro.am.vt.web.contextMenu.processors;

import com.melsaro.am.vt.web.SimpleVtNode;
import com.melsaro.am.vt.web.contextMenu.processors.framework.VtPostProcessor;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class LocateJsContextMenuHandler extends VtPostProcessor {
    
    private static final Log log = LogFactory.getEasyLog(LocateJsContextMenuHandler.class);                

    
    public String execute( Map requestParams, SimpleVtNode[] nodes, String vtId, String viewId ) {
        String command="";
     
        if( log.isDebugEnabled() ) {
            log.debug( "Start locate contextMenu processor." );
        }
    
        HttpServletRequest request = getRequestFromParams( requestParams );
        String viewName = request.getParameter( "viewName" );
        
        if( nodes == null || nodes.length != 1 ) {
            if( log.isDebugEnabled() ) {
                log.debug( "End locate. Command is disabled.");
            }
            throw new RuntimeException();
        }
            
        String symbolId = nodes[0].getSymbolId();            
        // The quoted values are JS-encoded, but vtId goes in bare because the base class admits
        // only identifier characters. For vtId vt1 the script reads var
        // viewName='...';vt1.disableUI(); vt1.locateBySymbolId('s', 'v', viewName ), so the UI is
        // disabled before the locate call.
        command = "var viewName='" + HTMLUtil.doJSEncoding(AmCommon.doJsEncoding(viewName)) + "';" + vtId + ".disableUI(); "+vtId+".locateBySymbolId('"+AmCommon.doJsEncoding(symbolId)+"', '"+AmCommon.doJsEncoding(viewId)+"', viewName )";
        command = HTMLUtil.doXMLEncoding( command );
    
        if( log.isDebugEnabled() ) {
            log.debug( "End locate. JavaScript command is: " + command );
        }
    
        return command;
    }
}
