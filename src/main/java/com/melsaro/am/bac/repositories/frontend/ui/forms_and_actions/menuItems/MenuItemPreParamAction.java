/*
 * Serves one Struts request that edits the list of pre-processing parameters kept in the session
 * under "menuItemPreParameters", each entry a PreParamContainer with key, value and convert-to.
 * doPerform branches on the inherited target action. "submit" saves the form into the list and
 * forwards to "refresh". "None" forwards to "refresh" with no change. Anything else prepares a
 * display form and forwards to "success". Index "-1" means a new entry, any other index is a list
 * position, and the session list must already exist.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menuItems;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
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

public class MenuItemPreParamAction extends BaseEntityAction {

    private static final Log _log = LogFactory.getEasyLog(MenuItemPreParamAction.class);

    public MenuItemPreParamAction() {
        super();
    }

    public ActionForward doPerform
            ( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
            throws IOException, ServletException, RepositoriesUIException {

        _log.debug("MenuItemPreParamAction doPerform ");

        // Rejects null and any other form type, so the cast below cannot fail.
        if (form == null || !(form instanceof MenuItemPreParamForm)) {
            _log.error("base form is null");
            throw new RepositoriesUIException("Base form is null");
        } else {

            MenuItemPreParamForm menuItemPreParamForm = (MenuItemPreParamForm)form;

            String menuItemPreParamIndex = menuItemPreParamForm.getParameterIndex();
            _log.debug("menuItemPreParamIndex = " + menuItemPreParamIndex);

            String sTargetAction = menuItemPreParamForm.getTargetAction();
            _log.debug("sTargetAction = " + sTargetAction);

            // The target action must be non-null because equals is called on it directly. The
            // match is case-sensitive.
            if (sTargetAction.equals("submit")) {
                saveMenuItemPreParam(menuItemPreParamForm,request);
                return mapping.findForward("refresh");
            } else if (sTargetAction.equals("None")) {
                return mapping.findForward("refresh");
            } else {

                // For index "-1", the submitted form is thrown away for a blank one, whose key,
                // value and convert-to are null.
                if (menuItemPreParamIndex.equals("-1")) {
                    menuItemPreParamForm = initForm();
                } else {
                    menuItemPreParamForm = initFormForEdit(menuItemPreParamIndex, menuItemPreParamForm, request);
                }

                request.setAttribute("menuItemPreParamForm", menuItemPreParamForm);

                _log.debug("MenuItemPreParamAction findForward(success)");
                return mapping.findForward("success");
            }

        }


    }


    /**
     * Builds a blank form. If anything throws, the error is logged and null is returned to
     * doPerform.
     */
    public MenuItemPreParamForm initForm() {
        _log.debug("MenuItemPreParamForm initForm");

        MenuItemPreParamForm menuItemPreParamForm = null;

        try {
            menuItemPreParamForm = new MenuItemPreParamForm();

            menuItemPreParamForm = initReadOnlyFields(menuItemPreParamForm);

        } catch (Exception ee) {

            _log.error("Exception", ee);
        }

        _log.debug("finish MenuItemPreParamForm initForm");

        return menuItemPreParamForm;
    }

    /**
     * Copies key, value and convert-to from the entry at the given index into the submitted form.
     * A non-numeric or out-of-range index, a missing list or an entry of another type is logged
     * and swallowed. Because "edit" is set before the lookup, such a failure returns an "edit"
     * form with its old fields.
     */
    public MenuItemPreParamForm initFormForEdit(String menuItemPreParamIndex, MenuItemPreParamForm menuItemPreParamForm, HttpServletRequest request) {
        _log.debug("MenuItemPreParamForm initFormForEdit");

        try {

            menuItemPreParamForm = initReadOnlyFields(menuItemPreParamForm);

            menuItemPreParamForm.setTargetAction("edit");

            ArrayList menuItemPreParams = (ArrayList)request.getSession().getAttribute("menuItemPreParameters");

            // For example, "0" parses to 0 and selects the first PreParamContainer.
            int iMenuItemPreParamIndex = new Integer(menuItemPreParamIndex).intValue(); // Index of the preParam to edit
            PreParamContainer menuItemPreParam = (PreParamContainer)menuItemPreParams.get(iMenuItemPreParamIndex);

            menuItemPreParamForm.setKey(menuItemPreParam.getKey());
            menuItemPreParamForm.setValue(menuItemPreParam.getValue());
            menuItemPreParamForm.setConvertTo(menuItemPreParam.getConvertTo());

        } catch (Exception ee) {
            _log.error("Exception", ee);
        }

        _log.debug("finish MenuItemPreParamForm initFormForEdit");
        return menuItemPreParamForm;
    }

    /**
     * Index "-1" appends the new PreParamContainer; any other index overwrites the entry at that
     * position. Exceptions here are not caught and propagate out of doPerform.
     */
    public void saveMenuItemPreParam(MenuItemPreParamForm menuItemPreParamForm, HttpServletRequest request) {
        _log.debug("saveMenuItemPreParam");

        String menuItemPreParamIndex = menuItemPreParamForm.getParameterIndex();
        _log.debug("menuItemPreParamIndex = " + menuItemPreParamIndex );

        PreParamContainer menuItemPreParam = new PreParamContainer(menuItemPreParamForm.getKey(), menuItemPreParamForm.getValue(), menuItemPreParamForm.getConvertTo());

        ArrayList menuItemPreParams = (ArrayList)request.getSession().getAttribute("menuItemPreParameters");

        if (menuItemPreParamIndex.equals("-1")) { // add a new parameter
            menuItemPreParams.add(menuItemPreParam);
            _log.debug("add MenuItemPreParam");
        } else { // edit an existing parameter
            // With two entries and index "1", the second is replaced and the size stays two.
            menuItemPreParams.set(new Integer(menuItemPreParamIndex).intValue(), menuItemPreParam);
            _log.debug("set MenuItemPreParam");
        }

        // Puts the list object, already changed in place, back under the same name.
        request.getSession().setAttribute("menuItemPreParameters",menuItemPreParams);

        _log.debug("finish saveMenuItemPreParam");
    }

    /**
     * Returns its argument unchanged. Both init methods pass their form through here.
     */
    public MenuItemPreParamForm initReadOnlyFields(MenuItemPreParamForm menuItemPreParamForm) {
        _log.debug("MenuItemPreParamForm initReadOnlyFields");

        _log.debug("finish MenuItemPreParamForm initReadOnlyFields");

        return menuItemPreParamForm;
    }



}
