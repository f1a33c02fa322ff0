/*
 * Prepares a new HTTP session for the admin application. It unpacks the user session data carried
 * by the request, wraps the session, and stores a User built from that data plus the active
 * customer. When DeploymentConfigurationAdapter.isActiveWatch() holds and the login context is an
 * AWLoginContext, it also stores a BVContext built from that context and its BV server name. Any
 * exception is logged and swallowed, so a failure part way through leaves in the session whatever
 * was already set.
 */
package com.melsaro.topaz.admincenter.core.common;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.admincenter.adapters.user.BVContext;
import com.melsaro.topaz.admincenter.adapters.user.User;
import com.melsaro.topaz.admincenter.webapiadaptation.SessionWrapper;
import com.melsaro.topaz.security.authentication.aw.AWLoginContext;
import com.melsaro.topaz.webcore.framework.ApplicationBase;
import com.melsaro.topaz.webcore.utils.SessionPacker;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TACApplicationImpl extends ApplicationBase {
    private static Log _logger = LogFactory.getEasyLog(TACApplicationImpl.class);

    public void initSession(HttpSession session, HttpServletRequest httpServletRequest) {
        try {
            // create user object
            SessionUserData sessionUserData = SessionPacker.unPackUserSessionData(httpServletRequest);
            User user = new User(sessionUserData);

            SessionWrapper sessionWrapper = new SessionWrapper(session);

            // populate user and active customer in session
            sessionWrapper.setUser(user);
            sessionWrapper.setActiveCustomer(sessionUserData);

            LoginContext loginContext = sessionUserData.getLoginContext();

            boolean isActiveWatch = DeploymentConfigurationAdapter.isActiveWatch();
            // The instanceof test is false for null, so a session with the flag off or with
            // another kind of login context gets no BVContext.
            if (isActiveWatch && loginContext != null && loginContext instanceof AWLoginContext) {
                AWLoginContext awLoginContext = (AWLoginContext)loginContext;
                String serverName = awLoginContext.getBVServerName();
                sessionWrapper.setBVContext(new BVContext(awLoginContext, serverName));
            }
        } catch (Exception e) {
            _logger.error("Error updating session", e);
        }
    }
}
