package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.SampleTypeResourceItem;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilter;

import javax.servlet.http.HttpSession;

/**
 *  a filter for a manabel menu item to know if the user has full control on SampleType.
 *
 */
public class HasFullControlOnSampleTypeFilter implements MenuItemFilter
{

    /**
     * regular logger.
     */
    private static Log _logger = LogFactory.getEasyLog(HasFullControlOnSampleTypeFilter.class);

    /**
     * calculates the user permissions on the Sample Repository, than Interpreting the permissions to a boolean value saying if the user has full
     * Control on Sample Type.
     *
     * @param userData the data of the user
     * @param session the user session
     * @return boolean
     */
    public boolean isVisible(SessionUserData userData, HttpSession session)
    {
        // The failure message is built only when error logging is on, so it stays null otherwise;
        // each catch below logs it only under the same check, so the null is never passed to the
        // logger.
        String logMessage = null;
        if (_logger.isErrorEnabled())
        {
            logMessage = new StringBuffer().append("Failed to perform authorization check for User: ").append(userData.getUserID())
                    .append(" , Resorce: SampleType, Operation: FULLCONTROL. " + "This may cause information concerning Sample Types to " +
                    "be inaccessible.").toString();
        }

        // Starts false so any authorization failure caught below hides the menu item rather than
        // showing it.
        boolean isSubjectAllowed = false;
        try
        {
            TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userData.getUserID(), session);
            TopazAuthorizationControl ctrl = TopazAuthorizationControl.getInstance(subject, session);

            // Full control is checked at enterprise scope, not for the user's active customer,
            // unlike the view filters that pass a Customer.
            isSubjectAllowed = ctrl.isSubjectAllowed(Enterprise.getEnterprise(), TopazOperation.FULL_CONTROL.getOperation(SampleTypeResourceItem
                    .getResourceName()).getAsArray()); //full control permission on sample type here
        }
        catch (TopazEngineException e)
        {

            if (_logger.isErrorEnabled())
            {
                _logger.error(logMessage, e);
            }

        }
        catch (UnknownResourceException e)
        {
            if (_logger.isErrorEnabled())
            {
                _logger.error(logMessage, e);
            }

        }
        catch (InappropriateActionException e)
        {
            if (_logger.isErrorEnabled())
            {
                _logger.error(logMessage, e);
            }

        }
        // Reached both on success and after any of the three caught exceptions; in the latter case
        // the value is still false.
        return isSubjectAllowed;
    }

}
