package com.melsaro.topaz.reportsExt.login;

import com.melsaro.am.admin.viewtraverse.management.VTSessionManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.centerha.CenterHAFactory;
import com.melsaro.topaz.tmc.bizprocess.centerha.CenterHARecord;
import com.melsaro.topaz.tmc.bizprocess.centerha.CenterHATBP;
import com.melsaro.topaz.webcore.beansproxy.ApplicationProxy;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsCenter;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webcore.framework.ApplicationsGroup;
import com.melsaro.topaz.webcore.framework.FlavorInfo;
import com.melsaro.topaz.webcore.framework.session.ApplicationsSessionRepository;
import com.melsaro.topaz.webcore.framework.session.SessionsManager;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * this handler handles default customer
 * user is forwarded to LOGIN_SUCCESS_URL
 * default customer has changed to customer received parameter
 * 
 */
public class DefaultCustomerHandler implements RequestHandler
{
   protected static Log LOG = LogFactory.getEasyLog(DefaultCustomerHandler.class);
   /**
    * Login success URL
    */
   public static final String LOGIN_SUCCESS_URL = "/jsp/aw/package_expiration.jsp";
   /**
    * Login failed URL
    */
   public static final String LOGIN_FAILED_URL = "/TopazSiteServlet?requestType=logout&logoutMessage=Can't get customers";


   /**
    * initialize the handler. This method is called once when the DefaultCustomerHandler is registered in RequestHandlerFactory
    * -- this happens only once - no params are used so don't put anything here
    * 
    * <P>
    * 
    * @param httpRequestSection
    */
   public void init(Element httpRequestSection)
   {

   }

   /**
    * A very simple login - user should be already authenticated so:
    * set the default customer and forward to "LOGIN_SUCCESS_URL" URL
    * if login failed - forward to LOGIN_FAILED_URL 
    * <P>
    * 
    * If Exception occured than make sure login will not succeed(unlog user)
    * 
    * @param httpRequest
    *           Servlet request
    */
   public HandlerResponse handleHttpRequest(HttpServletRequest httpRequest)
   {
      // obtain a reference to the user's settings to access all user specific settings
      ManagementProxy manage = new ManagementProxy(httpRequest);
      String forward = null;
      HandlerResponse handlerResponse = new HandlerResponse();

      boolean bIsOffline = TopazSiteUtilLib.isOfflineReport(httpRequest);
      try
      {
         // -1 means no customer was found. It stays -1 online when the customer parameter is
         // absent, because only offline requests fall back to getCustomerIDFromRequest.
         int iCustomerID = -1;
         String cust = httpRequest.getParameter("customer");
         // A non-numeric customer value makes parseInt throw NumberFormatException, which the
         // TopazSiteException handler below does not catch.
         if (cust != null && cust.length() > 0)
            iCustomerID = Integer.parseInt(cust);
         else
         {
            if(bIsOffline)
              iCustomerID = getCustomerIDFromRequest(httpRequest);
         }
         // A missing customer does not stop processing: afterLogin still runs, and the forward is
         // chosen again below, where a local err_url replaces LOGIN_FAILED_URL.
         if (iCustomerID < 0)
         {
            TopazSiteSystemOut.error("failed to get customer id");
            forward = LOGIN_FAILED_URL;
            handlerResponse.setIfSuccess(false);
         }
         else
            manage.setActiveCustomer(iCustomerID);
         
         TopazSiteSystemOut.debug("default customer: " + iCustomerID);
         if (iCustomerID != -1)
         {
        	if(!isLocalForwardUrl(httpRequest.getParameter("forward_url")))
        		forward = LOGIN_SUCCESS_URL;
        	else
        		forward = httpRequest.getParameter("forward_url");
         }
         else
         {
        	if (!isLocalForwardUrl(httpRequest.getParameter("err_url")))
        	    forward = LOGIN_FAILED_URL;
        	else
        	    forward = httpRequest.getParameter("err_url"); 
        	
         }
         // reset per-customer session state when the user changed customer
         String changingCustomer = httpRequest.getParameter("changingCustomer");
         // Exact, case-sensitive match on "true". onCustomerChange runs before afterLogin, so
         // menus are rebuilt after the per-customer state was cleared.
         if(changingCustomer != null && changingCustomer.equals("true"))
             onCustomerChange(httpRequest);
         
         afterLogin(bIsOffline, manage, httpRequest); //OOTB processing

         // online only: update the menus of the application centers
         if (! bIsOffline)
         {
             afterLoginCenters(manage, httpRequest);
         }
      }
      catch(TopazSiteException e)
      {
         // Any failure in afterLogin or afterLoginCenters replaces the chosen forward with the
         // logout request and marks the response unsuccessful.
         TopazSiteSystemOut.error("Failed due to " + e.getMessage(), e);
         //for safety - make sure login failed if exception occurred
         forward = "/TopazSiteServlet?requestType=logout&logoutMessage=" + e.getMessage();
         handlerResponse.setIfSuccess(false);
      }
      
      handlerResponse.setForwardTo(forward);
      return handlerResponse;
   }
   
   /**
	 * Should be called after the customer was changed
	 * This function clears all application repositories and clears the menu visibility filter 
	 * we should use it in the handlers that are used to change the customer
	 * 
	 * @param httpRequest
	 */
	private void onCustomerChange(HttpServletRequest httpRequest)
	{
        // Without an existing session there is nothing to reset, and getSession(false) creates
        // none.
        HttpSession session = httpRequest.getSession(false);
        if(session != null)
        {
    		// Update the HA DB, if required
            updateCustomerInHADB(session);
        	ApplicationsSessionRepository rep = SessionsManager.getRepository(session.getId());
    		 if (rep != null)
    		 {
    			 rep.invalidateAll();
    		 }
    		 	    		 
    		 Application[] apps = ApplicationsFramework.getApplications();
    		 for (int i = 0; i < apps.length; i++)
    		 {
    			 Application app = apps[i];
    			 
    			 app.clearMenuVisibilityFilter(session);
    			 app.onCustomerChange(session);
    		 }
    
    		 VTSessionManager.onCustomerChange(session);
    	}
	}
   /**
    * Get customerID from the default customer (user settings), the single customer, or the input profile.
    * 
    * @param httpRequest
    * @return customerID, -1 if not found
    */
   private int getCustomerIDFromRequest(HttpServletRequest httpRequest)
   {
    // Order: the user's active customer, then the only customer if there is exactly one, else the
    // customer of the filterProfileId profile. A TopazSiteException is swallowed and whatever was
    // found so far is returned, often -1.
    int customerID  = -1;
    try{
         ManagementProxy mp = new ManagementProxy(httpRequest);
         UserSettings us = mp.getUserSettings();
         customerID = us.getActiveCustomerID();
         if(customerID==-1)
         {
           Map map = mp.getCustomers();
          Map.Entry customers[] = new Map.Entry[map.size()];
          map.entrySet().toArray(customers);
          us.getUserID();
          String forwardTo = "";
          if(customers.length==0)
           forwardTo = "TopazSiteServlet?requestType=logout&logoutMessage=Can't get customers";
         // With zero or several customers the profile parameter decides. A non-numeric
         // filterProfileId throws NumberFormatException, which is not caught here. Keys of
         // getCustomers() are cast to Integer.
         if(customers.length==1)
          customerID = ((Integer)customers[0].getKey()).intValue();
         else
         {
          String profileFilterID = httpRequest.getParameter("filterProfileId");
          if(profileFilterID == null || profileFilterID.length() == 0)
           forwardTo = "TopazSiteServlet?requestType=logout&logoutMessage=Can't get customer : no profile defined";
          else
            customerID = mp.getCustomerID(Integer.parseInt(profileFilterID));
              }
           }
      }catch(TopazSiteException e){
     }
     return customerID;   
   }

   /**
    * This method is used Offline and Online,
    * If user doesn't have permission for existing application change the application to the first application it is allow to see
    * 
    * @param isOffline
    * @param mp
    * @param httpRequest
    * @throws TopazSiteException
    */
   public static void afterLogin(boolean isOffline, ManagementProxy mp, HttpServletRequest httpRequest) throws TopazSiteException
   {
      HttpSession httpSession = httpRequest.getSession(false);
      Application sessionAppl = ApplicationsFramework.getSelectedApplication(httpSession);
      // The selected application is kept only if the user may still run it; otherwise a new one is
      // chosen.
      boolean ifToUpdateSessionAppl = true;

      // the check is done on the execute cap and before we load the application menu, so create the "fat" userSettings..
      SessionUserData us = mp.getUserSettings();
      FlavorInfo flavorInfo = ApplicationsFramework.getFlavor();
      if (sessionAppl != null)
      {
         if (sessionAppl.getLicenseInfo().isAllowedToRun(us, flavorInfo))
            ifToUpdateSessionAppl = false;
      }

      try
      {
         if (ifToUpdateSessionAppl)
         {
            // try to get default application
            ApplicationProxy appProxy = new ApplicationProxy();
            // A stored default application is used only when it is installed here and both visible
            // and runnable for the user; otherwise the first allowed application of the default
            // center is used.
            String defAppId = appProxy.getDefaultApplication(us.getUserID());
            Application defaultAppl = null;
            if (defAppId != null)
            {
               defaultAppl = ApplicationsFramework.getApplicationById(defAppId);
               if (defaultAppl == null)
               {
                  LOG.warn("found default application in DB:" + defAppId + " for user:" + us.getUserName()
                     + " but not found such  application installed on this GraphServer");
               }
               // make sure user still has permission to this default one
               if (defaultAppl != null)
               {
                  if (!defaultAppl.getLicenseInfo().isVisible(us, flavorInfo)
                     || !defaultAppl.getLicenseInfo().isAllowedToRun(us, flavorInfo))
                     defaultAppl = null;
               }

            }
            if (defaultAppl == null)
               defaultAppl = ApplicationsFramework.getDefaultApplicationCenter(us).getFirstAllowedApplication(us);

            // Thrown inside the try, so callers receive it wrapped in "failed to do after login
            // actions" with this exception as the cause.
            if (defaultAppl == null)
               throw new TopazSiteException(
                  "Login failed: no application allowed to be seen.This may be installation or license problem ");
            ApplicationsFramework.setSelectedApplication(defaultAppl, httpSession);
         }

         // NOTE : this code is executed also in offline!!!
         Application[] apps = ApplicationsFramework.getApplications();
         for (int i = 0; i < apps.length; i++)
         {
            apps[i].updateMenu(httpSession, us.getUserID(), us.getActiveCustomerID());
         }

         // This is a "dangerous" action as users may log into the system with no customer selected(!)
         mp.clearSessionCustomerObjects(); // in case there already was a customer selected for this session

         // ha, save session info
         saveSessionToHADB(mp);

      }
      catch (Exception e)
      {
         // Every exception, including TopazSiteException, is wrapped, so callers see one message
         // with the real cause attached.
         throw new TopazSiteException("failed to do after login actions", e);
      }

   }

   /**
    * This method is used Online for updating menus of centers
    * It calls updateMenu for all Applications in all groups of all application centers,
    * then clears the session customer objects.
    * 
    * @param mp
    * @param httpRequest
    * @throws TopazSiteException
    */
   public static void afterLoginCenters(ManagementProxy mp, HttpServletRequest httpRequest)
      throws TopazSiteException
   {
      SessionUserData us = mp.getUserSettings();
      HttpSession httpSession = httpRequest.getSession(false);

      // Only applications reached through centers and their groups are updated; an application
      // listed in several groups is updated once per listing.
      ApplicationsCenter[] centers = ApplicationsFramework.getApplicationsCenters();
      for (int c = 0; c < centers.length; c++)
      {
         ApplicationsGroup[] groups = centers[c].getGroups();
         for (int g = 0; g < groups.length; g++)
         {
            Application[] apps = groups[g].getApplications();
            for (int i = 0; i < apps.length; i++)
            {
               apps[i].updateMenu(httpSession, us.getUserID(), us.getActiveCustomerID());
            }
         }

      }
      // This is a "dangerous" action as users may log into the system with no customer selected(!)
      mp.clearSessionCustomerObjects(); // in case there already was a customer selected for this session
   }

   /**
    * Accept only application-relative paths outside the protected web folders.
    */
   static boolean isLocalForwardUrl(String url)
   {
      // Accepts only a single leading slash with no backslash, e.g. "/app/page.jsp?x=1". Rejects
      // "//host", "/WEB-INF/web.xml" and any "..", even inside the query.
      if (url == null || !url.startsWith("/") || url.startsWith("//") || url.indexOf('\\') >= 0)
         return false;
      // Locale.ENGLISH keeps lowercasing independent of the server's default locale, so "/WEB-INF"
      // always matches "/web-inf".
      String lower = url.toLowerCase(Locale.ENGLISH);
      return lower.indexOf("/web-inf") < 0 && lower.indexOf("/meta-inf") < 0 && lower.indexOf("..") < 0;
   }

   /**
    * HA failures never fail the login: every exception is logged and swallowed.
    */
   public static void saveSessionToHADB(ManagementProxy managementProxy)
   {
       HttpSession session = managementProxy.getSessionProxy().getSession();
       SessionUserData sessionUserData = (SessionUserData) session.getAttribute("user_settings");
       CenterHATBP tbp = null;
       String host = null;

       try
       {
           tbp = CenterHAFactory.create();
           // The HA record is keyed by this server's address and the session id.
           host = InetAddress.getLocalHost().getHostAddress();
           
           // save the serialized loginContext
           LoginContext loginContext = sessionUserData.getLoginContext();
           ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
           ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
           // Uses Java serialization: a login context that is not Serializable throws here and
           // ends up only in the log.
           objectOutputStream.writeObject(loginContext);
           objectOutputStream.flush();
           byte[] loginContextByteArray = byteArrayOutputStream.toByteArray();
           
           // log warn if something wrong
           if (loginContextByteArray == null || loginContextByteArray.length < 1) {
               LOG.warn("loginContextByteArray is empty =" + loginContextByteArray);
           }
           
           CenterHARecord centerHARecord = new CenterHARecord();
           centerHARecord.userId = sessionUserData.getUserID();
           centerHARecord.customerId = sessionUserData.getActiveCustomerID();
           centerHARecord.serializedLoginContext = loginContextByteArray;
           
           tbp.setActiveSession(host, session.getId(), centerHARecord);
       } catch (Exception e)
       {
           LOG.error("Failed while trying to save session to HA_SESSION table. host=" + host + ",sessionId=" + session.getId() + ",userID=" + sessionUserData.getUserID() + ",customerID=" + sessionUserData.getActiveCustomerID(), e);
       } finally
       {
           // Runs even when create() failed, so tbp may still be null here.
           BizProcessUtils.removeEJBObject(tbp);
       }
   }
   
   /**
    * Copies the active customer from the session's "user_settings" into the HA record; errors are
    * only logged.
    */
   public static void updateCustomerInHADB(HttpSession session)
   {
       SessionUserData sessionUserData = (SessionUserData) session.getAttribute("user_settings");
       CenterHATBP tbp = null;
       int customerId = -1;

       try
       {
           tbp = CenterHAFactory.create();
           customerId = sessionUserData.getActiveCustomerID();
           if (LOG.isDebugEnabled()) {
               LOG.debug("updating customer id for session " + session.getId() + " to " + customerId);
           }
           tbp.updateCutomerId(session.getId(), customerId);
       } catch (Exception e)
       {
           LOG.error("Failed while trying to update customer for session in HA_SESSION table. customerId="+customerId+",sessionId=" + session.getId() + ",userID=" + sessionUserData.getUserID() + ",customerID=" + sessionUserData.getActiveCustomerID(), e);
       } finally
       {
           BizProcessUtils.removeEJBObject(tbp);
       }
   }
}
