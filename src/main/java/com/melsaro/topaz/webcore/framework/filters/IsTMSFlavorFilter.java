/*
 * Reports whether the deployment is the TMS flavor by returning the result of
 * DeploymentConfigurationAdapter.isActiveWatch(). Each checked exception that lookup declares is
 * logged with the same message and turns into false, so callers such as LicenseFilter and
 * MMSImportFilter treat an unreadable configuration as non-TMS.
 */
package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItemFilterImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

public class IsTMSFlavorFilter extends MenuItemFilterImpl
{
    private static Log _logger = LogFactory.getEasyLog(HasFullControlOnSampleTypeFilter.class);

    public boolean isVisible(SessionUserData sessionUserData, HttpSession session)
    {
        boolean bIsTMS = false;
        String logMessage = "DeploymentConfigurationAdapter.isActiveWatch Failed.";
        // The log level is read once so that every catch branch reuses the same check.
        boolean bIsErrorEnabled = _logger.isErrorEnabled();

        try
        {
            // This is queried again on each call, with no caching; unchecked exceptions are not
            // caught here and reach the caller.
            bIsTMS = DeploymentConfigurationAdapter.isActiveWatch();
        }
        catch(TMCFailureException e)
        {
            if(bIsErrorEnabled)
                _logger.error(logMessage, e);
        }
        catch(NamingException e)
        {
            if(bIsErrorEnabled)
                _logger.error(logMessage, e);
        }
        catch(RemoteException e)
        {
            if(bIsErrorEnabled)
                _logger.error(logMessage, e);
        }
        catch(CreateException e)
        {
            if(bIsErrorEnabled)
                _logger.error(logMessage, e);
        }
        catch(ClassNotFoundException e)
        {
            if(bIsErrorEnabled)
                _logger.error(logMessage, e);
        }
        catch(IllegalAccessException e)
        {
            if(bIsErrorEnabled)
                _logger.error(logMessage, e);
        }
        catch(InstantiationException e)
        {
            if(bIsErrorEnabled)
                _logger.error(logMessage, e);
        }

        // This is false unless the adapter call completed and returned true.
        return bIsTMS;
    }
}
