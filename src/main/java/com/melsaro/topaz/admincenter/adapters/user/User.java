/*
 * Holds a user's session settings: name, password, numeric id, login, locale, time zone, default
 * report and some mail and profile fields. Constructors fill them by getting a UserTBP through
 * UserAdapter, by name and password, by id, or from one the caller passes in, then copying values
 * out through applyUserTBP. A UserTBP the class fetches itself is released in a finally block with
 * AdaptersUtil.removeEJBObject, while one supplied by the caller is left to the caller. Later,
 * getUserTBP reopens a UserTBP from the stored password or id, and getUserTimeZone uses it to
 * refresh the cached zone.
 */
package com.melsaro.topaz.admincenter.adapters.user;

import com.melsaro.topaz.admincenter.adapters.UserAdapter;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.tmc.TMCInconsistentApplicationStateException;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class User extends SessionUserDataImpl implements Serializable {

	/**
	 * Logger for this class; the static userClass cache is filled on first use by classForName.
	 */
	private Category _category = Log4jCategoryFactory.getInstance(userClass == null ? (userClass = classForName("com.melsaro.topaz.admincenter.adapters.user.User")) : userClass);
	/**
	 * Integer.MIN_VALUE marks that no id has been loaded; getUserTBP tests for it before looking a
	 * user up by id.
	 */
	int userId = Integer.MIN_VALUE;
	private Locale _locale = null;
	private String _loging = null;
	private TimeZone _userTimeZone = null;
	private ArrayList _activeProfiels = null;
	private int _permissions;
	private String _fromAddress = null;
	private String _fullName = null;
	private String _password = null;
	private String _replyToAddress = null;
	private String _username = null;
	private boolean _bvUser = false;
	private String defaultReportId = null;

	public User(String userName, String password) throws UserUnknownException, RemoteException,
			InstantiationException, ClassNotFoundException, CreateException, NamingException,
			IllegalAccessException, SQLException, TMCInconsistentApplicationStateException,
			TMCFailureException {
		// If either userName or password is null, applyUserTBP returns false without a lookup and
		// every loaded field stays at its default.
		setUserName(userName);
		// set the pass
		setPassword(password);
		// get the user
		applyUserTBP();
	}
	
	public User(UserTBP userTBP) throws RemoteException, TMCFailureException,
			IllegalAccessException, SQLException, ClassNotFoundException, InstantiationException,
			TMCInconsistentApplicationStateException, CreateException, NamingException {
		// The name is read from the UserTBP and the password left null, so a later getUserTBP
		// falls back on the user id.
		this(userTBP, UserAdapter.getUserName(userTBP));
	}

	public User(SessionUserData userSettings) throws CreateException, UserUnknownException,
			InstantiationException, IllegalAccessException, ClassNotFoundException, NamingException,
			RemoteException, TMCFailureException, TMCInconsistentApplicationStateException {
		UserTBP userTBP = null;
		try {
			// Looks the user up by id, since session data carries no password.
			userTBP = UserAdapter.getUserTBPObject(userSettings.getUserID());
			_username = UserAdapter.getUserName(userTBP);
			// Password stays null so getUserTBP reopens this user by id rather than by
			// credentials.
			_password = null;
			applyUserTBP(userTBP);
			setActiveCustomerID(userSettings.getActiveCustomerID());
		} finally {
			// Runs whether or not the lookup or copy succeeded.
			AdaptersUtil.removeEJBObject(userTBP, _category);
		}
	}

	public User(UserTBP userTBP, String username, String password) throws RemoteException,
			TMCInconsistentApplicationStateException, TMCFailureException {
		_username = username;
		_password = password;
		applyUserTBP(userTBP);
	}

	public User(UserTBP userTBP, String username) throws IllegalAccessException, SQLException,
			RemoteException, InstantiationException, ClassNotFoundException,
			TMCInconsistentApplicationStateException, CreateException, NamingException,
			TMCFailureException {
		this(userTBP, username, null);
	}

	public boolean applyUserTBP() throws IllegalAccessException, UserUnknownException,
			RemoteException, ClassNotFoundException, InstantiationException, CreateException,
			NamingException, SQLException, TMCInconsistentApplicationStateException,
			TMCFailureException {
		UserTBP userTBP = null;
		try {
			// Returns false without touching the adapter when either credential is missing.
			if ((_username == null) || (_password == null)) {
				return false;
			}
			// Only true is ever returned from here; lookup failures surface as exceptions instead.
			boolean ret = true;
			userTBP = UserAdapter.getUserTBPObject(_username, _password);
			applyUserTBP(userTBP);
			return ret;
		} finally {
			AdaptersUtil.removeEJBObject(userTBP, _category);
		}
	}

	private void applyUserTBP(UserTBP userTBP) throws RemoteException, TMCFailureException,
			TMCInconsistentApplicationStateException {
		// Fields are copied one at a time in this order, so an exception part way leaves the
		// earlier fields updated and the later ones unchanged.
		setDefaultReportId(userTBP);
		setUserID(userTBP);
		setLoging(userTBP);
		setUserTimeZone(userTBP);
		setLocale(userTBP);
	}

	private void setDefaultReportId(UserTBP userTBP) throws RemoteException, TMCFailureException {
		defaultReportId = UserAdapter.getUserDefaultReport(userTBP);
	}

	private void setUserID(UserTBP userTBP) throws RemoteException, TMCFailureException {
		userId = (int) UserAdapter.getUserId(userTBP);
	}

	private void setLoging(UserTBP userTBP) throws RemoteException, TMCFailureException {
		_loging = UserAdapter.getUserLogin(userTBP);
	}

	private void setUserTimeZone(UserTBP userTBP)
			throws TMCInconsistentApplicationStateException, RemoteException, TMCFailureException {
		_userTimeZone = UserAdapter.getUserTimeZone(userTBP);
	}

	private void setLocale(UserTBP userTBP)
			throws TMCInconsistentApplicationStateException, RemoteException, TMCFailureException {
		_locale = UserAdapter.getUserLocale(userTBP);
	}

	public String getLoging() {
		return _loging;
	}

	public void setLoging(String loging) {
		_loging = loging;
	}

	public Locale getUserLocale() {
		return _locale;
	}

	public String getDefaultReportId() {
		return defaultReportId;
	}

	public void setDefaultReportId(String defaultReportId) {
		// A null report id is stored as an empty string, unlike setDefaultReportId(UserTBP), which
		// stores whatever the adapter returns.
		this.defaultReportId = (defaultReportId == null) ? "" : defaultReportId;
	}

	public ArrayList getActiveProfiels() {
		return _activeProfiels;
	}

	public int getUserID() {
		return userId;
	}

	public void setUserID(int userId) {
		this.userId = userId;
	}

	public int getUserTimeZoneDiff(Date date) {
		int ret = 0;
		return ret;
	}

	public TimeZone getUserTimeZone() {
		// Re-reads the zone on every call. Any exception, including one caused by a null UserTBP
		// when neither password nor id is known, is logged as a warning and the field keeps
		// whatever value it holds at that point. Returning from finally means this method never
		// throws.
		try {
			UserTBP usertbp = getUserTBP();
			_userTimeZone = UserAdapter.getUserTimeZone(usertbp);
			usertbp.remove();
		} catch (Exception e) {
			_category
					.warn(
							"Could not fetch the time zone of the user from the database. Using the cached timezone",
							e);
		} finally {
			return _userTimeZone;
		}
	}

	/**
	 * Assumes daylight time adds exactly one hour. Example: a user zone with raw offset +2h
	 * (7,200,000 ms) currently in daylight time gives 10,800,000; a server on UTC without daylight
	 * time gives 0; result 10,800,000 ms.
	 */
	public int getUserServerTimeZoneDiffInMS() {
		TimeZone userTZ = getUserTimeZone();
		long userTime = userTZ.getRawOffset();
		userTime += (userTZ.inDaylightTime(new Date())) ? (1 * 60 * 60 * 1000) : 0;
		TimeZone serverTZ = TimeZone.getDefault();
		long serverTime = serverTZ.getRawOffset();
		serverTime += (serverTZ.inDaylightTime(new Date())) ? (1 * 60 * 60 * 1000) : 0;
		return (int) (userTime - serverTime);
	}

	public float getUserTimeZoneHoursDiff(Date date) {
		float ret = 0;
		return ret;
	}

	public void setUserTimeZone(TimeZone userTimeZone) {
		_userTimeZone = userTimeZone;
	}

	public void setActiveProfiels(ArrayList activeProfiels) {
		_activeProfiels = activeProfiels;
	}

	public int getPermissions() {
		return _permissions;
	}

	public void setPermissions(int permissions) {
		this._permissions = permissions;
	}

	public String getFromAddress() {
		return _fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		_fromAddress = fromAddress;
	}

	public String getFullName() {
		return _fullName;
	}

	public void setFullName(String fullName) {
		_fullName = fullName;
	}

	public String getUserPasswd() {
		return _password;
	}

	public void setPassword(String password) {
		_password = password;
	}

	public String getReplyToAddress() {
		return _replyToAddress;
	}

	public void setReplyToAddress(String replyToAddress) {
		_replyToAddress = replyToAddress;
	}

	public String getUserName() {
		return _username;
	}

	public boolean isBVUser() {
		return _bvUser;
	}

	public void setIsBVUser(boolean b) {
		_bvUser = b;
	}

	public void setUserName(String username) {
		this._username = username;
	}

	/**
	 * Full name and reply-to address are shown only when set; the password is never printed.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("User[");
		sb.append("_username=").append(_username);
		if (_fullName != null) {
			sb.append(", _fullName=").append(_fullName);
		}
		if (_replyToAddress != null) {
			sb.append(", replyToAddres=").append(_replyToAddress);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * The password takes priority over the id. Null is returned when neither is known. The
	 * returned object belongs to the caller, who can release it with releaseUserTBP.
	 */
	public UserTBP getUserTBP() throws RemoteException, CreateException, NamingException,
			InstantiationException, ClassNotFoundException, UserUnknownException,
			IllegalAccessException {
		if (_password != null) {
			return UserAdapter.getUserTBPObject(_username, _password);
		} else if (userId != Integer.MIN_VALUE) {
			return UserAdapter.getUserTBPObject(userId);
		} else {
			return null;
		}
	}

	public void releaseUserTBP(UserTBP oUser) {
		// Uses the same class-keyed logger lookup as the _category field.
		AdaptersUtil.removeEJBObject(oUser, Log4jCategoryFactory
				.getInstance(userClass == null ? (userClass = classForName("com.melsaro.topaz.admincenter.adapters.user.User"))
						: userClass));
	}

	public Locale getLocale() {
		return _locale;
	}

	public void setLocale(Locale locale) {
		_locale = locale;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * method can be called from field initializers.
	 */
	static Class classForName(String className)
	{
	  try
	  {
	    return Class.forName(className);
	  }
	  catch (ClassNotFoundException e)
	  {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}

	static Class userClass;
}
