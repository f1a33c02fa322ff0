/*
 * Polling action that tells the page whether the tree of the form's vt must be redrawn. It asks
 * the vt's view manager for changes since the session state's last check time, then records the
 * current time as the new check time. It forwards to "success" only when changes exist or change
 * data is unavailable, and then also flags a view that is not `READY`. In every other case it
 * returns null, which in Struts means no forward is performed.
 */
package com.melsaro.am.vt.web.actions;

import com.melsaro.am.admin.viewtraverse.exception.VTChangesNotAvailableException;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.forms.VtBasicForm;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.am.vt.web.util.VtUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RefreshIfNeededAction extends Action
{
	private static final Log  log = LogFactory.getEasyLog(RefreshIfNeededAction.class);

	/** Forwards to "success" only when the view changed since the last check; otherwise returns null. */
		public final ActionForward execute(ActionMapping mapping, ActionForm form,
										   HttpServletRequest request, HttpServletResponse httpServletResponse)
				   {
			if (log.isDebugEnabled())
				log.debug("Enter RefreshIfNeededAction");

			HttpSession session = request.getSession();
			SessionUserData sessionUserData = AmCommon.getSessionUserData(session);

			// Without the user data in the session nothing is checked, and no forward occurs.
			if (sessionUserData == null)
			{
				log.error("user_settings attribute was not found in the session");
				return null;
			}

			VtBasicForm vtForm = (VtBasicForm)form;

			// try to get the VTViewManager from the session, if it fails return null
			VTViewManager vtViewManager = null;
			try {
				vtViewManager = VtUtil.getVTViewManager(vtForm.getVtId(), request.getSession());
				VTSessionState vtSessionState = VTSessionState.getInstance(request,vtForm.getVtId());
				boolean changesNotAvailable = false;
				Iterator iter = null;
				try {
					iter =	vtViewManager.getChanges(vtSessionState.getLastChangesCheckingTime());
				} catch (VTChangesNotAvailableException ex)
				{
					// Missing change information is treated as a change, so the tree is refreshed
					// rather than left stale.
					changesNotAvailable = true;
					if (log.isDebugEnabled())
						log.debug("We don't have the change information - we must refresh the tree.", ex);
				}
				// Updated on both the changes path and the unavailable path, before the decision.
				// The next poll therefore asks only about changes after this moment.
				vtSessionState.setLastChangesCheckingTime(AmCommon.getCurrentTime());
				// Example: an empty iterator with change data available returns null; an exception
				// from `getChanges` forwards to "success".
				if ((iter != null && iter.hasNext()) || changesNotAvailable)
				{
					VTViewStatus viewStaus = vtViewManager.getViewStatus();				
					if (viewStaus != VTViewStatus.READY)
					{
                        // As in `CheckViewStatusAction`, only false is ever set; an absent
                        // attribute means ready.
                        request.setAttribute("isReady", Boolean.FALSE);
                        log.debug("The view is not ready. current status is " + viewStaus);
					}
					else
						log.debug("The view is a ready.");
					return mapping.findForward("success");
				}
				else
				{
					return null;
				}
			} catch (VTException ex) {
				log.debug("RefreshIfNeededAction failed", ex);
				return  null;
			} catch (Exception ex)
			{
				log.debug("RefreshIfNeededAction failed", ex);
				return  null;
			}
		}


}
