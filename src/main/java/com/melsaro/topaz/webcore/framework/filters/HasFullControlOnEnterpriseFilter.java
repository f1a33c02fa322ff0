/*
 * Menu filter that shows its item only when the session user holds FULL_CONTROL on the Enterprise
 * resource, checked on the enterprise object after the HTTP session is attached to it. The three
 * authorization exceptions are logged at warn level and leave the result false; any other
 * exception reaches the caller.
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

public class HasFullControlOnEnterpriseFilter implements MenuItemFilter {

    private static Log _logger = LogFactory.getEasyLog(HasFullControlOnEnterpriseFilter.class);

    public boolean isVisible(SessionUserData sessionUserData, HttpSession session) {
        // Built on every call, since the warn calls below are not guarded by a level check.
        String msg = new StringBuffer().append("HasFullControlOnEnterpriseFilter: Failed to perform authorization check for User: ").append(
                sessionUserData.getUserID()).append(" , Resorce: Enterprise, Operation: FullControl.").toString();

        // Stays false unless isSubjectAllowed returns normally.
        boolean isAllowed = false;

        try {
            Enterprise loginEnterprise = Enterprise.getEnterprise();
            loginEnterprise.setHttpSession(session);
            isAllowed = loginEnterprise.isSubjectAllowed(sessionUserData.getUserID(),
                    TopazOperation.FULL_CONTROL);
        } catch (UnknownResourceException e) {
                _logger.warn(msg, e);
        } catch (InappropriateActionException e) {
                _logger.warn(msg, e);
        } catch (TopazEngineException e) {
                _logger.warn(msg, e);
        }
        return isAllowed;
    }
}
