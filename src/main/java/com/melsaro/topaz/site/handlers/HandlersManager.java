package com.melsaro.topaz.site.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used in order to handle various http requests by dispatching them
 * to the RequestHandler registered for their request type.
 */

/*
 USAGE: the client needs to pass the manager the javax.servlet.http.HttpServletRequest instance in which the
 client request-specific parameters are passed to the TopazSite Server. In particular, the client request type 
 string should be passed via request parameter "requestType". HandlersManager looks up the
 corresponding RequestHandler instance, which handles the particular client's request.

 EXTENSIONS: --- Adding a new request: New request can be added by creating a class implementing the
 RequestHandler interface. In order to specify the new handler, edit the file http_requests.xml and
 add an HttpRequestHandler element with the "class" and "requestType" attributes.

 NOTE that in order to add the class for request, the class should be present in classpath (e.g. placed in
 WEB-INF, explicitly in classes directory, or in lib directory that is in classpath for this web app
 initialization.
 */

public class HandlersManager {
	/**
	 * the log for the HandlersManager class
	 */
	private Log CAT = LogFactory.getEasyLog(HandlersManager.class);

	/**
	 * stores instances of RequestHandler's matching to request types that they handle
	 */
	private HashMap httpRequestHandlers;

	/**
	 * the single instance of the class
	 */
	private static HandlersManager m_currObj = null;

	/**
	 * For ensuring that HandlersManager is singleton!
	 * 
	 * @return only instance of the class
	 */
	public static HandlersManager getInstance() throws TopazSiteException {
		// Lazy creation without synchronization; two threads calling first at once can each build
		// and load a manager.
		if (m_currObj == null)
			m_currObj = new HandlersManager();
		return m_currObj;
	}

	/**
	 * Loads all request handlers listed in http_requests.xml
	 */
	private HandlersManager() throws TopazSiteException {
		// Reads http_requests.xml under TopazRoot and builds a map from each requestType to one
		// shared handler instance.
		Document document = null;
		String topazRoot = null;
		topazRoot = (String) TopazSite.getTopazSiteObject("TopazRoot");
		if (topazRoot == null)
			throw new TopazSiteException("Failed to retrieve TopazRoot");
		
		// open http_requests.xml for obtaining additional info
		httpRequestHandlers = new HashMap();
		Element httpRequestHandlersElement = null;
		NodeList httpRequestHandlerNodeList = null;

		// Only the first HttpRequestHandlers element is read; if it is missing, the next line
		// throws a null dereference.
		document = XMLUtil.parseXMLFile(topazRoot + "/xml/site_xml/http_requests.xml");
		httpRequestHandlersElement = (Element) document.getDocumentElement().getElementsByTagName("HttpRequestHandlers")
				.item(0);
		httpRequestHandlerNodeList = httpRequestHandlersElement.getElementsByTagName("HttpRequestHandler");

		for (int i = 0; i < httpRequestHandlerNodeList.getLength(); ++i) {
			Element httpRequestHandlerElement = null;
			RequestHandler httpRequestHandler;
			httpRequestHandlerElement = (Element) httpRequestHandlerNodeList.item(i);
			if (httpRequestHandlerElement == null)
				throw new TopazSiteException("Failed to obtain HttpRequestHandler section");

			// obtain handler's class name
			String className = null;
			className = httpRequestHandlerElement.getAttribute("class");
			// getAttribute gives an empty string, never null, for a missing attribute, so an empty
			// class name reaches Class.forName and is caught below.
			if (className == null)
				throw new TopazSiteException("Attribute className is mandatory for HttpRequestHandler:"
						+ httpRequestHandlerElement.toString());

			// obtain request type
			String requestType = null;
			requestType = httpRequestHandlerElement.getAttribute("requestType");
			if (requestType == null)
				throw new TopazSiteException("Attribute requestType is mandatory for  HttpRequestHandler:"
						+ httpRequestHandlerElement.toString());

			// try to construct a handler instance
			try {
				// Each handler class needs a public no-argument constructor; it is created once
				// and then shared by all requests.
				httpRequestHandler = (RequestHandler) Class.forName(className).newInstance();
				httpRequestHandler.init(httpRequestHandlerElement);
				// A requestType listed twice keeps the later handler, which replaces the earlier
				// one.
				this.httpRequestHandlers.put(requestType, httpRequestHandler);
				// A handler whose init throws is left out, so its request type later fails as
				// unhandled instead of stopping startup.
				CAT.debug("Request Handler " + httpRequestHandler.toString() + " was loaded for request "
						+ requestType);
			} catch (Throwable ee) {
				// could not construct handler for a request type - ignore it
				CAT
						.warn(
								"could not load class "
										+ className
										+ " This may occur if the class of the handler is not in the classpath. (for instance if the class is found under web-inf/classes, instead of in a jar under lib)",
								ee);
			}
		}
	}

	/**
	 * Handles any of the supported HTTP Requests
	 * 
	 * @param request
	 *            HttpServletRequest which contains the parameter 'requestType' specifying the request type, and the relevant
	 *            parameters for the specific request type.
	 * @return HandlerResponse response corresponding to the http request.
	 */
	public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException {
		HandlerResponse handlerResponse = null;
		String requestType = null;
		requestType = request.getParameter("requestType");
		// A missing requestType parameter looks up null, which maps to no handler and throws.
		RequestHandler httpRequestHandler = getRequestHandlerByType(requestType, request);
		handlerResponse = httpRequestHandler.handleHttpRequest(request);
		return handlerResponse;
	}

	public RequestHandler getRequestHandlerByType(String requestType) throws TopazSiteException {
		return getRequestHandlerByType(requestType, null);
	}

	private RequestHandler getRequestHandlerByType(String requestType, HttpServletRequest request)
			throws TopazSiteException {
		RequestHandler httpRequestHandler = null;
		httpRequestHandler = (RequestHandler) httpRequestHandlers.get(requestType);
		// Before throwing, collects the query, user name, IP and browser so the log shows who sent
		// the unknown type.
		if (httpRequestHandler == null) {
			String reqQuery = "";
			String userInfo = "";

			if (request != null) {
				// Failing to get the user name must not hide the real error, so it is ignored.
				try {
					ManagementProxy man = new ManagementProxy(request);
					UserSettings us = man.getUserSettings();
					userInfo += " user name:" + us.getUserName();
				} catch (Exception e) {
					// can not gain 4 any extra info - ignore
				}
				reqQuery = WebInfraUtils.getQueryString(request);
				userInfo += " client IP:" + request.getRemoteAddr();
				userInfo += " client browser:" + request.getHeader("user-agent");
			}

			CAT.error("Unhandled request type: [" + requestType + "] for request: [" + reqQuery + "] user info: ["
					+ userInfo + "]");
			// Passes false because the error line has already been logged above.
			throw new TopazSiteException("Unhandled request type: [" + requestType + "] for request: [" + reqQuery
					+ "] " + "user info: [" + userInfo + "]", false);
		}
		return httpRequestHandler;
	}
}
