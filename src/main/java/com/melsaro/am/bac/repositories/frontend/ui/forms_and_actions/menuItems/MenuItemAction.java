/*
 * Drives the menu item editing screen as a Struts action. doPerform reads the form's target action
 * and chooses one of several paths: save the item, redisplay, load processor defaults, delete one
 * parameter, or prepare the form for a new or existing item. It then forwards to "success" or
 * "refresh". The pre- and post-processor parameter lists are kept between requests in the HTTP
 * session under "menuItemPreParameters" and "menuItemPostParameters". initForm resets both lists
 * to empty, while initFormForEdit and the two set-defaults methods replace them. The delete
 * methods remove one entry by position, and saveEntityToDB reads both lists back to build the
 * ContextMenuItem, so a load through initForm or initFormForEdit must come first in the session.
 * The processor choices shown on the form come from MenuItemExistanceMgr and are relabelled
 * through the request's message resources.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menuItems;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.am.bac.repositories.frontend.utils.KeyValueContainer;
import com.melsaro.am.bac.repositories.frontend.utils.RepositoriesUIConstants;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.ContextMenuItem;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.PreProcessParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class MenuItemAction extends BaseEntityAction {
    private static final Log _log = LogFactory.getEasyLog(MenuItemAction.class);

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an <code>ActionForward</code> instance describing where and how control
     * should be forwarded.
     *
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param actionForm
     *            The optional ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     *
     * @exception java.io.IOException
     *                if an input/output error occurs
     * @exception javax.servlet.ServletException
     *                if a servlet exception occurs
     * @exception RepositoriesUIException
     *                if Repositories exception occurs
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException, RepositoriesUIException {
        _log.debug("MenuItemAction doPerform ");

        MenuItemForm menuItemForm;
        // A missing form, or a form of another type, stops the request with
        // RepositoriesUIException, because every branch below relies on MenuItemForm getters.
        if (actionForm == null || !(actionForm instanceof MenuItemForm)) {
            _log.error("base form is null");
            throw new RepositoriesUIException("Base form is null");
        } else
            menuItemForm = (MenuItemForm) actionForm;
        // The id is read before the branches because the final branch reassigns menuItemForm from
        // initForm and then uses this value to choose between a new form and an edit form.
        String sId = menuItemForm.getId();
        _log.debug("sId = " + sId);
        String sTargetAction = menuItemForm.getTargetAction();
        _log.debug("sTargetAction = " + sTargetAction);
        // Target actions are matched exactly and case sensitively. Any value not matched below,
        // including "new" and "edit", falls through to the final else, which rebuilds the form.
        if (sTargetAction.equals("submit")) {
            // Submit persists the item and forwards to "refresh" without putting the form in the
            // request. If saving fails, saveEntityToDB throws a RuntimeException and no forward is
            // returned.
            saveEntityToDB(menuItemForm, request);
            return mapping.findForward("refresh");
        }
        if ((sTargetAction.equals("submit_pre_parameter"))
                || (sTargetAction.equals("submit_post_parameter"))) {
            // Submitting a single parameter only redisplays the page. The session lists are left
            // as they are, and only the processor choice lists are filled again.
            initReadOnlyFields(menuItemForm, request);
            request.setAttribute("menuItemForm", menuItemForm);
            _log.debug("MenuItemAction findForward(success)");
            return mapping.findForward("success");
        }
        if (sTargetAction.equals("pre_processor_set_defaults")) {
            initReadOnlyFields(menuItemForm, request);
            // The defaults replace the whole session list for the class currently chosen on the
            // form. The returned form is not used here, so a failure inside only logs and the page
            // still forwards to "success".
            setPreProcessorDefaults(menuItemForm, request);
            request.setAttribute("menuItemForm", menuItemForm);
            _log.debug("MenuItemAction findForward(success)");
            return mapping.findForward("success");
        }
        if (sTargetAction.equals("post_processor_set_defaults")) {
            initReadOnlyFields(menuItemForm, request);
            setPostProcessorDefaults(menuItemForm, request);
            request.setAttribute("menuItemForm", menuItemForm);
            _log.debug("MenuItemAction findForward(success)");
            return mapping.findForward("success");
        }
        if (sTargetAction.equals("delete_pre_parameter"))
        {
            // parameterIndex is a zero-based position, given as a string, in the session list. A
            // non-numeric or out-of-range value is logged inside deletePreParameter and the page
            // redisplays with the list unchanged.
            String parameterIndex = menuItemForm.getParameterIndex();
            _log.debug("parameterIndex = " + parameterIndex);
            deletePreParameter(parameterIndex, request);
            initReadOnlyFields(menuItemForm, request);
            request.setAttribute("menuItemForm", menuItemForm);
            _log.debug("MenuItemAction findForward(success)");
            return mapping.findForward("success");
        } else if (sTargetAction.equals("delete_post_parameter"))
        {
            String parameterIndex = menuItemForm.getParameterIndex();
            _log.debug("parameterIndex = " + parameterIndex);
            deletePostParameter(parameterIndex, request);
            initReadOnlyFields(menuItemForm, request);
            request.setAttribute("menuItemForm", menuItemForm);
            _log.debug("MenuItemAction findForward(success)");
            return mapping.findForward("success");
        } else if (sTargetAction.equals("None"))
        {
            // "None" changes nothing and goes straight to the "refresh" forward.
            return mapping.findForward("refresh");
        } else {
            // Any other target action starts over. initForm empties both session lists, so
            // parameter edits not yet submitted are dropped. The target action becomes "new"
            // unless initFormForEdit switches it to "edit".
            menuItemForm = initForm(menuItemForm, request);
            menuItemForm.setTargetAction("new");
            if (menuItemForm == null) {
                _log.error("menuItemForm == null");
                throw new RepositoriesUIException("menuItemForm == null");
            }
            // Only a null id skips loading the stored item. initFormForEdit logs its own failures
            // and still returns the form, so the null check below is reached with a non-null form
            // in that case.
            if (sId != null) {
                menuItemForm = initFormForEdit(sId, menuItemForm, request);
            }
            if (menuItemForm != null) {
                request.setAttribute("menuItemForm", menuItemForm);
                _log.debug("MenuItemAction findForward(success)");
                return mapping.findForward("success");
            } else {
                _log.error("menuItemForm == null");
                throw new RepositoriesUIException("menuItemForm == null");
            }
        }
    }

    /**
     * Init Form
     *
     * @param menuItemForm
     * @param request
     */
    public MenuItemForm initForm(MenuItemForm menuItemForm,
            HttpServletRequest request) {
        _log.debug("MenuItemForm initForm");
        try {
            // New empty lists are stored so that a new item starts without parameters left over
            // from an earlier edit in the same session.
            ArrayList menuItemPreParameters = new ArrayList();
            ArrayList menuItemPostParameters = new ArrayList();
            request.getSession().setAttribute("menuItemPreParameters",
                    menuItemPreParameters);
            request.getSession().setAttribute("menuItemPostParameters",
                    menuItemPostParameters);
            // initReadOnlyFields catches its own failures and its return value is discarded here.
            // initForm therefore returns null only when the session calls above throw.
            initReadOnlyFields(menuItemForm, request);
        }
        catch (Exception ee) {
            _log.error("Exception", ee);
            return null;
        }
        _log.debug("finish MenuItemForm initForm");
        return menuItemForm;
    }

    /**
     * Init Form for editing an existing menu item
     *
     * @param sId
     * @param menuItemForm
     * @param request
     */
    public MenuItemForm initFormForEdit(String sId,
            MenuItemForm menuItemForm, HttpServletRequest request) {
        _log.debug("MenuItemForm initFormForEdit");
        try {
            // The target action is set to "edit" before any lookup, so it stays "edit" even if the
            // customer or item cannot be loaded.
            menuItemForm.setTargetAction("edit");
            ContextMenuRepositoryMgr menuItemMgr = ContextMenuRepositoryMgr
                    .getInstance();
            // The customer id is parsed with new Integer, so a non-numeric id throws
            // NumberFormatException. The catch below logs it and returns the form with only the
            // target action changed.
            ContextMenuCustomer entitiesCustomer = (ContextMenuCustomer) menuItemMgr
                    .getCustomerForUI(new Integer(menuItemForm.getCustomerId()));
            // When no customer matches the id, nothing is loaded and both session lists keep the
            // empty values set by initForm.
            if (entitiesCustomer != null) {
                ContextMenuItem menuItem = (ContextMenuItem) entitiesCustomer
                        .getElement(sId);
                // The display name is taken for the form's locale rather than the request's
                // locale.
                menuItemForm.setDisplayName(menuItem.getDisplayName(
                        menuItemForm.getLocale()));
                menuItemForm.setImage(menuItem.getImg());
                menuItemForm.setImageOpen(menuItem.getImgOpen());
                String preProcessClass = menuItem.getPreClass();
                String postProcessClass = menuItem.getPostClass();
                menuItemForm.setPreProcessClass(preProcessClass);
                menuItemForm.setPostProcessClass(postProcessClass);
                menuItemForm.setId(sId);
                // fill the preprocessor params
                Collection menuItemPreParameters = menuItem.getPreProcessParams()
                        .keySet();
                ArrayList arrMenuItemPreParameters = new ArrayList();
                // j only counts entries for the debug log.
                int j = 0;
                PreParamContainer preParamContainer = null;
                Iterator iter = menuItemPreParameters.iterator();
                while (iter.hasNext()) {
                    _log.debug("set arrMenuItemPreParameters index= " + j);
                    String menuItemPreParameterKey = (String) iter.next();
                    PreProcessParam menuItemPreParameter = (PreProcessParam) menuItem
                            .getPreProcessParams().get(menuItemPreParameterKey);
                    preParamContainer = new PreParamContainer(
                            menuItemPreParameterKey,
                            menuItemPreParameter.getValue(),
                            menuItemPreParameter.getConvertTo());
                    arrMenuItemPreParameters.add(preParamContainer);
                    j++;
                } // while loop on iterator for preprocessor params
                // The list is stored in the session so that later delete and submit requests work
                // on it without reloading the item.
                request.getSession().setAttribute("menuItemPreParameters",
                        arrMenuItemPreParameters);
                // fill the postprocessor params
                Collection menuItemPostParameters = menuItem
                        .getPostProcessParams().keySet();
                ArrayList arrMenuItemPostParameters = new ArrayList();
                j = 0;
                KeyValueContainer postParamContainer = null;
                Iterator iter1 = menuItemPostParameters.iterator();
                while (iter1.hasNext()) {
                    _log.debug("set arrMenuItemPostParameters index= " + j);
                    String menuItemPostParameterKey = (String) iter1.next();
                    String value = (String) menuItem.getPostProcessParams().get(
                            menuItemPostParameterKey);
                    postParamContainer = new KeyValueContainer(
                            menuItemPostParameterKey, value);
                    arrMenuItemPostParameters.add(postParamContainer);
                    j++;
                } // while loop on iterator for postprocessor params
                request.getSession().setAttribute("menuItemPostParameters",
                        arrMenuItemPostParameters);
            } // if the customer exists
        }
        catch (Exception ee) {
            // The failure is only logged and the form is returned possibly half filled. If the
            // failure comes after the pre-parameter list was stored, the session holds this item's
            // pre-parameters alongside the empty post list from initForm.
            _log.error("Exception", ee);
        }
        _log.debug("finish MenuItemForm initFormForEdit");
        return menuItemForm;
    }

    /**
     * Builds a fresh ContextMenuItem from the form fields and the two session lists, adds it to
     * the customer found by the form's customer id, then calls saveRepository for that id. Any
     * exception, including a missing session list, is logged and rethrown as RuntimeException, so
     * doPerform returns no forward on failure.
     */
    public void saveEntityToDB(MenuItemForm menuItemForm,
            HttpServletRequest request) {
        try {
            _log.debug("saveMenuItemToDB");
            ContextMenuItem menuItem = new ContextMenuItem();
            menuItem.setDisplayName(menuItemForm.getDisplayName());
            menuItem.setImg(menuItemForm.getImage());
            menuItem.setImgOpen(menuItemForm.getImageOpen());
            String preProcessClass = menuItemForm.getPreProcessClass();
            String postProcessClass = menuItemForm.getPostProcessClass();
            menuItem.setPreClass(preProcessClass);
            menuItem.setPostClass(postProcessClass);
            _log.debug("Display Name = " + menuItemForm.getDisplayName());
            // Null and the empty string both mean no id, so "" results in setId(null) and the item
            // is treated as new.
            if (menuItemForm.getId() != null && !menuItemForm.getId().equals(""))
                menuItem.setId(menuItemForm.getId());
            else
                // New entity
                menuItem.setId(null);
            _log.debug("Id = " + menuItemForm.getId());
            // add all the preprocessors params to the MenuItem
            ArrayList menuItemPreParameters = (ArrayList) request.getSession()
                    .getAttribute("menuItemPreParameters");
            int j = 0;
            Iterator iter = menuItemPreParameters.iterator();
            while (iter.hasNext()) {
                _log.debug("Add menuItemPreParameters index= " + j);
                PreParamContainer preParamContainer = (PreParamContainer) iter
                        .next();
                // Each container is turned back into a PreProcessParam with the same value and
                // conversion target, reversing the copy made in initFormForEdit.
                PreProcessParam preParam = new PreProcessParam();
                preParam.setConvertTo(preParamContainer.getConvertTo());
                preParam.setValue(preParamContainer.getValue());
                menuItem.addPreParam(preParamContainer.getKey(), preParam);
                j++;
            }
            // add all the postprocessors params to the MenuItem
            ArrayList menuItemPostParameters = (ArrayList) request.getSession()
                    .getAttribute("menuItemPostParameters");
            j = 0;
            Iterator iter1 = menuItemPostParameters.iterator();
            while (iter1.hasNext()) {
                _log.debug("Add menuItemPostParameters index= " + j);
                KeyValueContainer keyValueContainer = (KeyValueContainer) iter1
                        .next();
                menuItem.addPostParam(keyValueContainer.getKey(),
                        keyValueContainer.getValue());
                j++;
            }
            // add the new MenuItem to the DB
            ContextMenuRepositoryMgr menuItemMgr = ContextMenuRepositoryMgr
                    .getInstance();
            // If getCustomerForUI returns null, the method ends without adding, saving or raising
            // an error. The item is added to the customer first, and saveRepository for the same
            // customer id is called only afterwards.
            ContextMenuCustomer entitiesCustomer = (ContextMenuCustomer) menuItemMgr
                    .getCustomerForUI(new Integer(menuItemForm.getCustomerId()));
            if (entitiesCustomer != null) {
                _log.debug("Add MenuItem to DB for customer id = "
                        + menuItemForm.getCustomerId());
                entitiesCustomer.addContextMenuItem(menuItem);
                menuItemMgr
                        .saveRepository(new Integer(menuItemForm.getCustomerId()));
            } // if entitiesCustomer
        }
        catch (Exception ee) {
            _log.error("Exception", ee);
            throw new RuntimeException("Failed to save menu item", ee);
        }
    } // saveEntityToDB

    /**
     * Removes the entry at the given zero-based position from the session pre-parameter list.
     * intValue makes the call resolve to remove(int), which removes by position rather than by
     * object, so "1" on [a, b, c] leaves [a, c]. A non-numeric index, an out-of-range index or a
     * missing list is only logged.
     */
    public void deletePreParameter(String parameterIndex,
            HttpServletRequest request) {
        _log.debug("deletePreParameter parameterIndex = " + parameterIndex);
        try {
            ArrayList menuItemPreParameters = (ArrayList) request.getSession()
                    .getAttribute("menuItemPreParameters");
            menuItemPreParameters.remove(new Integer(parameterIndex).intValue());
            request.getSession().setAttribute("menuItemPreParameters",
                    menuItemPreParameters);
        } catch (Exception ee) {
            _log.error("Exception", ee);
        }
        _log.debug("finish deletePreParameter");
    } // deletePreParameter

    /**
     * Mirrors deletePreParameter for the post-processor list, with the same positional remove and
     * the same log-only handling of bad input.
     */
    public void deletePostParameter(String parameterIndex,
            HttpServletRequest request) {
        _log.debug("deletePostParameter parameterIndex = " + parameterIndex);
        try {
            ArrayList menuItemPostParameters = (ArrayList) request.getSession()
                    .getAttribute("menuItemPostParameters");
            menuItemPostParameters.remove(new Integer(parameterIndex).intValue());
            request.getSession().setAttribute("menuItemPostParameters",
                    menuItemPostParameters);
        } catch (Exception ee) {
            _log.error("Exception", ee);
        }
        _log.debug("finish deletePostParameter");
    } // deletePostParameter

    /**
     * Set default values for parameters for preprocessors from the location:
     * RepositoriesUIConstants.PRE_PROCESSORS_DEFAULTS
     *
     * @param menuItemForm
     * @param request
     */
    public MenuItemForm setPreProcessorDefaults(MenuItemForm menuItemForm,
            HttpServletRequest request) {
        _log.debug("MenuItemForm setPreProcessorDefaults");
        try {
            // The chosen class name is matched exactly against PRE_PROCESSOR_AVAILABLE_CLASSES.
            // Its position selects the row of PRE_PROCESSORS_DEFAULTS, so the two arrays must stay
            // aligned by index.
            String processor = menuItemForm.getPreProcessClass();
            int foundIndex = -1;
            if (processor != null && processor.length() > 0) {
                // The loop stops at the first match through the foundIndex == -1 condition, so a
                // repeated class name uses the earlier row.
                for (int i = 0; i < RepositoriesUIConstants.PRE_PROCESSOR_AVAILABLE_CLASSES.length
                        && foundIndex == -1; i++)
                    if (processor
                            .equals(RepositoriesUIConstants.PRE_PROCESSOR_AVAILABLE_CLASSES[i]))
                        foundIndex = i;
                // An unknown class name, a null class name or an empty one leaves the session list
                // untouched.
                if (foundIndex != -1) {
                    ArrayList menuItemPreParameters = new ArrayList();
                    // Each defaults row is a flat array of key and value pairs. For
                    // {"a","1","b","2"} the loop adds (a, 1, "") and (b, 2, ""), with an empty
                    // conversion target. An odd-length row makes defaultParams[i + 1] throw, and
                    // the catch returns null without storing the list.
                    String[] defaultParams = RepositoriesUIConstants.PRE_PROCESSORS_DEFAULTS[foundIndex];
                    // A null row still replaces the session list with an empty one, which clears
                    // all pre-parameters.
                    if (defaultParams != null) {
                        for (int i = 0; i < defaultParams.length; i += 2)
                            menuItemPreParameters.add(new PreParamContainer(
                                    defaultParams[i], defaultParams[i + 1], ""));
                    } // if defaultParams != null
                    request.getSession().setAttribute("menuItemPreParameters",
                            menuItemPreParameters);
                } // if found the PreProcessor class name in the index
            } // if processor != null and length > 0
        }
        catch (Exception ee) {
            _log.error("Exception", ee);
            return null;
        }
        _log.debug("finish MenuItemForm setPreProcessorDefaults");
        return menuItemForm;
    } // setPreProcessorDefaults

    /**
     * Set default values for parameters for postprocessors from the location:
     * RepositoriesUIConstants.POST_PROCESSORS_DEFAULTS
     *
     * @param menuItemForm
     * @param request
     */
    public MenuItemForm setPostProcessorDefaults(MenuItemForm menuItemForm,
            HttpServletRequest request) {
        _log.debug("MenuItemForm setPostProcessorDefaults");
        try {
            // Works like setPreProcessorDefaults, using POST_PROCESSOR_AVAILABLE_CLASSES and
            // POST_PROCESSORS_DEFAULTS. It builds KeyValueContainer pairs, which have no
            // conversion target.
            String processor = menuItemForm.getPostProcessClass();
            int foundIndex = -1;
            if (processor != null && processor.length() > 0) {
                for (int i = 0; i < RepositoriesUIConstants.POST_PROCESSOR_AVAILABLE_CLASSES.length
                        && foundIndex == -1; i++)
                    if (processor
                            .equals(RepositoriesUIConstants.POST_PROCESSOR_AVAILABLE_CLASSES[i]))
                        foundIndex = i;
                if (foundIndex != -1) {
                    ArrayList menuItemPostParameters = new ArrayList();
                    String[] defaultParams = RepositoriesUIConstants.POST_PROCESSORS_DEFAULTS[foundIndex];
                    if (defaultParams != null) {
                        for (int i = 0; i < defaultParams.length; i += 2)
                            menuItemPostParameters.add(new KeyValueContainer(
                                    defaultParams[i], defaultParams[i + 1]));
                    } // if defaultParams != null
                    request.getSession().setAttribute("menuItemPostParameters",
                            menuItemPostParameters);
                } // if found the PostProcessor class name in the index
            } // if processor != null and length > 0
        }
        catch (Exception ee) {
            _log.error("Exception", ee);
            return null;
        }
        _log.debug("finish MenuItemForm setPostProcessorDefaults");
        return menuItemForm;
    } // setPostProcessorDefaults

    /**
     * Fill the available preprocessors and postprocessors of the form
     *
     * @param menuItemForm
     * @param request
     */
    public MenuItemForm initReadOnlyFields(MenuItemForm menuItemForm,
            HttpServletRequest request) {
        _log.debug("MenuItemForm initReadOnlyFields");
        try {
            // Both choice lists come from MenuItemExistanceMgr, which rereads the config file
            // whenever either of its maps is empty. They are turned into label-sorted entries for
            // the form's locale. A failure is logged and null is returned, and any list already
            // set before the failure stays on the form.
            Collection processors = replaceKeysWithResourceValues(menuItemForm.getLocale(), MenuItemExistanceMgr.getInstance().getAvailablePostProseccors(), request);
            menuItemForm.setAvailablePostprocessors(processors);

            processors = replaceKeysWithResourceValues(menuItemForm.getLocale(), MenuItemExistanceMgr.getInstance().getAvailablePreProseccors(), request);
            menuItemForm.setAvailablePreprocessors(processors);
        }
        catch (Exception ee) {
            _log.error("Exception", ee);
            return null;
        }
        _log.debug("finish MenuItemForm initReadOnlyFields");
        return menuItemForm;
    }

    /**
     * Each processor key is looked up as a message resource key, using the form's locale or the
     * request locale when the form has none. When no message comes back, the map value is used as
     * the label, so key k with value v and no message gives the entry (v, v). The TreeMap sorts
     * entries by label. Keys that resolve to the same label collapse into one entry, and the last
     * one iterated wins.
     */
    private Collection replaceKeysWithResourceValues(Locale locale, Map processorsMap, HttpServletRequest request) {
        if (locale == null)
            locale = request.getLocale();

        MessageResources res = getMessageResources(request);

        TreeMap map = new TreeMap();
        for (Iterator i = processorsMap.keySet().iterator(); i.hasNext(); ) {
            String label = (String) i.next();
            String value = (String) processorsMap.get(label);
            String resLabel = null;
            if (res != null) {
                resLabel = res.getMessage(locale, label);
            }
            if (resLabel == null) {
                resLabel = value;
            }
            map.put(resLabel, value);
        }
        return map.entrySet();

    }
}
