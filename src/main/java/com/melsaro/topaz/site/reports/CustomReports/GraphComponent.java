/*
 * Holds the data for one graph series as public fields: the monitor, profile, view-by and
 * measurement ids and names, a server name, a colour, and a selected flag. It also has a shared
 * static palette of colour strings and a nested set of constants that pair report display names
 * with string ids.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import java.util.ArrayList;

/**
 * Graph Component.
 */
public class GraphComponent
{
    /**
     * This is a public, static and mutable list shared by every user of the class. It is filled
     * once when the class loads, with 36 six-character hex strings at indices 0 to 35, so any
     * index above 35 throws IndexOutOfBoundsException. The entries are not all distinct: indices 4
     * and 10 hold the same string.
     */
    public static ArrayList s_colors = new ArrayList();

    /**
     * Each add uses an index equal to the current size, so the calls act as appends. They must
     * stay in this order, because an index beyond the current size would throw.
     */
    static
    {
        s_colors.add(0, "74f69e");
        s_colors.add(1, "5b97f9");
        s_colors.add(2, "f868db");
        s_colors.add(3, "befd29");
        s_colors.add(4, "800080");
        s_colors.add(5, "00ff00");
        s_colors.add(6, "3300ff");
        s_colors.add(7, "800000");
        s_colors.add(8, "008000");
        s_colors.add(9, "000080");
        s_colors.add(10, "800080");
        s_colors.add(11, "808000");
        s_colors.add(12, "808080");
        s_colors.add(13, "456bcb");
        s_colors.add(14, "111111");
        s_colors.add(15, "4444bb");
        s_colors.add(16, "a67ccb");
        s_colors.add(17, "2450bb");
        s_colors.add(18, "56bbaa");
        s_colors.add(19, "aa411b");
        s_colors.add(20, "aa001b");
        s_colors.add(21, "1111bb");
        s_colors.add(22, "2222bb");
        s_colors.add(23, "2233bb");
        s_colors.add(24, "2244bb");
        s_colors.add(25, "2200bb");
        s_colors.add(26, "22245b");
        s_colors.add(27, "330dfb");
        s_colors.add(28, "33166e");
        s_colors.add(29, "3323bb");
        s_colors.add(30, "33bbbb");
        s_colors.add(31, "4434bb");
        s_colors.add(32, "556bcb");
        s_colors.add(33, "661111");
        s_colors.add(34, "6644bb");
        s_colors.add(35, "667ccb");
    }



    /**
     * The int ids start at 0 and the strings start empty, so unset names are concatenated as empty
     * text rather than "null".
     */
    public int iMonitorId;
    public int iProfileId;
    public int iViewById;
    public int iMeasurementId;
    public String sMonitorName = "";
    public String sProfileName = "";
    public String sViewByName = "";
    public String sMeasurementName = "";
    public String sServerName = "";
    public String sColor = "";

    public boolean bSelected = true; // selected by default

    /**
     * Pairs each report display name (_BBNAME) with the _ID constant that follows it, using string
     * ids "1" to "16". Because the ids are strings, comparisons must use equals, not ==. The id
     * for the SM Performance name is AIM_MEASUREMENT_TIME_ID, not AIM_MEASUREMENT_ID.
     */
    public interface GraphComponentReportName
    {
        public static final String TRANS_RESP_TIME_BBNAME = "Average Response Time over Time";
        public static final String TRANS_RESP_TIME_ID = "1";
        public static final String TRANS_AVAIL_BBNAME = "Service Availability over Time";
        public static final String TRANS_AVAIL_ID = "2";
        public static final String TRANS_WTD_DNS_TIME_BBNAME = "Transaction Weigh DNS Time";
        public static final String TRANS_WTD_DNS_TIME_ID = "3";
        public static final String TRANS_WTD_RETRY_TIME_BBNAME = "Transaction Weigh Retry Time";
        public static final String TRANS_WTD_RETRY_TIME_ID = "4";
        public static final String TRANS_WTD_NETWORK_TIME_BBNAME = "Transaction Weigh Network Time";
        public static final String TRANS_WTD_NETWORK_TIME_ID = "5";
        public static final String NETWORK_ROUTE_TIME_BBNAME = "Network Route Time";
        public static final String NETWORK_ROUTE_TIME_ID = "6";
        public static final String AIM_MEASUREMENT_BBNAME = "SM Performance over Time";
        public static final String AIM_MEASUREMENT_TIME_ID = "7";
        public static final String TRANS_WTD_CONN_TIME_BBNAME = "Transaction Weigh Connection Time";
        public static final String TRANS_WTD_CONN_TIME_ID = "8";
        public static final String TRANS_WTD_SSL_TIME_BBNAME = "Transaction Weigh SSL Time";
        public static final String TRANS_WTD_SSL_TIME_ID = "9";
        public static final String TRANS_WTD_NETWORK_TO_FB_TIME_BBNAME = "Transaction Weigh Network To FB Time";
        public static final String TRANS_WTD_NETWORK_TO_FB_TIME_ID = "10";
        public static final String TRANS_WTD_DOWNLOAD_TIME_BBNAME = "Transaction Weigh Download Time";
        public static final String TRANS_WTD_DOWNLOAD_TIME_ID = "11";
        public static final String TRANS_WTD_CLIENT_TIME_BBNAME = "Transaction Weigh Client Time";
        public static final String TRANS_WTD_CLIENT_TIME_ID = "12";
        public static final String NETWORK_DNS_TIME_BBNAME = "Network DNS Time";
        public static final String NETWORK_DNS_TIME_ID = "13";
        public static final String NETWORK_TOTAL_ROUTE_TIME_BBNAME = "Network Total Routing Time";
        public static final String NETWORK_TOTAL_ROUTE_TIME_ID = "14";
        public static final String NETWORK_ERRORS_TIME_BBNAME = "Network Errors Over Time";
        public static final String NETWORK_ERRORS_TIME_ID = "15";
        public static final String TRANS_WTD_SERVER_TO_FB_TIME_BBNAME = "Transaction Weigh Server To FB Time";
        public static final String TRANS_WTD_SERVER_TO_FB_TIME_ID = "16";

    };

}
