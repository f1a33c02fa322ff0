/*
 * Gives typed get, set and remove access to the attributes the site keeps in a user's servlet
 * HttpSession, each named by a constant in Keys or by a constant joined to an id. Most methods are
 * plain casts over getAttribute and setAttribute, while a few add lazy creation, defaults, a
 * request-first lookup or an error on absence. On login, userLoggedIn sets the session timeout and
 * binds a UserSessionWrapper whose binding callbacks register and unregister the session.
 * UserRDLWrapper likewise releases a report document from ReportsManager when it leaves the
 * session. A proxy keeps nothing but the session and request references, so several proxies over
 * one session see the same data.
 */
package com.melsaro.topaz.site.proxies;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.chartengine.ChartEngineHome;
import com.melsaro.topaz.dataengine.DataEngineHome;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.reports.DesktopAnalysisRS;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.sitescope.InfrastructureQualityUserFields;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;
import com.melsaro.topaz.webcore.utils.SessionRegistration;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.util.TimedoutHashtable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Every method that reads or writes attributes, except getLoginState, assumes m_session is
 * non-null.
 */
public class TSSessionProxy
{
	private HttpSession m_session = null;
	private HttpServletRequest m_request = null;
  
    /**
     * Starts as null and is filled by the conditional in CAT's initializer, so classForName runs
     * once there to supply the logger's class.
     */
    static Class tsSessionProxyClass;
    /**
     * Logger shared by the proxy and its inner wrapper classes.
     */
    private static Log CAT = LogFactory.getEasyLog(
        (tsSessionProxyClass == null) ? (tsSessionProxyClass = classForName("com.melsaro.topaz.site.proxies.TSSessionProxy"))
                                 : tsSessionProxyClass);

  
	/**
	 * Built from a bare session, m_request stays null, so userLoggedIn,
	 * getInfrastructureQualityObj and getDesktopAnalysisRS need the request constructor.
	 */
	TSSessionProxy(HttpSession session)
	{
		m_session = session;
	}
	public TSSessionProxy(HttpServletRequest request)
	{
		// getSession(false) never creates a session, so m_session is null when the client has none
		// yet; check getLoginState before the other accessors.
		m_session = request.getSession(false);
		m_request = request;
	}
	public HttpSession getHTTPSession()
	{
		return m_session;
	}
  
	public HttpServletRequest getRequest()
	{
		return (m_request);
	}
	public void removeActiveProfileType()
  {
   m_session.removeAttribute(Keys.ACTIVE_PROFILE_TYPE);
  }

	
	
	/**
	 * Clears the active-profile attributes for types 1, 4 and 2 only, e.g. "4_active_profile"; ids
	 * stored under any other type number remain.
	 */
	public void removeActiveProfiles()
	{
		m_session.removeAttribute("1" + Keys.ACTIVE_PROFILE_SUFIX);
		m_session.removeAttribute("4" + Keys.ACTIVE_PROFILE_SUFIX);
		m_session.removeAttribute("2" + Keys.ACTIVE_PROFILE_SUFIX);
	}

	public void setAttribute(String key, Object value)
	{
		m_session.setAttribute(key, value);
	}
  public String getBVServerName()
  {
   return((String)m_session.getAttribute(Keys.BV_SERVER_NAME));
  }
  public void setBVServerName(String bvServerName)
  {
   m_session.setAttribute(Keys.BV_SERVER_NAME, bvServerName);
  }
  public String getId()
  {
    return(m_session.getId());
  }
  public Object getAttribute(String key)
  {
    return (m_session.getAttribute(key));
  }
  public void removeAttribute(String key)
  {
    m_session.removeAttribute(key);
  }

  /**
   * The timeout is resolved in three layers: 420 seconds (seven minutes, as setMaxInactiveInterval
   * counts seconds), then "user.session.timeout" from WebSiteConfiguration if it parses, then the
   * request parameter sessionTimeOut if it parses to a positive number. For example, config "900"
   * with parameter "60" gives 60, while parameter "0" or "abc" is logged and 900 stays.
   */
  public void userLoggedIn() {
    String sessionTimeOut = WebSiteConfiguration.getInstance().get("user.session.timeout");
    int iSessionTimeOut = Integer.parseInt("420");
    String sessionTimeOutFromRequest = m_request.getParameter("sessionTimeOut");

    if(sessionTimeOut!=null && sessionTimeOut.length()>0){
         try{
          iSessionTimeOut = Integer.parseInt(sessionTimeOut);
         } catch (Exception e) {
            CAT.error("Failed to read session time out value," +
              "session time out will be set to "+iSessionTimeOut+" sec", e);
         }
    }
    if(sessionTimeOutFromRequest!=null && sessionTimeOutFromRequest.length()>0){
         try{
          int requestedTimeOut = Integer.parseInt(sessionTimeOutFromRequest);
          if (requestedTimeOut > 0) {
            iSessionTimeOut = requestedTimeOut;
          } else {
            CAT.error("Invalid session time out value from request: " + requestedTimeOut +
              ", session time out will be according to configuration or default(7 min)");
          }
         } catch (Exception e) {
            CAT.error("Failed to read session time out value from request," +
              "session time out will be according to configuration or default(7 min)", e);
         }
    }
    CAT.info("session time out for this user is:"+iSessionTimeOut);
    m_session.setMaxInactiveInterval(iSessionTimeOut);

    // Records the client address, then binds the cleaner, whose valueBound registers the session
    // with SessionRegistration.
    m_session.setAttribute(Keys.REMOTE_CLIENT_IP, m_request.getRemoteAddr());
    setAttribute(Keys.USER_SESSION_CLEANER, 
		         new UserSessionWrapper(m_session.getId()));


  }

  /**
   * Removing the cleaner fires UserSessionWrapper.valueUnbound, which unregisters the session and
   * drops its TopazSite entries; the session itself stays valid.
   */
  public void userLoggedOut()
  {
    removeAttribute(Keys.USER_SESSION_CLEANER);    
  }

 public void setMaxInactiveInterval(int timeOut)
  {
    m_session.setMaxInactiveInterval(timeOut);    
  }




	public Object getAIMsTrack()
  {
   return(m_session.getAttribute(Keys.AIM_GROUPS_TRACK));
  }
	public TimedoutHashtable getSavedBBKeysTable()
	{
		return ((TimedoutHashtable)m_session.getAttribute(Keys.SAVED_BB_KEYS));
	}
	
	public void setSavedBBKeysTable(TimedoutHashtable savedBBKeyTable)
	{
		m_session.setAttribute(Keys.SAVED_BB_KEYS,savedBBKeyTable);
	}

	
	public void setEncoding(String sEncoding) 
	{
		      m_session.setAttribute(Keys.SESSION_ENCODING_KEY, sEncoding);
	}

	public String getEncoding() 
	{
		return((String)m_session.getAttribute(Keys.SESSION_ENCODING_KEY));
	}
  public void setAIMsTrack(Object obj)
  {
   m_session.setAttribute(Keys.AIM_GROUPS_TRACK,obj);
  }


  public ReportSettings getReportSettings(String reportName)
  {
      return getReportSettings(m_session,reportName);
  }
  /**
   * The attribute name is reportName plus "_report_settings", e.g. "sla" reads
   * "sla_report_settings". The method is static so code holding only an HttpSession uses the same
   * naming as setReportSettings and removeReportSettings. Returns null when nothing is saved.
   */
  public static ReportSettings getReportSettings(HttpSession session,String reportName)
  {
    String attName = reportName + Keys.REPORT_SETTINGS_SUFFIX;
    ReportSettings reportSettings = (ReportSettings) session.getAttribute(attName);
    return reportSettings;
  }

  public void setReportSettings(String reportName,ReportSettings reportSettings)
  {
    String attName =  reportName + Keys.REPORT_SETTINGS_SUFFIX;
    m_session.setAttribute(attName,reportSettings);
  }

 public void removeReportSettings(String reportName)
 {
   String attName =  reportName + Keys.REPORT_SETTINGS_SUFFIX;
   m_session.removeAttribute(attName);
 }


  /**
   * Unlike most getters here, a missing filter is an error rather than null, so
   * setTopazToRcaFilter must have run earlier in the session.
   */
  public Hashtable getTopazToRcaFilter() throws TopazSiteException
  {
    Hashtable ttrf = (Hashtable) m_session.getAttribute(Keys.TOPAZ_TO_RCA_FILTER);
    if ( ttrf == null )
      throw new TopazSiteException("The topaz to rca filter is not stored in the session");

    return ttrf;
  }


 public void setTopazToRcaFilter(Hashtable filter)
  {
    m_session.setAttribute(Keys.TOPAZ_TO_RCA_FILTER, filter);
  }
  
  /**
   * Created lazily: the first call stores an empty HashMap before returning it, so callers never
   * receive null.
   */
  public HashMap getActiveFilterClearedFlag()  {
		HashMap map =  (HashMap) m_session.getAttribute(Keys.ACTIVE_FILTER_CLEAR);
		if(map == null)	{
			//first time creating a new HashMap
			map = new HashMap();
			setActiveFilterClearedFlag(map);
		}
		return map;
	}
  
  public void setActiveFilterClearedFlag(HashMap clearedHash) {
		m_session.setAttribute(Keys.ACTIVE_FILTER_CLEAR, clearedHash);
	}

  public void setLoginTime() {
    m_session.setAttribute(Keys.USER_LOGIN_TIME, new java.util.Date());
  }
  
  public java.util.Date getLoginTime() {
    return ((java.util.Date) m_session.getAttribute(Keys.USER_LOGIN_TIME));
  }
  
  
  /**
   * No session, or no stored flag, both read as not logged in.
   */
  public boolean getLoginState()
  {
    if (m_session == null)
    {
      return(false);
    }

    Object state=m_session.getAttribute(Keys.IS_LOGGED_IN);

    if (state == null)
    {
      return(false);
    }

    return(((java.lang.Boolean)state).booleanValue());

  }

  public void setLoginState(boolean bState)
  {
    // Stored as a Boolean because getLoginState casts the attribute to Boolean; any other type
    // there would throw ClassCastException.
    Boolean stateBool = new Boolean(bState);

	m_session.setAttribute(Keys.IS_LOGGED_IN,stateBool);

  }
  
  /**
   * An absent flag reads as false, the same as in getLoginState.
   */
  public boolean isTime2FbAvail()
  {
    Object state = m_session.getAttribute(Keys.IS_TIME_2_FB_AVAIL);
    if (state == null)
    {
      return(false);
    }
    return(((java.lang.Boolean)state).booleanValue());
  }
  
  public void setTime2FbAvail(boolean bState)
  {
    Boolean stateBool = new Boolean(bState);
	m_session.setAttribute(Keys.IS_TIME_2_FB_AVAIL,stateBool);
  }
  

  /**
   * Comes from the CustomReportsManager singleton rather than from this session's attributes.
   */
  public Hashtable getUserCustomReports() throws TopazSiteException
  {
    Hashtable ucr = CustomReportsManager.getInstance().getCustomReportsHash();
    return ucr;
  }

  public ReportDefinitions getDefaultReportDefinitions()
  {
    return ((ReportDefinitions) m_session.getAttribute(Keys.DEFAULT_REPORT_DEFS));
  }

  public void setDefaultReportDefinitions(ReportDefinitions drd)
  {
      m_session.setAttribute(Keys.DEFAULT_REPORT_DEFS, drd);
  }

	public void removeDefaultReportDefinitions() {
		m_session.removeAttribute(Keys.DEFAULT_REPORT_DEFS);
	}
	
	public void removeUserDiagnosticsSamples() {
		m_session.removeAttribute(Keys.USER_DIAG_SAMPLES);
	}
	
  public ArrayList getUserDiagnosticsDefs()
  {
    return((ArrayList) m_session.getAttribute(Keys.DEFAULT_USER_DIAGNOSTIC));
  }

  public void setUserDiagnosticsDefs(ArrayList lst)
  {
      m_session.setAttribute(Keys.DEFAULT_USER_DIAGNOSTIC, lst);
  }

  public Calendar getUserDiagnosticsComparison()
  {
        
    return((Calendar) m_session.getAttribute(Keys.DEFAULT_USER_DIAGNOSTIC_COMP));
  }

  public void setUserDiagnosticsComparison(Calendar dt)
  {     
    // A null date clears the stored comparison, so getUserDiagnosticsComparison then returns null.
    if(dt == null)
      m_session.removeAttribute(Keys.DEFAULT_USER_DIAGNOSTIC_COMP);
    else
      m_session.setAttribute(Keys.DEFAULT_USER_DIAGNOSTIC_COMP, dt);
  }

  public void setUserDiagnosticsShowNavBar(boolean bNavbarState)
  {
    
    m_session.setAttribute(Keys.DIAGNOSTIC_NAVBAR_TIME, new Boolean(bNavbarState));
    
  }

  /**
   * Unlike the login flags, an unset value defaults to true, so the nav bar shows until
   * setUserDiagnosticsShowNavBar(false) is called.
   */
  public boolean getUserDiagnosticsShowNavBar()
  {


    Object bstate=m_session.getAttribute(Keys.DIAGNOSTIC_NAVBAR_TIME);

    if(bstate==null) 
    {

        return(true);
        
    }        
            
      return(((java.lang.Boolean)bstate).booleanValue());

  }

  /**
   * Defaults to true when unset, like the nav bar flag.
   */
  public boolean getUserDiagnosticsShowComparison()
  {

      Object bstate=m_session.getAttribute(Keys.DIAGNOSTIC_COMPONENT_TIME);

      if(bstate==null)
      {

          return(true);

      }

      return(((java.lang.Boolean)bstate).booleanValue());

  }

  public void setUserDiagnosticsShowComparison(boolean bCompState)
  {

      m_session.setAttribute(Keys.DIAGNOSTIC_COMPONENT_TIME,new Boolean(bCompState));

  }

  /**
   * The document itself is not put in the session. It goes to ReportsManager under the key from
   * getUserTMPReportRDLKey, and only a UserRDLWrapper holding that key is stored, created on the
   * first call. Later calls reuse the wrapper's key. When the wrapper leaves the session, its
   * valueUnbound removes the document from the manager.
   */
  public void setUserTMPReportRDL(org.w3c.dom.Document doc)
  {     
      UserRDLWrapper urw = (UserRDLWrapper) m_session.getAttribute(Keys.USER_TMP_REPORT_RDL);
      if(urw == null)
      {
          urw = new UserRDLWrapper(getUserTMPReportRDLKey());
          m_session.setAttribute(Keys.USER_TMP_REPORT_RDL, urw);
      }          
      ReportsManager rm = ReportsManager.getInstance();
      rm.addCustomReportDoc(urw.m_userKey ,doc);
      
  }
  public void setReportHit(Object reportHit)
  {      
    m_session.setAttribute(Keys.REPORTS_HIT, reportHit);
  }
  
  public Object getReportHit()
  {      
    return m_session.getAttribute(Keys.REPORTS_HIT);
  }



  /**
   * The key is "USER_TMP_REPORT_RDL" followed by the session id, e.g. id "A1B2" gives
   * "USER_TMP_REPORT_RDLA1B2", which keeps sessions apart inside the shared ReportsManager.
   */
  public String getUserTMPReportRDLKey()
  {
      String sesId = m_session.getId();
    return Keys.USER_TMP_REPORT_RDL + sesId;
  }

  /**
   * Removes the document from the manager, then removes the wrapper, which also fires its
   * valueUnbound; does nothing when no document was ever set.
   */
  public void removeUserTMPReportRDL()
  {
      UserRDLWrapper urw = (UserRDLWrapper) m_session.getAttribute(Keys.USER_TMP_REPORT_RDL);
      if(urw != null)
      {
          ReportsManager mp = ReportsManager.getInstance();
          mp.removeCustomReportDoc(urw.m_userKey);
          m_session.removeAttribute(Keys.USER_TMP_REPORT_RDL);
      }
  }


  public ChartEngineHome getChartEngineHome()
  {
    return ((ChartEngineHome)m_session.getAttribute(Keys.CHART_ENGINE_HOME));
  }

  public void setChartEngineHome(ChartEngineHome chartEngineHome)
  {
      m_session.setAttribute(Keys.CHART_ENGINE_HOME, chartEngineHome);
  }

  public DataEngineHome getDataEngineHome()
  {
    return ((DataEngineHome)m_session.getAttribute(Keys.DATA_ENGINE_HOME));
  }

  public void setDataEngineHome(DataEngineHome dataEngineHome)
  {
      m_session.setAttribute(Keys.DATA_ENGINE_HOME, dataEngineHome);
  }


	/**
	 * The attribute name is the type number plus "_active_profile", e.g. type 2 reads
	 * "2_active_profile"; returns null when none is set for that type.
	 */
	public Integer getActiveProfile(int profType)   
	{
    String attName = String.valueOf(profType) + Keys.ACTIVE_PROFILE_SUFIX;
    return((Integer)m_session.getAttribute(attName));
	}


  void setActiveProfileType(int profType)
  {  
      m_session.setAttribute(Keys.ACTIVE_PROFILE_TYPE, new Integer(profType));
  }

  
  /**
   * Returns "-1" when no type is set, because getActiveProfileTypeInt supplies -1.
   */
  public String getActiveProfileType()
  {  
      return Integer.toString(getActiveProfileTypeInt());
  }
  
	/**
	 * Stored wrapped under "profile_TBP_" plus profId. If the wrapper constructor throws
	 * RemoteException, the error is only logged and any earlier wrapper under that name stays in
	 * place.
	 */
	void setProfileTBP(String profId, ProfileTBP profTBP)
	{   
    String attName = Keys.PROFILE_TBP_PREFIX + profId;
    try {
      ProfileTBPWrapper profTBPWrap = new ProfileTBPWrapper(profTBP);
      m_session.setAttribute(attName, profTBPWrap);
    } catch (RemoteException e) {
	    CAT.error("Unable to save profile TBP in session - problem in the ejbcontainer", e);
    }
	}
	

  public ProfileTBP getProfileTBP(String profId)
  {   
    String attName = Keys.PROFILE_TBP_PREFIX + profId;
    ProfileTBPWrapper profTBPWrap = (ProfileTBPWrapper) m_session.getAttribute(attName);
    if (profTBPWrap != null)
    	return (profTBPWrap.getProfileTBPInProfileTBPWrapper());
	else
		return null;
  }

void setUserTBP(UserTBP userTBP, int userID)	
	{   
   UserTBPWrapper userTBPWrap = new UserTBPWrapper(userTBP, userID);
   m_session.setAttribute(Keys.USER_TBP, userTBPWrap);
	}
	
  /**
   * When the wrapper exists but yields null, the user is marked logged out and the wrapper is
   * removed, so the next call takes the plain null branch. Either way, null means there is no
   * usable user object.
   */
  public UserTBP getUserTBP()
  {
    UserTBPWrapper userTBPWrap = (UserTBPWrapper) m_session.getAttribute(Keys.USER_TBP);
    if (userTBPWrap != null){
      UserTBP ans = userTBPWrap.getUserTBPInUserTBPWrapper();
      if(ans == null){
	 	 CAT.warn("Received null userTBP from wrapper, so marking this user as logged out and removing the userTBP wrapper from session");
  		 setLoginState(false);
  		 m_session.removeAttribute(Keys.USER_TBP);
      }
    	return ans;
    } else {
  		return null;
  	}
  }

	/**
	 * Uses the same naming as getActiveProfile; a null profId has the same effect as removing the
	 * attribute.
	 */
	void setActiveProfile(int profType, Integer profId)   
	{
    String attName = String.valueOf(profType) + Keys.ACTIVE_PROFILE_SUFIX;
    m_session.setAttribute(attName, profId);
	}

	/**
	 * Keeps one HashMap per profile under "Desktop_" plus profileId, keyed by each dimension's
	 * getDimId(). A dimension whose id is already present replaces the earlier one. The map is put
	 * in the session on first use and then filled.
	 */
	public void setTextActiveFilterDim(String profileId, Dimension filterDim)
	{
		HashMap dimMap = (HashMap) m_session.getAttribute("Desktop_" + profileId);
		if (dimMap == null)
		{
			dimMap = new HashMap();
			m_session.setAttribute("Desktop_" + profileId, dimMap);
		}		
		dimMap.put(filterDim.getDimId(), filterDim);
	}
	
	public HashMap getTextActiveFilterDims(String profileId)
	{		
		return (HashMap) m_session.getAttribute("Desktop_" + profileId);
	}
	
	/**
	 * Returns null when either the profile's map or the dimension is absent.
	 */
	public Dimension getTextActiveFilterDim(String profileId, String dimId)
	{
	 	HashMap dimMap = getTextActiveFilterDims(profileId);
	 	if (dimMap == null)
	 		return null;
		return ((Dimension) dimMap.get(dimId));
	}
	
	void setActiveProfiles(ArrayList profList)
	{
		m_session.setAttribute(Keys.ACTIVE_PROFILES, profList);
	}

  ArrayList getActiveProfiles()
  {
    return 	((ArrayList)m_session.getAttribute(Keys.ACTIVE_PROFILES));
  }
  /**
   * On a cache miss, ManagementProxy.initStaticFilters is asked to fill the entry for this profile
   * and the attribute is read again. The result is still null if that call stores nothing.
   */
  StaticFilters getStaticFilters(String profId)
  {
    String attName = Keys.STATIC_FILTERS_PREFIX + profId;

    StaticFilters filters = (StaticFilters) m_session.getAttribute(attName);

    if (filters == null)
    {
      ManagementProxy.initStaticFilters(profId, this); // populates the session cache

      return ((StaticFilters) m_session.getAttribute(attName));
    }
    else
    {
      return filters;
    }
  }

  /**
   * Replaces any cached filters for profId. The arrays are kept as given and run in parallel, so
   * row i of filteredDimValIds holds the value ids for filteredDimIds[i].
   */
  void setStaticFilters(String profId, int[] filteredDimIds, int[][] filteredDimValIds)
  {
    String attName = Keys.STATIC_FILTERS_PREFIX + profId;

    StaticFilters filters = new StaticFilters(filteredDimIds, filteredDimValIds);

    m_session.setAttribute(attName, filters);
  }

  /**
   * Dropping the entry makes the next getStaticFilters reload it through ManagementProxy.
   */
  void clearCachedStaticFilters(String profId)
  {
    String attName = Keys.STATIC_FILTERS_PREFIX + profId;
    m_session.removeAttribute(attName);
  }
  
  /**
   * getSavedReportHtml - get report html from session cache
   * @return the saved report html
   */
  public String getSavedReportHtml()
  {
    return((String)m_session.getAttribute(Keys.SAVED_REPORT_HTML));
  }
  
  /**
   * setSavedReportHtml - save the report html in session
   * @param savedReportHtml
   */
  public void setSavedReportHtml(String savedReportHtml)
  {
    m_session.setAttribute(Keys.SAVED_REPORT_HTML,savedReportHtml);
  }
  
	/**
	   * removeSavedReportHtml - remove the saved report html from session
	 */
  public void removeSavedReportHtml()
  {
    m_session.removeAttribute(Keys.SAVED_REPORT_HTML);
  }
  /**
   * getSavedSubReportHtml - get sub report html from session cache
   * @return the saved sub report html
   */
  public String getSavedSubReportHtml()
  {
    return((String)m_session.getAttribute(Keys.SAVED_SUB_REPORT_HTML));
  }
  
  /**
   * setSavedSubReportHtml - save the sub report html in session
   * @param savedSubReportHtml
   */
  public void setSavedSubReportHtml(String savedSubReportHtml)
  {
    m_session.setAttribute(Keys.SAVED_SUB_REPORT_HTML,savedSubReportHtml);
  }
  
	/**
	   * removeSavedSubReportHtml - remove the saved sub report html from session
	 */
  public void removeSavedSubReportHtml()
  {
    m_session.removeAttribute(Keys.SAVED_SUB_REPORT_HTML);
  }
  
  /**
   * getInfrastructureQualityObj - get Infrastructure Quality Obj from session cache
   * @return InfrastructureQualityUserFields
   */
  public InfrastructureQualityUserFields getInfrastructureQualityObj()
  {
	  // The request attribute wins over the session one, so a value placed on the current request
	  // applies to that request only; setInfrastructureQualityObj writes only the session.
	  InfrastructureQualityUserFields userFields = 
    		(InfrastructureQualityUserFields) 
    		m_request.getAttribute(Keys.INFRASTRUCTURE_QUALITY_OBJ);
    
    if( userFields == null )
    	userFields = 
    		(InfrastructureQualityUserFields) 
    		m_session.getAttribute(Keys.INFRASTRUCTURE_QUALITY_OBJ);

    return userFields;
   
  }
  
  /**
   * setInfrastructureQualityObj - Save Infrastructure Quality Obj in session
   * @param userFields
   */
  public void setInfrastructureQualityObj(InfrastructureQualityUserFields userFields)
  {
    m_session.setAttribute(Keys.INFRASTRUCTURE_QUALITY_OBJ, userFields);
  }
  
  /**
   * getDesktopAnalysisRS - get user's Report Settings On Desktop Analysis Page
   * @return DesktopAnalysisRS
   */
  public DesktopAnalysisRS getDesktopAnalysisRS()
  {
	  // Same request-then-session lookup as getInfrastructureQualityObj.
	  DesktopAnalysisRS userReportSettings = 
    		(DesktopAnalysisRS) 
    		m_request.getAttribute(Keys.REP_SET_DESKTOP_ANALYSIS);
    
    if( userReportSettings == null )
    	userReportSettings =
    		(DesktopAnalysisRS) 
    		m_session.getAttribute(Keys.REP_SET_DESKTOP_ANALYSIS);

    return userReportSettings;
   
  }
  
  /**
   * setDesktopAnalysisRS - Save user's Report Settings On Desktop Analysis in session
   * @param userReportSettings
   */
  public void setDesktopAnalysisRS(DesktopAnalysisRS userReportSettings)
  {
    m_session.setAttribute(Keys.REP_SET_DESKTOP_ANALYSIS, userReportSettings);
  }

  /**
   * Returns -1 when no type has been set.
   */
  public int getActiveProfileTypeInt ()
  {
    Integer activeProfileType = (Integer) m_session.getAttribute(Keys.ACTIVE_PROFILE_TYPE);

    if (activeProfileType == null)
    {
      return -1;
    }
    else
    {
      return activeProfileType.intValue();
    }
  }
  
	public HttpSession getSession()
	{
		return 	m_session;
	}

	/**
	 * Bound under USER_SESSION_CLEANER by userLoggedIn. The container calls valueBound on that
	 * setAttribute and valueUnbound on removal, replacement or invalidation, which ties
	 * SessionRegistration membership to the login. As an inner class, each instance also
	 * references the proxy that created it.
	 */
	public class UserSessionWrapper implements HttpSessionBindingListener
  {
      public String m_sessionId = null;

      public UserSessionWrapper(String sessionId)
      {
          m_sessionId = sessionId;
      }

      /**
       * Registration failures are logged and swallowed, so binding, and with it the login, still
       * goes ahead.
       */
      public void valueBound(HttpSessionBindingEvent event)
      {
          try {
              SessionRegistration.getInstance().addSession(event.getSession());
          } catch (Exception e) {
              CAT.error("Failed registering session", e);
          }
          CAT.info("Session " + m_sessionId + " was bound.");

      }


      /**
       * Unregisters by session id, then clears the TopazSite entries keyed by the id and by
       * "Prism_hints_" plus the id. Unregistration errors are only logged, so this cleanup still
       * runs.
       */
      public void valueUnbound(HttpSessionBindingEvent event)
      {

          try {
              SessionRegistration.getInstance().removeSession(event.getSession().getId());
          } catch (Exception e) {
              CAT.error("Failed unregistering session", e);
          }

          CAT.info("Session " + m_sessionId + " was unbound.");
          TopazSite.remove("Prism_hints_" + m_sessionId);
          TopazSite.remove(m_sessionId);
      }
  }

  /**
   * Holds only the ReportsManager key for the session's temporary report document; unbinding it,
   * including on session invalidation, removes that document from the manager.
   */
  public class UserRDLWrapper implements HttpSessionBindingListener
  {
   public String m_userKey="";

   public UserRDLWrapper(String userKey)
   {
    m_userKey = userKey;
   }

   public void valueBound(HttpSessionBindingEvent event)
   {
   }

   public void valueUnbound(HttpSessionBindingEvent event)
   {
    detachDoc();
   }

    /**
     * The non-empty check followed by nulling the key makes a second call, e.g. an explicit detach
     * followed by unbinding, do nothing.
     */
    public void detachDoc()
    {
        if (m_userKey != null && !m_userKey.equals(""))
        {
            CAT.info("Invalidate session remove rdl doc from manager: " + m_userKey);
            ReportsManager rm = ReportsManager.getInstance();
            rm.removeCustomReportDoc(m_userKey);
            m_userKey = null;
        }
    }
  }


  /**
   * Session attribute names. REPORT_SETTINGS_SUFFIX and ACTIVE_PROFILE_SUFIX are appended to a
   * report name or profile type, while STATIC_FILTERS_PREFIX, PROFILE_TBP_PREFIX and
   * USER_TMP_REPORT_RDL are placed before an id. Renaming a value orphans attributes already
   * stored under the old name.
   */
  public interface Keys
  {
    public static final String USER_TBP = "user_tbp";
    public static final String USER_SETTINGS = "user_settings";
    public static final String AA_PROFILES_TBP_MAP = "aa_profiles_tbp_map";
    public static final String GLOBAL_REPORT_SETTINGS = "global_report_settings";
    public static final String TOPAZ_TO_RCA_FILTER = "topaz_to_rca_filter";
    public static final String USER_CUSTOM_REPORTS = "USER_CUSTOM_REPORTS";
    public static final String DEFAULT_REPORT_DEFS = "DEFAULT_REPORT_DEFS";
    public static final String DEFAULT_USER_DIAGNOSTIC = "DEFAULT_USER_DIAGNOSTIC";
    public static final String DEFAULT_USER_DIAGNOSTIC_COMP = "DEFAULT_USER_DIAGNOSTIC_COMP";
    public static final String DIAGNOSTIC_COMPONENT_TIME = "DIAGNOSTIC_COMPONENT_TIME";  
    public static final String DIAGNOSTIC_NAVBAR_TIME="DIAGNOSTIC_NAVBAR_TIME";
    public static final String USER_NOC_REPORTS = "USER_NOC_REPORTS";
    public static final String ALERT_DEFINITIONS = "ALERT_DEFINITIONS";
    public static final String USER_TMP_REPORT_RDL = "USER_TMP_REPORT_RDL";
    public static final String DEFAULT_NOC_REPORT = "DEFAULT_NOC_REPORT";
    public static final String DATA_ENGINE_HOME = "data_engine_home";
    public static final String CHART_ENGINE_HOME = "chart_engine_home";
    public static final String REPORT_SETTINGS_SUFFIX = "_report_settings";
    public static final String ACTIVE_PROFILE_SUFIX = "_active_profile";
    public static final String ACTIVE_PROFILES = "active_profiles";
    public static final String ACTIVE_FILTER_CLEAR = "ACTIVE_FILTER_CLEARED_YOUR_MAMA";
    public static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String STATIC_FILTERS_PREFIX = "static_filters_for_Profile_";
    public static final String PROFILE_TBP_PREFIX = "profile_TBP_";
    public static final String USER_SESSION_CLEANER = "USER_SESSION_CLEANER";
    public static final String REPORTS_HIT = "REPORTS_HIT";
    public static final String ACTIVE_PROFILE_TYPE =  "ACTIVE_PROFILE_TYPE";
    public static final String AIM_GROUPS_TRACK = "AIM_GROUPS_TRACK";
	public static final String SAVED_BB_KEYS = "SAVED_BB_KEYS";
	public static final String SESSION_ENCODING_KEY = "SESSION_ENCODING_KEY";
	
	public static final String IS_TIME_2_FB_AVAIL = "is_time_2_fb_avail";
    public static final String AW_REQUEST_MODE = "AW_Request_Mode";
    public static final String USER_LOGIN_TIME = "USER_LOGIN_TIME";
	public static final String USER_DIAG_SAMPLES = "userDiagSampleCollection";
	public static final String BV_SERVER_NAME = "BV_SERVER_NAME";
	public static final String SAVED_REPORT_HTML = "reportHtml";
	public static final String SAVED_SUB_REPORT_HTML = "subReportHtml";
	public static final String INFRASTRUCTURE_QUALITY_OBJ = "InfrastructureQualityObj";
	
    /** used for remote client ip */
    public static final String REMOTE_CLIENT_IP ="remoteHost" ;
    public static final String REP_SET_DESKTOP_ANALYSIS = "DesktopAnalysisRS";
  }

  /**
   * Cached filters for one profile: filteredDimValIds[i] lists the selected value ids of dimension
   * filteredDimIds[i], so it needs at least as many rows as filteredDimIds has entries.
   */
  class StaticFilters
  {

    public int[] filteredDimIds;
    public int[][] filteredDimValIds;

    public StaticFilters(int[] filteredDimIds, int[][] filteredDimValIds)
    {
      this.filteredDimIds = filteredDimIds;
      this.filteredDimValIds = filteredDimValIds;
    }

    /**
     * Emits one id_value token per pair. For ids {3, 5} with values {{7, 8}, {9}}, the result is
     * "Static Filters = 3_7 3_8 5_9 ", with a trailing space; a dimension with an empty value row
     * adds nothing.
     */
    public String toString()
    {
      StringBuffer buf = new StringBuffer("Static Filters = ");
      for(int i = 0; i < filteredDimIds.length; i++)
      {
        for (int j = 0; j < filteredDimValIds[i].length; j++)
        {
          buf.append(filteredDimIds[i]).append("_").append(filteredDimValIds[i][j]).append(" ");
        }
      }
      return buf.toString();
    }

  }
    
	/**
	 * Used by CAT's initializer. Turning ClassNotFoundException into NoClassDefFoundError, an
	 * unchecked Error, lets it be called from a static field initializer, which cannot throw
	 * checked exceptions.
	 */
	static Class classForName(String className)
	{
		try
		{
			return (Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

  
}
