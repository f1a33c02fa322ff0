/*
 * Shows a menu item only outside the TMS flavor by negating IsTMSFlavorFilter. Because that filter
 * returns false when its lookup fails, a failed lookup makes this one return true.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilterImpl;

import javax.servlet.http.HttpSession;

public class IsTopazFlavorFilter extends MenuItemFilterImpl
{
    private static Log _logger = LogFactory.getEasyLog(IsTopazFlavorFilter.class);


    public boolean isVisible(SessionUserData sessionUserData, HttpSession session)
    {
        IsTMSFlavorFilter isTMS = new IsTMSFlavorFilter();
        boolean bIsTopaz = !isTMS.isVisible(sessionUserData, session);

        return bIsTopaz;
    }
}
