package com.melsaro.topaz.tmc.networking.http.proxy;

import com.melsaro.topaz.tmc.networking.http.proxy.handlers.DownloadScript_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.GetActionNew_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.GetApiNames_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.GetProfileCounters_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.GetServerTime_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.GetSystemKey_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.GetTRDef_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.GetVersionCounters_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.RegisterNew_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.ReportTraceroute_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.ReportTransactionsEx_Handler;
import com.melsaro.topaz.tmc.networking.http.proxy.handlers.ServerMonitorReportSamp_Handler;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import org.apache.log4j.Category;

/**
 * <p>
 * AWAProxy servlet is a servlet which order request (especially services over
 * HTTP) to the correct AW Server server. In this redirection process the data
 * is reported to the correspondent AW Agent Server. Actually the mechanism is
 * a re-distribution mechanism according to the processed data.
 * </p>
 */

public class AWProxy extends HttpServlet {
	private static String _AW36ServerURL;

	private static String _AW41ServerURL;

	private static String _APIPrefix;

	private static String AW36url;

	private static String AW41url;

	private HashMap _handlerMap;

    /**
     * Field initializers run after the static block, so _AW41ServerURL is already set here; this
     * handler gets no API prefix appended.
     */
    private APIHandler _defaultHandler = new DefaultHandler(_AW41ServerURL);

	static Category cat = Log4jCategoryFactory
			.getInstance(AWProxy.class);

	/**
	 * Registers the API handlers by their lower-cased URI.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
        // Handlers given this pair send to the 3.6 server as index 0 and the 4.1 server as index
        // 1.
        String[] awurls = new String[]{AW36url, AW41url};
		APIHandler[] handlers = { new GetSystemKey_Handler(AW36url),
				new RegisterNew_Handler(awurls), new GetServerTime_Handler(AW36url),
				new GetApiNames_Handler(AW41url),
				new GetProfileCounters_Handler(awurls),
				new GetActionNew_Handler(awurls),
				new DownloadScript_Handler(awurls),
				new ReportTraceroute_Handler(awurls),
				new ReportTransactionsEx_Handler(awurls),
				new ServerMonitorReportSamp_Handler(awurls),
				new GetVersionCounters_Handler(awurls),
				new GetTRDef_Handler(awurls), };
		// Keys are lower-cased, so lookups must lower-case the API name too; a duplicate URI would
		// replace the earlier handler.
		_handlerMap = new HashMap();
		for (int i = 0; i < handlers.length; i++) {
			_handlerMap.put(handlers[i].getURI().toLowerCase(), handlers[i]);
		}
	}

	/**
	 * Calculate the API Name out of the request URI
	 * 
	 * @param uri.
	 *            The request URL
	 */
	String getAPIName(String uri, String APIPrefix) {
		// lastIndexOf takes the text after the final occurrence of the prefix, so a prefix
		// repeated earlier in the path is skipped.
		int index = uri.lastIndexOf(APIPrefix);
		if (index >= 0) {
			return uri.substring(index + APIPrefix.length());
		} else {
			// A null result makes service() fail on toLowerCase, which ends up as a
			// ServletException.
			return null;
		}
	}

	/**
	 * Main method.
	 * 
	 * @param request.
	 *            The servlet request.
	 * @param response.
	 *            The servlet response.
	 * 
	 * @exception ServletException
	 * @exception IOException
	 */	
    public void service(HttpServletRequest request,
                        HttpServletResponse response)
        throws ServletException, IOException {
        try
        {
            if (cat.isDebugEnabled()) {
                cat.debug("Called url: " + HttpUtils.getRequestURL(request));
            }
            String apiName = getAPIName(request.getRequestURI(), _APIPrefix);
            if (cat.isDebugEnabled()) {
                cat.debug("API: " + apiName);
            }
            // Unknown API names fall through to the default handler, which forwards to the 4.1
            // server.
            APIHandler handler = (APIHandler)_handlerMap.get(apiName.toLowerCase());
            if (handler == null) {
                handler = _defaultHandler;
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Using handler: " + handler.getClass().getName()); 
            }
            handler.handleInvocation(request,response);
        }
 		catch (Exception e)
        {
            cat.error("Handler Invocation Exception in Proxy:", e);
            throw new ServletException(e);
        } 
    }

	/**
	 * Performs minor changes on the request name, such as replacing the port
	 * number and server name. The path is left untouched.
	 */
	public static String calcNewURL(HttpServletRequest request) {
		// Routes to the 3.6 server regardless of API, keeping the incoming path and query.
		StringBuffer reply = new StringBuffer(_AW36ServerURL);
        String uri = request.getRequestURI();
        if (uri.startsWith("http://") || uri.startsWith("https://") )
        {
            int pos = uri.indexOf("://");
            pos = uri.indexOf("/",pos + 3);
            uri = uri.substring(pos);
        }
        reply.append(uri);        
		String queryString = request.getQueryString();
		if (queryString != null) {
			reply.append("?");
			reply.append(queryString);
		}
		return reply.toString();
	}

    /**
     * Runs when the class loads; a missing property makes the class unusable, because every use
     * then fails.
     */
    static
    {
        // Read the proxy settings from the Topaz configuration
        TopazConfiguration config = TopazConfiguration.getInstance();
        _AW36ServerURL = config.get("com.melsaro.topaz.awproxy.server36url");
        _AW41ServerURL = config.get("com.melsaro.topaz.awproxy.server41url");
        _APIPrefix = config.get("com.melsaro.topaz.awproxy.api_prefix");
        if (_AW36ServerURL == null || _AW41ServerURL == null ||
            _APIPrefix == null) {
            throw new RuntimeException("Missing properties in topaz.config file");
        }
        // Base URLs for handlers; each handler then appends its own URI, giving server + prefix +
        // API.
        AW36url = _AW36ServerURL + _APIPrefix;
        AW41url = _AW41ServerURL + _APIPrefix;
        
        cat.info("******** AW PROXY INITIALIZED ********");       
    }
}
