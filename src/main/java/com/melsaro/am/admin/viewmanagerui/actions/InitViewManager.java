/*
 * Struts action that starts a view manager session and picks the page to show next. It records the
 * caller app in the HTTP session, creates a ViewManagerAPI or reuses the one already held in
 * WebSessionState, and stores it back. It then uses that API to cache the root folder's BacView id
 * and the add-view permission, and caches the session's user data in the same state. Every failure
 * goes to the "error" forward with a generic message; otherwise an ITU-specific forward or
 * "success" is returned.
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.ViewManagerApiFactory;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerApiCreateException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.session.BasicUserData;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class InitViewManager extends Action {

	private final static Log m_log = LogFactory.getEasyLog(InitViewManager.class);

	public InitViewManager() {
		super();
	}

	public ActionForward execute(ActionMapping mapping, 
								 ActionForm form, 
								 HttpServletRequest request,
								 HttpServletResponse response)
		{

		if (m_log.isDebugEnabled()) m_log.debug("Enter InitViewManager");

        // Stays null unless callerApp exactly matches one of the two ITU values; for example
        // callerApp=ITUNewView selects "ITU.New.View".
        String ITUForward = null;
			
		try
		{
            String app = request.getParameter("callerApp");
            if(app != null)
            {
                // if param callerApp is ITUEditView or ITUNewView remember the matching forward.
                // The caller app is stored in the session, overriding any value that was set before.
                if("ITUEditView".equals(app))
                    ITUForward = "ITU.Edit.View";
                // Any other non-null callerApp is still stored in the session below, but the
                // forward stays "success".
                if("ITUNewView".equals(app))
                    ITUForward = "ITU.New.View";
                request.getSession().setAttribute("callerApp", app);
            }
            else
            {
                // we are coming from any other place other than ITU. no need to redirect so remove.
                request.getSession().removeAttribute("callerApp");
            }

			ViewManagerAPI viewManagerAPI;
			// The API is created only once for the session state and reused on later requests, so
			// it must be stored before anything reads it.
			if (!WebSessionState.getInstance(request).isViewManagerCreated())
			{
				if (m_log.isDebugEnabled()) m_log.debug("ViewManagerAPI was not found in the web state.");

				// Get the view manager API via the API factory
				viewManagerAPI = ViewManagerApiFactory.createViewManagerAPI();
			
				// Add the view manager API to the session state
				WebSessionState.getInstance(request).setViewManagerAPI(viewManagerAPI);

				if (m_log.isDebugEnabled()) m_log.debug("ViewManagerAPI created successfully");
			}
			else
			{
				if (m_log.isDebugEnabled()) m_log.debug("ViewManagerAPI was found in the web state.");
				
				// Get the view manager API from the session state
				viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();				
			}
			
			// Get the BacView ID of the root folder. (we cache it in the WebSessionState)
			if (m_log.isDebugEnabled()) m_log.debug("Call getFoldersBacViewId for context='VM' root folder name ='root'");
			// Uses the fixed context "VM" and folder name "root"; a ViewManagerException here
			// skips all later caching and goes to the error forward.
			String strCmdbId = viewManagerAPI.getFoldersBacViewId("VM", "root",request.getSession());
			WebSessionState.getInstance(request).setFoldersBacViewId(strCmdbId);
			
			// Cache the value of viewManagerAPI.isAddBacViewAllowed() which is per session (permissions).
			boolean bIsAddBacViewAllowed = viewManagerAPI.isAddBacViewAllowed(request.getSession());
			// Re-read on every run of this action, so a permission change takes effect the next
			// time the view manager is opened.
			WebSessionState.getInstance(request).setAddBacViewAllowed(bIsAddBacViewAllowed);
			if (m_log.isDebugEnabled()) m_log.debug("Caching isAddBacViewAllowed with value " + bIsAddBacViewAllowed);

            // store the BasicUserData in web state
            BasicUserData basicUserData = getUserData(request.getSession());
            // No "user_settings" attribute in the session ends on the error page, although the
            // folder id and permission are already cached by then.
            if(basicUserData == null) {
                m_log.error("Can not create SessionUserData");
                ActionMessages am = new ActionMessages();
                am.add("", new ActionMessage("vm.general.error.message"));
                saveErrors(request, am);
                return mapping.findForward("error");
            }
            WebSessionState.getInstance(request).setBasicUserData(basicUserData);
			if (m_log.isDebugEnabled()) m_log.debug("getFoldersBacViewId returned " + strCmdbId);
		}
        catch (ViewManagerApiCreateException e)
        {
            // Reached when a ViewManagerApiCreateException is thrown in the try block; the user
            // sees only vm.general.error.message.
            m_log.error("Can not create m_viewManagerAPI", e);
            ActionErrors ae = new ActionErrors();
            ActionMessages am = new ActionMessages();
            am.add("", new ActionMessage("vm.general.error.message"));
            saveErrors(request, am);
            return mapping.findForward("error");

        }
        catch(ViewManagerException e)
        {
            // Same user-facing message as the creation failure; only the log text tells the two
            // apart.
            m_log.error("Can not get the root folders BacView id", e);
            ActionErrors ae = new ActionErrors();
            ActionMessages am = new ActionMessages();
            am.add("", new ActionMessage("vm.general.error.message"));
            saveErrors(request, am);
            return mapping.findForward("error");
        }
        // Only reached when no error path has returned, so an ITU caller is sent back to its edit
        // or new view page.
        if( ITUForward != null )
        {
            return mapping.findForward(ITUForward);
        }
		return mapping.findForward("success");
	}
	/**
	 * Reads the "user_settings" session attribute as SessionUserData and returns null when it is
	 * absent.
	 */
	private BasicUserData getUserData(HttpSession session) {
        SessionUserData data = (SessionUserData)session.getAttribute( "user_settings" );
        if(data == null)
            return null;
        return data;
    }
}
