/*
 * Prepares the page for the currently selected application. It picks the view for the
 * "vt_navigator" session state, stores the application id and a context menu handler configured
 * for that application in the form, writes state cookies from the session state, and forwards to
 * "success". setView runs first, so any view id change it makes is already in the session state
 * passed to the cookie writer.
 */
package com.melsaro.am.vt.web.actions.vtSiteTemplate;

import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.contextMenu.FileConfiguredContextMenuHandler;
import com.melsaro.am.vt.web.forms.vtSiteTemplate.VtIncluderForm;
import com.melsaro.am.vt.web.ha.VtHAUtil;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.am.vt.web.util.VmUtil;
import com.melsaro.am.vt.web.util.VtUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class that populates the vtIncluder Form With relevant data and forward
 * to the vtIncluderPage.
 */
public class VtIncluderAction extends Action {

	private static  Log log = LogFactory.getEasyLog(VtIncluderAction.class);

    public final ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response)
	throws Exception {
            if ( log.isDebugEnabled() ) {
                log.debug("Enter execute");
            }

        VtIncluderForm vtForm = (VtIncluderForm) form;

		// Retrieve the selected application
        String selectedApplicationId = ApplicationsFramework.getSelectedApplication(request.getSession()).getId();
		setView(request, selectedApplicationId);
		vtForm.setApplicationId(selectedApplicationId);

        //context menu handler
		vtForm.setContextMenuHandler(new FileConfiguredContextMenuHandler(selectedApplicationId));
		
		// Uses the same session state key as setView, so it sees the view id chosen there.
		VTSessionState selection = VTSessionState.getInstance(request, "vt_navigator");
		VtHAUtil.setVtStateCookies(selection, response);

        if ( log.isDebugEnabled() ) {
            log.debug("Leave execute");
        }
        return mapping.findForward("success");
	}

	/**
	 * Chooses the view in three steps. A current view id that is not assigned to the application
	 * is reset both in the view manager and in the session state. With no current view id, the
	 * user's last view id is tried and kept if it is assigned. Finally, if the session state still
	 * has no view id, the default view is kept when it is assigned to the application; otherwise
	 * the state is left without a view.
	 */
	private void setView(HttpServletRequest request, String selectedAppId) {
		VTSessionState selection = VTSessionState.getInstance(request, "vt_navigator");
		String viewId = selection.getViewId();
        boolean found = false;
		// Null and empty strings both count as having no current view.
		if(viewId != null && viewId.length() != 0) {
			found = VmUtil.isViewAssignedToApp(viewId,selectedAppId,request.getSession());
			if(!found){
				//the view is not assigned to the selected app
				VTViewManager viewManager = VtUtil.getVTViewManager("vt_navigator", request.getSession());
				viewManager.resetView();
				selection.resetViewId();
            }
		}else{
			// attempt to get the last user's session view
			viewId = getUserLastSessionViewId(request.getSession());
            if (viewId == null && log.isDebugEnabled()) {
                log.debug("The last view id was not found");
            }
			// An empty stored id is treated like a missing one, except that only the null case
			// gets the debug message above.
			if(viewId != null && viewId.length() > 0){
				found = VmUtil.isViewAssignedToApp(viewId,selectedAppId,request.getSession());
				if(found) {
					selection.setViewId(viewId);					
				}
			}
		}

		// attempt to get default view
		if(selection.getViewId() == null){
			// The default view id is checked against the application like any other id; it is not
			// assumed to be assigned.
			viewId = VmUtil.getDefaultViewId(request.getSession());
			found = VmUtil.isViewAssignedToApp(viewId,selectedAppId,request.getSession());
			if(found){
				selection.setViewId(viewId);				
			}
		}
	}

	/**
	 * Looks up the "vt_userLastViewId" user property. Any throwable from the lookup is logged and
	 * turned into null, so setView moves on to the default view.
	 */
	private String getUserLastSessionViewId(HttpSession session) {
		String id = null;
		try {
			id = AmCommon.getUserProp(session, "vt_userLastViewId");
		} catch (Throwable th) {
            log.error("View Traverse Failed to retrieve last user's view due to problems in UsersTBP", th);
			return null;
		}

		return id;
	}
}
