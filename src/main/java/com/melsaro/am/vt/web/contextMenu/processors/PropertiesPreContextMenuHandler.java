/*
 * Builds the properties URL for the single selected node. It joins the web application's context
 * path, the URL configured in the nested params map, and a query carrying the VT id, view id,
 * symbol id and cmdbId. VtPreProcessor parses the request into these values. A selection other
 * than one node, or a symbol id that is null or -9999999, throws instead of returning a URL.
 */
package com.melsaro.am.vt.web.contextMenu.processors;

import com.melsaro.am.vt.web.SimpleVtNode;
import com.melsaro.am.vt.web.contextMenu.processors.framework.VtPreProcessor;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Pre phase of showing the properties of a CI from the context menu.
 * The matching post phase is handled by PropertiesPostContextMenuHandler.
 */
public class PropertiesPreContextMenuHandler extends VtPreProcessor {
    
    private static Log log = LogFactory.getEasyLog(PropertiesPreContextMenuHandler.class);
    
    /**
     * Builds the properties URL for the single selected node.
     */
    public String execute( Map requestParams, SimpleVtNode[] nodes, String vtId, String viewId ) {

        String url = "";

        if( log.isDebugEnabled() ) {
            log.debug( "Start URL ContextMenu Processor." );
        }
    
        Map params = (Map)requestParams.get( "params" );
        HttpServletRequest request = getRequestFromParams( requestParams );
            
        // context path followed by the configured URL

        url = new StringBuffer().append(request.getContextPath())
                .append( (String)params.get( "URL" ) )
                .toString();
    
        // add the ids of the selected node as parameters to the url
        if( nodes == null || nodes.length != 1 ) {
            if( log.isDebugEnabled() ) {
                log.debug( "End Properties. Command is disabled." );
            }
            throw new RuntimeException();
        }

        SimpleVtNode node = nodes[0];
        if( node.getSymbolId() == null || "-9999999".equals(node.getSymbolId()) ) {
            if( log.isDebugEnabled() ) {
                log.debug( "End Properties. Command is disabled." );
            }
            throw new RuntimeException();
        }
        
        
        // Each value is URL-encoded and the pairs are joined by the entity &amp; rather than a
        // bare &. With context path /app, URL /p.jsp, vtId vt1, viewId v2, symbol id 42 and cmdbId
        // c7, the result is /app/p.jsp?vtId=vt1&amp;viewId=v2&amp;symbolId=42&amp;cmdbId=c7.
        url = new StringBuffer(url)                  
                .append("?")
                .append("vtId").append("=").append(encode(vtId))
                .append("&amp;").append("viewId")
                .append("=").append(encode(viewId))
                .append("&amp;").append("symbolId").append("=").append(encode(node.getSymbolId()))
                .append("&amp;").append("cmdbId").append("=").append(encode(node.getCmdbId())).toString();
        
        if( log.isDebugEnabled() ) {
            log.debug( "End URL. URL is: " + url );
        }
    
        return url;
    }

    /**
     * Returns null for null input. Otherwise it converts the value with String.valueOf and
     * URL-encodes it as UTF-8, so a space becomes +. UTF-8 is always supported, so the checked
     * exception is only rewrapped.
     */
    private static String encode( Object value ) {
        if( value == null ) {
            return null;
        }
        try {
            return URLEncoder.encode( String.valueOf( value ), "UTF-8" );
        } catch( UnsupportedEncodingException e ) {
            throw new RuntimeException( e );
        }
    }
}
