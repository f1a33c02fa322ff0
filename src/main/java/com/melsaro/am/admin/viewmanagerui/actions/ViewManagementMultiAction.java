/*
 * Dispatches view-property requests to methods that load an existing view into the form, prepare a
 * blank form for a new view, save edited properties, or build a new view model. Data moves from
 * the form and the per-session WebSessionState (selected folder, ViewManagerAPI) into a
 * BacViewModel. That model is then either updated through the API or parked in the session for
 * SavePatternView to create later. Each handler writes the name of the next handler into the
 * form's action field, so the rendered form posts back to the matching method. Errors are saved as
 * Struts messages and either forward to "general.error" or redisplay the form through
 * "load.success".
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.BacViewType;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.BacViewNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.UnpermittedBacViewOperationException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.ApplicationUtils;
import com.melsaro.am.admin.viewmanagerui.AssignToApplications;
import com.melsaro.am.admin.viewmanagerui.ViewManagerRandomId;
import com.melsaro.am.admin.viewmanagerui.VmMessage;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.am.admin.viewmanagerui.forms.ViewPropertiesForm;
import com.melsaro.am.admin.viewtraverse.logic.VTViewController;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsController;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

public class ViewManagementMultiAction extends DispatchAction
{

	public ViewManagementMultiAction()
	{
	}

	/**
	 * Fetches the stored view by the form's view id and copies its type label, name, description,
	 * change permission and assigned applications into the form.
	 */
	public ActionForward loadView(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		if(m_log.isDebugEnabled())
			m_log.debug("Enter load view");
		ViewPropertiesForm viewPropertiesForm = (ViewPropertiesForm)form;
		// The caption is set before the id check so error forwards still carry it; the same
		// caption is set again once the view has loaded.
		viewPropertiesForm.setCaption(getResources(request, "vm.App").getMessage("vm.edit.view.properties.title"));
		String strViewId = viewPropertiesForm.getViewId();
		if(strViewId == null || strViewId.length() == 0)
		{
			m_log.error("Can not get the view id from the request");
			setGeneralError(request);
			return mapping.findForward("general.error");
		}
		HttpSession session = request.getSession();
		if(m_log.isDebugEnabled())
			m_log.debug((new StringBuffer("load view id ")).append(strViewId).toString());
		ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
		BacViewModel bacView;
		try
		{
			bacView = viewManagerAPI.getBacViewModel(strViewId, session);
		}
		catch(UnpermittedBacViewOperationException ex)
		{
			// A permission denial is logged only at debug level and gets its own user message,
			// unlike other API failures.
			m_log.debug((new StringBuffer("fail to load the view ")).append(strViewId).append(" since the user does not have permissions").toString());
			setUnpermittedOperationError(request);
			return mapping.findForward("general.error");
		}
		catch(ViewManagerException ex)
		{
			m_log.error((new StringBuffer("fail to load the view ")).append(strViewId).toString(), ex);
			setGeneralError(request);
			return mapping.findForward("general.error");
		}
		setViewTypeLabel(bacView.getType(), viewPropertiesForm, request);
		viewPropertiesForm.setNewView(false);
		viewPropertiesForm.setViewName(bacView.getName());
		viewPropertiesForm.setDescription(bacView.getDescription());
		viewPropertiesForm.setChangeAllowed(bacView.isChangeAllowed());
		// Fills the full list of selectable applications; the view's own assignments are converted
		// to names and set separately below.
		setAssignedApplications(viewPropertiesForm, request);
		Application applications[] = bacView.getAssignedApps();
		String apps[] = ApplicationUtils.convertApplicationIdsToNames(applications);
		viewPropertiesForm.setAssignedApplicationNames(apps);
		// The warning key is copied only when the advanced property exists; otherwise the form
		// keeps whatever key it already held.
		String strEditWaringMsgKey = bacView.getAdvancedProperty("display.edit.warning.message");
		if(strEditWaringMsgKey != null)
			viewPropertiesForm.setEditWarningMsgKey(strEditWaringMsgKey);
		// Makes the rendered form submit to editViewProperties.
		viewPropertiesForm.setAction("editViewProperties");
		viewPropertiesForm.setCaption(getResources(request, "vm.App").getMessage("vm.edit.view.properties.title"));
		if(m_log.isDebugEnabled())
			m_log.debug((new StringBuffer("The view with id ")).append(strViewId).append(" was loaded successfully").toString());
		return mapping.findForward("load.success");
	}

	/**
	 * Prepares the form for a new view; the form must already carry the view type, and a folder
	 * must be selected.
	 */
	public ActionForward displayNewView(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		String app = request.getParameter("callerApp");
		// When called with "ITUNewView", the selected folder is replaced by the folder holding the
		// current view-traverse view; that lookup may yield null, which then fails the folder
		// check below.
		if(app != null && "ITUNewView".equals(app))
		{
			String strFolder = getCurrentVtIncluderFolder(request);
			WebSessionState.getInstance(request).setSelectedFolder(strFolder);
		}
		// The caller is remembered in the session so createViewProperties can choose its forward;
		// with no caller, any stale value is removed.
		if(app != null)
			request.getSession().setAttribute("callerApp", app);
		else
			request.getSession().removeAttribute("callerApp");
		if(WebSessionState.getInstance(request).getSelectedFolder() == null)
		{
			m_log.info("No folder is selected - can not create the view");
			setGeneralError(request);
			return mapping.findForward("general.error");
		}
		ViewPropertiesForm viewPropertiesForm = (ViewPropertiesForm)form;
		if(m_log.isDebugEnabled())
			m_log.debug("Enter display new view");
		viewPropertiesForm.setCaption(getResources(request, "vm.App").getMessage("vm.create.new.view.properties.title"));
		// Required because the string overload of setViewTypeLabel calls equals on the type.
		if(viewPropertiesForm.getViewType() == null)
		{
			m_log.error("Can not get the view type from the request");
			setGeneralError(request);
			return mapping.findForward("general.error");
		}
		setViewTypeLabel(viewPropertiesForm, request);
		viewPropertiesForm.setNewView(true);
		viewPropertiesForm.setViewName("");
		viewPropertiesForm.setDescription("");
		setAssignedApplications(viewPropertiesForm, request);
		AssignToApplications applications = AssignToApplications.getInstance();
		// Every known application name is preselected as assigned for a new view.
		viewPropertiesForm.setAssignedApplicationNames((String[])applications.getNames().toArray(new String[0]));
		viewPropertiesForm.setAction("createViewProperties");
		if(m_log.isDebugEnabled())
			m_log.debug("Leave display new view");
		return mapping.findForward("load.success");
	}

	/**
	 * Reloads the stored view, overwrites its name, description and applications with the form
	 * values, and updates it under the selected folder.
	 */
	public ActionForward editViewProperties(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		if(m_log.isDebugEnabled())
			m_log.debug("Enter edit view properties");
		ViewPropertiesForm viewPropertiesForm = (ViewPropertiesForm)form;
		String strSelectedFolderId = WebSessionState.getInstance(request).getSelectedFolder();
		String strViewId = viewPropertiesForm.getViewId();
		if(m_log.isDebugEnabled())
		{
			m_log.debug((new StringBuffer("The view id to edit: ")).append(strViewId).toString());
			m_log.debug((new StringBuffer("New name: ")).append(viewPropertiesForm.getViewName()).toString());
			m_log.debug((new StringBuffer("New description: ")).append(viewPropertiesForm.getDescription()).toString());
		}
		// Set before validation so a redisplayed form still posts back to this method.
		viewPropertiesForm.setAction("editViewProperties");
		viewPropertiesForm.setCaption(getResources(request, "vm.App").getMessage("vm.edit.view.properties.title"));
		if(strSelectedFolderId == null || strSelectedFolderId.length() == 0)
		{
			m_log.error("Can not get the selected folder from the session state");
			setGeneralError(request);
			return mapping.findForward("general.error");
		}
		if(strViewId == null || strViewId.length() == 0)
		{
			m_log.error("Can not get the view id from the request");
			setGeneralError(request);
			return mapping.findForward("general.error");
		}
		// Guarded because the string overload would throw on a null type; the label is then
		// re-derived from the stored type anyway.
		if(viewPropertiesForm.getViewType() != null)
			setViewTypeLabel(viewPropertiesForm, request);
		setAssignedApplications(viewPropertiesForm, request);
		HttpSession session = request.getSession();
		try
		{
			ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
			BacViewModel bacView = viewManagerAPI.getBacViewModel(strViewId, session);
			setViewTypeLabel(bacView.getType(), viewPropertiesForm, request);
			bacView.setName(viewPropertiesForm.getViewName());
			bacView.setDescription(viewPropertiesForm.getDescription());
			viewPropertiesForm.setChangeAllowed(bacView.isChangeAllowed());
			// The form holds application names, while the model stores ids.
			Application apps[] = ApplicationUtils.convertApplicationNamesToIds(viewPropertiesForm.getAssignedApplicationNames());
			bacView.setAssignedApps(apps);
			viewManagerAPI.updateBacView(bacView, strSelectedFolderId, true, session);
			String strMsg = getResources(request, "vm.App").getMessage("vm.edit.view.properties.operation.completed");
			VmMessage message = new VmMessage(strMsg, false);
			WebSessionState.getInstance(request).setDisplayMessage(message);
		}
		catch(BacViewNameAlreadyExistException ex)
		{
			m_log.debug("The view name already exists");
			setViewNameExistsError(request);
			return mapping.findForward("load.success");
		}
		catch(UnpermittedBacViewOperationException ex)
		{
			m_log.debug((new StringBuffer("fail to update the view ")).append(strViewId).append(" since the user does not have permissions").toString());
			setUnpermittedOperationError(request);
			return mapping.findForward("load.success");
		}
		catch(ViewManagerException ex)
		{
			m_log.error((new StringBuffer("Fail to update the view ")).append(strViewId).toString());
			setGeneralError(request);
			return mapping.findForward("general.error");
		}
		return mapping.findForward("edit.properties.success");
	}

	/**
	 * Builds a new view model from the form and stores it in the session state without persisting
	 * it; SavePatternView's new-view branch later creates the view from that model.
	 */
	public ActionForward createViewProperties(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		if(m_log.isDebugEnabled())
			m_log.debug("Enter create view properties");
		ViewPropertiesForm viewPropertiesForm = (ViewPropertiesForm)form;
		viewPropertiesForm.setAction("createViewProperties");
		viewPropertiesForm.setCaption(getResources(request, "vm.App").getMessage("vm.create.new.view.properties.title"));
		ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
		String viewName = viewPropertiesForm.getViewName();
		// An empty name gets only the general error, not a field-specific message.
		if(viewName == null || viewName.length() == 0)
		{
			setGeneralError(request);
			return mapping.findForward("general.error");
		}
		// The string overload requires a non-null view type, so a form without a type fails here.
		setViewTypeLabel(viewPropertiesForm, request);
		BacViewModel bacViewModel;
		try
		{
			bacViewModel = viewManagerAPI.getBacViewModelSkeleton();
			bacViewModel.setName(viewName);
			bacViewModel.setDescription(viewPropertiesForm.getDescription());
			Application apps[] = ApplicationUtils.convertApplicationNamesToIds(viewPropertiesForm.getAssignedApplicationNames());
			bacViewModel.setAssignedApps(apps);
			if(m_log.isDebugEnabled())
			{
				m_log.debug((new StringBuffer("The new view name: ")).append(viewPropertiesForm.getViewName()).toString());
				m_log.debug((new StringBuffer("The new view description: ")).append(viewPropertiesForm.getDescription()).toString());
			}
			boolean bIsNameExists = viewManagerAPI.isBacViewNameExist(viewName, "VM", request.getSession());
			if(bIsNameExists)
			{
				// The application list is refilled so the redisplayed form has its options again.
				setAssignedApplications(viewPropertiesForm, request);
				m_log.debug("The view name already exists");
				setViewNameExistsError(request);
				return mapping.findForward("load.success");
			}
		}
		catch(ViewManagerException ex)
		{
			setAssignedApplications(viewPropertiesForm, request);
			m_log.error("Fail to create instance view - Caught exception from view manager", ex);
			setGeneralError(request);
			return mapping.findForward("create.properties.error");
		}
		// Any type other than "InstanceView" is built as a pattern view.
		if("InstanceView".equals(viewPropertiesForm.getViewType()))
		{
			bacViewModel.setType(BacViewType.INSTANCE);
			if(m_log.isDebugEnabled())
				m_log.debug("The new view type is instance view");
			// Example: the name "My View-1" filters to "MyView1", giving "IV_MyView1_" followed by
			// the random id.
			String strTqlName = (new StringBuffer("IV_")).append(filterViewNameForTql(viewName)).append("_").append(ViewManagerRandomId.getRandom()).toString();
			bacViewModel.setTqlId(strTqlName);
		} else
		{
			bacViewModel.setType(BacViewType.PATTERN);
			if(m_log.isDebugEnabled())
				m_log.debug("The new view type is pattern view");
			String strTqlName = (new StringBuffer("PV_")).append(filterViewNameForTql(viewName)).append("_").append(ViewManagerRandomId.getRandom()).toString();
			bacViewModel.setTqlId(strTqlName);
			// The tree and graph ids extend the TQL name; for "PV_MyView1_" plus random id r, they
			// are "PV_MyView1_r_tree" and "PV_MyView1_r_graph".
			bacViewModel.setTreeViewId((new StringBuffer(String.valueOf(strTqlName))).append("_tree").toString());
			bacViewModel.setGraphViewId((new StringBuffer(String.valueOf(strTqlName))).append("_graph").toString());
		}
		WebSessionState.getInstance(request).setBacViewModel(bacViewModel);
		if(m_log.isDebugEnabled())
			m_log.debug("Leave create view properties");
		// Reads the caller that displayNewView stored in the session, so the "ITUNewView" flow
		// gets its own forward.
		String app = (String)request.getSession().getAttribute("callerApp");
		if(app != null && "ITUNewView".equals(app))
			return mapping.findForward("itu.create.iv");
		else
			return mapping.findForward("create.properties.success");
	}

	/**
	 * Each error helper saves a single message under the "errors" property with saveErrors,
	 * replacing any messages already saved on the request.
	 */
	protected void setViewNameExistsError(HttpServletRequest request)
	{
		ActionMessages am = new ActionMessages();
		am.add("errors", new ActionMessage("vm.view.name.exists.error"));
		saveErrors(request, am);
	}

	protected void setUnpermittedOperationError(HttpServletRequest request)
	{
		ActionMessages am = new ActionMessages();
		am.add("errors", new ActionMessage("vm.edit.view.properties.unpermitted"));
		saveErrors(request, am);
	}

	protected void setGeneralError(HttpServletRequest request)
	{
		ActionMessages am = new ActionMessages();
		am.add("errors", new ActionMessage("vm.general.error.message"));
		saveErrors(request, am);
	}

	/**
	 * Sets the label from the form's type string; values other than "InstanceView" and
	 * "PatternView" leave the label unchanged, and a null type throws.
	 */
	protected void setViewTypeLabel(ViewPropertiesForm viewPropertiesForm, HttpServletRequest request)
	{
		if(viewPropertiesForm.getViewType().equals("InstanceView"))
			viewPropertiesForm.setViewTypeLabel(getResources(request, "vm.App").getMessage("vm.view.type.instance.view"));
		else
		if(viewPropertiesForm.getViewType().equals("PatternView"))
			viewPropertiesForm.setViewTypeLabel(getResources(request, "vm.App").getMessage("vm.view.type.pattern.view"));
	}

	/**
	 * Sets the label from the stored enum type with the same message keys; any other type leaves
	 * the label unchanged.
	 */
	protected void setViewTypeLabel(BacViewType viewType, ViewPropertiesForm viewPropertiesForm, HttpServletRequest request)
	{
		if(viewType == BacViewType.INSTANCE)
			viewPropertiesForm.setViewTypeLabel(getResources(request, "vm.App").getMessage("vm.view.type.instance.view"));
		else
		if(viewType == BacViewType.PATTERN)
			viewPropertiesForm.setViewTypeLabel(getResources(request, "vm.App").getMessage("vm.view.type.pattern.view"));
	}

	/**
	 * Loads every application from AssignToApplications into the form as the selectable options.
	 */
	protected void setAssignedApplications(ViewPropertiesForm viewPropertiesForm, HttpServletRequest request)
	{
		AssignToApplications applications = AssignToApplications.getInstance();
		viewPropertiesForm.setApplications(applications.getApplications());
	}

	/**
	 * Keeps only the characters Character.isLetterOrDigit accepts, including non-ASCII letters; a
	 * name with none yields an empty string, giving a TQL name like "PV__" followed by the random
	 * id.
	 */
	protected String filterViewNameForTql(String userViewName)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < userViewName.length(); i++)
		{
			char ch = userViewName.charAt(i);
			if(Character.isLetterOrDigit(ch))
				sb.append(ch);
		}

		return sb.toString();
	}

	/**
	 * Returns the folder id of the view currently open in view traverse, or null if any step
	 * throws; the exception is only logged.
	 */
	private String getCurrentVtIncluderFolder(HttpServletRequest request)
	{
		String folderId = null;
		try
		{
			VTViewController vtViewControl = VTViewsController.getVTViewController(request.getSession());
			String currentVtId = vtViewControl.getView().getID().getWrappedAsString();
			ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
			folderId = viewManagerAPI.getFolderId(currentVtId, request.getSession());
		}
		catch(Exception e)
		{
			m_log.error("Error while retreving the root id for the folder tree", e);
		}
		return folderId;
	}

	/**
	 * Static logger shared by all dispatch methods and instances.
	 */
	private static final Log m_log = LogFactory.getEasyLog(ViewManagementMultiAction.class);

}
