/*
 * Decides whether a menu item is shown by asking the authorization control whether the session's
 * user holds the super user role on the enterprise or, only when IsTMSFlavorFilter reports the TMS
 * flavor, the operator role there. A control is created for each call and released in the finally
 * block, and any exception is logged and hides the item.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.Operator;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * the calss returns true if the user has superUser Role or, in the TMS flavor, an Operator Role.
 *
 */
public class IsSuperUserOrMmsOperator implements MenuItemFilter {

    private static Log _logger = LogFactory.getEasyLog(HasFullControlOnEnterpriseFilter.class);

    public boolean isVisible(SessionUserData sessionUserData, HttpSession session) {
        boolean retvar = false;
        TopazAuthorizationControl controler = null;
        try {
            // The subject and control are both bound to the HTTP session, and the control obtained
            // here is released by the finally block on every exit path.
            TopazSubject user = TopazAuthorizationManagement.createTopazSubject(sessionUserData.getUserID(), session);
            controler = TopazAuthorizationControl.getInstance(user, session);
            if (controler.isSubjectInRole(SuperUser.getInstance(), Enterprise.getEnterprise())) {
                retvar = true;
            } else {
                // The flavor lookup runs only when the super user check fails, so a super user
                // gets true in either flavor.
                IsTMSFlavorFilter tmsFilter = new IsTMSFlavorFilter();
                if (tmsFilter.isVisible(sessionUserData, session)) {
                    if (controler.isSubjectInRole(Operator.getInstance(), Enterprise.getEnterprise())) {
                        retvar = true;
                    }
                }
            }


        } catch (Exception e) {
            // The logged message comes from the message repository, filled with the user's id and
            // name; the result here is false because retvar is only set true as the last step of a
            // branch.
            Properties prop = new Properties();
            prop.put("User id", Integer.toString(sessionUserData.getUserID()));
            prop.put("User name", sessionUserData.getUserName());
            _logger.error(MessageRepository.getMessage("120248", prop), e);
            return retvar;
        } finally {
            // This runs after either return; the control is null when subject or control creation
            // threw, so there is nothing to release.
            if (controler != null) controler.remove();
        }
        return retvar;
    }
}
