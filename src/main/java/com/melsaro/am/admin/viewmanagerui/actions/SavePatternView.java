/*
 * Finishes saving a pattern view. If the form marks the view as new, it creates the view from the
 * model in the session state, under the selected folder, and posts a success or failure message.
 * Otherwise it posts the success message and writes an audit entry for editing the existing
 * model's id. Both paths then clear the session's view model and forward to "success". The model
 * and the new-view flag come from earlier requests: createViewProperties stores the model, and
 * displayNewView or loadView set the flag.
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.VmMessage;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.am.admin.viewmanagerui.forms.ViewPropertiesForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SavePatternView extends Action
{

	/**
	 * One logger for the class, shared by every instance and request.
	 */
	private static final Log m_log = LogFactory.getEasyLog(SavePatternView.class);

	public SavePatternView()
	{
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		ViewPropertiesForm viewPropertiesForm = (ViewPropertiesForm)form;
		if(m_log.isDebugEnabled())
			m_log.debug("Enter execute");
		// The flag is true for views started by displayNewView and false for views opened by
		// loadView, so only a view that was never stored goes down the create path.
		if(viewPropertiesForm.isNewView())
		{
			if(m_log.isDebugEnabled())
				m_log.debug("The pattern view is new - create the bac view");
			BacViewModel bacViewModel = WebSessionState.getInstance(request).getBacViewModel();
			String parentFolderId = WebSessionState.getInstance(request).getSelectedFolder();
			ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
			try
			{
				// Creates the view under the folder currently selected in the session state; the
				// returned id is only used for logging.
				String bacViewId = viewManagerAPI.createBacView(bacViewModel, parentFolderId, true, request.getSession());
				if(m_log.isDebugEnabled())
					m_log.debug((new StringBuffer("The pattern view was created successfully. Bac view id is ")).append(bacViewId).toString());
				String strMsg = getResources(request, "vm.App").getMessage("vm.save.pattern.view.successfully");
				VmMessage message = new VmMessage(strMsg, false);
				WebSessionState.getInstance(request).setDisplayMessage(message);
			}
			catch(ViewManagerException ex)
			{
				// The failure message is built with true as its second argument, while both
				// success paths pass false.
				String strMsg = getResources(request, "vm.App").getMessage("vm.save.pattern.view.failed");
				VmMessage message = new VmMessage(strMsg, true);
				WebSessionState.getInstance(request).setDisplayMessage(message);
				m_log.error("Failed to create the bac view for the pattern view", ex);
			}
		} else
		{
			if(m_log.isDebugEnabled())
				m_log.debug("The pattern view is not new - no need to create the bac view");
			// The success message is posted before the audit call, so if auditing fails the user
			// still sees success and the failure is only logged.
			String strMsg = getResources(request, "vm.App").getMessage("vm.save.pattern.view.successfully");
			VmMessage message = new VmMessage(strMsg, false);
			WebSessionState.getInstance(request).setDisplayMessage(message);
			BacViewModel bacViewModel = WebSessionState.getInstance(request).getBacViewModel();
			// This path requires the session state to still hold a model; a null model would fail
			// here before the audit call.
			String bacViewId = bacViewModel.getId();
			ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
			try
			{
				viewManagerAPI.auditViewEdit(bacViewId, request.getSession());
			}
			catch(ViewManagerException ex)
			{
				m_log.error("Failed to write to the audit log", ex);
			}
		}
		// Runs after both branches, including a failed create, so a later save never reuses this
		// model.
		WebSessionState.getInstance(request).setBacViewModel(null);
		return mapping.findForward("success");
	}
}
