/*
 * Struts action that marks one fixed node id, "10005", as preselected on its SelectedNodesForm and
 * forwards to the success mapping.
 */
package com.melsaro.am.vt.web.examples.actions;

import com.melsaro.am.vt.web.examples.forms.SelectedNodesForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectNodesAction extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
  	// Set preselected nodes
    String[] nodesIds = {"10005"};
    // The cast requires the mapping to bind a SelectedNodesForm; otherwise a ClassCastException
    // ends the request.
    SelectedNodesForm myForm = (SelectedNodesForm)form;
    myForm.setNodeIds(nodesIds);
    return mapping.findForward("success");
  }
}
