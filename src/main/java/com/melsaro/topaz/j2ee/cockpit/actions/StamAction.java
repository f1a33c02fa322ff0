/*
 * Forwards every request to the "stam" mapping without reading the form or the request; what is
 * shown depends on how the Struts configuration binds that name.
 */
package com.melsaro.topaz.j2ee.cockpit.actions;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StamAction extends Action {
   public ActionForward execute(ActionMapping mapping,
				ActionForm form,
				HttpServletRequest request,
				HttpServletResponse response)
       throws IOException, ServletException {

       return (mapping.findForward("stam"));
    }
}
