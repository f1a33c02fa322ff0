/*
 * Answers two kinds of local requests, chosen by the "method" parameter, with a plain "true" or
 * "false" body. authenticateUser logs the user in through ManagementProxy and logs straight out
 * again, and isUserAuthorizedInProject resolves the user's numeric id and asks
 * TopazAuthorizationControl for full control on the CRS_MANAGEMENT type over customer 1. service
 * validates the parameters first, and bad or missing ones raise ServletException. A failure inside
 * either check is swallowed and answered as "false".
 */
package com.melsaro.topaz.site.servlets;

import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * CRSServlet is a Topaz's component that provides remote interface for Central Repositories Server component.
 * The servlet is responsible for 2 functionality - authorizing and authenticating Central Repository Server user(s).
 * Authentication is Topaz's user name\password. The servlet services request only from localhost()
 **/
public class CRSServlet extends HttpServlet {

    /**
     * One logger shared by all instances; every error path logs here before throwing.
     */
    private static Log logger = LogFactory.getEasyLog(CRSServlet.class);

    /**
     * Resource type handed to TopazOperation to build the one operation that
     * isUserAuthorizedInProject checks.
     */
    private final String CENTRAL_SCRIPTS_REPOSITORY_TYPE = "CRS_MANAGEMENT";
    /**
     * Built once per servlet instance from FULL_CONTROL on the type above, and later expanded with
     * getAsArray for the authorization call.
     */
    private final Operation FULLCONTROL_ON_CENTRAL_SCRIPTS_REPOSITORY = TopazOperation.FULL_CONTROL.getOperation(CENTRAL_SCRIPTS_REPOSITORY_TYPE);
    /**
     * Customer id passed to Customer.getCustomer, so the check is always made against customer 1.
     */
    private int TOPAZ_CUSTOMER_ID = 1;

    /**
     * Set on every response, even one that is dropped by the address check below, although the
     * body is plain text.
     */
    private static final String CONTENT_TYPE = "text/html";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String DOMAIN_NAME = "domainName";
    private static final String PROJECT_NAME = "projectName";
    /**
     * Name of the request parameter whose value is compared case-insensitively with
     * authenticateUser and isUserAuthorizedInProject.
     */
    private static final String METHOD = "method";

    private static final String authenticateUser = "authenticateUser";
    private static final String isUserAuthorizedInProject = "isUserAuthorizedInProject";

    /**
     * Response bodies are these words encoded with the platform default charset, since getBytes is
     * called without one.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    public void init(ServletConfig cfg) throws ServletException {
        super.init(cfg);
    }

    public void destroy() {
        super.destroy();
    }

    /**
     * Overriding service means GET, POST and every other HTTP method take this same path.
     */
    public void service(HttpServletRequest req, HttpServletResponse response) throws ServletException {
        response.setContentType(CONTENT_TYPE);

        String clientHostAddr = req.getRemoteAddr();
        if (!clientHostAddr.equals("127.0.0.1")) {
            logger.debug("CRSServlet is not handling the request, because it arrived not from localhost");
            return;
        }

        String method = req.getParameter(METHOD);

        // Checked before the username, so a request missing both reports the missing method.
        if (method == null) {
            String errorStr = "Failed to handle CRS Servlet request due to invalid parameters. <method> parameter must be passed to servlet";
            logger.error(errorStr);
            throw new ServletException(errorStr);
        }

        // common parameter : username
        String userName = req.getParameter(USERNAME);
        // The username is required by both methods, so it is checked once here before dispatch.
        if (StringUtils.isEmpty(userName)) {
            String errorStr = "Failed to handle CRS Servlet request due to invalid parameters. No username details is specified";
            logger.error(errorStr);
            throw new ServletException(errorStr);
        }

        // The match ignores case, so "AUTHENTICATEUSER" selects this branch too.
        if (method.equalsIgnoreCase(authenticateUser)) {
            String password = req.getParameter(PASSWORD);
            if (StringUtils.isEmpty(password)) {
                String errorStr = "Failed to handle CRS Servlet request due to invalid parameters. No password details is specified";
                logger.error(errorStr);
                throw new ServletException(errorStr);
            }
            authenticateUser(req, response, userName, password);

        }
        else if (method.equalsIgnoreCase(isUserAuthorizedInProject)) {
            String domainName = req.getParameter(DOMAIN_NAME);

            String projectName = req.getParameter(PROJECT_NAME);
            // Unlike the password branch, neither value is checked for null or empty before the
            // call.
            isUserAuthorizedInProject(req, response, userName, domainName, projectName);

        }
        else {
            // Any other method value fails the request, and the value is echoed in the log and
            // exception message.
            String errorStr = new StringBuffer().append("Unsupported method passed to CRS Servlet: ").append(method).toString();
            logger.error(errorStr);
            throw new ServletException(errorStr);
        }
    }

    /**
     * Gets its answer from a real login and logout through ManagementProxy; a TopazSiteException
     * from either call makes the answer "false", and only I/O errors while writing reach the
     * caller.
     */
    private void authenticateUser(HttpServletRequest req, HttpServletResponse response, String userName, String password) throws ServletException {

        // Makes sure the request has a session before ManagementProxy is built from it.
        if (req.getSession(false) == null)
            req.getSession(true);

        ManagementProxy topazAuthenticator = new ManagementProxy(req);

        boolean isUserAuthenticated = false;
        try {
            // logoutUser runs whether login returned true or false, but is skipped if loginUser
            // throws.
            isUserAuthenticated = topazAuthenticator.loginUser(userName, password);
            // close the session immediately
            topazAuthenticator.logoutUser();
        }
        catch (TopazSiteException e) {
            // ignore
            isUserAuthenticated = false;
        }

        BufferedOutputStream outputStream = null;
        try {
            // The body is written once; an IOException here is logged and rethrown as
            // ServletException.
            outputStream = new BufferedOutputStream(response.getOutputStream());

            if (isUserAuthenticated) {
                outputStream.write(TRUE.getBytes());
            }
            else {
                outputStream.write(FALSE.getBytes());
            }
        }
        catch (IOException ioe) {
            String errorStr = "CRSServlet failed to authenticate user due to exception.";
            logger.error(errorStr, ioe);
            throw new ServletException(errorStr, ioe);

        }
        finally {
            // Flush and close run even after a write failure; an IOException here replaces any
            // exception already leaving the try block.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                }
                catch (IOException e) {
                    logger.error(e);
                    throw new ServletException(e);
                }
            }
        }

    }

    /**
     * Looks up the stored password by name, uses it to build a UserTBP and read the numeric user
     * id, then builds a subject bound to the session and checks full control on customer 1. Any
     * exception on that path, such as a null or wrongly typed return value, yields "false".
     */
    private void isUserAuthorizedInProject(HttpServletRequest req, HttpServletResponse response, String userName, String domainName, String projectName) throws ServletException {

        boolean isSubjectAllowed = false;
        try {

            String userPassword = "";

            UsersTBP usersTBP = UsersFactory.create();
            TMCResponse tmcResponsePassword = usersTBP.getUserPassword(userName);
            // The password is read only so that UserFactory can create a UserTBP for the same
            // user.
            userPassword = (String) tmcResponsePassword.getRetVal();

            UserTBP userTBP = UserFactory.create(userName, userPassword);
            TMCResponse tmcResponseUID = userTBP.getUserID();
            // A null return value fails the unboxing with NullPointerException, which the catch
            // below turns into "false".
            long userID = ((Long) tmcResponseUID.getRetVal()).longValue();

            // Reuses the current session if there is one, otherwise creates it, because both the
            // subject and the control object are bound to it.
            HttpSession session = req.getSession(false) == null ? req.getSession(true) : req.getSession(false);
            TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userID, session);
            TopazAuthorizationControl ctrl = TopazAuthorizationControl.getInstance(subject, session);
            Operation[] operations = FULLCONTROL_ON_CENTRAL_SCRIPTS_REPOSITORY.getAsArray();

            FullyQualifiedResourceId customerResource = Customer.getCustomer(TOPAZ_CUSTOMER_ID);
            isSubjectAllowed = ctrl.isSubjectAllowed(customerResource, operations);
        }
        catch (Exception e) {
            // ignore
            isSubjectAllowed = false;
        }

        BufferedOutputStream outputStream = null;
        try {
            // Same write, flush and close pattern as authenticateUser, with the same error
            // handling.
            outputStream = new BufferedOutputStream(response.getOutputStream());

            if (isSubjectAllowed) {
                outputStream.write(TRUE.getBytes());
            }
            else {
                outputStream.write(FALSE.getBytes());
            }
        }
        catch (IOException ioe) {
            String errorStr = "CRSServlet failed to autorizate user due to exception";
            logger.error(errorStr, ioe);
            throw new ServletException(errorStr, ioe);
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                }
                catch (IOException e) {
                    logger.error(e);
                    throw new ServletException(e);
                }
            }
        }

    }
}
