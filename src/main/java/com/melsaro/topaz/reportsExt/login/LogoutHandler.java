package com.melsaro.topaz.reportsExt.login;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.infra.audit.UserActionsAudit;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Performs a logout on the user by removing the HttpSession from memory Forwards the request to
 * "/logout.jsp".
 */
public class LogoutHandler implements RequestHandler
{

   public static final String BAM_PING_TIMESTAMP = "bam_time_stamp";

   public static final String AUDIT_TEMPLATE = "|USER_NAME".replace('|', '|');

   private static Log LOG = LogFactory.getEasyLog(LogoutHandler.class);

   /**
    * Default constructor
    * 
    * @throws TopazSiteException
    */
   public LogoutHandler() throws TopazSiteException
   {
      super();
   }

   /**
    * Initialize the handler. This method is called once when the LogoutHandler is registered in
    * RequestHandlerFactory
    * 
    * @param httpRequestSection
    * @throws TopazSiteException
    */
   public void init(Element httpRequestSection) throws TopazSiteException
   {

   }

   /**
    * Forward the to the logout page ("/logout.jsp"), and then invalidate the
    * HttpSession of the current user.
    * 
    * 
    * @param httpRequest -
    *           Servlet request
    */
   public HandlerResponse handleHttpRequest(HttpServletRequest httpRequest) throws TopazSiteException
   {
      HandlerResponse handlerResponse = new HandlerResponse();
      String moveToURL;
      String sGoto;
      String auditInfo = AUDIT_TEMPLATE;
      try
      {
         // Without a session nothing is audited or invalidated. Audit and logoutUser run before
         // invalidate, while the session is still valid.
         if (httpRequest.getSession(false) != null)
         {
            ManagementProxy mp = new ManagementProxy(httpRequest);            
            
            UserActionsAudit.audit(httpRequest, "");
            // remove the user from userExecutions loging
            mp.logoutUser();                        
            // invalidate the current session
            httpRequest.getSession(false).invalidate();
            LOG.info("HttpSession is invalidated");
            Runtime.getRuntime().gc();            
         }
      }
      catch (Exception e)
      {
         // Any failure is only logged; the forward and the cookie removal below still happen.
         LOG.error("Failed to perform clean logout due to exception ", e);
      }

      //forward to goto page
      moveToURL = "/logout.jsp";            
      sGoto = httpRequest.getParameter("goto");
      // "login" in any case goes to the login page. Other values become client redirects only when
      // _isLocalURL accepts them; otherwise /logout.jsp stays.
      if (sGoto != null)
      {         
         if (sGoto.equalsIgnoreCase("login"))
         {
            moveToURL = "/" + LoginHandler.LOGIN_URL;
         }
         else if (AuthenticationLoginHandlerAdapter._isLocalURL(sGoto))
         {
            handlerResponse.setIfRedirect(true);
            moveToURL = sGoto;
         }
      }      
      LOG.debug("logout forward to:" + moveToURL);
      handlerResponse.setForwardTo(moveToURL);
      
      // delete the saveLogin cookie
      Cookie cookie = new Cookie("savedlogin","");
      cookie.setMaxAge(0);
      handlerResponse.addCookyToSet(cookie);
      //remove indication of logged in session - should do it on response 
      httpRequest.setAttribute("deleteSavedlogin", Boolean.TRUE);
      return handlerResponse;
   }
}
