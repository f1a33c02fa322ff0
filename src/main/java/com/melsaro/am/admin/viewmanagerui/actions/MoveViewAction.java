/*
 * Moves the views selected in the form from the session's currently selected folder to the folder
 * named in the form, through the session's view manager API, and reports the outcome as a display
 * message stored in the session state. Each path ends by forwarding to "success"; only the message
 * text and its error flag differ, true on the failure paths and false on success. The form's view
 * selection is cleared only after a successful move, so a failed request leaves it as it was.
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.UnpermittedBacViewOperationException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.VmMessage;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.am.admin.viewmanagerui.forms.SelectedViewsForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Move view action
 */
public class MoveViewAction extends Action
{
	private Log m_log = LogFactory.getEasyLog(CloneViewAction.class);

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{

		if (m_log.isDebugEnabled())
			m_log.debug("Enter move view");

		SelectedViewsForm selectedViewsForm = (SelectedViewsForm) form;
		// The source folder comes from the session state, while the destination folder and the
		// view IDs come from the submitted form.
		String strSelectedFolderId =
			WebSessionState.getInstance(request).getSelectedFolder();
		String toFolder = selectedViewsForm.getFolderId();
		String[] bacViewIds = selectedViewsForm.get__SelectedViews();

		// The IDs are joined with a trailing comma, so views "a" and "b" are logged as "a,b,".
		if (m_log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bacViewIds.length; i++)
			{
				String bacViewId = bacViewIds[i];
				sb.append(bacViewId);
				sb.append(",");

			}
			m_log.debug("The the requested views to move are " + sb.toString());
		}
		// The session is handed to moveViews together with both folder IDs and the array of view
		// IDs.
		HttpSession session = request.getSession();
		try
		{
			ViewManagerAPI viewManagerAPI =
			WebSessionState.getInstance(request).getViewManagerAPI();
			viewManagerAPI.moveViews(bacViewIds, strSelectedFolderId, toFolder, session);

			if (m_log.isDebugEnabled())
			{
				m_log.debug("The the requested views moved successfully");

			}
		}
		catch (UnpermittedBacViewOperationException ex)
		{
			// The three catch blocks differ only in their log text: each stores the same failure
			// message with the error flag set to true and returns at once, skipping the selection
			// reset below.
			m_log.error("Caught exception from view manager -  the operation is not permitted", ex);
			String strMsg = getResources(request, "vm.App").getMessage("vm.move.views.operation.failed");
			VmMessage message = new VmMessage(strMsg, true);
			WebSessionState.getInstance(request).setDisplayMessage(message);
			return mapping.findForward("success");
		}
		catch (ViewManagerException ex)
		{
			m_log.error("Caught exception from view manager", ex);
			String strMsg = getResources(request, "vm.App").getMessage("vm.move.views.operation.failed");
			VmMessage message = new VmMessage(strMsg, true);
			WebSessionState.getInstance(request).setDisplayMessage(message);
			return mapping.findForward("success");
		}
		catch (Exception ex)
		{
			m_log.error("Caught exception while moving views", ex);
			String strMsg = getResources(request, "vm.App").getMessage("vm.move.views.operation.failed");
			VmMessage message = new VmMessage(strMsg, true);
			WebSessionState.getInstance(request).setDisplayMessage(message);
			return mapping.findForward("success");
		}

		//	 If successful, clear the selected views
		selectedViewsForm.set__SelectedViews(null);
		// This code runs only when moveViews returned without throwing; the message is built from
		// the "vm.App" resources and flagged false as a non-error.
		String strMsg = getResources(request, "vm.App").getMessage("vm.move.views.operation.completed.successfully");
		VmMessage message = new VmMessage(strMsg, false);
		WebSessionState.getInstance(request).setDisplayMessage(message);
		return mapping.findForward("success");
	}

}
