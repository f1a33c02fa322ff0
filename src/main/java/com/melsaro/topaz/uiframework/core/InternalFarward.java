/*
 * Renders a form through the view path its Application has registered, either by forwarding the
 * request or by including the page from a JSP. Before dispatching, it stores the form and the view
 * name as request attributes under KEY_FORM and KEY_VIEW, so the target page can read them.
 */
package com.melsaro.topaz.uiframework.core;

import com.melsaro.topaz.uiframework.components.Form;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class InternalFarward extends Forward {
    private Form form;
    private String viewName;

    public InternalFarward(Form form) {
        this(form, "");
    }

    public InternalFarward(Form form, String viewName) {
        this.form = form;
        this.viewName = viewName;
    }

    public void forward(ServletContext context, HttpServletRequest request,
                        HttpServletResponse response) throws ServletException, IOException {
        // The attributes must be set before dispatch, because the target page reads them during
        // the forward.
        setRequest(request);
        String url = prepare();
        RequestDispatcher dispatcher = context.getRequestDispatcher(url);
        dispatcher.forward(request, response);
    }

    public void include(PageContext pageContext) throws ServletException, IOException {
        setRequest((HttpServletRequest) pageContext.getRequest());
        String url = prepare();
        pageContext.include(url);
    }

    private void setRequest(HttpServletRequest request) {
        request.setAttribute(Constants.KEY_FORM, form);
        request.setAttribute(Constants.KEY_VIEW, viewName);
    }

    private String prepare() {
        // Returns null when no view is registered for this form and viewName.
        return form.getApplication().getFormView(form, viewName);
    }
}
