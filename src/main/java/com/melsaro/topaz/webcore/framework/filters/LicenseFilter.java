package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class LicenseFilter implements MenuItemFilter
{

    /**
     * Returns false in the TMS flavor; otherwise returns true if
     * the user has Change Permission on Enterprise.
     *
     * @see com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter#isVisible(com.melsaro.topaz.webinfra.session.SessionUserData, javax.servlet.http.HttpSession)
     */
    public boolean isVisible(SessionUserData sessionUserData, HttpSession session)
    {
        // The TMS check comes first so the Enterprise permission lookup is skipped in that flavor.
        IsTMSFlavorFilter tmsFilter = new IsTMSFlavorFilter();
        boolean isTms = tmsFilter.isVisible(sessionUserData, session);
        if (isTms)
        {
            return false;
        }

        HasChangeOnEnterpriseFilter changeOnEnterpriseFilter = new HasChangeOnEnterpriseFilter();
        // Outside TMS, the result is exactly that of the change-on-enterprise filter.
        return changeOnEnterpriseFilter.isVisible(sessionUserData, session);
    }

}
