/*
 * Answers yes-or-no authorization questions about a user through the Topaz authorization API. It
 * checks whether the user holds the super user or operator role on the enterprise resource, and
 * whether the user may perform the change action on a customer. Each check builds a subject for
 * the user ID, obtains an authorization control for it and asks one question. Every caught
 * exception makes the answer false instead of propagating.
 */
package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.Operator;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.security.authorization.engine.support.roles.TopazRole;

import java.rmi.RemoteException;

/**
 * Helper class for common TAS authorization checks.
 */
public class TASHelper {
    /**
     * An AuthorizationException from the role check gives false, the same answer as for a user
     * without the role.
     */
    public static boolean isSuperUser(int userID) {
        boolean retVal = false;
        try {
            retVal = isEnterpriseRole(userID, SuperUser.getInstance());
        } catch (AuthorizationException e) {
            // treated as not permitted
        }
        return retVal;
    }

    public static boolean isOperator(int userID) {
        boolean retVal = false;
        try {
            retVal = isEnterpriseRole(userID, Operator.getInstance());
        } catch (AuthorizationException e) {
            // treated as not permitted
        }
        return retVal;
    }

    /**
     * Shared by both role checks: the role is tested against the enterprise resource, and a
     * TopazEngineException or RemoteException leaves the result false.
     */
    private static boolean isEnterpriseRole(int userID, TopazRole role) {
        boolean retVal = false;
        try {
            TopazSubject topazSubject = TopazAuthorizationManagement.createTopazSubject(userID);
            TopazAuthorizationControl ctrl = TopazAuthorizationControl.getInstance(topazSubject);
            retVal = ctrl.isSubjectInRole(role, Enterprise.getEnterprise());
        } catch (TopazEngineException e) {
            // treated as not permitted
        } catch (RemoteException e) {

        }
        return retVal;
    }

    /**
     * Asks whether the user is allowed the CHANGE action on the customer with this ID; a
     * TopazEngineException, UnknownResourceException or InappropriateActionException leaves the
     * result false.
     */
    public static boolean isChangeAllowedForCustomer(int userID, int customerID) {
        boolean retVal = false;
        try {
            TopazSubject topazSubject = TopazAuthorizationManagement.createTopazSubject(userID);
            TopazAuthorizationControl ctrl = TopazAuthorizationControl.getInstance(topazSubject);
            retVal = ctrl.isSubjectAllowed(Customer.getCustomer(customerID), Customer.CHANGE.getAsArray());
        } catch (TopazEngineException e) {
            // treated as not permitted
        } catch (UnknownResourceException e) {
            // treated as not permitted
        } catch (InappropriateActionException e) {
        }
        return retVal;
    }
}
