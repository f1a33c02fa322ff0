/*
 * Accepts GET and POST but does no work: each request only logs an error and returns an empty
 * response.
 */
package com.melsaro.topaz.site.servlets;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileUploadServlet extends HttpServlet {

    /**
     * Instance logger named after the runtime class, so a subclass logs under its own name.
     */
    Log CAT = LogFactory.getEasyLog(getClass().getName());

    public void doGet(HttpServletRequest request, HttpServletResponse response) {
        CAT.error("This class is depricated.");
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

}
