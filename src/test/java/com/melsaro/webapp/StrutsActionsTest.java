package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;

import com.melsaro.am.vt.web.examples.forms.SelectedNodesForm;
import com.melsaro.am.vt.web.examples.forms.WordWheelExampleForm;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Struts actions of struts-config.xml, reached through the ActionServlet at *.do. */
public class StrutsActionsTest {

    private static WebApp webApp;

    /** Stands for the JSP views the actions forward to: writes the view's path and what the action left for it. */
    private static final class ViewServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.setContentType("text/plain");
            PrintWriter out = response.getWriter();
            // Servlet path plus path info rebuilds the forwarded view path, e.g. /dialog and
            // /closeDialog.jsp give /dialog/closeDialog.jsp.
            out.print(request.getServletPath() + request.getPathInfo());
            Map<?, ?> dialogParams = (Map<?, ?>) request.getAttribute("dialogParams");
            if (dialogParams != null) {
                // A TreeMap sorts the keys so the output order is fixed: viewName and folder print
                // as [folder, viewName].
                out.print(" dialogParams=" + new TreeMap<Object, Object>(dialogParams).keySet());
            }
            WordWheelExampleForm words = (WordWheelExampleForm) request.getAttribute("wordWheelExampleForm");
            if (words != null) {
                // First word name with its id, then the number of names, which the example test
                // expects to be 20.
                out.print(" " + words.getWordNames().get(0) + "=" + words.getWordIds().get(0)
                        + " words=" + words.getWordNames().size());
            }
            SelectedNodesForm nodes = (SelectedNodesForm) request.getAttribute("selectedNodesForm");
            if (nodes != null) {
                // Arrays.asList turns the id array into readable list text such as [10005].
                out.print(" nodeIds=" + Arrays.asList(nodes.getNodeIds()));
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebApp();
        // Mounted after the WebApp is built so that forwards to these paths reach ViewServlet.
        webApp.addServlet(new ViewServlet(), "/dialog/*");
        webApp.addServlet(new ViewServlet(), "/vt/examples/*");
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.stop();
    }

    @Test
    public void closeDialogKeepsTheRequestParametersForTheClosingPage() throws Exception {
        WebApp.Response response = webApp.request("POST", "/CloseDialog.do", "viewName=v1&folder=f2");
        assertEquals(response.body, 200, response.status);
        assertEquals("/dialog/closeDialog.jsp dialogParams=[folder, viewName]", response.body);
    }

    @Test
    public void exampleActionsFillTheirFormsBeforeTheSuccessPage() throws Exception {
        WebApp.Response words = webApp.request("GET", "/InitWordWheelExample.do", null);
        assertEquals(words.body, 200, words.status);
        assertEquals("/vt/examples/wordWheelExample.jsp Alice Carter=1 words=20", words.body);
        WebApp.Response nodes = webApp.request("GET", "/SelectNodes.do", null);
        assertEquals(nodes.body, 200, nodes.status);
        assertEquals("/vt/examples/selectNodes.jsp nodeIds=[10005]", nodes.body);
    }

    @Test
    public void unknownActionPathIsNotFound() throws Exception {
        // No action is mapped at this path, so the ActionServlet is expected to answer 404.
        assertEquals(404, webApp.request("GET", "/NoSuchAction.do", null).status);
    }
}
