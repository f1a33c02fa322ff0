/*
 * Wraps the authorization engine in boolean checks for menu filters: each isAuthorized builds a
 * TopazSubject for the user, gets a TopazAuthorizationControl for it and asks isSubjectAllowed
 * about the operations on the resource. TopazEngineException, UnknownResourceException and
 * InappropriateActionException are logged with a message from getErrorMessage and turn into false;
 * other exceptions pass to the caller. Once a control is obtained, the plain overload releases it
 * in finally, while the session overload releases it only when no session is given, leaving a
 * session-bound control in place.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import javax.servlet.http.HttpSession;

public class AuthorizationFilter {

    private static Log _logger = LogFactory.getEasyLog(AuthorizationFilter.class);

    /**
     * Calls TopazAuthorizationControl.isSubjectAllowed and handles the
     * authorization exceptions, returns false if one of them is thrown.
     * 
     * @param userID -
     *            user id that is used to retrieve a topaz subject.
     * @param operations -
     *            the requested operation
     * @param resourceInstance -
     *            the resource instance that the operation should be applied to.
     * @return true if the principal is allowed to perform the operation on the
     *         resource and false otherwise.
     * 
     * @see TopazAuthorizationControl#isSubjectAllowed
     */
    public static boolean isAuthorized(int userID, Operation[] operations, FullyQualifiedResourceId resourceInstance) {
        // Stays false until isSubjectAllowed returns, so each catch below returns false.
        boolean isAllowed = false;
        TopazAuthorizationControl control = null;
        try {
            TopazSubject userSubject = TopazAuthorizationManagement.createTopazSubject(userID);
            control = TopazAuthorizationControl.getInstance(userSubject);
            isAllowed = control.isSubjectAllowed(resourceInstance, operations);
        } catch (TopazEngineException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(getErrorMessage(userID, operations, resourceInstance), e);
            }
            return isAllowed;
        } catch (UnknownResourceException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(getErrorMessage(userID, operations, resourceInstance), e);
            }
            return isAllowed;
        } catch (InappropriateActionException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(getErrorMessage(userID, operations, resourceInstance), e);
            }
            return isAllowed;
        } finally {
            // The control is null when subject creation or getInstance threw, so there is nothing
            // to release.
            if (control != null) {
                control.remove();
            }
        }

        // Reached only after a successful isSubjectAllowed call, returning its answer.
        return isAllowed;
    }

    /*
     * This method does the same as: AuthorizationFilter.isAuthorized(int,Operation[],
     * FullyQualifiedResourceId) except that the subject and control are bound to the
     * given session, and the control is only removed when no session is given.
     */
    public static boolean isAuthorized(int userID, Operation[] operations, FullyQualifiedResourceId resourceInstance,
            HttpSession session) {
        boolean isAllowed = false;
        TopazAuthorizationControl control = null;
        try {
            // Subject and control are bound to the session here; with a non-null session the
            // finally block leaves the control in place.
            TopazSubject userSubject = TopazAuthorizationManagement.createTopazSubject(userID, session);
            control = TopazAuthorizationControl.getInstance(userSubject, session);
            isAllowed = control.isSubjectAllowed(resourceInstance, operations);
        } catch (TopazEngineException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(getErrorMessage(userID, operations, resourceInstance), e);
            }
            return isAllowed;
        } catch (UnknownResourceException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(getErrorMessage(userID, operations, resourceInstance), e);
            }
            return isAllowed;
        } catch (InappropriateActionException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(getErrorMessage(userID, operations, resourceInstance), e);
            }
            return isAllowed;
        } finally {
            if (control != null && session == null) {
                control.remove();
            }
        }

        return isAllowed;
    }

    /**
     * Joins the operations' toString values, each followed by a space; null or empty input gives
     * "". For example, two operations printing as A and B give "A B ".
     */
    private static String operationsToString(Operation[] operations) {

        if (operations == null || operations.length == 0) {
            return "";
        }

        // 100 is only an initial capacity; the buffer grows for longer lists.
        StringBuffer opsAsString = new StringBuffer(100);

        for (int operationIndex = 0; operationIndex < operations.length; operationIndex++) {
            opsAsString.append(operations[operationIndex].toString());
            opsAsString.append(" ");
        }
        return opsAsString.toString();
    }

    /**
     * Builds the log text from the user id, the resource's unique string id and the operations
     * string; resourceInstance must be non-null here, or this call itself throws
     * NullPointerException.
     */
    private static String getErrorMessage(int userID, Operation[] operations, FullyQualifiedResourceId resourceInstance) {
        return new StringBuffer().append("Failed to perform authorization check for ").append("User id: ").append(
                userID).append(" ").append("Resource: ").append(resourceInstance.getUniqueStringId()).append(
                "Operations: ").append(operationsToString(operations)).toString();
    }

}
