/*
 * Menu filter that shows its item only when the session user holds CHANGE on the Enterprise
 * resource. It attaches the HTTP session to the enterprise object from Enterprise.getEnterprise(),
 * then calls isSubjectAllowed with the user id on Enterprise.getEnterprise(). The three
 * authorization exceptions are logged and leave the result false; other exceptions reach the
 * caller.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class HasChangeOnEnterpriseFilter implements MenuItemFilter {

    private static Log _logger = LogFactory.getEasyLog(HasChangeOnEnterpriseFilter.class);

    public boolean isVisible(SessionUserData sessionUserData, HttpSession session) {
        // The message is built only when error logging is on and stays null otherwise; every log
        // call below is guarded by the same check.
        String msg = null;
        if (_logger.isErrorEnabled()) {
            msg = new StringBuffer().append("HasChangeOnEnterpriseFilter: Failed to perform authorization check for User: ").append(
                    sessionUserData.getUserID()).append(" , Resorce: Enterprise, Operation: Change.").toString();
        }
        boolean isAllowed = false;

        try {
            Enterprise loginEnterprise = Enterprise.getEnterprise();
            loginEnterprise.setHttpSession(session);
            isAllowed = Enterprise.getEnterprise().isSubjectAllowed(sessionUserData.getUserID(), TopazOperation.CHANGE);
        } catch (UnknownResourceException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(msg, e);
            }
        } catch (InappropriateActionException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(msg, e);
            }
        } catch (TopazEngineException e) {
            if (_logger.isErrorEnabled()) {
                _logger.error(msg, e);
            }
        }
        return isAllowed;
    }
}
