/*
 * Builds the grid rows for the instance view editor from the session's InstanceViewState. Each
 * displayed regular and recursive element becomes a map of name, id and type in the request
 * attribute "webGrid_data". "IV_HasChanges" is set to true when there are pending additions or
 * removals, or when the held view has no id yet. Control then goes to the "IV.success" forward.
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanagerui.InstanceViewState;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DisplayInstanceViewAction extends Action
{

    private static Log m_log = LogFactory.getEasyLog(DisplayInstanceViewAction.class);


    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {

        if (m_log.isDebugEnabled())
        {
            m_log.debug("Enter display instance view");
        }

        // getInstanceViewState creates an empty state on first use, so a session without one gets
        // no rows instead of a null state.
        InstanceViewState instanceViewState = WebSessionState.getInstance(request).getInstanceViewState();

        Map displayedRegular = instanceViewState.getDisplayedRegularElements();
        Map displayedRecursive = instanceViewState.getDisplayedRecursiveElements();
        // build the grid rows from the displayed elements
        Collection model = new ArrayList();

        if (m_log.isDebugEnabled())
        {
            m_log.debug("Found " + (displayedRegular.size() + displayedRecursive.size()) + " to display");
        }

        // Keys are element ids and values are display names. Regular rows come before recursive
        // rows, and within each group the order follows the map's iteration order.
        for(Iterator i =  displayedRegular.keySet().iterator(); i.hasNext();)
        {
            Map tmp = new HashMap();
            String key = (String)i.next();
            tmp.put("nodeName", displayedRegular.get(key));
            tmp.put("nodeID", key);
            tmp.put("nodeType", "IvRegularType");
            model.add(tmp);
        }


        for(Iterator i =  displayedRecursive.keySet().iterator(); i.hasNext();)
        {
            Map tmp = new HashMap();
            String key = (String)i.next();
            tmp.put("nodeName", displayedRecursive.get(key));
            tmp.put("nodeID", key);
            // The type tag is the only field that tells a subtree row from a regular row with the
            // same name and id.
            tmp.put("nodeType", "IvSubTreeType");
            model.add(tmp);
        }

        request.setAttribute("webGrid_data", model);

        // The flag is only ever set to true; when nothing changed, the attribute is left unset
        // rather than set to false.
        if (instanceViewState.getRemovedRegularElements().size() > 0 ||
                instanceViewState.getRemovedRecursiveElements().size() > 0 ||
                instanceViewState.getAddedRegularElements().size() > 0 ||
                instanceViewState.getAddedRecursiveElements().size() > 0)
        {
            request.setAttribute("IV_HasChanges", new Boolean(true));
        }

        // a view without an id has not been saved yet, so it counts as changed
        BacViewModel bacViewModel = WebSessionState.getInstance(request).getBacViewModel();
        // No view model may be held in the session, for example after removeObjects
        // has run.
        String viewID = (bacViewModel != null) ? bacViewModel.getId() : null;
        // This check can set the same attribute again, which only writes true once more. A null
        // model adds no change flag.
        if(bacViewModel != null && viewID == null)
            request.setAttribute("IV_HasChanges", new Boolean(true));


        return mapping.findForward("IV.success");

    }
}
