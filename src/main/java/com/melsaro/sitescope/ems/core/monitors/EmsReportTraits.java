/*
 * Static reporting settings read from the Topaz server settings. useUdx only warns about old
 * server versions and never changes its answer. getCustomerName fetches the customer name once,
 * caches it, and falls back to DEFAULT_CUSTOMER.
 */
package com.melsaro.sitescope.ems.core.monitors;

import COM.freshtech.TopazIntegration.TopazInfo;
import COM.freshtech.TopazIntegration.TopazManager;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public abstract class EmsReportTraits
{
    public static String DEFAULT_CUSTOMER = "Default Client";
    private static String s_sCustomerName = null;

    public static boolean useUdx()
    {
        // The server version is looked up only when warn logging is on, because it is needed only
        // for the message.
        if( s_Logger.isWarnEnabled() )
        {
            int iTopazIntegrationVersion = TopazManager.getTopazServerSettings().getTopazIntegrationVersion();
            // -1 is excluded from the warning. For example, version 1 logs a warning, while
            // versions 2 and -1 do not.
            if( iTopazIntegrationVersion < 2 && iTopazIntegrationVersion != -1 )
            {
                s_Logger.warn( "Reporting to " + TopazInfo.getTopazName() + " version " + iTopazIntegrationVersion + ", yet UDX samples will be send" );
            }
        }

        // UDX samples are always sent, whatever the server version
        return true;
    }

    public static String getCustomerName()
    {
        if( s_sCustomerName == null )
        {
            synchronized( EmsReportTraits.class )
            {
                // Checked again inside the lock, because another thread may have filled the cache
                // between the outer check and the lock.
                if( s_sCustomerName == null )
                {
                    s_sCustomerName = TopazManager.getTopazServerSettings().getCustomerName();
                }
                // A null or empty name from the server becomes DEFAULT_CUSTOMER. The cached value
                // is never reset here, so later server changes are not seen.
                if( s_sCustomerName == null || s_sCustomerName.length() == 0 )
                {
                    s_sCustomerName = DEFAULT_CUSTOMER;
                }
            }
        }
        return s_sCustomerName;
    }

    private static Log s_Logger = LogFactory.getEasyLog( EmsReportTraits.class );
}
