/*
 * Menu filter that shows its item only when the session user may VIEW the audit resource for their
 * active customer. The check goes through the session-bound AuthorizationFilter.isAuthorized, so
 * an authorization error caught there hides the item.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.AuditResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class AuditFilter implements MenuItemFilter {

    public boolean isVisible(SessionUserData sessionUserData, HttpSession session) {
        return AuthorizationFilter.isAuthorized(sessionUserData.getUserID(), TopazOperation.VIEW.getOperation(
            AuditResourceItem.getResourceName()).getAsArray(),
            Customer.getCustomer(sessionUserData.getActiveCustomerID()), session);
    }
}
