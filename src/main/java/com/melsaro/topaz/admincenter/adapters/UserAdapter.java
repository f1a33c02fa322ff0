/*
 * Static helpers that get UserTBP remote objects from UserFactory, read user properties from them
 * and log users into a SessionWrapper. Each getter calls one UserTBP method and checks the
 * TMCResponse. On failure it throws TMCFailureException with the failure description appended;
 * otherwise it casts the return value to the expected type. The time zone and locale getters
 * handle failure ID -7 differently: they store a default on the user and return the JVM default.
 * setUserDefaultReport and the password loginUser release the UserTBP they create in a finally
 * block, and getSuperUserID hands its object back to SuperUserObjectPool.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.adapters.pool.SuperUserObjectPool;
import com.melsaro.topaz.admincenter.adapters.user.BVContext;
import com.melsaro.topaz.admincenter.adapters.user.User;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.exceptions.TACLoginException;
import com.melsaro.topaz.admincenter.webapiadaptation.SessionWrapper;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.security.authentication.aw.AWLoginContext;
import com.melsaro.topaz.tmc.TMCInconsistentApplicationStateException;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.response.TMCLocaleResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCTimeZoneResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class UserAdapter  
{    
	/**
	 * Filled lazily by classForName the first time one of the ternaries in this class finds it
	 * null; the logger category and the password login's release call both use it.
	 */
	static Class userAdapterClass;

	/**
	 * Logger built once during class initialization and passed to AdaptersUtil.removeEJBObject by
	 * setUserDefaultReport.
	 */
	private static Category _category = Log4jCategoryFactory.getInstance(userAdapterClass == null ? (userAdapterClass = classForName("com.melsaro.topaz.admincenter.adapters.UserAdapter")) : userAdapterClass);

    
    /**
     * Chooses how to authenticate from the deployment configuration: direct login hands the name
     * and password straight to UserFactory, otherwise they are wrapped in an AWLoginContext. The
     * callers in this class release the returned object with AdaptersUtil.removeEJBObject.
     */
    public static UserTBP getUserTBPObject(String sUserName, String sPasswd)
		  throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException
    {
        if (DeploymentConfigurationAdapter.isDirectLogin())
        {
            return UserFactory.create(sUserName, sPasswd);
        } 
        else
        {
            // The engine ID, session ID and port stay null, so the login context carries only the
            // user name and password.
            String bvEngineID = null;
            String bvSessionID = null;
            String bvPort = null;
            return UserFactory.create(new AWLoginContext(bvEngineID, bvSessionID, sUserName, sPasswd, bvPort));
        }
    }
    
    /**
     * Looks the user up by numeric ID with no credentials.
     */
    public static UserTBP getUserTBPObject(int nUserID)
		  throws RemoteException, CreateException, NamingException, InstantiationException, ClassNotFoundException, UserUnknownException, IllegalAccessException
    {
        return UserFactory.create(nUserID);
    }
    
    /**
     * Used by the external-session loginUser, which builds the AWLoginContext itself.
     */
    public static UserTBP getUserTBPObject(LoginContext loginContext)
		  throws IllegalAccessException, UserUnknownException, RemoteException, ClassNotFoundException, InstantiationException, CreateException, NamingException
    {
        return UserFactory.create(loginContext);
    }

    
	/**
	 * Authenticates with the given credentials and sets the default report. A failure response
	 * becomes TMCFailureException, whose message puts the failure description directly after the
	 * report name. The finally block runs even when authentication throws, in which case oUser is
	 * still null when handed to removeEJBObject.
	 */
	public static void setUserDefaultReport(String userName,String userPasswd,String reportName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException
	{
		UserTBP oUser = null;
		try
		{
			oUser = getUserTBPObject(userName, userPasswd);
			TMCResponse res = oUser.setUserDefaultReport(reportName);
			if (res.isFailure())
			{
				String errMsg = "Failed to set user default report to user name=" + userName+" report="+reportName+((TMCResponseFailure)res).getDescription();
				throw new TMCFailureException(errMsg);
			}
		}
		finally
		{
			AdaptersUtil.removeEJBObject(oUser, _category);
		}
	}
    
    
    /**
     * The ID comes back as a Long inside the response; the -1 starting value is never returned,
     * because a failure response throws instead.
     */
    public static long getUserId(UserTBP oUser) throws TMCFailureException, RemoteException
	{
		long nUserID = -1;
		TMCResponse res = oUser.getUserID();
        if (res.isFailure())
        {
			String errMsg = "Error occurred while retrieving user id";
			errMsg += "\n" + ((TMCResponseFailure)res).getDescription();
			throw new TMCFailureException(errMsg);
		}
		else
			nUserID = ((Long) res.getRetVal()).longValue();
			
		return nUserID;	
	}

	/**
	 * Same check-then-cast pattern as getUserId, with the return value cast to String.
	 */
	public static String getUserName(UserTBP userTBP) throws RemoteException, TMCFailureException
	{
		String sUserName = null;

		TMCResponse resp = userTBP.getUserName();
		if (resp.isFailure())
		{
			String errMsg = "Error occurred while retrieving user name";
			errMsg += "\n" + ((TMCResponseFailure)resp).getDescription();
			throw new TMCFailureException(errMsg);
		}
		else
			sUserName = (String)resp.getRetVal();
			
		return sUserName;
	}

    /**
     * Same pattern again; the report value is a String, and the caller owns and releases userTBP.
     */
    public static String getUserDefaultReport(UserTBP userTBP) throws TMCFailureException, RemoteException
	{
		String sUserDefaultReport = null;
		TMCResponse resp = userTBP.getUserDefaultReport();
		if (resp.isFailure())
		{
			String errMsg = "Error occurred while retrieving user default report";
			errMsg += "\n" + ((TMCResponseFailure)resp).getDescription();
			throw new TMCFailureException(errMsg);
		}
		else
			sUserDefaultReport = (String)resp.getRetVal();
			
		return sUserDefaultReport;
	}

    /**
     * Reads the login string, which may differ from the display name returned by getUserName.
     */
    public static String getUserLogin(UserTBP userTBP) throws RemoteException, TMCFailureException
	{
		String sUserLogin = null;
		TMCResponse resp = userTBP.getUserLogin();
		if (resp.isFailure())
		{
			String errMsg = "Error occurred while retrieving user login";
			errMsg += "\n" + ((TMCResponseFailure)resp).getDescription();
			throw new TMCFailureException(errMsg);
		}
		else
			sUserLogin = (String)resp.getRetVal();
			
		return sUserLogin;
	}

    /**
     * Returns the user's stored time zone. If the lookup fails with failure ID -7, it picks a zone
     * to store on the user: the JVM default if the Strings bundle lists it, else the first zone
     * sharing the default's raw offset that the bundle lists, else the JVM default anyway. After a
     * successful set, the value returned is TimeZone.getDefault(). Any other failure throws
     * TMCFailureException.
     */
    public static TimeZone getUserTimeZone(UserTBP userTBP) throws TMCInconsistentApplicationStateException, RemoteException, TMCFailureException
	{
		TimeZone timeZone = null;
		TMCTimeZoneResponse resp = userTBP.getTimeZone();
		if (resp.isFailure())
		{
            if(resp.getFailureID() == -7)
            {
                // Support is judged against the Strings bundle in the JVM default locale, not in
                // the user's locale.
                ResourceBundle rc = ResourceManager.getResource("Strings", java.util.Locale.getDefault());
                TimeZone tz = TimeZone.getDefault();
                if(!_isTimeZoneIDSupportedByTopaz(rc,tz.getID()))//We use Java Default timezone only if TOPAZ supports it
                {
                    // getAvailableIDs lists every zone with the same raw offset in milliseconds;
                    // for a default of 3600000 it returns all +01:00 zones, and the loop keeps the
                    // first one the bundle supports.
                    int offset = tz.getRawOffset();
                    String[] timeZoneIDs=TimeZone.getAvailableIDs(offset);
                    if(timeZoneIDs != null)
                    {
                        // Cleared so that the loop condition tz == null drives the search and a
                        // match ends it.
                        tz = null;
                        for(int i=0;i<timeZoneIDs.length && tz == null;i++)
                        {
                            String timeZoneID = timeZoneIDs[i];
                            if(_isTimeZoneIDSupportedByTopaz(rc,timeZoneID))
                            {
                                tz = TimeZone.getTimeZone(timeZoneID);
                            }
                        }
                        
                    }
                    // No listed zone shares the offset, so the JVM default is stored even though
                    // the bundle does not list it.
                    if (tz == null)
                    {
                        tz = TimeZone.getDefault();
                    }
                }

                TMCResponse res = userTBP.setTimeZone(tz);
                if (res.isFailure())
                {
                    String errMsg = "Error occurred while seting user timezone";
                    errMsg += "\n" + ((TMCResponseFailure)res).getDescription();
                    throw new TMCFailureException(errMsg);
                }
                
                timeZone = TimeZone.getDefault();
            }
            else
            {            
                String errMsg = "Error occurred while retrieving user timezone";
                errMsg += "\n" + resp.getDescription();
                throw new TMCFailureException(errMsg);
            }
		}
		else
			timeZone = (TimeZone)resp.getRetVal();
			
		return timeZone;
	}
    /**
     * A zone counts as supported when the bundle holds a non-empty value under the lowercased key
     * time.zone.settings plus the ID with its slash turned into a dot. For example,
     * America/New_York gives time.zone.settings.america.new_york. A missing key returns false
     * instead of letting MissingResourceException escape.
     */
    private static boolean _isTimeZoneIDSupportedByTopaz(ResourceBundle rc,String timeZoneID)
    {
                String key = "time.zone.settings." + replaceSubStr(timeZoneID, "/", ".");
                String lowerKey = key.toLowerCase();
                try
                {
                    String localizedTimeZoneID = rc.getString(lowerKey); 
                    return (localizedTimeZoneID != null && localizedTimeZoneID.length() > 0);
                }
                catch(MissingResourceException e)
                {
                    return false;
                }
    }
    
	/**
	 * Replaces only the first occurrence, so America/Argentina/Buenos_Aires becomes
	 * America.Argentina/Buenos_Aires; with no match the input is returned as is.
	 */
	private static String replaceSubStr(String origStr, String replaceableStr, String newStr)
	{
		int iTmp = origStr.indexOf(replaceableStr);
		if (iTmp == -1) return origStr;
		String strTmp = origStr.substring(0, iTmp);
		return strTmp + newStr + origStr.substring(iTmp + replaceableStr.length(), origStr.length());
	}

    /**
     * Mirrors getUserTimeZone: failure ID -7 stores the JVM default locale on the user and returns
     * it, and any other failure throws.
     */
    public static java.util.Locale getUserLocale(UserTBP userTBP) throws TMCFailureException, TMCInconsistentApplicationStateException, RemoteException
	{
		java.util.Locale locale = null;
		TMCLocaleResponse resp = userTBP.getLocale();
		if (resp.isFailure())
		{            
            if(resp.getFailureID() == -7)
            {
                TMCResponse res = userTBP.setLocale(java.util.Locale.getDefault());
				if (res.isFailure())
                {
                    String errMsg = "Error occurred while seting user Locale";
                    errMsg += "\n" + ((TMCResponseFailure)res).getDescription();
                    throw new TMCFailureException(errMsg);
                }
                locale = java.util.Locale.getDefault();
            }
            else
            {
                String errMsg = "Error occurred while retrieving user locale";
                errMsg += "\n" + resp.getDescription();
                throw new TMCFailureException(errMsg);   
            }
		}
		else
			locale = (java.util.Locale)resp.getRetVal();
			
		return locale;
	}

	/**
	 * Called by loginUser after the User object is built, so a failure there leaves the status
	 * unchanged; a failure here keeps the user out of the session.
	 */
	private static void setUserSuccessfullyLoggedIn(UserTBP userTBP) throws RemoteException, TMCFailureException
	{
		TMCResponse rep = userTBP.userSuccessfullyLoggedIn();
		if (rep.isFailure())
		{
			String errMsg = "Error occurred while seting the user status to successfully logged in";
			errMsg +="\n" + ((TMCTimeZoneResponse)rep).getDescription();
			throw new TMCFailureException(errMsg);
		}
	}
	
	/**
	 * Password login. It builds a UserTBP, wraps it with the credentials in a User, records the
	 * successful login and stores the User in the session, in that order. The session is only set
	 * after both earlier steps succeed. The UserTBP is passed to removeEJBObject in finally on
	 * both success and failure.
	 */
	public static void loginUser(String sUsername, String sPasswd,SessionWrapper oSession) throws UserUnknownException, ClassNotFoundException, InstantiationException, RemoteException, CreateException, NamingException, IllegalAccessException, TMCFailureException, SQLException, TMCInconsistentApplicationStateException
	{
		UserTBP userTBP  = null;
		try
		{
			userTBP = getUserTBPObject(sUsername,sPasswd);
			User user = new User(userTBP, sUsername, sPasswd);
			setUserSuccessfullyLoggedIn(userTBP);
			oSession.setUser(user);
		}
		finally
		{
			// Passes the class rather than the _category logger used elsewhere, filling
			// userAdapterClass first if it is still null.
			AdaptersUtil.removeEJBObject(userTBP, userAdapterClass == null ? (userAdapterClass = classForName("com.melsaro.topaz.admincenter.adapters.UserAdapter")) : userAdapterClass);
		}
	}
    
    /**
     * Login through an existing external session. The engine ID, session ID, port, user login and
     * callback go into a BVContext that is stored on the session. An AWLoginContext built from the
     * engine, session and user name is used to obtain the UserTBP, which stays inside the User. No
     * successful-login status is recorded on this path.
     */
    public static void loginUser(String sUsername, String bv_engineID, String bv_sessionID, String bv_port, String userLogin, String company, String email, String fullName, SessionWrapper oSession, String bv_callback) throws IllegalAccessException, UserUnknownException, InstantiationException, ClassNotFoundException, RemoteException, CreateException, NamingException, SQLException, TMCInconsistentApplicationStateException, TMCFailureException, TACLoginException
    {
        BVContext bvUser = new BVContext(bv_engineID, bv_sessionID, bv_port, userLogin, bv_callback);
        // Builds its own logger from the class instead of reading _category.
        Category cat = Log4jCategoryFactory.getInstance(userAdapterClass == null ? (userAdapterClass = classForName("com.melsaro.topaz.admincenter.adapters.UserAdapter")) : userAdapterClass);
        cat.debug("BVContext created");
		AWLoginContext loginContext = null;
        // The port-taking AWLoginContext constructor is used only when a port is supplied.
        if(bv_port != null)
            loginContext = new AWLoginContext(bv_engineID, bv_sessionID, sUsername, bv_port);
        else
            loginContext = new AWLoginContext(bv_engineID, bv_sessionID, sUsername);
	    User user = null;
		//call the TMC userfactory api to create new user obj on TMC server
        try
        {
            user = new User(getUserTBPObject(loginContext), sUsername);
            cat.debug("user is created for " + user.getUserName() + " : " + user.getUserID());
        }
        catch(UserUnknownException e)
        {
            throw e;
        }
      
		//set the BV context and user session data
		oSession.setBVContext(bvUser);
		oSession.setUser(user);
    }
    
	/**
	 * Borrows the super-user object from SuperUserObjectPool, reads its ID and narrows it to int.
	 * Any exception, including one from the pool itself, is wrapped in TACApiException. The
	 * finally block returns the object to the pool, which receives null if borrowing failed.
	 */
	public static int getSuperUserID() throws TACApiException
	{
        UserTBP superUserTbp = null;
		try
		{
			superUserTbp = SuperUserObjectPool.getPool().getSuperUserTBPObject();
			return (int) getUserId(superUserTbp);
		}
		catch (Exception e)
		{
			throw new TACApiException("Failed getting super user id", e);
		}
		finally
		{
			SuperUserObjectPool.getPool().recycleSuperUserTBP(superUserTbp);
		}
	}

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static field
     * initializers need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
