package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.DatabaseResourceItem;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

/**
 * The logger is registered under HasFullControlOnSampleTypeFilter, so its warnings appear under
 * that category.
 */
public class DatabaseFilter implements MenuItemFilter {

    private static Log _logger = LogFactory.getEasyLog(HasFullControlOnSampleTypeFilter.class);

    /**
     * Displays the tab if, in the TMS flavor, the user has the Super user role on the
     * enterprise, and otherwise if the user has "View" access to the database resource.
     * 
     * @param sessionUserData -
     *            the sessionUserData of the current user.
     * @param session -
     *            the current http session.
     * @return true if the user may view the database management, false otherwise.
     */
    public boolean isVisible(SessionUserData sessionUserData, HttpSession session) {
        boolean isVisible = false;

        // The flavor decides which rule applies: TMS uses the SuperUser role on the enterprise,
        // other flavors use View on the database resource.
        IsTMSFlavorFilter isTMSFlavorFilter = new IsTMSFlavorFilter();
        boolean isTMS = isTMSFlavorFilter.isVisible(sessionUserData, session);

        TopazAuthorizationControl control = null;
        long userID = sessionUserData.getUserID();
        if (isTMS) {
            // only users with SuperUser role can view the db connection and management tabs
            try {
                // The TMS check is not bound to the session, so its control is always removed in
                // finally.
                TopazSubject userSubject = TopazAuthorizationManagement
                        .createTopazSubject(userID);
                control = TopazAuthorizationControl.getInstance(userSubject);
                isVisible = control.isSubjectInRole(SuperUser.getInstance(), Enterprise
                        .getEnterprise());
            } catch (Exception e) {
                _logger
                        .warn(
                                "DatabaseFilter failed to establish if the subject has a Super user role.",
                                e);
            } finally {
                if (control != null) {
                    control.remove();
                }
            }
        } else {
            isVisible = AuthorizationFilter.isAuthorized(sessionUserData.getUserID(),
                    TopazOperation.VIEW.getOperation(DatabaseResourceItem.getResourceName())
                            .getAsArray(), Enterprise.getEnterprise(), session);

        }
        return isVisible;
    }
}
