package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.UsersGroupResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

/**
 * this filter returns true if a user has a view persistent permission on Users Group Resource.
 *
 */
public class HasViewOnUsersGroupsFilter implements MenuItemFilter
{
    /**
     * perform the view permission checking.
     * <p/>
     *
     * @param userData   the user session info.
     * @param session the http session
     * @return true if the user has a view persistent permission
     */
    public boolean isVisible(SessionUserData userData, HttpSession session)
    {
        // Same pattern as the Users filter, but checks the view operation on the users group
        // resource for the active customer.
        return (AuthorizationFilter.isAuthorized(userData.getUserID(), UsersGroupResourceItem.VIEW.getAsArray(), Customer.getCustomer(userData
                .getActiveCustomerID()), session));
    }

}
