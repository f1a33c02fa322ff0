/*
 * Struts action that resolves the form's cmdbId and view id to a node. It copies the node's
 * wrapped class type and the session user data into the form and forwards to "success". Any
 * throwable along the way is logged with the form's symbol id and sends the request to "failure"
 * instead.
 */
package com.melsaro.am.vt.web.actions.contextMenu;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.vt.web.VTWebHelper;
import com.melsaro.am.vt.web.forms.contextMenu.ShowPropertiesForm;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowPropertiesAction extends Action
{
	/**
	 * Passed to the node lookup as its second argument, alongside the form's view id.
	 */
	private static final String PROPERTIES_VTID = "showPropertiesVtId";
	private static  Log log = LogFactory.getEasyLog(ShowPropertiesAction.class);

    public final ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
		ShowPropertiesForm showPropertiesForm = (ShowPropertiesForm)form;

        // Convert CmdbId to VTNode
        try
        {

            VTNode vtNode = VTWebHelper.cmdbIdToVTNode(showPropertiesForm.getCmdbId(), PROPERTIES_VTID, showPropertiesForm.getViewId(), request);

            // Convert class name
            showPropertiesForm.setClassName(vtNode.getClassType().getWrappedObject());
            // Both form fields are set only after the node lookup succeeds, so on failure the form
            // keeps whatever values it already had.
            showPropertiesForm.setSessionUserData(AmCommon.getSessionUserData(request));

            return mapping.findForward("success");
          }
          catch (Throwable th)
          {
            // Because Throwable is caught, errors as well as exceptions end in the failure forward
            // instead of propagating out of execute.
            log.error("Couldn't retrieve element's properties for symbolId=" + showPropertiesForm.getSymbolId(),th);
            return mapping.findForward("failure");
          }
    }

 }
