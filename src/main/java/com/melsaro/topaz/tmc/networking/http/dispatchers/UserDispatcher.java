/*
 * Handles user login and user-settings requests over HTTP. Each request is wrapped in an anonymous
 * BizProcessDispatcher that names its required parameters, does the work in doCore and releases
 * its UserTBP in doFinally, and the wrapper is then run through doAll. Login is refused unless the
 * Windows-console configuration flag is set; otherwise it returns the logged-in user's ID as text.
 * Settings are fetched either for one user ID or, through a super user, for a name filter, and
 * come back as serialized XML.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.infra.config.legacy.utils.TopazConfiguration;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.FailureInfo;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserDispatcher {
	public DispatcherResponse getUserLogin(final DispatcherParameters paramList) {
		final BizProcessDispatcher template= new BizProcessDispatcher(UserDispatcher.class)
		{
			// Held as a field so doFinally can release whatever doCore created; it stays null if
			// UserFactory.create throws.
			UserTBP user = null;

			public String[] getNeededParams() {
				return new String[] { "username", "password" };
			}

			public DispatcherResponse doCore(final DispatcherParameters paramList) throws Exception {
				int retID;
				DispatcherResponse ret = null;
				String userName = paramList.getParameter("username");
				String pwd = paramList.getParameter("password");

				String strEnableWinConsoleDefaultValue = "false";
				String strEnableWinConsole;
				strEnableWinConsole = TopazConfiguration.getInstance().get("com.melsaro.topaz.enable.windows.console",
						strEnableWinConsoleDefaultValue);

				// Trimmed and lowercased so a value such as " TRUE " enables the console; any
				// other value, including the default "false", takes the refusal branch.
				strEnableWinConsole = strEnableWinConsole.trim();
				strEnableWinConsole = strEnableWinConsole.toLowerCase();

				// Both branches reply with status 0, so the caller tells a refusal from a login
				// only by the message text.
				if (!strEnableWinConsole.equals("true")) {
					ret = new DispatcherResponse(0,
							"Could not connect the Topaz Admin Center to Mercury Application management with version 5.0 or higher");
					_cat.error("An attempt made by username= " + userName
							+ " to connect the windows based Topaz Admin Center to Mercury "
							+ "Application management with version 5.0 or higher has failed. "
							+ "Since version 5.0 configuration is done via the Web Topaz Admin Center");
				} else {
					try {
						user = UserFactory.create(userName, pwd);
					} catch (Exception ex) {
						// A failed login returns the numeric error code for the exception as the
						// message, not the exception text.
						retID = (int) TMCErrCodes.getErrCodeForException(ex);
						return new DispatcherResponse(0, String.valueOf(retID));
					}

					user.userSuccessfullyLoggedIn();
					TMCResponse retTMC = user.getUserID();
					// The return value is read as a Long user ID and sent back in decimal form.
					Long userID = (Long) retTMC.getRetVal();
					ret = new DispatcherResponse(0, userID.toString());
				}
				return ret;
			}

			public void doFinally() {
				removeEJBObject(user);
			}

		};
		// do the real work in the template. we'll just be filling in
		// some details.
		return template.doAll(paramList, "getUserLogin");
	}

	public DispatcherResponse getUserSettings(final DispatcherParameters paramList) {
		BizProcessDispatcher template= new BizProcessDispatcher(UserDispatcher.class)
		{
			UserTBP user = null;

			public String[] getNeededParams() {
				return new String[] {};
			}

			public DispatcherResponse doCore(final DispatcherParameters paramList) throws Exception {
				TMCResponse retTMC;
				// A missing userid yields 0, which selects the super-user path below; "%" is the
				// filter used when no username is given.
				int userId = paramList.getParameterInt("userid", 0);
				String userFilterName = paramList.getParameter("username", "%");

				if (userId != 0) {
					user = UserFactory.create(userId);
					retTMC = user.getUserSettings();
				} else {
					user = UserFactory.createSuperUser();
					retTMC = user.getUserSettings(userFilterName);
				}

				if (retTMC.isFailure()) {
					return new DispatcherResponse(0, ((FailureInfo) retTMC.getRetVal()).getDescription());
				}

				Element rslt = (Element) retTMC.getRetVal();
				// The wrapper element is made in the result's own document, so appendChild can
				// move the result under it without importing it.
				Document rsltDoc = rslt.getOwnerDocument();
				Element docElem = XMLUtil.create_element(rsltDoc, "xml");
				docElem.setAttribute("version", "1.0");
				docElem.setAttribute("encoding", "UTF-8");
				docElem.setAttribute("xmlns:z", "RowsetSchema");
				docElem.setAttribute("xmlns:rs", "rowset");
				docElem.appendChild(rslt);

				String strRslt = XMLUtil.getXMLString(docElem);

				// Success answers with status 1, whereas the failure above answers with status 0
				// and the failure description.
				return new DispatcherResponse(1, strRslt);
			}

			public void doFinally() {
				removeEJBObject(user);
			}

		};

		return template.doAll(paramList, "getUserSettings");
	}

	public DispatcherResponse showUserSessions(final DispatcherParameters paramList) {
        return new DispatcherResponse(0, "showUserSessions API is deorecated");
    }
}
