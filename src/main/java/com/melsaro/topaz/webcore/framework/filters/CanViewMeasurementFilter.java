/*
 * Menu filter that shows its item only when the session user has the VIEW operation from
 * SampleTypeResourceItem on their active customer. It uses the session-bound AuthorizationFilter
 * check, so a caught authorization error hides the item.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.SampleTypeResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class CanViewMeasurementFilter implements MenuItemFilter {
    public boolean isVisible(SessionUserData sessionUserData, HttpSession session) {
        return AuthorizationFilter.isAuthorized(sessionUserData.getUserID(), SampleTypeResourceItem.VIEW.getAsArray(),
                Customer.getCustomer(sessionUserData.getActiveCustomerID()), session);
    }
}
