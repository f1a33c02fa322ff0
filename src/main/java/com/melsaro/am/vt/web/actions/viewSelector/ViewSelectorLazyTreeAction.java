/*
 * Supplies the lazy tree superclass with the model for the view selector tree. The tree id from
 * the request is mapped to a vt id, and that id's session state provides the applications,
 * selected context and operation used to build the model. When the configured views handler is the
 * mock class, no model is built and null is returned. A failure while building the model also
 * yields null after it is logged.
 */
package com.melsaro.am.vt.web.actions.viewSelector;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeAction;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel;
import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.VTWebHelper;
import com.melsaro.am.vt.web.model.viewSelector.ViewSelectorLazyTreeModel;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import javax.servlet.http.HttpServletRequest;

public class ViewSelectorLazyTreeAction extends LazyTreeAction 
{
	private static  Log log = LogFactory.getEasyLog(ViewSelectorLazyTreeAction.class);
    
	protected LazyTreeModel getModel(HttpServletRequest request) 
	{
		ViewSelectorLazyTreeModel model = null;		
		if (log.isDebugEnabled()) {
			log.debug("Enter getModel");			
		}
		
		try {
			
			String lazyTreeId = getTreeId(request);
			String vtId = VTWebHelper.selectorLazyTreeIdToVtId(lazyTreeId);
			
			// In mock mode the model stays null, so the method returns null without touching
			// session state.
			if (isMock() == false) {

				VTSessionState selection = VTSessionState.getInstance(request, vtId);

				Application[] apps = selection.getViewManagerApplications();
				String selectedApp = selection.getViewManagerContext();				
				TopazOperation vmTopazOperation = selection.getViewManagerTopazOperation();
				
				model = new ViewSelectorLazyTreeModel(vtId, selectedApp, apps, vmTopazOperation, request, getResources(request, "vt"));	
			}
		}
		catch (Throwable th) {
			log.error("Failed to create view selector lazy tree model", th);
			// Returning here skips the leave debug message; callers get null, as in mock mode.
			return null;
		}
		
		if ( log.isDebugEnabled() ) {
			log.debug("Leave getModel");
		}
		return model;		
	}
	
	/**
	 * Reads the views handler class name property with an empty-string default, so a missing
	 * property counts as not mock. Only an exact match with the mock class name returns true.
	 */
	private boolean isMock() {
		String vtViewHandlerClassName = VTUtils.getProperty("viewtraverse.viewshandler.class.name", "");
		if (vtViewHandlerClassName.equals("com.melsaro.am.admin.viewtraverse.data.mock.ViewsHandlerMock"))
			return true;
		
		return false;
	}
}
