/*
 * Copies a view into the folder selected in the session, gives the copy a name not already in use
 * and, for instance views, also copies their pattern through InstanceViewManager. execute takes
 * the source view id from ViewPropertiesForm and the folder and ViewManagerAPI from
 * WebSessionState. getCloneViewName must run before cloneBacView, which takes the chosen name.
 * Every path, success or failure, stores a VmMessage in the session state and returns the
 * "success" forward, so the next page shows the outcome once.
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.BacViewType;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.BacViewNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.UnpermittedBacViewOperationException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewmanagerui.InstanceViewManager;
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
import org.apache.struts.util.MessageResources;

public class CloneViewAction extends Action
{
    private static final Log m_log = LogFactory.getEasyLog(CloneViewAction.class);

    /**
     * Clone the requested view into the selected folder under a unique name.
     *
     * @param mapping
     * @param actionForm
     * @param request
     * @param response
     * @return the "success" forward, with the outcome set as the display message
     */
    public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
                                 HttpServletRequest request, HttpServletResponse response)
    {
        if (m_log.isDebugEnabled())
        {
            m_log.debug("Enter clone view");
        }
        
        ViewPropertiesForm vpform = (ViewPropertiesForm)actionForm;
        // The selected folder id is passed unchanged as the clone's target folder, including null
        // when no folder has been selected.
        String strSelectedFolderId    = WebSessionState.getInstance(request).getSelectedFolder();
        String originalViewID = vpform.getViewId();
        HttpSession session = request.getSession();

        if (m_log.isDebugEnabled())
        {
            m_log.debug("The the requested view to clone is " + originalViewID + " in folder " +  strSelectedFolderId);
        }

        // Declared outside the try so the name-exists handler can log it; it stays null if the
        // failure comes before a name is chosen.
        String cloneViewName = null;
        try
        {
            // getViewManagerAPI returns null when the API cannot be created. The next call then
            // throws NullPointerException, which only the final catch of Exception handles, and
            // the user sees the generic clone failure message.
            ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();

            //Clone the original view but re-name it
            BacViewModel originalViewModel = viewManagerAPI.getBacViewModel(originalViewID, session);

            if (m_log.isDebugEnabled())
            {
                m_log.debug("The name of the view to copy is " + originalViewModel.getName());
            }

            String originalViewName = originalViewModel.getName();
            cloneViewName = getCloneViewName(originalViewName, viewManagerAPI, request);

            //Clone the view
            String clonedViewID = viewManagerAPI.cloneBacView(originalViewID, strSelectedFolderId, cloneViewName, false, true, session);

            if (m_log.isDebugEnabled())
            {
                m_log.debug("clone view succeeded. the new view id is " + clonedViewID);
            }

            //Verify if this is an Instance View and duplicate the pattern
            if (originalViewModel.getType() == BacViewType.INSTANCE)
            {
                if (m_log.isDebugEnabled())
                {
                    m_log.debug("The cloned view is instance view - modify the pattern with the new view id");
                }

                //get the cloned view
                BacViewModel clonedBacViewModel = viewManagerAPI.getBacViewModel(clonedViewID, session);
                // The pattern copy needs the clone's TQL id, so the cloned model is read back only
                // after cloneBacView has created it. A failure at this point falls into a catch
                // after the view copy already exists, and that copy is not removed.
                InstanceViewManager ivm = new InstanceViewManager();
                ivm.cloneInstanceView(originalViewID, clonedViewID, clonedBacViewModel.getTqlId(), WebSessionState.getInstance(request));

                if (m_log.isDebugEnabled())
                {
                    m_log.debug("Clone instance view succeeded");
                }
            }

            if (m_log.isDebugEnabled())
            {
                m_log.debug("The view id " + originalViewID + " was successfully cloned. The new view id is=" + clonedViewID);
            }
        }catch (BacViewNameAlreadyExistException ex)
        {
            // The four handlers differ only in the log text; each shows the same
            // "vm.clone.operation.failed" message as an error and forwards to "success". The
            // specific view manager exceptions are caught before ViewManagerException and
            // Exception so their own handlers run.
            m_log.error("Caught exception from view manager - the folder name already exists cloneViewName=" + cloneViewName, ex);

            String strMsg = getResources(request, "vm.App").getMessage("vm.clone.operation.failed");

            VmMessage message = new VmMessage(strMsg, true);
            WebSessionState.getInstance(request).setDisplayMessage(message);

            return mapping.findForward("success");
        }
        catch (UnpermittedBacViewOperationException ex)
        {
            m_log.error("Caught exception from view manager", ex);

            String strMsg = getResources(request, "vm.App").getMessage("vm.clone.operation.failed");

            VmMessage message = new VmMessage(strMsg, true);
            WebSessionState.getInstance(request).setDisplayMessage(message);

            return mapping.findForward("success");
        }
        catch (ViewManagerException ex)
        {
            m_log.error("Caught exception from view manager", ex);

            String strMsg = getResources(request, "vm.App").getMessage("vm.clone.operation.failed");

            VmMessage message = new VmMessage(strMsg, true);
            WebSessionState.getInstance(request).setDisplayMessage(message);

            return mapping.findForward("success");
        }
        catch (Exception ex)
        {
            m_log.error("Caught unkowen exception from view manager", ex);

            String strMsg = getResources(request, "vm.App").getMessage("vm.clone.operation.failed");

            VmMessage message = new VmMessage(strMsg, true);
            WebSessionState.getInstance(request).setDisplayMessage(message);

            return mapping.findForward("success");
        }

        // Reached only when the whole try block finished without an exception.
        String strMsg = getResources(request, "vm.App").getMessage("vm.clone.operation.completed.successfully");

        VmMessage message = new VmMessage(strMsg, false);
        WebSessionState.getInstance(request).setDisplayMessage(message);

        return mapping.findForward("success");
    }

    /**
     * Returns a valid clone view name that does not exist on the server side.
     * @param originalViewName
     * @param viewManagerAPI
     * @param request
     * @return a clone view name that is not in use
     * @throws ViewManagerException
     */
    protected String getCloneViewName(String originalViewName, ViewManagerAPI viewManagerAPI, HttpServletRequest request) throws ViewManagerException
    {
        // Retrieve the default clone view name from the resource bundle
        MessageResources mr = getResources(request, "vm.App");
        // The first candidate is the bundle pattern "vm.clone.view.name" with the original name as
        // its only argument.
        String cloneViewName = mr.getMessage("vm.clone.view.name", originalViewName);

        if (m_log.isDebugEnabled())
        {
            m_log.debug("The clone view name is " + cloneViewName);
        }

        //Verify that this is a unique view name
        boolean isViewNameExist = viewManagerAPI.isBacViewNameExist(cloneViewName, "VM", request.getSession());

        //if this is not a unique clone view name, then try numbered names until an unused one is found
        int replicatID = 2;
        // Each pass asks the server whether the name exists under "VM". For example, if the first
        // candidate and the duplicate name with 2 both exist, the loop tries 3 and returns that
        // name once the server reports it unused. The loop has no upper bound, and exceptions from
        // isBacViewNameExist propagate to execute.
        while (isViewNameExist)
        {
            if (m_log.isDebugEnabled())
            {
                m_log.debug("The clone view name " + cloneViewName + " already exists.");
            }

            // The duplicate pattern gets the counter as argument {0} and the original name as {1}.
            cloneViewName = mr.getMessage("vm.clone.view.duplicate.name", new Integer(replicatID), originalViewName);

            if (m_log.isDebugEnabled())
            {
                m_log.debug("The clone view name is " + cloneViewName);
            }

            //try a new name
            isViewNameExist = viewManagerAPI.isBacViewNameExist(cloneViewName, "VM", request.getSession());
            // Incremented after the check, so the next pass builds the name for the following
            // number.
            replicatID++;
        }

        return cloneViewName;
    }
}
