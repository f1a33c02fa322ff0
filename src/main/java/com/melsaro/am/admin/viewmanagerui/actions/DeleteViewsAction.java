/*
 * Deletes the view whose id the ViewPropertiesForm carries, using the session's ViewManagerAPI. It
 * stores a success or failure VmMessage in WebSessionState for the next page, then returns the
 * "success" forward.
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.UndeletableBacViewException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.VmMessage;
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

public class DeleteViewsAction extends Action
{
    private Log m_log = LogFactory.getEasyLog(DeleteViewsAction.class);

    /**
     * Delete a view in the viewManager.
     *
     * @param mapping
     * @param actionForm
     * @param request
     * @param response
     * @return the "success" forward, with the outcome set as the display message
     */
    public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
                                 HttpServletResponse response)
    {
        if (m_log.isDebugEnabled())
        {
            m_log.debug("Enter DeleteViewsAction");
        }

        // Get the view id to delete from the form
        ViewPropertiesForm vpform = (ViewPropertiesForm)actionForm;
        // The id goes to deleteBacView unchanged; there is no null or empty check here.
        String strViewId = vpform.getViewId();

        if (m_log.isDebugEnabled())
        {
            m_log.debug("The view id to delete is " + strViewId);
        }

        try
        {
            HttpSession session = request.getSession();

            // Only view manager exceptions are handled below. Any other exception leaves execute
            // to the Struts framework, including the NullPointerException raised when the API
            // could not be created and getViewManagerAPI returned null.
            ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
            viewManagerAPI.deleteBacView(strViewId, true, session);

            if (m_log.isDebugEnabled())
            {
                m_log.debug("The view id " + strViewId + " was successfully deleted");
            }
        }
        catch (UndeletableBacViewException ex)
        {
            // An undeletable view is logged only at debug level, while other view manager failures
            // are logged as errors. The user gets the same "vm.delete.view.operation.failed" error
            // message in both cases.
            if (m_log.isDebugEnabled())
            {
                m_log.debug("The view id " + strViewId +" was not deleted since it is an undeletable view");
            }

            String strMsg = getResources(request, "vm.App").getMessage("vm.delete.view.operation.failed");

            VmMessage message = new VmMessage(strMsg, true);
            WebSessionState.getInstance(request).setDisplayMessage(message);

            return mapping.findForward("success");
        }
        catch (ViewManagerException ex)
        {
            m_log.error("Could not delete view id " + strViewId, ex);

            String strMsg = getResources(request, "vm.App").getMessage("vm.delete.view.operation.failed");

            VmMessage message = new VmMessage(strMsg, true);
            WebSessionState.getInstance(request).setDisplayMessage(message);

            return mapping.findForward("success");
        }

        // Reached only after deleteBacView returned without an exception.
        String strMsg = getResources(request, "vm.App").getMessage("vm.delete.view.operation.completed.successfully");

        VmMessage message = new VmMessage(strMsg, false);
        WebSessionState.getInstance(request).setDisplayMessage(message);

        return mapping.findForward("success");
    }
}
