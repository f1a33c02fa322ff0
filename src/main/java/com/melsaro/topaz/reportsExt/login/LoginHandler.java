/*
 * Turns a login HTTP request into a HandlerResponse that carries the forward or redirect target, a
 * success flag, cookies to set and an audit string. The main flow builds an
 * AuthenticationLoginHandler subclass by reflection from a strategy name. That handler reads the
 * request into a LoginContext, and the context is then checked through the users business process
 * or through a remembered-login cookie. The user is then registered with ManagementProxy and the
 * session is marked as logged in through TSSessionProxy. A startup setting can instead send every
 * request to an older flow, which reads the login parameters itself and has a BV branch that may
 * redirect to an admin-center signup URL. The inner AWRcaLinkHandler rebuilds links to the RCA
 * bridge page when their password or customer parameter must change.
 */
package com.melsaro.topaz.reportsExt.login;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.security.authentication.AuthenticationContext;
import com.melsaro.security.authentication.AuthenticationException;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.security.authentication.aw.AWLoginContext;
import com.melsaro.topaz.security.authentication.bv.BVLoginContext;
import com.melsaro.topaz.security.authentication.tmc.TMCLoginContext;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.AuthenticationSyntaxValidator;
import com.melsaro.topaz.tmc.util.AuthenticationSyntaxValidatorFactory;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

import java.util.Base64;

public class LoginHandler implements RequestHandler {
	private static final Log LOG = LogFactory.getEasyLog(com.melsaro.topaz.reportsExt.login.LoginHandler.class);
	/**
	 * Cache for the AuthenticationLoginHandler class; it is still null when the package-name
	 * initializer below runs, so that initializer fills it through classForName.
	 */
	static Class authenticationLoginHandlerClass;
	/**
	 * Static initializers run in textual order, so this is set before LOGIN_FAILED_URL and
	 * NO_USER_PROFILES_URL are built from it.
	 */
	public static final String LOGIN_URL = ApplicationsFramework.getFlavor().getLoginURL();
	private static final boolean USE_OLD_LOGIN_HANDLER;
	static {
		// Read once at class load, so a change to this setting only applies after the class is
		// loaded again.
		final String useOldLogin = WebSiteConfiguration.getInstance().get("use.old.login.handler");
		// Only "yes", in any case, selects the old flow; null or any other value keeps the new
		// one.
		USE_OLD_LOGIN_HANDLER = (useOldLogin != null && useOldLogin.equalsIgnoreCase("yes"));
	}
	/**
	 * URL in case of FAILED authentication. String path should be relative to servlet URL
	 */
	public static final String LOGIN_FAILED_URL = "/" + LOGIN_URL + "?Action=error&ErrorID=1";
	/**
	 * Default failure target of the old flow once it takes the BV branch.
	 */
	public static final String BV_LOGIN_FAILED_URL = "/logout.jsp";
	/**
	 * URL in case user information does not exist in the DB. String path should be relative to servlet URL
	 */
    public static final String NO_USER_PROFILES_URL = "/" + LOGIN_URL + "?Action=error&ErrorID=2";
    /**
	 * URL in case of successful authentication. String path should be relative to servlet URL
	 */
	public static final String LOGIN_SUCCESS_URL = "/DefaultCustomer.jsp";
	/**
	 * String inside log message to be changed after completing request handling
	 */
	private static final String AUDIT_STATUS_PLACEHOLDER = "STATUS";
	/**
	 * Audit info template; the placeholder is replaced with one of the AUDIT_STATUS_* values.
	 */
	public static final String AUDIT_TEMPLATE = "|" + AUDIT_STATUS_PLACEHOLDER;
	/**
	 * Each status replaces the placeholder in AUDIT_TEMPLATE; for example AUDIT_STATUS_FAILED
	 * turns "|STATUS" into "|FAILED".
	 */
	public static final String AUDIT_STATUS_SUCCESS = "SUCCESS";
	public static final String AUDIT_STATUS_FAILED = "FAILED";
	public static final String AUDIT_STATUS_FORWARD = "FORWARD";
	public static final String AUDIT_STATUS_ERROR = "ERROR";
	
	/**
	 * Strategy handler classes are looked up in the same package as AuthenticationLoginHandler
	 * itself. If that class cannot be loaded, classForName throws an Error and LoginHandler fails
	 * to initialize.
	 */
	private static final String AUTHENTICATION_LOGIN_HANDLER_PACKAGE_NAME = (authenticationLoginHandlerClass == null ? (authenticationLoginHandlerClass = LoginHandler.classForName("com.melsaro.topaz.reportsExt.login.AuthenticationLoginHandler")) : authenticationLoginHandlerClass).getPackage().getName();
	/**
	 * The handler class name is package + "." + strategy + this suffix, so the strategy "TMS"
	 * resolves to TMSAuthenticationLoginHandler in that package.
	 */
	private static final String AUTHENTICATION_LOGIN_HANDLER_SUFFIX = "AuthenticationLoginHandler";
	private static final String TMS_STRATEGY_NAME = "TMS";
	private static final String TOPAZ_STRATEGY_NAME = "Topaz";
	public static final String DEFAULT_AUTHENTICATION_STRATEGY = TOPAZ_STRATEGY_NAME;

	/**
	 * The same key bytes and cipher are used both to write and to read the savedlogin cookie;
	 * changing either one makes existing cookies fail to decrypt.
	 */
	private static final String AUTLOGIN_ENCRYPTION_KEY = "ThisIsK";
	private static final String AUTOLOGIN_CIPHER = "Blowfish";

	public LoginHandler() {
	}

	/**
	 * Nothing is configured per instance; all settings come from static initializers and from
	 * settings read on each call.
	 */
	public void init(Element httpRequestSection) {
	}

	/**
	 * Entry point: uses the old flow when the startup flag is set, and otherwise the new flow
	 * wrapped in a catch-all.
	 */
	public HandlerResponse handleHttpRequest(HttpServletRequest request) {
		if (USE_OLD_LOGIN_HANDLER) {
			return handleHttpRequest_old(request);
		}
		try {
			return _performLoginFlow(request);
		} catch (Exception ex) { // Safety net for unexpected errors
			// Reaches here for exceptions that the flow does not map itself, such as a savedlogin
			// cookie that fails to decode or decrypt, or a plain Exception thrown from
			// AWRcaLinkHandler.isValidURL.
			LoginHandler.LOG.error("Unknown error during request handling.", ex);
			// The error response gets only the audit text and the failure flag; no forward target
			// is set.
			final HandlerResponse response = new HandlerResponse();
			response.setAuditInfo(_prepareAuditMsg(AUDIT_STATUS_ERROR));
			response.setIfSuccess(false);
			return response;
		}
	}

	/**
	 * Runs the new login flow: an optional RCA link check, creation of the strategy handler, then
	 * one of three paths (already logged in, autologin from the cookie, normal authentication).
	 * The chosen path produces the response and audit status. LoginHandlerException is mapped to
	 * an error response here; other exceptions are left to handleHttpRequest.
	 */
	private HandlerResponse _performLoginFlow(HttpServletRequest request) throws Exception {
		final ManagementProxy managementProxy = new ManagementProxy(request);
		com.melsaro.topaz.reportsExt.login.AuthenticationLoginHandler handler = null;
		AuthenticationContext authenticationContext = null;
		HandlerResponse response;
		final TSSessionProxy sessionCont = new TSSessionProxy(request);
		String auditInfo;
		try {
			AWRcaLinkHandler awRcaLinkHandler = null;
			// The link handler exists only for AW requests whose forward_url is the RCA bridge
			// page.
			if (isAWRcaLink(request)) {
				awRcaLinkHandler = new AWRcaLinkHandler(request);
			}
			// When the link needs a corrected password or customer, the request is forwarded, not
			// redirected, to the rebuilt URL, and no login is attempted.
			if (awRcaLinkHandler != null && !awRcaLinkHandler.isValidURL()) {
				response = new HandlerResponse();
				response.setIfRedirect(false);
				response.setForwardTo(awRcaLinkHandler.getRedirectionURL());
				auditInfo = _prepareAuditMsg(AUDIT_STATUS_FORWARD);
			} else {
				try {
					// A failure here throws LoginHandlerException while handler is still null,
					// which the outer catch uses to tell creation errors from later ones.
					handler = _authenticationLoginHandlerFactory(request);
					if (sessionCont.getLoginState()) {
						// The session id is taken before and after initParams so that a session
						// replaced by the handler can be detected.
						final String sessionId = request.getSession(false).getId();
						handler.initParams(request, false);
						final String newSessionId = request.getSession(false).getId();
						if (!sessionId.equals(newSessionId)) {
							// The session was replaced while initializing the handler, so run the flow again
							return _performLoginFlow(request);
						}


						// Already logged in
						response = handler.loginPassed(new DefaultAuthenticationContext(), false);
						// Being already logged in is audited as FORWARD, not SUCCESS.
						auditInfo = _prepareAuditMsg(AUDIT_STATUS_FORWARD);
					} else {
						String savedLogin = null; // This is the login that was remembered in a cookie if provided
						String savedValue = null; // The cookie's login with the token of the user's password
						// The setting is read fresh on each call, here and again below.
						if (isAutologinEnabled()) {
							Cookie[] cookies = request.getCookies();
							if (cookies != null) {
								for (int i = 0; i < cookies.length; i++) {
									Cookie cookie = cookies[i];

									// Only the first cookie named savedlogin is used; the loop
									// breaks after it.
									if (cookie != null && "savedlogin".equals(cookie.getName())) {
										// The MIME decoder accepts the basic Base64 text written
										// below, and it also tolerates line breaks.
										byte[] encryptedSavedLogin = Base64.getMimeDecoder().decode(cookie.getValue());
										byte[] raw = AUTLOGIN_ENCRYPTION_KEY.getBytes();
										SecretKeySpec skeySpec = new SecretKeySpec(raw, AUTOLOGIN_CIPHER);
										Cipher cipher = Cipher.getInstance(AUTOLOGIN_CIPHER);
										cipher.init(Cipher.DECRYPT_MODE, skeySpec);
										byte[] decrypted = cipher.doFinal(encryptedSavedLogin);
										// Both the decrypt here and the encrypt below use the
										// platform default charset, so the bytes round-trip only
										// on the same charset.
										savedValue = new String(decrypted);
										// The decrypted value has the form login + "\n" + token,
										// so "u1\nABC=" gives the saved login "u1".
										savedLogin = savedValue.split("\n")[0];

										if (LOG.isDebugEnabled()) {
											LOG.debug(new StringBuffer().append("Performing autologin for user ").append(savedLogin).append(".").toString());
										}
										break;
									}
								}
							}
						}

						final LoginContext loginContext;
						if (isAutologinEnabled() && savedLogin != null) {
							if (LOG.isDebugEnabled()) {
								LOG.debug(new StringBuffer().append("Performing autologin for user ").append(savedLogin).append(".").toString());
							}
							// initParams is still called so that the handler reads the request,
							// but its returned context is not used on this path.
							handler.initParams(request, true);
							String password = null;
							try {
								password = findTMCPassword(savedLogin);
							} catch (UserUnknownException e) {
								// An unknown user becomes an authentication failure, so the catch
								// below clears the cookie.
								throw new com.melsaro.security.authentication.AuthenticationException(MessageRepository.getMessage("120859"));
							}
							// The token is rebuilt from the login and the password now in the
							// database, and compared with MessageDigest.isEqual. A changed
							// password gives a different digest, so the old cookie stops matching.
							if (password == null || !MessageDigest.isEqual(autologinValue(savedLogin, password).getBytes(), savedValue.getBytes())) {
								throw new com.melsaro.security.authentication.AuthenticationException(MessageRepository.getMessage("120859"));
							}
							// The autologin skips _authenticateUser; its context is the fixed
							// DefaultAuthenticationContext.
							loginContext = new TMCLoginContext(savedLogin, password);
							authenticationContext = new DefaultAuthenticationContext();
						} else {
							// Normal path: the handler turns request parameters into the login
							// context.
							loginContext = handler.initParams(request, true);
							LoginHandler.LOG.debug("Login for user " + loginContext.getLogin() + " in progress.");
							// AuthenticationException is handled by the inner catch;
							// LoginHandlerException goes to the outer catch, where handler is set,
							// and ends in loginError.
							authenticationContext = _authenticateUser(loginContext);
						}
						// loginUser returning false is taken to mean a new user.
						final boolean isNewUser = !managementProxy.loginUser(loginContext);
						response = handler.loginPassed(authenticationContext, isNewUser);

						final String lastLogin = loginContext.getLogin();
						// create the cookie
						Cookie lastLoginCookie = new Cookie("lastlogin",lastLogin);
						// Integer.MAX_VALUE seconds keeps the lastlogin cookie for as long as the
						// browser allows.
						lastLoginCookie.setMaxAge( Integer.MAX_VALUE );
						// add the cookie to the response
						response.addCookyToSet(lastLoginCookie);



						// Only the rememberlogin value "ON", in any case, asks to save the login.
						boolean rememberLogin = "ON".equalsIgnoreCase(request.getParameter("rememberlogin"));
						// When a user other than the saved one logs in and also asks to be
						// remembered, the block below overwrites the cookie with the new user's
						// value.
						if (savedLogin != null && !savedLogin.equals(lastLogin)) {
							savedLogin = null; // A different user logged in; the saved login no longer applies
							if (!rememberLogin) {
								// Drop the other user's saved login
								clearAutologinCookie(response);
							}
						}
						// When autologin succeeded for the same user, savedLogin stays set, so the
						// existing cookie is neither rewritten nor extended.
						if (savedLogin == null && rememberLogin) {
							// Now save this login, with the token of the password that the autologin checks

							final String login = loginContext.getLogin();
							String password = null; // none in the database: the autologin refuses this saved login
							try {
								// When the lookup fails, password stays null and autologinValue
								// hashes the text "null" in its place.
								password = findTMCPassword(login);
							} catch (UserUnknownException e) {
							}

							byte[] raw = AUTLOGIN_ENCRYPTION_KEY.getBytes();
							SecretKeySpec skeySpec = new SecretKeySpec(raw, AUTOLOGIN_CIPHER);
							Cipher cipher = Cipher.getInstance(AUTOLOGIN_CIPHER);
							cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
							// The plaintext is login + "\n" + token, the form that the decrypt
							// path splits on.
							byte[] encrypted = cipher.doFinal(autologinValue(login, password).getBytes());
							String encryptedLogin = Base64.getEncoder().encodeToString(encrypted);

							final Cookie cookie = new Cookie("savedlogin", encryptedLogin);


							int dayCount = getAutologinDaysToSave();
							// Days become seconds; the default of 14 gives 14 * 86400 = 1209600.
							// dayCount must stay below 24856 for the product to fit in an int.
							cookie.setMaxAge(dayCount * 24 * 60 * 60); // In seconds
							response.addCookyToSet(cookie);
						}

						// The session is marked as logged in only after the login and cookies
						// succeeded, so a failure above leaves it logged out.
						sessionCont.setLoginState(true);
						sessionCont.setLoginTime();
						response.setIfSuccess(true);
						// The handler must set a forward target. SUCCESS is audited only when it
						// is the default customer page, compared case-insensitively.
						if (response.getForwardTo().equalsIgnoreCase(LOGIN_SUCCESS_URL)) {
							auditInfo = _prepareAuditMsg(AUDIT_STATUS_SUCCESS);
						} else {
							auditInfo = _prepareAuditMsg(AUDIT_STATUS_FORWARD);
						}
					}
				} catch (com.melsaro.security.authentication.AuthenticationException e) {
					// handler is set here, because creation failures throw LoginHandlerException,
					// which is not caught at this level.
					response = handler.loginFailed(e);
					// Any authentication failure removes the saved login, so a stale cookie does
					// not keep failing.
					clearAutologinCookie(response);
					auditInfo = _prepareAuditMsg(AUDIT_STATUS_FAILED);
				} catch (TopazSiteException e) {
					// Backend site errors are reported through the handler's failure page but
					// audited as ERROR, and the saved login cookie is kept.
					response = handler.loginFailed(new com.melsaro.security.authentication.AuthenticationException(e));
					auditInfo = _prepareAuditMsg(AUDIT_STATUS_ERROR);
				}
				if (awRcaLinkHandler != null) {
					// Runs whether the login passed or failed, as long as the RCA link was valid.
					awRcaLinkHandler.setActiveCustomer();
				}
			}
		} catch (com.melsaro.topaz.reportsExt.login.LoginHandlerException e) {
			if (handler == null) { // Can't create handler to perform authentication task
				LoginHandler.LOG.debug("Can't create handler to perform authentication task.", e);
				LoginHandler.LOG.error("Failed to login due to " + e.getMessage(), e);
				// first check if passed error URL is valid, if not, create new one
				String failed_login_url = request.getParameter("err_url");
				response = new HandlerResponse();
				response.setIfRedirect(true);
				if (failed_login_url == null || failed_login_url.length() == 0 || !AuthenticationLoginHandlerAdapter._isLocalURL(failed_login_url)) {
					failed_login_url = "/logout.jsp?logoutMessage=" + e.getMessage();
					response.setIfRedirect(false);
				}
				response.setForwardTo(failed_login_url);
				auditInfo = _prepareAuditMsg(AUDIT_STATUS_ERROR);
			} else {
				// Errors raised after the handler exists are rendered by the handler itself.
				response = handler.loginError(e);
				auditInfo = _prepareAuditMsg(AUDIT_STATUS_ERROR);
			}
		}
		// The recursive call for a replaced session returns before this point, so only the inner
		// call sets audit info.
		response.setAuditInfo(auditInfo);
		return response;
	}

	private void clearAutologinCookie(HandlerResponse response) {
		// A cookie with the same name, an empty value and max age 0 asks the browser to delete the
		// saved login.
		final Cookie cookie = new Cookie("savedlogin", "");
		cookie.setMaxAge(0); // In seconds
		response.addCookyToSet(cookie);
	}

	/**
	 * Boolean.valueOf is true only for "true" in any case, so a null or other setting value, or
	 * any error reading the setting, leaves autologin disabled.
	 */
	public static boolean isAutologinEnabled() {
		SettingsTBP tbp = SettingsFactory.createLocal();
		boolean isAutloginEnabled = false;
		try {
			String isAutloginEnabledStr = tbp.getGlobalVariable("security", "security.showrememberme");
			isAutloginEnabled = Boolean.valueOf(isAutloginEnabledStr).booleanValue();
		} catch (Throwable e) {
			// Setting not available: autologin stays disabled
		}
		return isAutloginEnabled;
	}

	/**
	 * Any read or parse failure keeps the 14-day default. A negative value is passed through, and
	 * under the servlet API a negative max age makes a cookie that lasts only for the browser
	 * session.
	 */
	public static int getAutologinDaysToSave() {
		SettingsTBP tbp = SettingsFactory.createLocal();
		int days =14;
		try {
			String autologinRememberTime = tbp.getGlobalVariable("security", "security.remembermetime");
			days = Integer.parseInt(autologinRememberTime);
		} catch (Throwable e) {
			// Setting not available or invalid: keep the default
			if (LOG.isDebugEnabled()) {
				LOG.debug("No autologin remember time - using default 14 days");
			}
		}
		return days;
	}

	/**
	 * The saved login's value: the login and a digest of the user's password as the database holds it, so
	 * that only one who knows the password can make it, and a new password ends it.
	 */
	private static String autologinValue(String login, String password) throws Exception {
		// The digest covers login + "\n" + password in UTF-8. For login "u1" and password "p" it
		// hashes "u1\np", and the method returns "u1\n" followed by the 44-character Base64 form
		// of the 32-byte digest.
		byte[] token = MessageDigest.getInstance("SHA-256").digest((login + "\n" + password).getBytes("UTF-8"));
		return login + "\n" + Base64.getEncoder().encodeToString(token);
	}

	/**
	 * Returns the password text for a login as the users table holds it. An invalid login syntax,
	 * a missing row or any database error all surface as UserUnknownException.
	 */
	private String findTMCPassword(String login) throws UserUnknownException
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		AuthenticationSyntaxValidator syntaxValidator = AuthenticationSyntaxValidatorFactory.getInstance();
		// The syntax check runs before any query, so invalid logins never reach the database.
		if (syntaxValidator.userLoginSyntaxValid(login))
		{
			ResultSet rs;

			// Selects the id, the stored password and its type from USERS, filtered by a bound
			// login parameter.
			select = DatabaseQueryFactory.createSelect("USERS");
			select.addField(DBScheme.MngObj.USERS_cols.USER_ID);
			select.addField(DBScheme.MngObj.USERS_cols.USER_PASSWORD);
			select.addField(DBScheme.MngObj.USERS_cols.USER_DBETYPE);
			select.addCondition(DBScheme.MngObj.USERS_cols.USER_LOGIN, Condition.EQ, new BoundParameter("login"));

			// The vector holds null at index 0 and the login at index 1; keep this layout when
			// binding parameters for this executor.
			Vector params = new Vector(2);
			params.add(null);
			params.add(login);

			try
			{
				exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
				rs = exec.executeAndGetResultSet(params);
				// Only the first matching row is read.
				if (rs.next())
				{
					int eType = rs.getInt(3); // USER_DBETYPE
					// The stored value (column 2) and its type (column 3) are passed to the string
					// class, whose toString is returned.
					string passwordInDB = new com.melsaro.topaz.tmc.util.string(rs.getString(2), eType, false);
					return passwordInDB.toString();
				}
			}
			catch (Throwable t)
			{
				final String msg = "Failed to get the user password from the database. This may cause the login of the user to fail. This may happen when the JDBC driver you are using has not been tested by Mercury Interactive, the database connection had errors, or an other reason. See the following stack trace for more information.";
				LOG.fatal(msg, t);
				// Database errors are mapped to the same exception type as an unknown user, so
				// callers treat them as an authentication failure.
				throw new UserUnknownException(msg);
			}
			finally
			{
				// Recycling runs in finally, so it also happens after the return inside the try.
				DSUtil.recycle(exec);
				DSUtil.recycle(select);
			}
			throw new UserUnknownException("Could not find the user password");
		}
		else
			throw new UserUnknownException("Invalid username syntax.");

	}

	/**
	 * Replaces status substring in template with appropiate status message
	 * @param status one of <code>AUDIT_STATUS_*<code> definitions
	 * @return Formatted string.
	 */
	private java.lang.String _prepareAuditMsg(final String status) {
		// For example, AUDIT_STATUS_FORWARD turns "|STATUS" into "|FORWARD".
		return com.melsaro.topaz.site.utils.StringUtils.replaceSubStr(AUDIT_TEMPLATE, AUDIT_STATUS_PLACEHOLDER, status);
	}

	private com.melsaro.topaz.reportsExt.login.AuthenticationLoginHandler _authenticationLoginHandlerFactory(final HttpServletRequest request) throws LoginHandlerException {
		/*
		* The strategy comes from the "strategyName" parameter; without it, a request
		* carrying a BroadVision session uses the TMS strategy and any other the Topaz strategy.
		*/
		String strategyName = request.getParameter("strategyName");
		// An explicit strategyName parameter always wins over the BV_SessionID check.
		if (strategyName == null) {
			if (request.getParameter("BV_SessionID") != null) { // It's a BV request
				strategyName = TMS_STRATEGY_NAME;
			} else {
				strategyName = TOPAZ_STRATEGY_NAME;
			}
		}

		// For the default strategy the result is the package name +
		// ".TopazAuthenticationLoginHandler".
		final String loginHandlerClassName = new StringBuffer().append(AUTHENTICATION_LOGIN_HANDLER_PACKAGE_NAME).append(".").append(strategyName).append(AUTHENTICATION_LOGIN_HANDLER_SUFFIX).toString();
		com.melsaro.topaz.reportsExt.login.AuthenticationLoginHandler handler = null;
		try {
			// The class needs an accessible no-argument constructor. A class that is not an
			// AuthenticationLoginHandler throws ClassCastException, which is not mapped here and
			// reaches the catch-all of handleHttpRequest.
			handler = (com.melsaro.topaz.reportsExt.login.AuthenticationLoginHandler) Class.forName(loginHandlerClassName).newInstance();
		} catch (InstantiationException e) {
			LoginHandler.LOG.error(new StringBuffer().append("Can't create instance of AuthenticationLoginHandler: '").append(loginHandlerClassName).append("'").toString(), e);
			throw new LoginHandlerException(new StringBuffer().append("Invalid strategy in login: ").append(strategyName).append(". See Log files for more info.").toString());
		} catch (IllegalAccessException e) {
			LoginHandler.LOG.error(new StringBuffer().append("Not allowed to create instance of AuthenticationLoginHandler: '").append(loginHandlerClassName).append("'").toString(), e);
			throw new LoginHandlerException("Not allowed to create login handler for security reasons. See Log files for more info.");
		} catch (ClassNotFoundException e) {
			LoginHandler.LOG.error(new StringBuffer().append("Can't find class '").append(loginHandlerClassName).append("'").toString(), e);
			throw new LoginHandlerException(new StringBuffer().append("Can't find class for login handler of strategy: '").append(strategyName).append("'. See Log files for more info.").toString());
		}
		if (handler == null) {
			throw new LoginHandlerException("Couldn't create login handler of strategy for unknown reason (got a null handler).");
		}

		return handler;
	}

	/**
	 * Returns false only on AuthenticationException; the signup case counts as valid because
	 * _authenticateUser returns a context for it, and other exceptions propagate.
	 */
	private boolean _validateUser(BVLoginContext ctx)
			throws LoginHandlerException, Exception {
		try {
			_authenticateUser(ctx);
			return true;
		} catch (AuthenticationException ae) {
			return false;
		}
	}

	/**
	 * Validates the login with the TMC and returns the resulting authentication context.
	 */
	private AuthenticationContext _authenticateUser(LoginContext loginContext)
			throws LoginHandlerException, AuthenticationException, Exception {
		// Maps the backend result in three ways: success returns its context, known bad-credential
		// texts throw AuthenticationException, a signup text returns the default context, and
		// anything else throws LoginHandlerException.
		UsersTBP users = null;
		try {
			users = UsersFactory.create();
			final TMCResponse authRes
					= users.validateUser(loginContext);
			if (authRes.isSuccess()) {
				return (AuthenticationContext) authRes.getRetVal();
			} else { // Error or authentication failed due to user/password incorrect
				// A failed response is cast to TMCResponseFailure to read its description.
				final String errMsg = ((TMCResponseFailure) (Object) authRes).getDescription();
				final String failureMsg1 = "Unable to find the user in the database";
				final String failureMsg2 = "The given user's password is incorrect";
				final String failureSignupUser = "Can't find user name";
				// Failures are told apart only by substrings of the description, so a change in
				// the backend wording changes which exception is thrown.
				if (errMsg.indexOf(failureMsg1) != -1 ||
					errMsg.indexOf(failureMsg2) != -1) {
					LoginHandler.LOG.debug("Invalid user: " + errMsg);
					throw new AuthenticationException(errMsg);
				} else if (errMsg.indexOf(failureSignupUser) != -1) {
					LoginHandler.LOG.debug("This is an AW signup user: (" + errMsg + "). Treat it as signup.");
					return new DefaultAuthenticationContext();
				} else {
					LoginHandler.LOG.error("Can't authenticate user due to TMC error: " + errMsg);
					throw new LoginHandlerException("Error authenticting user with backend system. Error: " + errMsg );
				}
			}
		} finally {
			if (users != null)
				try {
					// The business object is always removed; a RemoteException during removal is
					// only logged and does not hide the result.
					users.remove();
				} catch (RemoteException ex) {
					LoginHandler.LOG.debug("Can't remove UsersTBP instance.", ex);
				}
		}
	}

	/**
	 * Older flow: reads login, password and BV parameters from the request, logs in through
	 * ManagementProxy, then picks the forward target and audit status by comparing that target
	 * with the failure and success URLs.
	 */
	private HandlerResponse handleHttpRequest_old(HttpServletRequest request) {
		ManagementProxy manage = new ManagementProxy(request);
		TSSessionProxy sessionCont = new TSSessionProxy(request);
		HandlerResponse handlerResponse = new HandlerResponse();

		// check for  url to redirect to in case of errors in here or authentication
		String failed_login_url = request.getParameter("err_url");
		LoginHandler.LOG.debug("received failed_login_url: " + failed_login_url);
		String forward = null;

		try {
			// get all relevant information from the http request
			String userLogin = request.getParameter("userlogin");
			String userPassword = request.getParameter("userpassword");
			String bv_sessionID = request.getParameter("BV_SessionID");
			String bv_engineID  = request.getParameter("BV_EngineID");
			String bv_port = request.getParameter("port");

			String bv_callback = request.getParameter("BV_callback");
			String userLoginName = request.getParameter("username");
			String company = request.getParameter("company");
			String email = request.getParameter("email");
			String fullName = request.getParameter("FullName");
			// The BV callback is stored in the session only when the request carries one.
			if (bv_callback != null) {

				LoginHandler.LOG.debug("saved to session bv_callback:" + bv_callback);
				sessionCont.setBVServerName(bv_callback);

			}

			// in case previous login failed, username will be holding the bv user name
			String userBVName = request.getParameter("username");

			LoginHandler.LOG.debug("Login for user " + userLogin + " in progress.");
			if (!sessionCont.getLoginState()) {	// the login page should be presented only when not logged in
				LoginHandler.LOG.debug("Login for user " + userLogin + " in progress.");
				boolean loginState = false;
				String failed_url_default = LOGIN_FAILED_URL;

				// The request counts as non-BV only when all three of engine id, session id and
				// username are absent.
				if (bv_engineID == null &&
					bv_sessionID == null &&
					userBVName == null) { // we are not trying BV

					// login and password must both be given
					if ((userPassword == null) ||
						(userLogin == null)) {
						LoginHandler.LOG.error("can't login user wrong parameters");
						loginState = false;
					} else {
						// Login and password are passed straight to ManagementProxy here.
						loginState = manage.loginUser(userLogin, userPassword);
					}
				} else { // try BV auth
					// Any one BV parameter selects this branch, and failures then default to the
					// logout page.
					failed_url_default = BV_LOGIN_FAILED_URL;

					if (bv_engineID == null ||
						bv_sessionID == null ||
						userBVName == null) {
						loginState = false;
					} else {	// Do the BV login...
						LoginHandler.LOG.info("Trying a BV login");
						// When the BV user is not known here, the BV server is asked to validate
						// them, and a valid user is redirected to the admin center for signup.
						loginState = manage.loginBVUser(userBVName, bv_engineID, bv_sessionID, bv_port, userLoginName, company, email, fullName);
						if (!loginState) {
							LoginHandler.LOG.info("BV user is unknown in Topaz.");

							// Check whether the user exists with BV
							LoginHandler.LOG.info("Validating BV user with BV server....");
							String adminUrl
								= bvUserValidation(bv_engineID, bv_sessionID, userBVName, bv_port,
												company, email, fullName, bv_callback);
							if (adminUrl != null) { // => user validated with BV
								handlerResponse.setForwardTo(adminUrl);
								handlerResponse.setIfRedirect(true);
								LoginHandler.LOG.info("Trying to redirect to " + adminUrl);
								// Returns before audit info and the success flag are set.
								return handlerResponse;
							} else  { // user is not validated
								LoginHandler.LOG.info("Could not find AdminCenter for signup");
								loginState = false;
							}
						}
					}
				}

				// use the default failure URL when no error URL was passed
				if ((failed_login_url == null) || (failed_login_url.length() == 0) || !AuthenticationLoginHandlerAdapter._isLocalURL(failed_login_url)) {
					failed_login_url = failed_url_default;
				} else {
					if (loginState == false) {
						handlerResponse.setIfRedirect(true);
					}
				}

				if (loginState == true) {
					// we set loginState as true in session for further pages, set login time for auto logout
					sessionCont.setLoginState(loginState);
					sessionCont.setLoginTime();
					// forward to the requested page or to the default page
					if (!DefaultCustomerHandler.isLocalForwardUrl(request.getParameter("forward_url"))) {
						forward = LOGIN_SUCCESS_URL;
					} else {
						forward = request.getParameter("forward_url");
					}
				} else {
					// login failed: forward to the failure page
					forward = failed_login_url;
				}
			} else { // the case when user is already logged in
				if (!DefaultCustomerHandler.isLocalForwardUrl(request.getParameter("forward_url"))) {
					forward = LOGIN_SUCCESS_URL;
				} else {
					forward = request.getParameter("forward_url");
				}
			}
		} catch (TopazSiteException ex) {
			LoginHandler.LOG.error("Failed to login due to " + ex.getMessage(), ex);
			// first check if passed error URL is valid, if not, create new one
			failed_login_url = request.getParameter("err_url");
			// This path checks err_url with isLocalForwardUrl and falls back to the logout page
			// carrying the exception message.
			if (!DefaultCustomerHandler.isLocalForwardUrl(failed_login_url)) {
				failed_login_url = "/logout.jsp?logoutMessage=" + ex.getMessage();
			}
			forward = failed_login_url;
		}

		LoginHandler.LOG.debug("forward:" + forward);
		String auditInfo = AUDIT_TEMPLATE;
		// The status follows from the target: failure when it equals the failure URL, SUCCESS when
		// it is the default page, FORWARD for any other forward_url.
		if (forward.equalsIgnoreCase(failed_login_url)) {
			auditInfo = com.melsaro.topaz.site.utils.StringUtils.replaceSubStr(auditInfo, AUDIT_STATUS_PLACEHOLDER, AUDIT_STATUS_FAILED);
			handlerResponse.setIfSuccess(false);
		} else {
			if (forward.equalsIgnoreCase(LOGIN_SUCCESS_URL)) {
				auditInfo = com.melsaro.topaz.site.utils.StringUtils.replaceSubStr(auditInfo, AUDIT_STATUS_PLACEHOLDER, AUDIT_STATUS_SUCCESS);
			} else {
				auditInfo = com.melsaro.topaz.site.utils.StringUtils.replaceSubStr(auditInfo, AUDIT_STATUS_PLACEHOLDER, AUDIT_STATUS_FORWARD);
			}
		}

		handlerResponse.setAuditInfo(auditInfo);
		handlerResponse.setForwardTo(forward);

		// return the HandlerResponse
		return handlerResponse;
	}

	/**
	 * Builds a BV context, with the port only when one is given, and returns the admin-center
	 * signup URL for a validated user. It returns null when the user is not validated, when no URL
	 * is registered, or on any exception.
	 */
	private String bvUserValidation(String bv_engineID, String bv_sessionID
			, String userBVName, String bv_port
			, String company, String email, String fullName, String bv_callback)
	{
		BVLoginContext ctx = null;
		if (bv_port != null) {
			ctx = new BVLoginContext(bv_engineID, bv_sessionID, userBVName, bv_port);
		} else {
			ctx = new BVLoginContext(bv_engineID, bv_sessionID, userBVName);
		}
		try {
			if (_validateUser(ctx)) {
				LoginHandler.LOG.info("BV user validated. Looking for AdminCenter for sighnup");
				String adminURL = getAdminCenterURL(
									bv_engineID, bv_sessionID, bv_port
								, userBVName, company, email, fullName, bv_callback);
				LoginHandler.LOG.info("User validated, and redirected to Admin Center at " + adminURL);
				return adminURL;
			} else {
				LoginHandler.LOG.info("User does not exsist with BV. Login failed");
			}
		} catch (Exception e1) {
			LoginHandler.LOG.info("Could not validate a BV user");
		}
		return null;
	}

	/**
	 * The forward_url must equal the bridge page path exactly, and the site must be AW.
	 */
	public static boolean isAWRcaLink(HttpServletRequest request)
	{
		String forwardURL = request.getParameter(AWRcaLinkHandler.FORWARD_URL_PARAM);
		if (TopazSite.ifAW() &&
			forwardURL != null &&
			forwardURL.equals(AWRcaLinkHandler.LINK_TO_RCA)) {
			return true;
		}
		return false;
	}

	/*
	 * Constructs URL to AdminCenter
	 */
	private  String getAdminCenterURL(
				String bV_EngineID, String bV_SessionID
			, String port, String username
			, String company, String email, String fullName, String bv_callback)
	throws
		RemoteException,
		NamingException,
		CreateException,
		IllegalAccessException,
		InstantiationException,
		ClassNotFoundException
	{
		// Returns null when the admin-center path is not registered as a system key;
		// bvUserValidation passes that null on, and the login is then treated as failed.
		StringBuffer retVal = new StringBuffer(300);
		DeploymentConfigurationTBP dep = null;
		dep = DeploymentConfigurationFactory.create();
		TMCResponse resp = dep.getSystemKey("application.tac.path");
		if (resp.isFailure()) {
			LoginHandler.LOG.warn("AdminCenter is not registered in database");
			return null;
		}
		String application = (String) resp.getRetVal();
		LoginHandler.LOG.info("AdminCenter is at " + application);

		String redirect = "/webapp/logon.tac?";
		LoginHandler.LOG.info("Login to AdminCenter via " + application + redirect);

		LoginHandler.LOG.info("Appending parameters for AdminCenter login");
		// Engine id, session id and port are appended as they are; the other values are
		// URL-encoded as UTF-8. An application value A gives "A/webapp/logon.tac?BV_EngineID=..."
		// and so on.
		retVal.append(application)
			.append(redirect)
			.append("BV_EngineID=")
			.append(bV_EngineID)
			.append("&BV_SessionID=")
			.append(bV_SessionID)
			.append("&BV_callback=")
			.append(EnhString.encodeURL(bv_callback, "UTF-8"))
			.append("&port=")
			.append(port)
			.append("&username=")
			.append(EnhString.encodeURL(username, "UTF-8"))
			.append("&company=")
			.append(EnhString.encodeURL(company, "UTF-8"))
			.append("&email=")
			.append(EnhString.encodeURL(email, "UTF-8"))
			.append("&FullName=")
			.append(EnhString.encodeURL(fullName, "UTF-8"));
		LoginHandler.LOG.info(retVal.toString());
		return retVal.toString();
	}

	/**
	 * Authentication context used when no real authentication result is available.
	 */
	class DefaultAuthenticationContext implements AuthenticationContext {
		public String getToken() {
			return "OK";
		}
	}

	/**
	 * Checks RCA bridge links for a password and customer that can be used. When they cannot, it
	 * builds a URL that reloads the servlet with corrected values and rca_link_ok=1 added.
	 */
	private class AWRcaLinkHandler {
		protected static final String USER_LOGIN_PARAM = "userlogin";
		protected static final String USER_PASSWORD_PARAM = "userpassword";
		protected static final String PROFILE_ID_PARAM = "profile_id";
		protected static final String CUSTOMER_ID_PARAM = "customer";
		protected static final String RCA_LINK_OK_PARAM = "rca_link_ok";
		protected static final String FORWARD_URL_PARAM = "forward_url";
		protected static final String LINK_TO_RCA = "/bridge_to_rca.jsp";

		private HttpServletRequest request;
		private java.lang.String redirectionURL;

		public AWRcaLinkHandler(final HttpServletRequest request){
			this.request = request;
			// An empty URL means no redirection has been computed; it is filled only when
			// isValidURL finds the link invalid.
			redirectionURL = "";
		}
		public java.lang.String getRedirectionURL(){
			return redirectionURL;
		}
		/**
		 * Checks if the login information in the RCA link is correct.
		 * If not, it prepares the URL to reload the page with correct password value from BV.
		 * @return whether the link can be used as is
		 * @throws Exception if the login parameters are missing or the profile can't be resolved
		 */
		public boolean isValidURL() throws Exception
		{
			boolean isValid = true;
			final String processed = request.getParameter(RCA_LINK_OK_PARAM);
			// Links that already carry rca_link_ok count as valid without further checks;
			// createRedirection adds it, so the rebuilt link is not checked again.
			if (processed != null) {
				// link was already processed
			}
			else{
				String userName = request.getParameter(USER_LOGIN_PARAM);
				String password = request.getParameter(USER_PASSWORD_PARAM);
				if (userName != null && password != null)
				{
					final String bvPassword
							= getPasswordFromBV(userName, password);
					// The link stays valid only when the given password equals the one that
					// getPasswordFromBV returns; the returned one is used from here on.
					isValid = password.equals(bvPassword);
					password = bvPassword;
					int	customerID = -1;
					try {
						customerID = Integer.parseInt(request.getParameter(CUSTOMER_ID_PARAM));
					} catch (NumberFormatException nfe)	{
						// couldn't parse customer id from request
						isValid = false;
						customerID = -1;
						int profileID = -1;
						ProfileTBP profile = null;
						try	{
							profileID = Integer.parseInt(request.getParameter(PROFILE_ID_PARAM));
							profile = null;
						} catch (NumberFormatException nfe2) {
							final String _MSG = "Broken RCA link or profile doesn't exist";
							throw new Exception(_MSG);
						}
						try	{
							profile = ProfileFactory.create(profileID);
							TMCIntegerResponse tmcResponse = profile.getCustomerID();
							if (tmcResponse.isFailure()) {
								final String _MSG = "Profile id "
									+ profileID
									+ " couldn't be accessed by user "
									+ userName
									+ ", due to following error: "
									+ tmcResponse.getDescription();
								throw new Exception(_MSG);
							}
							customerID = tmcResponse.intValue();
						} finally	{
							// The profile object is removed even when the lookup fails.
							BizProcessUtils.removeEJBObject(profile);
						}
					}
					if (!isValid)
						redirectionURL = createRedirection(password, customerID);
				}
				else // one of parameters is null
				{
					final String _MSG = "Login failed";
					throw new Exception(_MSG);
				}
			}
			return isValid;
		}
		/**
		 * A missing or non-numeric customer sets the active customer to -1.
		 */
		public void setActiveCustomer() throws Exception
		{
			int customerID = -1;
			try
			{
				customerID = Integer.parseInt(request.getParameter(CUSTOMER_ID_PARAM));
			}
			catch (NumberFormatException nfe)
			{
			}
			ManagementProxy manage = new ManagementProxy(request);
			manage.setActiveCustomer(customerID);
		}
		/**
		 * Copies every request parameter, replacing the password and customer values and adding
		 * customer when absent. For example, userlogin=u1&userpassword=old&profile_id=7 with
		 * customer 3 becomes
		 * "/TopazSiteServlet?userlogin=u1&userpassword=NEW&profile_id=7&customer=3&rca_link_ok=1",
		 * in the order that getParameterNames gives.
		 */
		private String createRedirection(String password, int customerID)
		{
			boolean isCustomerIDSet = false;
			StringBuffer redirectionURL = new StringBuffer("/TopazSiteServlet?");

			for(Enumeration parameters = request.getParameterNames(); parameters.hasMoreElements(); )
			{
				String name = (String) parameters.nextElement();
				String paramValues[] = request.getParameterValues(name);

				if (name.equals(USER_PASSWORD_PARAM))
					paramValues = new String[] {password};
				else if (name.equals(CUSTOMER_ID_PARAM))
				{
					isCustomerIDSet = true;
					paramValues = new String[] {String.valueOf(customerID)};
				}
				for (int i = 0; i < paramValues.length; i++) 
				{
					String paramValue = paramValues[i];
					redirectionURL.append(EnhString.encodeURL(name, "UTF-8"));
					// A null value writes the parameter name alone.
					if (paramValue != null) {
						redirectionURL.append("=" + EnhString.encodeURL(paramValue, "UTF-8"));
					}
					redirectionURL.append("&");
				}
			}
			if (!isCustomerIDSet)
				redirectionURL.append("customer=" + customerID + "&");
			redirectionURL.append(RCA_LINK_OK_PARAM + "=1");
			String sRedirectionURL = redirectionURL.toString();
			if (LOG.isDebugEnabled()) {
				// The encoded password followed by "&" is masked before logging; String.valueOf
				// keeps a null password from throwing.
				String logURL = StringUtils.replaceStr(sRedirectionURL, EnhString.encodeURL(String.valueOf(password), "UTF-8") + "&", "XXXX&");
				LOG.debug("Special RCA link handling. Redirection to: " + logURL);
			}
			return sRedirectionURL;
		}
		/**
		 * Returns the given password unchanged when the by-pass system key is "1". Otherwise it
		 * creates a user for the login and returns the password that the users process reports,
		 * and a failure there throws.
		 */
		private String getPasswordFromBV(String userName, String password)
			throws Exception
		{
			UserTBP user = null;
			UsersTBP users = null;
			String result = password;
			try{
				DeploymentConfigurationTBP dep = DeploymentConfigurationFactory.create();
				String byPassVal = "0";
				TMCStringResponse tmcStrResponse = dep.getSystemKey("By-pass BroadVision");
				if (tmcStrResponse.isFailure()) {
					// A failure with id -7 keeps the default "0"; any other failure throws.
					if (tmcStrResponse.getFailureID() != -7L)
					{
						String errMsg = "Error occurred while trying to retrieve System key name=" + "By-pass BroadVision";
						errMsg += "\n" + tmcStrResponse.getDescription();
						throw new Exception(errMsg);
					}
				}
				else
					byPassVal = tmcStrResponse.getString();

				if (!byPassVal.equals("1"))
				{
					final String bvEngineID = null;
					final String bvSessionID = null;
					final String bvPort = null;
					user = UserFactory.create(new AWLoginContext(bvEngineID, bvSessionID, userName, password, bvPort));

					users = UsersFactory.create();

					TMCResponse tmcResponse = users.getUserPassword(userName);
					if (tmcResponse.isFailure()) {
						throw new Exception("Login failed.");
					}
					result = (String) tmcResponse.getRetVal();
				}

			}
			finally{
				// Both objects are removed even when the lookup throws.
				BizProcessUtils.removeEJBObject(user);
				BizProcessUtils.removeEJBObject(users);
			}
			return result;
		}
	}
		
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so that it can be used in
	 * a static field initializer.
	 */
	static Class classForName(String className) {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
	
		
}
