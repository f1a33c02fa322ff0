/*
 * The outcome of handling a request, which Switchboard runs to produce the response.
 */
package com.melsaro.topaz.uiframework.core;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public abstract class Forward {
    public abstract void forward(ServletContext context, HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException, IOException;

    /**
     * This is the default for subclasses that cannot be embedded in a JSP page; here only
     * InternalFarward overrides it.
     */
    public void include(PageContext pageContext) throws ServletException, IOException {
        throw new UnsupportedOperationException();
    }
}
