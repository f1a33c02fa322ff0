/*
 * Turns the result of one page component breakdown request into a table of rows keyed by the
 * column names below, for screen display and CSV export. The constructor either keeps the
 * component array, sorted by start offset, or records a localized error message. Callers must
 * check isError before reading cells, because in the error case there are no rows. getObjectAt is
 * the single cell accessor: calculateMaxTime and toCSV both read through it, and maxTime is handed
 * to each CBDObject built for the Breakdown column.
 */
package com.melsaro.topaz.site.pcbd;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.bpm.api.invocation.ComponentBreakdownInv;
import com.melsaro.topaz.bpm.api.invocation.PCBDInv;
import com.melsaro.topaz.bpm.api.invocation.PageBreakdownInv;
import com.melsaro.topaz.bpm.api.invocation.TransErrorInv;
import com.melsaro.topaz.site.utils.StringUtils;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

public class PCBDDataObject implements DataObject
{
    /**
     * Each constant selects a column in getObjectAt and is also the middle part of the header
     * resource key built by getHeader.
     */
    public static final String COMPONENT = "ComponentName",
            COMPONENT_SIZE = "DataSize", TOTAl_TIME = "CMPTotalTime",
            OFFSET_TIME = "CMPStartOffsetTime", RETRY_TIME = "CMPRetryTime",
            DNS_TIME = "CMPDNSTime", CONNECTION_TIME = "CMPConnectionTime",
            SSL_TIME = "CMPSSLTime", NETWORK_TIME = "CMPNetworkTime",
            SERVER_TIME = "CMPServerFBTime",
            NETWORK_TO_FIRST_BUFFER_TIME = "CMPNetworkFBTime",
            DOWNLOAD_TIME = "CMPDownloadTime", ERROR = "ErrorMessage",
            BREAKDOWN = "Breakdown";

    /**
     * Column order as reported by getColumnNames; it is filled once by the static block below and
     * is the same list for every instance.
     */
    private static List COLUMN_NAMES = new ArrayList(13);

    static
    {
        COLUMN_NAMES.add(COMPONENT);
        COLUMN_NAMES.add(COMPONENT_SIZE);
        COLUMN_NAMES.add(TOTAl_TIME);
        COLUMN_NAMES.add(OFFSET_TIME);
        COLUMN_NAMES.add(RETRY_TIME);
        COLUMN_NAMES.add(DNS_TIME);
        COLUMN_NAMES.add(CONNECTION_TIME);
        COLUMN_NAMES.add(SSL_TIME);
        COLUMN_NAMES.add(NETWORK_TIME);
        COLUMN_NAMES.add(SERVER_TIME);
        COLUMN_NAMES.add(NETWORK_TO_FIRST_BUFFER_TIME);
        COLUMN_NAMES.add(DOWNLOAD_TIME);
        COLUMN_NAMES.add(ERROR);
        COLUMN_NAMES.add(BREAKDOWN);
    }

    /**
     * Stays null on success, so isError depends on it; it is set only by the constructor's error
     * branches.
     */
    private String errorMessage = null;
    /**
     * Sorted by start time in the constructor; stays null in the error case, which makes
     * getNumOfRows return 0.
     */
    private ComponentBreakdownInv[] cbds = null;
    /**
     * Latest component end time over all rows, or 0 when there is an error or there are no rows.
     */
    private int maxTime = 0;

    private ResourceBundle resource;

    private String url;

    /*
     * Assumes resource is not null
     */
    public PCBDDataObject(PCBDInv cbdRes, String url, ResourceBundle resource)
    {
        // The precondition above matters because every error branch reads the bundle right away.
        this.resource = resource;
        this.url = url;

        // A null URL is checked first, so cbdRes is ignored when no target URL was resolved.
        if (url == null)
        {
            errorMessage = resource.getString("cbd.empty.url.error.message");
        }
        else if ((cbdRes != null) && cbdRes.m_finished &&
                 ((cbdRes.m_error == null) || (cbdRes.m_error.length <= 0)))
        {
            // Reached only for a finished result whose error array is null or empty; all other
            // results fall through to getErrorMessage.
            PageBreakdownInv breakdown = cbdRes.m_pcbdData;
            cbds = breakdown.m_componentBreakdown;
            // Sorts the component array in place, so the array inside cbdRes is reordered too; row
            // indexes then run in ascending start-time order.
            Arrays.sort(cbds, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    // Null entries compare as equal to anything, so they are not moved by start
                    // time.
                    if ((o1 == null) || (o2 == null))
                        return 0;
                    ComponentBreakdownInv cbi1, cbi2;
                    cbi1 = (ComponentBreakdownInv) o1;
                    cbi2 = (ComponentBreakdownInv) o2;
                    return cbi1.m_startTime - cbi2.m_startTime;
                }

                public boolean equals(Object obj)
                {
                    return obj == this;
                }
            });

            // Must run after cbds is assigned, because calculateMaxTime reads rows through
            // getObjectAt.
            maxTime = calculateMaxTime();
        }
        else
        {
            // Here cbdRes is null, unfinished, or carries errors, and cbds stays null.
            errorMessage = getErrorMessage(cbdRes);
        }
    }

    public Object getObjectAt(int row, String columnName)
    {
        // Requires a successful result and 0 <= row < getNumOfRows().
        ComponentBreakdownInv cbd = cbds[row];

        if (columnName.equals(COMPONENT))
        {
            // The component name is shown only after BPMCBDAdapter.dropAuthentication is applied
            // to it.
            return (BPMCBDAdapter.dropAuthentication(cbd.m_name));
        }
        else if (columnName.equals(COMPONENT_SIZE))
        {
            // Divides the raw size by 1000 as a float, e.g. 2500 becomes 2.5.
            return (new Float(cbd.m_size / 1000.0f));
        }
        else if (columnName.equals(TOTAl_TIME))
        {
            // Sums the eight phases with negative values counted as 0 by valueOf, e.g. retry -1,
            // DNS 5, connection 10, download 20 and the rest 0 gives 35.
            return (new Integer(valueOf(cbd.m_retryTime) + valueOf(cbd.m_dnsTime)
                                + valueOf(cbd.m_connectionTime) + valueOf(cbd.m_sslTime)
                                + valueOf(cbd.m_networkTime) + valueOf(cbd.m_serverTime)
                                + valueOf(cbd.m_networkToFirstBufferTime)
                                + valueOf(cbd.m_downloadTime)));
        }
        else if (columnName.equals(OFFSET_TIME))
        {
            // Returned as an Integer because calculateMaxTime casts this cell to Integer.
            return (new Integer(cbd.m_startTime));
        }
        else if (columnName.equals(RETRY_TIME))
        {
            // The phase columns return strings, and stringOf shows a negative time as "-".
            return (stringOf(cbd.m_retryTime));
        }
        else if (columnName.equals(DNS_TIME))
        {
            return (stringOf(cbd.m_dnsTime));
        }
        else if (columnName.equals(CONNECTION_TIME))
        {
            return (stringOf(cbd.m_connectionTime));
        }
        else if (columnName.equals(SSL_TIME))
        {
            return (stringOf(cbd.m_sslTime));
        }
        else if (columnName.equals(NETWORK_TIME))
        {
            return (stringOf(cbd.m_networkTime));
        }
        else if (columnName.equals(SERVER_TIME))
        {
            return (stringOf(cbd.m_serverTime));
        }
        else if (columnName.equals(NETWORK_TO_FIRST_BUFFER_TIME))
        {
            return (stringOf(cbd.m_networkToFirstBufferTime));
        }
        else if (columnName.equals(DOWNLOAD_TIME))
        {
            return (stringOf(cbd.m_downloadTime));
        }
        else if (columnName.equals(ERROR))
        {
            // A component without an error object shows "-".
            return ((cbd.m_error == null) ? "-" : cbd.m_error.m_description);
        }
        else if (columnName.equals(BREAKDOWN))
        {
            // A new CBDObject is built on each call, using the shared maxTime.
            return (new CBDObject(cbd, maxTime, resource));
        }
        // Any column name not listed above yields null.
        return null;
    }

    public long getNumOfRows()
    {
        return (cbds == null ? 0 : cbds.length);
    }

    public List getColumnNames()
    {
        // Returns the shared static list itself, so a change made by a caller affects every
        // instance.
        return (COLUMN_NAMES);
    }

    private String getErrorMessage(PCBDInv cbdRes)
    {
        // Every branch below overwrites this initial value, so an error message is never left
        // null.
        String errorMsg = "";

        if (cbdRes == null)
            errorMsg = resource.getString("cbd.no.connection.to.location.error.message");
        else if (!cbdRes.m_finished)
        {
            // The timeout text is formatted with PCBDForm.TIMEOUT, the same value passed to the
            // request.
            errorMsg = StringUtils.format(resource.getString("cbd.timed.out.request.msg"), String.valueOf(PCBDForm.TIMEOUT));
        }
        else
        {
            StringBuffer buffer = new StringBuffer();
            // The else branch is reached only for a finished result with at least one error, so
            // the loop adds one description per error after this prefix line.
            buffer.append(resource.getString("cbd.errors.prefix.message") + "\n");
            for (int i = 0; i < cbdRes.m_error.length; i++)
            {
                TransErrorInv err = cbdRes.m_error[i];
                String description = resource.getString("cbd.unexpected.error.message") + "\n";
                // With no description the generic message is used; otherwise the description, with
                // authentication details dropped, replaces it.
                if (err.m_description != null)
                    description = BPMCBDAdapter.dropAuthentication(err.m_description);
                // Keeps only the text after "): Error" and then after the first ": ", e.g.
                // "Get(x): Error 12: Host not found" becomes "Host not found"; a match at index 0
                // leaves the text unchanged.
                int errorDescriptionIndex = description.indexOf("): Error");
                if (errorDescriptionIndex > 0)
                {
                    description = description.substring(description.indexOf("): Error") + "): Error".length(), description.length());
                    if (description.indexOf(": ") >= 0)
                        description = description.substring(description.indexOf(": ") + ": ".length(), description.length());
                }
                buffer.append(description);
            }
            errorMsg = buffer.toString();
        }
        return errorMsg;
    }

    /**
     * Marks a negative time as "-" for display; zero and positive values are printed as numbers.
     */
    public static String stringOf(int val)
    {
        return (val < 0 ? "-" : String.valueOf(val));
    }

    /**
     * Counts a negative time as 0 so that it adds nothing to a sum.
     */
    private static int valueOf(int val)
    {
        return val < 0 ? 0 : val;
    }

    private int calculateMaxTime()
    {
        int maxTime = 0;
        for (int i = 0; i < getNumOfRows(); i++)
        {
            // End time is start offset plus total, e.g. start 100 and total 35 gives 135; the
            // largest such value over all rows is returned.
            int endTime = ((Integer) getObjectAt(i, OFFSET_TIME)).intValue() + ((Integer) getObjectAt(i, TOTAl_TIME)).intValue();
            if (endTime > maxTime)
            {
                maxTime = endTime;
            }
        }
        return maxTime;
    }

    private String getHeader(String columnName)
    {
        return getHeader(resource, columnName);
    }

    public static String getHeader(ResourceBundle resource, String columnName)
    {
        // Builds a key such as "reports.header.ComponentName.name" for the COMPONENT column.
        return resource.getString("reports.header." + columnName + ".name");
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public boolean isError()
    {
        return errorMessage != null;
    }

    public String getUrl()
    {
        return url;
    }

    public int getMaxTime()
    {
        return maxTime;
    }

    public void toCSV(PrintStream printStream) throws IOException
    {
        // The error case writes only the message line, with no header row.
        if (isError())
            printStream.println(getErrorMessage());
        else
        {
            // The header has 13 columns; Breakdown is left out of CSV output.
            printStream.print(getHeader(COMPONENT));
            printStream.print(",");
            printStream.print(getHeader(COMPONENT_SIZE));
            printStream.print(",");
            printStream.print(getHeader(TOTAl_TIME));
            printStream.print(",");
            printStream.print(getHeader(OFFSET_TIME));
            printStream.print(",");
            printStream.print(getHeader(RETRY_TIME));
            printStream.print(",");
            printStream.print(getHeader(DNS_TIME));
            printStream.print(",");
            printStream.print(getHeader(CONNECTION_TIME));
            printStream.print(",");
            printStream.print(getHeader(SSL_TIME));
            printStream.print(",");
            printStream.print(getHeader(NETWORK_TIME));
            printStream.print(",");
            printStream.print(getHeader(SERVER_TIME));
            printStream.print(",");
            printStream.print(getHeader(NETWORK_TO_FIRST_BUFFER_TIME));
            printStream.print(",");
            printStream.print(getHeader(DOWNLOAD_TIME));
            printStream.print(",");
            printStream.print(getHeader(ERROR));
            printStream.println();

            // Each row prints the same 13 columns in the same order as the header, using each
            // cell's toString.
            for (int i = 0; i < getNumOfRows(); i++)
            {
                printStream.print(getObjectAt(i, COMPONENT).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, COMPONENT_SIZE).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, TOTAl_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, OFFSET_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, RETRY_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, DNS_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, CONNECTION_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, SSL_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, NETWORK_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, SERVER_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, NETWORK_TO_FIRST_BUFFER_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, DOWNLOAD_TIME).toString());
                printStream.print(",");
                printStream.print(getObjectAt(i, ERROR).toString());
                printStream.println();
            }
        }
    }
}
