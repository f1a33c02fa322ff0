package com.melsaro.am.vt.web.examples.forms;

import org.apache.struts.action.ActionForm;

/**
 * Holds the ids of the nodes preselected in the example tree.
 */
public class SelectedNodesForm extends ActionForm {
    /**
     * Null until Struts fills the form from the request.
     */
    private String[] nodeIds;

    public String[] getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(String[] nodeIds) {
        this.nodeIds = nodeIds;
    }
}
