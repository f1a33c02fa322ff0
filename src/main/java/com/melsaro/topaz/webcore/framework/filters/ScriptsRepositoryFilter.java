package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.CRSManagementResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

/**
 * check if the scripts repository tab should be visible or not.
 *
 */
public class ScriptsRepositoryFilter implements MenuItemFilter
{
    
    /**
     * see if the use have the right otoperate.
     * <p/>
     *
     * @param sessionUserData   the user info
     * @param session the http session
     * @return false in the TMS flavor, otherwise true if the user has full control on the scripts repository
     */
    public boolean isVisible(SessionUserData sessionUserData, HttpSession session)
    {
        // In the TMS flavor the tab is hidden without any permission check.
        IsTMSFlavorFilter tmsFilter = new IsTMSFlavorFilter();
        if(tmsFilter.isVisible(sessionUserData, session))
        {
            return false;
        }

        // Requires full control on the CRS management resource for the user's active customer, not
        // at enterprise scope.
        boolean visible = AuthorizationFilter.isAuthorized(sessionUserData.getUserID(), TopazOperation.FULL_CONTROL.getOperation(CRSManagementResourceItem.getResourceName()).getAsArray(), Customer.getCustomer(sessionUserData
                    .getActiveCustomerID()), session);
        return visible;
    }

}
