/*
 * Abstract base for a server-side form that owns named components and turns one HTTP request into
 * a Forward. The three-argument init must run first; it stores the application, name and session,
 * then calls the subclass init. process resets components, hands posted values to data components
 * by parameter name, fires the action component named in __UIF_ACTION or calls show when none
 * matches, and returns the Forward stored on the request, defaulting to an InternalFarward built
 * for this form.
 */
package com.melsaro.topaz.uiframework.components;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.uiframework.core.Application;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.core.Forward;
import com.melsaro.topaz.uiframework.core.InternalFarward;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class Form {
    private static int COMPONENT_NAME_INDEX = 0;
    private static int PARAMETER_INDEX = 1;

    private static Log CAT = LogFactory.getEasyLog(Form.class);

    private Application application;
    private Map components = new HashMap();
    private ActionComponent defaultActionComponent = null;
    private String name;
    private HttpSession session;
    /**
     * When true, process resets every component before applying values, so a check box missing
     * from the submission ends up unchecked.
     */
    private boolean shouldResetComponents = true;

    public abstract void init() throws FormInitializationException;

    public final void init(Application application, String name,
                     HttpSession session) throws FormInitializationException {
        this.application = application;
        this.name = name;
        this.session = session;
        // The context fields are set before the subclass init, so it can already use
        // getApplication, getName and getSession.
        init();
    }

    protected void setRequestResult(HttpServletRequest request,
                                    Forward requestResult) {
        // Kept as a request attribute, so the result lasts only for this request, and a later call
        // overwrites an earlier one.
        request.setAttribute("__UIF_REQUEST_RESULT", requestResult);
    }

    public Forward getRequestResult(HttpServletRequest request) {
        Forward forward = (Forward)request.getAttribute("__UIF_REQUEST_RESULT");
        if (forward == null) {
            forward = new InternalFarward(this);
        }

        return forward;
    }

    public final Forward process(HttpServletRequest request) throws ServletException {
        CAT.info("Form.process started.");
        logAllRequestParameters(request);
        if (shouldResetComponents) {
            for (Iterator it = components.values().iterator(); it.hasNext(); ) {
                Component component = (Component)it.next();
                component.reset();
            }
        }

        String[] values;

        // the action component form name[:param]
        values = request.getParameterValues("__UIF_ACTION");
        // Only the first __UIF_ACTION value is read; splitting on ':' gives the name and an
        // optional parameter, e.g. "delete:3" gives "delete" and "3", "save" gives a null
        // parameter, and "a:b:c" gives just "b".
        String[] componentNameAndParam = values[0].split(":");
        String componentName = componentNameAndParam[COMPONENT_NAME_INDEX];

        // Whatever is registered under that name must be an ActionComponent for this cast; no
        // match leaves it null, which leads to show below.
        ActionComponent actionComponent =
                (ActionComponent)components.get(componentName);

        String actionParameter = componentNameAndParam.length > PARAMETER_INDEX
                ? componentNameAndParam[PARAMETER_INDEX] : null;

        for (Enumeration names = request.getParameterNames();
             names.hasMoreElements();
        ) {
            String key = (String)names.nextElement();
            // The action component's own parameter is skipped; every other parameter naming a
            // registered component is cast to DataComponent and updated, so such names must belong
            // to data components.
            if (actionComponent != null && key.equals(actionComponent.getName())) {
                continue;
            }

            values = request.getParameterValues(key);
            DataComponent dataComponent = (DataComponent)components.get(key);
            if (dataComponent != null) {
                CAT.info("Updating data component: " + dataComponent.getName());
                dataComponent.updateData(values);
            }
        }
        // Data updates all finish before the action fires, so listeners see the submitted values.
        if (actionComponent == null) {
            CAT.error("No action component (and no default). just showing the form.");
            show(request);
        }
        else {
            CAT.info("Firing event of action component: " + actionComponent.getName());
            actionComponent.fireEvent(actionParameter, request);
        }

        CAT.info("Form.process finished.");
        // Read back from the request, so a result set during fireEvent or show takes precedence
        // over the default.
        return getRequestResult(request);
    }

    private void logAllRequestParameters(HttpServletRequest request) {
        // Builds one debug entry listing each parameter with all its values, e.g. "tab: a; b; ".
        StringBuffer buffer = new StringBuffer();
        buffer.append("Request parameters for " + getName() + " -\n");
        for (Enumeration names = request.getParameterNames();
             names.hasMoreElements();
        ) {
            String key = (String)names.nextElement();
            String[] values = request.getParameterValues(key);
            buffer.append(key + ": ");
            for(int i = 0; i < values.length; i++) {
                buffer.append(values[i] + "; ");
            }
            buffer.append("\n");
        }
        CAT.debug(buffer.toString());
    }

    /**
     * Called when no action component matched; empty by default, and an override may set a request
     * result.
     */
    public void show(HttpServletRequest request) throws ServletException {
    }

    protected void addComponent(Component component) {
        components.put(component.getName(), component);
        // Also points the component back at this form, which DialogCancelButton needs when it
        // fires.
        component.setForm(this);
    }

    public Component getComponent(String name) {
        Component component = (Component)components.get(name);
        return component;
    }

    public void removeComponent(String name) {
        components.remove(name);
    }

    public void afterPaint() {
    }

    public void beforePaint() {
    }

    public Application getApplication() {
        return application;
    }

    public String getName() {
        return name;
    }

    public HttpSession getSession() {
        return session;
    }

    public ActionComponent getDefaultActionComponent() {
        return defaultActionComponent;
    }

    public void setDefaultActionComponent(ActionComponent defaultActionComponent) {
        this.defaultActionComponent = defaultActionComponent;
    }

    protected boolean isShouldResetComponents() {
        return shouldResetComponents;
    }

    protected void setShouldResetComponents(boolean shouldResetComponents) {
        this.shouldResetComponents = shouldResetComponents;
    }
}
