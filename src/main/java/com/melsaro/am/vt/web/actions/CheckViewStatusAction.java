/*
 * Struts action that reports whether the view of the form's vt is ready. It sets the request
 * attribute `isReady` to false only when the view manager's status is not `READY`, then always
 * forwards to "success".
 */
package com.melsaro.am.vt.web.actions;

import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.vt.web.forms.VtBasicForm;
import com.melsaro.am.vt.web.util.VtUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckViewStatusAction extends Action
{
	private static final Log  log = LogFactory.getEasyLog(CheckViewStatusAction.class);

	/** Marks the request with isReady=false when the view is not ready. */
		public final ActionForward execute(ActionMapping mapping, ActionForm form,
										   HttpServletRequest request, HttpServletResponse httpServletResponse)
				  {
			if (log.isDebugEnabled())
				log.debug("Enter RefreshIfNeededAction");

			
			VtBasicForm vtForm = (VtBasicForm)form;

			// Never read. Readiness reaches the page only through the request attribute.
			boolean isReady = true;		
			try {
				VTViewManager vtViewManager = VtUtil.getVTViewManager(vtForm.getVtId(), request.getSession());
				VTViewStatus viewStaus = vtViewManager.getViewStatus();				
				if (viewStaus != VTViewStatus.READY)
				{
					// `TRUE` is never set, so the page must treat a missing attribute as ready.
					request.setAttribute("isReady", Boolean.FALSE);
					log.debug("The view is not ready. current status is " + viewStaus);
				}
				else
					log.debug("The view is a ready.");
					           
			} catch (VTException ex) {
				log.debug("RefreshIfNeededAction failed", ex);			
			} catch (Exception ex)
			{
				log.debug("RefreshIfNeededAction failed", ex);
			}
			
			return mapping.findForward("success");
		}
}
