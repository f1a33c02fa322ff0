package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.HostResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

/**
 * this filter returns true if a user has a view persistent permission on Host Management Resource.
 *
 */
public class HasViewOnHostManagementFilter implements MenuItemFilter
{

    /**
     * Simply checks the user permission.
     *
     * @param userData the logged in user session data object
     * @param session the user HTTP session
     * @return true if the user has a view persistent permission
     */
    public boolean isVisible(SessionUserData userData, HttpSession session)
    {
        // Checked against the user's active customer, so switching customers can change whether
        // this item shows.
        return (AuthorizationFilter.isAuthorized(userData.getUserID(), HostResourceItem.VIEW.getAsArray(), Customer.getCustomer(userData
                .getActiveCustomerID()), session));
    }

}
