/*
 * Holds one user's set of forms. A subclass registers form classes and view paths in addForms, and
 * each instance caches the forms it creates by name. Switchboard creates the instance, stores it
 * in the HTTP session and sets its name, action and session. Each request then reaches process or
 * show. These pick the form named by the KEY_FORM parameter, create it on first use and return a
 * Forward. Because the cache belongs to the instance, each session keeps its own form state.
 */
package com.melsaro.topaz.uiframework.core;

import com.melsaro.topaz.uiframework.components.Form;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class Application {
    /**
     * Maps a form name to the Class instantiated on first request; only addFormDefinition fills
     * it.
     */
    private Map formClasses = new HashMap();
    /**
     * Maps a form name to its live Form instance; an entry stays until removeForm, so repeated
     * requests reuse the same form state.
     */
    private Map formRepository = new HashMap();
    /**
     * Keys are formName + "-" + viewName and values are view paths; the default view has an empty
     * viewName, so form "login" is stored under "login-".
     */
    private Map formViewMapping = new HashMap();

    private String action;
    private String name;
    private HttpSession session;

    public Application() {
        // Runs from the superclass constructor, so subclass field initializers have not yet run
        // while addForms executes.
        addForms();
    }

    protected abstract void addForms();

    public final void addFormDefinition(String formName, Class formClass) {
        formClasses.put(formName, formClass);
    }

    public Class getFormDefinition(String formName) {
        return (Class) formClasses.get(formName);
    }

    public void removeForm(Form form) {
        removeForm(form.getName());
    }

    public void removeForm(String formName) {
        formRepository.remove(formName);
    }

    public final void addFormView(String formName, String viewName, String view) {
        formViewMapping.put(new StringBuffer().append(formName).append("-").append(viewName).toString(), view);
    }

    public final void addFormView(String formName, String view) {
        addFormView(formName, "", view);
    }

    public String getFormView(Form form) {
        return getFormView(form, "");
    }

    public String getFormView(Form form, String viewName) {
        // Returns null when no view is registered for this form name and view name.
        return (String) formViewMapping.get(new StringBuffer().append(form.getName()).append("-").append(viewName).toString());
    }

    public Form getForm(String formName, HttpSession session)
            throws InstantiationException, IllegalAccessException, FormInitializationException {
        return getForm(formName, session, true);
    }

    public Form getForm(String formName, HttpSession session, boolean createIfNotExists)
            throws InstantiationException, IllegalAccessException, FormInitializationException {
        Form form = (Form) formRepository.get(formName);
        // Precondition: formName must have been registered with addFormDefinition, because its
        // class is looked up here.
        if (form == null && createIfNotExists) {
            Class formClass = (Class) formClasses.get(formName);
            form = (Form) formClass.newInstance();
            // The form is initialized before it is cached, so an init that throws leaves nothing
            // in the repository.
            form.init(this, formName, session);
            formRepository.put(formName, form);
        }
        return form;
    }

    public Form getNewForm(String formName, HttpSession session)
            throws InstantiationException, IllegalAccessException, FormInitializationException {
        // Looks the form up without creating it, so an existing instance can be dropped and the
        // next call builds a fresh one.
        Form form = getForm(formName, session, false);
        if (form != null) {
            removeForm(formName);
        }
        form = getForm(formName, session, true);
        return form;
    }

    public Forward process(HttpServletRequest request) throws ServletException {
        try {
            // The request parameter chooses the form, and the reflective and init exceptions are
            // wrapped in ServletException.
            Form form = getForm(request.getParameter(Constants.KEY_FORM), request.getSession());
            return form.process(request);
        } catch (InstantiationException e) {
            throw new ServletException(e);
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        } catch (FormInitializationException e) {
            throw new ServletException(e);
        }
    }

    public Forward show(HttpServletRequest request) throws ServletException {
        try {
            Form form = getForm(request.getParameter(Constants.KEY_FORM), request.getSession());
            form.show(request);
            String view = request.getParameter(Constants.KEY_VIEW);
            // A missing view parameter selects the default view, the one registered through
            // addFormView(formName, view).
            if (view == null) view = "";
            return new InternalFarward(form, view);
        } catch (InstantiationException e) {
            throw new ServletException(e);
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        } catch (FormInitializationException e) {
            throw new ServletException(e);
        }
    }

    // Getters / Setters

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HttpSession getSession() {
        return session;
    }

    public void setSession(HttpSession session) {
        this.session = session;
    }
}
