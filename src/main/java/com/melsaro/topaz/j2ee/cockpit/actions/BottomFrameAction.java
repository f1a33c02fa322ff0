/*
 * Makes sure the session's cockpit properties exist and hold a refresh rate, then forwards to the
 * "refresh_rate" view. Any failure becomes a global Struts error, and the request is forwarded to
 * the cockpit error page instead.
 */
package com.melsaro.topaz.j2ee.cockpit.actions;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BottomFrameAction extends Action {

    public ActionForward execute(ActionMapping mapping,
				 ActionForm form,
				 HttpServletRequest request,
				 HttpServletResponse response)
       throws IOException, ServletException {

       try {
	   // initProperties returns the object cached in the session, so the default set below stays
	   // for later requests in the same session.
	   Properties props = CockpitActionUtils.initProperties(request);
	   
	   // A rate already set, by the file or by an earlier request, is kept; 30000 is filled in
	   // only when none exists.
	   if(props.getProperty("j2ee.cockpit.jsp.refresh_rate") == null) {
	       props.setProperty("j2ee.cockpit.jsp.refresh_rate", "30000");
	   }


       } catch(Exception ex) {
	   ex.printStackTrace();
	   ActionErrors errors = new ActionErrors();
	   // The exception text itself becomes the error message shown on the error page.
	   errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(ex.toString()));
	   saveErrors(request, errors);    
	   return (mapping.findForward("j2ee.cockpit.error"));
       }
    
       return (mapping.findForward("refresh_rate"));
    }
}
