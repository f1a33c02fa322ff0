package com.melsaro.topaz.site.prism.custom;

import com.melsaro.topaz.site.prism.PrismApplication;
import com.melsaro.topaz.site.prism.enums.SortDirection;
import com.melsaro.topaz.site.tags.NavBarTagHelper;

/**
 * Rules of the RUM custom report dialog: the report types (the Prism form names) and the defaults
 * a new RUM sub report starts with.
 */
public class RUMReportsDialogLogic
{
    public static final SortDirection DEFAULT_SORTING_DIRECTION = SortDirection.ASCENDING;

    /**
     * Changing these defaults changes every new RUM sub report, not saved ones.
     */
    public static final String DEFAULT_TIME_UNIT = NavBarTagHelper.PREDEFINED_TIME_FRAME_DAY;

    /**
     * Global statistics are per engine, not per monitored application.
     */
    public static boolean isGlobalReport(String reportType)
    {
        // Calling equals on the constant makes a null reportType return false rather than throw.
        return PrismApplication.FORM_GLOBAL_STATISTICS.equals(reportType);
    }

    /**
     * The per item reports: pages, transactions, end users and servers.
     */
    public static boolean isSummaryReport(String reportType)
    {
        // Any other form, including global statistics, is not a summary report.
        return PrismApplication.FORM_PAGES.equals(reportType)
                || PrismApplication.FORM_TRANSACTIONS.equals(reportType)
                || PrismApplication.FORM_END_USERS.equals(reportType)
                || PrismApplication.FORM_SERVERS.equals(reportType);
    }
}
