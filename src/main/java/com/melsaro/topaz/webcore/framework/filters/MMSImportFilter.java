/*
 * Shows the MMS import menu item only to a super user on the enterprise, and only outside the TMS
 * flavor. Unlike IsSuperUserOrMmsOperator, the subject and control are built from the user id
 * alone, without the session.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

public class MMSImportFilter implements MenuItemFilter
{
    private static Log _logger = LogFactory.getEasyLog(HasFullControlOnSampleTypeFilter.class);

    public boolean isVisible(SessionUserData sessionUserData, HttpSession session)
    {
        boolean isSubjectAllowedToViewMMSImportPage = false;
        boolean isSubjectSuperUser = false;
        boolean isTms = false;
        long userId = sessionUserData.getUserID();
        TopazAuthorizationControl controler = null;
        try
        {
            // If subject creation or the role check throws, the flavor check below is skipped,
            // both flags stay false and the result is false.
            TopazSubject user = TopazAuthorizationManagement.createTopazSubject(userId);
            controler = TopazAuthorizationControl.getInstance(user);
            isSubjectSuperUser = controler.isSubjectInRole(SuperUser.getInstance(), Enterprise.getEnterprise());

            IsTMSFlavorFilter tmsFilter = new IsTMSFlavorFilter();
            isTms = tmsFilter.isVisible(sessionUserData, session);
        }
        catch (Exception e)
        {
            // The failure is logged as a warning and not rethrown, so the method still returns a
            // value.
            _logger.warn("MMSImportFilter failed to determine if the subject has a Super user role.", e);
        }
        finally
        {
            // The control is released even on failure; it is null when subject or control creation
            // threw.
            if (controler != null) controler.remove();
        }
        // The flags are combined after the try so a result exists even after a failure: super user
        // true with TMS false gives true, while TMS true gives false whatever the role.
        isSubjectAllowedToViewMMSImportPage = !isTms && isSubjectSuperUser;
        return isSubjectAllowedToViewMMSImportPage;
    }

}
