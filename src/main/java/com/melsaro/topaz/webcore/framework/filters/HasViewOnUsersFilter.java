package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.UserResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

/**
 * this filter returns true if a user has a view persistent permission on Users Resource.
 *
 */
public class HasViewOnUsersFilter implements MenuItemFilter
{

    /**
     * checks for View permission.
     * <p/>
     *
     * @param userData the user session DO.
     * @param session the http session
     * @return true if the user has a view persistent permission
     */
    public boolean isVisible(SessionUserData userData, HttpSession session)
    {
        // Scoped to the active customer ID from the session data; the result can differ per
        // customer for the same user.
        return (AuthorizationFilter.isAuthorized(userData.getUserID(), UserResourceItem.VIEW.getAsArray(), Customer.getCustomer(userData
                .getActiveCustomerID()), session));
    }

}
