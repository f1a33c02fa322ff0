/*
 * Struts action that lists the views in the folder currently selected in WebSessionState. It uses
 * the ViewManagerAPI held in that state, which InitViewManager stores. Each view becomes a map of
 * strings (id, type code, localized type label, name, description and three permission flags). The
 * rows are collected under the request attribute "data". Failures are turned into a localized
 * "displayError" message instead, and the action always forwards to "success".
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.BacViewType;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
* This action is responsible for getting all views stored under
* a specific folder.
* 
*/
public class ListFolderViewsAction extends Action
{
   /**
	* The logger for this class.
	*/
	private Log m_log = LogFactory.getEasyLog(ListFolderViewsAction.class);

   /* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response)
	{
		if (m_log.isDebugEnabled()) m_log.debug("Enter ListFolderViewsAction.");

		HttpSession session = request.getSession();
        // May be null when no folder is selected; the list then stays empty.
        String strSelectedFolderId = WebSessionState.getInstance(request).getSelectedFolder();
        if(m_log.isDebugEnabled())
        {
            if (strSelectedFolderId != null)
            {
                m_log.debug("The selected folder id is : " + strSelectedFolderId);
            }
            else
            {
                m_log.debug("No seletced folder");
            }
        }
        // Starts empty, so a null folder or a null result from getViews still yields an empty
        // "data" list rather than a missing attribute.
        Collection<Map<String, String>> data = new ArrayList<Map<String, String>>();


		try
		{
			if (strSelectedFolderId != null)
			{
				// Get all the views in the folder
				ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
                // Requests the folder's views with TopazOperation.VIEW and passes the HTTP
                // session.
                BacViewModel [] bacViews = viewManagerAPI.getViews(strSelectedFolderId,TopazOperation.VIEW,session);

                if (null!=bacViews)
                {
                    if (m_log.isDebugEnabled()) {m_log.debug("The number of views in the folder is " +bacViews.length);}
                    BacViewModel bacView = null;
                    for (int i = 0; i<bacViews.length;i++)
                    {
                        bacView = bacViews[i];
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("viewId", bacView.getId());
                        String strType = null;
                        String viewTypeLabel = null;
                        // Any type other than INSTANCE falls into the pattern branch.
                        if (bacView.getType()==BacViewType.INSTANCE)
                        {
                            strType = "InstanceView";
                            // Labels come from the "vm.App" message resources, while strType keeps
                            // a fixed code for the page to test.
                            viewTypeLabel = this.getResources(request, "vm.App").getMessage("vm.view.type.instance.view");
                        }
                        else
                        {
                            strType = "PatternView";
                            viewTypeLabel = this.getResources(request, "vm.App").getMessage("vm.view.type.pattern.view");
                        }
                        row.put("viewType", strType);
	                    row.put("viewTypeLabel", viewTypeLabel);
                        row.put("name", bacView.getName());
                        row.put("description", bacView.getDescription());
						// String concatenation turns each boolean into "true" or "false".
						row.put("isDeletable", "" + bacView.isDeletable());
						row.put("isChangeAllowed", "" + bacView.isChangeAllowed());
						row.put("isDeleteAllowed", "" + bacView.isDeleteAllowed());
						data.add(row);
                    }
                }

			}

			// Set only on success; after any caught exception "data" is absent and "displayError"
			// is set instead.
			request.setAttribute("data", data);
		}
		catch (NoSuchFolderException e)
		{
			// A deleted folder is logged at info level rather than as an error, and gets its own
			// vm.no.such.folder.error message.
			m_log.info("The folder " + strSelectedFolderId + " has been deleted", e);
			String strError = this.getResources(request, "vm.App").getMessage("vm.no.such.folder.error");
			request.setAttribute("displayError", strError);
		}
		catch (ViewManagerException e)
		{
			m_log.error("Caught exception from view manager", e);
			String strError = this.getResources(request, "vm.App").getMessage("vm.fail.to.get.view.list");
			request.setAttribute("displayError", strError);
		}
		catch (Exception e)
		{
			// Catches anything else, including runtime exceptions from inside the loop, and shows
			// the same message as a view manager failure.
			m_log.error("Caught unknown exception", e);
			String strError = this.getResources(request, "vm.App").getMessage("vm.fail.to.get.view.list");
			request.setAttribute("displayError", strError);
		}

		// Same forward in every case, so the page must check for "displayError".
		return mapping.findForward("success");
	}	
}
