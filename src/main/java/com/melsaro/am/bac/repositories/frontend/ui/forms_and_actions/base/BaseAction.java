package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationContextForRepositories;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Base action class for the Repositories project
 *
 *
 */

public abstract class BaseAction extends Action {

    private static Log _cat;

    static {
        // The class object is cached in a static field on first use so the logger category is the
        // class name.
        _cat = LogFactory.getEasyLog(
                BaseAction.baseActionClass == null
                ? (BaseAction.baseActionClass = loadClass("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseAction"))
                : BaseAction.baseActionClass);
    }
    /**
     * helper method to replace an array of keys to values, using the request key resources
     *
     * @param keys    the keys
     * @param request the request to get the resources from
     * @return String[] the array with the values instead of the keys
     */

    public String[] replaceKeysWithResourceValues(final String[] keys,
                                                  final HttpServletRequest request) {
        // The result has the same length as keys; a null keys array fails here with
        // NullPointerException.
        String[] arrTranslations = new String[keys.length];

        //quick copy
        //
        System.arraycopy(keys, 0, arrTranslations, 0, keys.length);

        //now replace every element using the message resource
        //
        for (int i = 0; i < arrTranslations.length; i++) {
            // Each key is looked up with the request locale, so one call yields the labels for one
            // language.
            arrTranslations[i] = getMessageResources(request).getMessage(
                    request.getLocale(), keys[i]);
        }

        return arrTranslations;

    }

    //~ Methods

    /**
     * generate the message resources for locale
     *
     * @param request the request for this action, which resources are needed
     * @return MessageResources the resources
     */
    public MessageResources getMessageResources(
            final HttpServletRequest request) {
        // The resources come from the request attribute "repositories"; if that attribute is
        // absent this returns null and callers such as replaceKeysWithResourceValues fail.
        MessageResources resources = (MessageResources) request.getAttribute("repositories");

        return resources;

    }

    /**
     * gets the application contexts that exists on the application and prepare a collection for input to the header jsp
     * form
     *
     * @return the collection
     */
    protected Collection getContextProperties() {
        // Entries come from a TreeMap, so they are ordered by key.
        return getContextPropertiesMap().entrySet();

    }

    /**
     * gets the application contexts that exists on the application and prepare a collection for input to the header jsp
     * form
     *
     * @return the collection
     */
    protected Map getContextPropertiesMap() {
        _cat.debug("preparing the applicable contexts");
        // A TreeMap keeps the header choices sorted by key; a duplicate key keeps only the last
        // display name put.
        TreeMap contexts = new TreeMap();

        Application[] apps = ApplicationsFramework.getApplications();

        for (int i = 0; i < apps.length; i++) {
            // Applications without a repositories context add nothing, nor do their sub contexts.
            ApplicationContextForRepositories applicationMainRepContext = apps[i].getApplicationContextForRepositories();
            //skip null contexts
            //
            if (applicationMainRepContext != null) {
                if (_cat.isDebugEnabled()) {
                    _cat.debug(new StringBuffer().append("found main context key: ")
                               .append(applicationMainRepContext.getContextDistinguishKey()).toString());
                }

                //get the repositories bundle for this application
                //
                ResourceBundle bundle = apps[i].getResource();

                //make a clone of main context and translate it
                //
                applicationMainRepContext = applicationMainRepContext.clone(
                        bundle);
                // The main context is stored under its distinguish key, taken from the clone
                // translated with the application bundle.
                contexts.put(applicationMainRepContext.getContextDistinguishKey(),
                             applicationMainRepContext.getContextDisplayName());

                //if sub contexts then iterate through them too and add them with the parent context key for those
                //who want to show it later on
                //
                ApplicationContextForRepositories[] applicationSubRepContext = apps[i]
                                                                                    .getApplicationSubContextsForRepositories();

                // A null or empty sub context array adds no entries.
                if ((applicationSubRepContext != null) &&
                    (applicationSubRepContext.length > 0)) {
                    for (int j = 0; j < applicationSubRepContext.length; j++) {
                        // Each sub context is cloned with the parent application's bundle so its
                        // display name is translated the same way.
                        ApplicationContextForRepositories current = applicationSubRepContext[j].clone(
                                bundle);

                        //set it to be based on the parent key for correct show/selected
                        // and input
                        //
                        current.setContextDistinguishKey(
                                applicationMainRepContext.getContextDistinguishKey());
                        if (_cat.isDebugEnabled()) {
                            _cat.debug(new StringBuffer().append("found sub context key: ")
                                       .append(current.getContextDistinguishKey())
                                       .toString());
                        }
                        // Sub contexts are stored under their resource key, not the distinguish
                        // key that was just set to the parent's, so they do not overwrite the main
                        // entry.
                        contexts.put(current.getContextResourceKey(),
                                     current.getContextDisplayName());
                    }
                }
            }
        }

        return contexts;
    }
    
     public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
                
        // The settings are read from the session attribute "user_settings"; a missing session
        // attribute sends the request to the "error" forward before the form is touched.
        SessionUserData userSettings = (SessionUserData)request.getSession().getAttribute("user_settings");

            
        //if there is no session settings exit
		if (userSettings == null) {
            _cat.error("no session setting in the session object");
            return new ActionForward("error");
        }
        // The form must be a BaseForm, otherwise this cast throws ClassCastException.
        BaseForm baseForm = (BaseForm)form;
            
        //customer id
        baseForm.setCustomerId(userSettings.getActiveCustomerID());
            
        // username
        baseForm.setUserId(userSettings.getUserName());
            
            
        //locale
        baseForm.setLocale(userSettings.getUserLocale());
            
        //time zone
        baseForm.setUserTimeZone(userSettings.getUserTimeZone());
            
        try{
            // The form is filled with customer, user, locale and time zone before doPerform runs,
            // so subclasses can rely on them.
            return doPerform(mapping, form, request, response);
        }catch (RepositoriesUIException e){
            _cat.error("cought exception", e);
            // Only RepositoriesUIException is mapped to the "error" forward; IOException and
            // ServletException reach the caller.
            return new ActionForward("error");
        }
    }

    /**
     * Subclasses implement their work here instead of execute, which first fills the base form
     * from the session.
     */
    public abstract ActionForward doPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException, RepositoriesUIException;

    static Class loadClass(String className) {
        try{
            return Class.forName(className);
        }
        catch (ClassNotFoundException e){
            // Turns a missing class into an Error, so the static initializer that calls this fails
            // class loading.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class baseActionClass;
}
