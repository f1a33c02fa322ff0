/*
 * Collects values passed to setMy_txt in a list, and reset empties it. Struts calls reset before
 * populating the form, so each request starts from an empty list. getMy_txt returns the first
 * collected value, or null when nothing was set.
 */
package com.melsaro.topaz.j2ee.cockpit.forms;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class StamForm extends ActionForm {
    public void setMy_txt(String s) {
        // Each call appends rather than replaces, so several calls keep every value in arrival
        // order.
        list.add(s);
    }
    public ArrayList getList() {
        return list;
    }

    public String getMy_txt() {
        try {
            return list.size() == 0 ? null : (String) list.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    private ArrayList list = new ArrayList();

    public StamForm() {
    }

    public void reset(ActionMapping mapping, HttpServletRequest request) {
        list.clear();
    }
}
