package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.am.admin.viewmanagerui.forms.ViewPropertiesForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoadViewAction extends Action 
{
	// The log for this class
	private static Log m_log = LogFactory.getEasyLog(LoadViewAction.class);

	/**
	 * This action responsible for:
	 * - Resetting the instance view state for instance views.
	 * - Calling the edit view action in case the view's data is requested.
	 * - isNewView() is true if it is a creation, false if it is an edition. 
	 * 
	 * OK: forward to "success".
	 * NG: forward to "load.view.error".
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception 
	{
		ViewPropertiesForm viewPropertiesForm = (ViewPropertiesForm) form;

		if (m_log.isDebugEnabled())
		{
			m_log.debug("Enter execute");
		}
		ActionForward forward;
		// Check the action to perform according the view type (Pattern/Instance)
		if (viewPropertiesForm.getViewType().equals("InstanceView")) // Instance
		{
            request.setAttribute("viewType", "InstanceView");
            // Reset the instance view state
            WebSessionState.getInstance(request).setInstanceViewState(null);
            // Instance views always go through editView, which loads the view only when it is not
            // new.
            forward = editView(mapping, form, request, response);
		}
		else // Pattern
		{
			request.setAttribute("viewType", "PatternView");
			// Check if it is a view's creation or edition
			if(viewPropertiesForm.isNewView())
			{
                // A new pattern view has nothing to load, so it goes straight to "success".
                forward = mapping.findForward("success");
			}
			else // edition
			{
				forward = editView(mapping, form, request, response);
			}	
		}
		return forward;
	}

	
	/**
	 * 	Load the selected view into the session state,
	 *  unless a new view is being created.
	 */
	protected ActionForward editView(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) 
	{
		ViewPropertiesForm viewPropertiesForm = (ViewPropertiesForm) form;

		// Get the selected view id
		String strViewId = viewPropertiesForm.getViewId();

		ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
		HttpSession session = request.getSession();
		
		// Check if it is a view's creation or edition
		if (!viewPropertiesForm.isNewView())
		{
			try
			{
				BacViewModel bacView =  null ;
				// Replaces the session's BacViewModel only on success. On failure the earlier
				// model stays in place.
				bacView = viewManagerAPI.getBacViewModel(strViewId, session);
							
				WebSessionState.getInstance(request).setBacViewModel(bacView);
			}
			catch (ViewManagerException e)
			{
				// Failures are logged only at debug level before forwarding to "load.view.error".
				m_log.debug("Caught exception from view manager", e);

				return mapping.findForward("load.view.error");
			}
		}
		if (m_log.isDebugEnabled())
		{
			// Also logged for new views, although nothing is loaded for them.
			m_log.debug("The view with id " + strViewId + " was loaded successfully.");
		}
		return mapping.findForward("success");
	}

}
