package com.melsaro.am.bac.repositories.authorization;

import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.CustomerAdministrator;
import com.melsaro.topaz.security.authorization.engine.support.roles.CustomerSuperuser;
import com.melsaro.topaz.security.authorization.engine.support.roles.Operator;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.security.authorization.engine.support.roles.TopazAdministrator;
import com.melsaro.topaz.webinfra.session.SessionUserData;

/**
 * Static role checks that build a fresh authorization control for the session's user on every
 * call.
 */
public class AuthorizationUtils {

    /**Checks if a user is an Administrator.
     * A superuser is always an Administrator. In an Active Watch installation an Operator,
     * Customer Superuser or Customer Administrator is an Administrator; otherwise a
     * Topaz Administrator is.
     * @param sessionUserData The session data of the user.
     * @return True if the user belongs to the Administrator role, false otherwise.
     * @throws Exception
     */
    public static boolean isAdministrator(SessionUserData sessionUserData) throws Exception
    {

        // Enterprise and customer are resolved before the superuser check, so a failure there
        // throws even for a superuser.
        TopazAuthorizationControl subjectControl = createTopazAuthorizationControl(sessionUserData);
        Role role;
        Enterprise ent;

        ent = Enterprise.getEnterprise();
        // The customer is taken from the session's active customer, so customer roles are checked
        // only against that customer, not against any other the user may belong to.
        Customer customer = Customer.getCustomer(sessionUserData.getActiveCustomerID());

        // Check if it is superuser
        if (isSuperUser(sessionUserData)) {
            // A superuser passes regardless of installation flavor.
            return true;
        }

        // Active Watch installation: check operator and customer roles
        if (DeploymentConfigurationAdapter.isActiveWatch())
        {
            // check if user is Operator
            boolean isOperator = subjectControl.isSubjectInRole(Operator.getInstance(), ent);
            // Operator is checked against the whole enterprise, not the active customer.
            if (isOperator) {
                return true;
            }

            //look for Customer Super User
            boolean isCustomerSU = subjectControl.isSubjectInRole
            ( CustomerSuperuser.getInstance(), customer );
            if (isCustomerSU) {
                return true;
            }

            //look for Customer Administrator
            boolean isCustomerAdmin = subjectControl.isSubjectInRole
            ( CustomerAdministrator.getInstance(), customer );
            if (isCustomerAdmin) {
                return true;
            }
        } else {
            //look for topaz administrator
            role = TopazAdministrator.getInstance();
            // Outside Active Watch only this enterprise-wide role counts; customer roles are never
            // consulted.
            boolean isTopazAdministrator = subjectControl.isSubjectInRole(role, ent);
            if (isTopazAdministrator) {
                return true;
            }
        }

        //otherwise, user is not in any of the above roles: not administrator.
        return false;
    }

    /**
     * Throws rather than returning false when the subject or role lookup fails; callers decide how
     * to treat the failure.
     */
    public static boolean isSuperUser(SessionUserData sessionUserData) throws Exception {
        TopazAuthorizationControl subjectControl = createTopazAuthorizationControl(sessionUserData);
        Enterprise enterprise = Enterprise.getEnterprise();
        boolean isSuper = subjectControl.isSubjectInRole(SuperUser.getInstance(), enterprise);
        if (isSuper) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new subject from the user ID alone; no other session data is used.
     */
    private static TopazAuthorizationControl createTopazAuthorizationControl(SessionUserData sessionUserData) throws Exception
    {
        // construct subject and associated TopazAuthorizationControl
        TopazSubject subject;
        TopazAuthorizationControl topazAuthorizationControl;

        subject = TopazAuthorizationManagement.createTopazSubject( sessionUserData.getUserID() );
        topazAuthorizationControl = TopazAuthorizationControl.getInstance( subject );

        return topazAuthorizationControl;
    }
}
