/*
 * Menu filter that shows its item only when the session user has FULL_CONTROL over the database
 * resource on the Enterprise, checked via the session-bound AuthorizationFilter.isAuthorized. An
 * authorization error caught there yields false and hides the item.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.DatabaseResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class HasFullControlOnDataBaseTypeFilter implements MenuItemFilter {

    public boolean isVisible(SessionUserData sessionUserData, HttpSession session) {

        boolean bVisible = AuthorizationFilter.isAuthorized(sessionUserData.getUserID(),
                TopazOperation.FULL_CONTROL.getOperation(DatabaseResourceItem.getResourceName()).getAsArray(),
                Enterprise.getEnterprise(), session);
        return bVisible;
    }

}
