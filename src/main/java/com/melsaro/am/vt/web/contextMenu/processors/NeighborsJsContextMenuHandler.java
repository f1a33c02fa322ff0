/*
 * Produces the client script that shows the neighbors of the single selected node, with the node
 * and VT id supplied by VtPostProcessor. It throws, disabling the menu entry, unless exactly one
 * node is selected and its symbol id is neither null nor -9999999.
 */
package com.melsaro.am.vt.web.contextMenu.processors;

import com.melsaro.am.vt.web.SimpleVtNode;
import com.melsaro.am.vt.web.contextMenu.processors.framework.VtPostProcessor;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Map;

public class NeighborsJsContextMenuHandler extends VtPostProcessor {
    
    private static Log log = LogFactory.getEasyLog(NeighborsJsContextMenuHandler.class);
    
    public String execute( Map requestParams, SimpleVtNode[] nodes, String vtId, String viewId ) {
        String command = "";
        
        if( log.isDebugEnabled() )
            log.debug( "Start Neighbors ContextMenu Processor." );
        
        if( nodes == null || nodes.length != 1 ) {
            if( log.isDebugEnabled() )
                log.debug( "End Neighbors. Command is disabled." );
            throw new RuntimeException();
        }
        
        String symbolId = nodes[0].getSymbolId();
        if( symbolId == null || "-9999999".equals(symbolId) ) {
            if( log.isDebugEnabled() )
                log.debug( "End Neighbors. Command is disabled." );
            throw new RuntimeException();
        }

        // Only the symbol id is JS-encoded, since vtId is already limited to identifier
        // characters. For vtId vt1 and symbol id 42 this gives vt1.showNeighbors('42');
        command = new StringBuffer().append(vtId).append(".showNeighbors('")
                .append( AmCommon.doJsEncoding( symbolId )).append("');").toString();

        if( log.isDebugEnabled() )
            log.debug( "End Neighbors. JavaScript command is: " + command );
        
        return command;
    }
}
