/*
 * Builds and returns the context menu XML for a request. doGet reads the symbol ids, template ids,
 * context and vt flag from the request parameters and takes the customer id and locale from the
 * session's user settings. It hands them to ContextMenuManager.createTemplateXML and writes the
 * result as UTF-8 text/xml.
 */
package com.melsaro.am.bac.repositories.frontend.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContextMenuServlet extends HttpServlet {

	private static Log _cat = LogFactory.getEasyLog(ContextMenuServlet.class);

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		// POST requests take exactly the same path as GET.
		doGet(req, resp);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		try {
			if (_cat.isDebugEnabled()) {
				_cat.debug("Reached the ContextMenuServlet action ");
			}

			String symbolIdsStr = request.getParameter("symbolIds");

			String sApplicationId = request.getParameter("context");

			String sVT = request.getParameter("vt");

			// An empty context parameter is treated the same as a missing one.
			if (sApplicationId != null && sApplicationId.length() == 0) {
				sApplicationId = null;
			}

			String sTemplateId = request.getParameter("templateIds");

			SessionUserData userData =
				(SessionUserData) request.getSession().getAttribute(
					"user_settings");
			// Without user data in the session, customer 0 and the JVM default locale are used,
			// and the menu is still built.
			int  customerId = 0;
			Locale userLocale = Locale.getDefault();
					
			if (userData != null){
					customerId = userData.getActiveCustomerID();
					userLocale = userData.getUserLocale();
					
			} else {
				//log there is no user data
				_cat.error("there is no user data in the session object");
			}				
			
			Collection symbolIds =
				parseParametersWithoutDuplications(symbolIdsStr);

			Collection templateIds =
				parseParametersWithoutDuplications(sTemplateId);

			Collection blindAddTmplates = new LinkedList();

			// Boolean.valueOf is true only for "true" in any letter case, so a null value or
			// something like "1" does not add the VTmenu template.
			if ((Boolean.valueOf(sVT)).booleanValue()) {
				_cat.debug("will add global VT menu to the entries list");
				blindAddTmplates.add("VTmenu");
			} else {
				if (_cat.isDebugEnabled()) {
					_cat.debug(
						"the vt value was: ["
							+ sVT
							+ "] there fore will not add the VT global menu");
				}
			}

			String xmlStr =
				ContextMenuManager.getInstance().createTemplateXML(
					templateIds,
					blindAddTmplates,
					new Integer(customerId),
					request,
					symbolIds,
					sApplicationId,
					userLocale);

			if (xmlStr != null) {
				if (_cat.isDebugEnabled()) {
					_cat.debug("xmlStr is:" + xmlStr);
				}

				response.setContentType("text/xml");
				OutputStream out = response.getOutputStream();
				// The bytes are encoded as UTF-8 to match the encoding declared in the XML header
				// that the manager writes.
				byte[] buffer = xmlStr.getBytes("UTF-8");
				out.write(buffer);
				out.flush();

			}

			if (_cat.isDebugEnabled()) {
				_cat.info("End the ContextMenuServlet ");
			}
		} catch (Exception ex) {
			// Any exception is logged and swallowed here, so the servlet does not set an error
			// status for the client.
			_cat.fatal("Coudln't perform: ", ex);
		}

	}
	/**
	 * Splits on ";" and keeps the first-seen order while dropping repeats; for example "a;b;;a"
	 * gives [a, b], because StringTokenizer skips empty tokens. A null or empty string gives an
	 * empty list.
	 */
	private static Collection parseParametersWithoutDuplications(String expression){
		Collection parsed = new ArrayList();
		
		if (expression != null && expression.length() > 0) {
			
			StringTokenizer st =
				new StringTokenizer(expression, ";");
			while (st.hasMoreTokens()) {
				
				String nextToken = st.nextToken();
				if (!parsed.contains(nextToken)) {
					parsed.add(nextToken);
				}
				
			}
			
		}
		return parsed;
	}
	
	
}
