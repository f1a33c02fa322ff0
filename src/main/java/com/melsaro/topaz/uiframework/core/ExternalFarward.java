/*
 * A Forward that dispatches the request on the server to a fixed URL rather than to a form's view.
 */
package com.melsaro.topaz.uiframework.core;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExternalFarward extends Forward {
    private String url;

    public ExternalFarward(String url) {
        this.url = url;
    }

    public void forward(ServletContext context, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The servlet context resolves the URL against the web application root, so it must begin
        // with "/".
        RequestDispatcher dispatcher = context.getRequestDispatcher(url);
        dispatcher.forward(request, response);
    }
}
