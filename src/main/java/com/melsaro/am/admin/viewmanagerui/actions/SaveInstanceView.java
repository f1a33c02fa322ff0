/*
 * Saves the instance view being edited in the session. If the session's view model has no ID yet,
 * the view is first created in the selected folder to obtain one. The changes held in the instance
 * view state are then applied to that ID with updateInstanceView, and the outcome is stored in the
 * session as a display message. Afterwards the instance view state is cleared so that the next
 * edit reloads its elements from the stored view, and the view ID is exposed to the next page as
 * the request attribute "ITUNewViewID".
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.InstanceViewManager;
import com.melsaro.am.admin.viewmanagerui.InstanceViewState;
import com.melsaro.am.admin.viewmanagerui.VmMessage;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Save contents of Instance View. <p>
 */
public class SaveInstanceView extends Action
{
	private static final Log m_log = LogFactory.getEasyLog(SaveInstanceView.class);

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		if (m_log.isDebugEnabled())
			m_log.debug("Enter SaveInstanceView");

		WebSessionState state = WebSessionState.getInstance(request);
		BacViewModel bacViewModel = state.getBacViewModel();
		String viewID = bacViewModel.getId();
		// A null ID marks a view that has not been stored yet; createInstanceView returns the ID
		// that the update step below works on.
		if (viewID == null)
		{	// This is a new view so save it first
			String app = (String) request.getSession().getAttribute("callerApp");
			InstanceViewManager ivm = new InstanceViewManager();
			try
			{
				String strFolder =
					WebSessionState.getInstance(request).getSelectedFolder();
				viewID =
					ivm.createInstanceView(
						bacViewModel,
						bacViewModel.getTqlId(),
						WebSessionState.getInstance(request),
						strFolder, request.getSession());
			}
			catch (ViewManagerException ex)
			{
				m_log.error("Failed to create the instance view.", ex);
				String strMsg = getResources(request, "vm.App").getMessage("vm.save.instance.view.failed");
				VmMessage message = new VmMessage(strMsg, true);
				WebSessionState.getInstance(request).setDisplayMessage(message);

			}
		}

		if (m_log.isDebugEnabled())
		{
			m_log.debug(
				"The id of the view is "
					+ viewID
					+ " tql name is "
					+ bacViewModel.getTqlId());
		}

		InstanceViewState instanceViewState =
			WebSessionState.getInstance(request).getInstanceViewState();
		try
		{
			InstanceViewManager ivm = new InstanceViewManager();
			// The instance view state carries the added, removed and displayed element maps built
			// while editing, and it is read from the same session state passed alongside it.
			ivm.updateInstanceView(viewID, state, instanceViewState);
			String strMsg = getResources(request, "vm.App").getMessage("vm.save.instance.view.successfully");
			VmMessage message = new VmMessage(strMsg, false);
			WebSessionState.getInstance(request).setDisplayMessage(message);

		}
		catch (ViewManagerException ex)
		{
			m_log.error("Failed to update the instance view.", ex);
			String strMsg = getResources(request, "vm.App").getMessage("vm.save.instance.view.failed");
			VmMessage message = new VmMessage(strMsg, true);
			WebSessionState.getInstance(request).setDisplayMessage(message);
		}

		//Clean up the instance state; so all the objects from previous operations are removed
		// and we can reload new objects from the updated instance view every time we open it
		WebSessionState.getInstance(request).setInstanceViewState(null);

		if (m_log.isDebugEnabled())
			m_log.debug(
				"The instave view with id "
					+ viewID
					+ " was successfully saved.");

		// The attribute holds the newly created ID for a new view, or the existing ID otherwise.
		request.setAttribute("ITUNewViewID", viewID);
		return mapping.findForward("IV.success");
	}

}
