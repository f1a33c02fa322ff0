/*
 * Serves one Struts request that edits the list of post-processing key/value parameters kept in
 * the session under "menuItemPostParameters". doPerform branches on the form's inherited target
 * action. "submit" writes the key and value into that list and forwards to "refresh". "None"
 * forwards to "refresh" with no change. Any other value prepares a form for display and forwards
 * to "success". A parameter index of "-1" means a new entry; any other index is a position in the
 * session list, which must already exist, since nothing here creates it.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menuItems;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.am.bac.repositories.frontend.utils.KeyValueContainer;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MenuItemPostParamAction extends BaseEntityAction {

    private static final Log _log = LogFactory.getEasyLog(MenuItemPostParamAction.class);

    public MenuItemPostParamAction() {
        super();
    }

    public ActionForward doPerform
            ( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
            throws IOException, ServletException, RepositoriesUIException {

        _log.debug("MenuItemPostParamAction doPerform ");

        // Rejects null and any other form type before the cast below, so the cast cannot fail.
        if (form == null || !(form instanceof MenuItemPostParamForm)) {
            _log.error("base form is null");
            throw new RepositoriesUIException("Base form is null");
        } else {

            MenuItemPostParamForm menuItemPostParamForm = (MenuItemPostParamForm)form;

            String menuItemPostParamIndex = menuItemPostParamForm.getParameterIndex();
            _log.debug("menuItemPostParamIndex = " + menuItemPostParamIndex);

            String sTargetAction = menuItemPostParamForm.getTargetAction();
            _log.debug("sTargetAction = " + sTargetAction);

            // equals is called on the target action directly, so the action must be non-null. The
            // match is case-sensitive, so "Submit" falls through to the display branch.
            if (sTargetAction.equals("submit")) {
                saveMenuItemPostParam(menuItemPostParamForm,request);
                return mapping.findForward("refresh");
            } else if (sTargetAction.equals("None")) {
                return mapping.findForward("refresh");
            } else {

                // For index "-1", a fresh form replaces the submitted one and drops whatever was
                // posted with it. The result has a null key, a null value and index "-1".
                if (menuItemPostParamIndex.equals("-1")) {
                    menuItemPostParamForm = initForm();
                } else {
                    menuItemPostParamForm = initFormForEdit(menuItemPostParamIndex, menuItemPostParamForm, request);
                }

                request.setAttribute("menuItemPostParamForm", menuItemPostParamForm);

                _log.debug("MenuItemPostParamAction findForward(success)");
                return mapping.findForward("success");
            }

        }


    }


    /**
     * Builds a blank form. If anything throws, the error is logged and null is returned, and
     * doPerform then puts that null on the request.
     */
    public MenuItemPostParamForm initForm() {
        _log.debug("MenuItemPostParamForm initForm");

        MenuItemPostParamForm menuItemPostParamForm = null;

        try {
            menuItemPostParamForm = new MenuItemPostParamForm();

            menuItemPostParamForm = initReadOnlyFields(menuItemPostParamForm);

        } catch (Exception ee) {

            _log.error("Exception", ee);
        }

        _log.debug("finish MenuItemPostParamForm initForm");

        return menuItemPostParamForm;
    }

    /**
     * Copies the list entry at the given index into the submitted form. Any exception, such as a
     * non-numeric index, an index out of range or a missing list, is logged and swallowed. Since
     * setTargetAction runs first, a failed lookup still returns the form marked "edit" with its
     * earlier key and value.
     */
    public MenuItemPostParamForm initFormForEdit(String menuItemPostParamIndex, MenuItemPostParamForm menuItemPostParamForm, HttpServletRequest request) {
        _log.debug("MenuItemPostParamForm initFormForEdit");

        try {

            menuItemPostParamForm = initReadOnlyFields(menuItemPostParamForm);

            menuItemPostParamForm.setTargetAction("edit");

            ArrayList menuItemPostParams = (ArrayList)request.getSession().getAttribute("menuItemPostParameters");

            // For example, "2" parses to 2 and selects the third KeyValueContainer.
            int iMenuItemPostParamIndex = new Integer(menuItemPostParamIndex).intValue(); // Index of the postParam to edit
            KeyValueContainer menuItemPostParam = (KeyValueContainer)menuItemPostParams.get(iMenuItemPostParamIndex);

            menuItemPostParamForm.setKey(menuItemPostParam.getKey());
            menuItemPostParamForm.setValue(menuItemPostParam.getValue());

        } catch (Exception ee) {
            _log.error("Exception", ee);
        }

        _log.debug("finish MenuItemPostParamForm initFormForEdit");
        return menuItemPostParamForm;
    }

    /**
     * Index "-1" appends a new KeyValueContainer; any other index overwrites the entry at that
     * position. Nothing here catches exceptions, so a bad index or a missing list propagates out
     * of doPerform.
     */
    public void saveMenuItemPostParam(MenuItemPostParamForm menuItemPostParamForm, HttpServletRequest request) {
        _log.debug("saveMenuItemPostParam");

        String menuItemPostParamIndex = menuItemPostParamForm.getParameterIndex();
        _log.debug("menuItemPostParamIndex = " + menuItemPostParamIndex );

        KeyValueContainer menuItemPostParam = new KeyValueContainer(menuItemPostParamForm.getKey(), menuItemPostParamForm.getValue());

        ArrayList menuItemPostParams = (ArrayList)request.getSession().getAttribute("menuItemPostParameters");

        if (menuItemPostParamIndex.equals("-1")) { // add a new parameter
            menuItemPostParams.add(menuItemPostParam);
            _log.debug("add MenuItemPostParam");
        } else { // edit an existing parameter
            // With three entries and index "1", the second entry is replaced and the list still
            // holds three.
            menuItemPostParams.set(new Integer(menuItemPostParamIndex).intValue(), menuItemPostParam);
            _log.debug("set MenuItemPostParam");
        }

        // Puts the list object, already changed in place, back under the same name.
        request.getSession().setAttribute("menuItemPostParameters",menuItemPostParams);

        _log.debug("finish saveMenuItemPostParam");
    }

    /**
     * Returns the form it was given unchanged. Both init methods pass their form through here.
     */
    public MenuItemPostParamForm initReadOnlyFields(MenuItemPostParamForm menuItemPostParamForm) {
        _log.debug("MenuItemPostParamForm initReadOnlyFields");

        _log.debug("finish MenuItemPostParamForm initReadOnlyFields");

        return menuItemPostParamForm;
    }



}
