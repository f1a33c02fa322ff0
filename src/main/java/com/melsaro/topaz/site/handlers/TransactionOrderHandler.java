/*
 * Reads a comma-separated list of transaction IDs and a profile ID from the request, parses the
 * IDs in order and passes them to the management proxy as the profile's new transaction order. It
 * then forwards to the caller's forward_url if isAllowedForward accepts it, or else to the
 * ordering page with close=yes. Bad IDs send it back to that page with an error, and proxy
 * failures forward to a logout request.
 */
package com.melsaro.topaz.site.handlers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Handles transaction order changes
 *
 */

public class TransactionOrderHandler implements RequestHandler
{

   public void init(Element httpRequestSection)
   {
      //NOTE: do nothing
   };

   public HandlerResponse handleHttpRequest(HttpServletRequest request)
   {
      HandlerResponse handlerResponse = new HandlerResponse();
      ManagementProxy manage = new ManagementProxy(request);
      String forward = null;
      try
      {
         String idList = request.getParameter("IDList");
         String profileID = request.getParameter("selProfiles");

         TopazSiteSystemOut.debug("for profile id: " + profileID + " the order is: " + idList);

         StringTokenizer tokens = new StringTokenizer(idList,",");

         // An empty ID list gives zero tokens, so no update is sent but the forward is still
         // chosen.
         if(tokens.countTokens() > 0)
         {
           int[] ids = new int[tokens.countTokens()];
           // For example, "5,3,9" becomes {5,3,9}. Any non-numeric token throws before
           // updateTransactionOrder runs, so no order is saved for that request.
           for(int i = 0; i < ids.length; i++) ids[i] = Integer.parseInt(tokens.nextToken());
           manage.updateTransactionOrder(profileID, ids);
         }

         if(request.getParameter("forward_url") == null || !isAllowedForward(request.getParameter("forward_url")))
         {
            forward = "/jsp/admin/TransOrdering.jsp?close=yes";
         }
         else
         {
            forward = request.getParameter("forward_url");
         }
      }
      catch (NumberFormatException ne)
      {
         TopazSiteSystemOut.error("Transaction ID's are not ok " + ne.getMessage(), ne);
         forward = "/jsp/admin/TransOrdering.jsp?close=no&error=Incorrect_trans_ids";
      }
      catch(TopazSiteException e)
      {
        TopazSiteSystemOut.error("Failed due to " + e.getMessage(),e);
        forward = "/TopazSiteServlet?requestType=logout&logoutMessage=" + e.getMessage();
      }

      handlerResponse.setForwardTo(forward);
      return handlerResponse;
   }

   /**
    * Rejects a target containing ".." anywhere, or WEB-INF or META-INF in any letter case. For
    * example, "/x/web-inf/a.jsp" upper-cases to contain WEB-INF and returns false.
    */
   private static boolean isAllowedForward(String target)
   {
      String upper = target.toUpperCase();
      return target.indexOf("..") < 0 && upper.indexOf("WEB-INF") < 0 && upper.indexOf("META-INF") < 0;
   }

}
