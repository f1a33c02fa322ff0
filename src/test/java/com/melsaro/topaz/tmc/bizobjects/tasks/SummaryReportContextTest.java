/*
 * Checks that storing a SummaryReportContext again, with its other values unchanged, replaces the
 * stored row's granularity, custom report and user instead of adding a row. It runs on one
 * transaction connection to the management database, against a temporary SUMMARYREPORT table, and
 * drops that table in finally.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class SummaryReportContextTest
{
    @Test
    public void savingAnEntryAgainStoresItsNewGranularityCustomReportAndUser() throws Exception
    {
        DbContext ctx = TMCUtil.getManagementDbContext();
        Connection conn = DSUtil.getConnectionTransaction(ctx);
        Statement st = conn.createStatement();
        try
        {
            // a table of this connection alone, dropped below; the rows are rolled back
            st.execute("CREATE TEMPORARY TABLE SUMMARYREPORT (SR_ID INT AUTO_INCREMENT PRIMARY KEY, SR_SESSIONID INT,"
                + " SR_RECPID INT, SR_TASKID INT, SR_SCHEDID INT, SR_EMAIL_FORMAT_ID INT, SR_REPORTID INT, SR_TIMEDIFF INT,"
                + " SR_STARTDATE DATETIME, SR_ENDDATE DATETIME, SR_CUSTOM_REPORT_ID INT, SR_GRANULARITY_ID INT,"
                + " SR_RECIPIENT_SESSION_ID INT, SR_USER_ID INT)");
            // The two contexts differ only in the second, ninth and tenth arguments. Going from 10
            // to 11, 1 to 2 and 7 to 8, these match the expected user 11, granularity 2 and report
            // 8.
            new SummaryReportContext(3, 10, null, null, 5, 0, 1, 2, 1, 7, 2, false).storeToDb(ctx, conn, 40, 50);
            new SummaryReportContext(3, 11, null, null, 5, 0, 1, 2, 2, 8, 2, false).storeToDb(ctx, conn, 40, 50);

            // With two rows the maxima would still be 2, 8 and 11, so only COUNT = 1 shows the
            // entry was replaced.
            ResultSet rs = st.executeQuery("SELECT COUNT(*), MAX(SR_GRANULARITY_ID), MAX(SR_CUSTOM_REPORT_ID),"
                + " MAX(SR_USER_ID) FROM SUMMARYREPORT");
            rs.next();
            // Joining the four numbers into one string makes a failure show all of them together.
            assertEquals("1 row, granularity 2, report 8, user 11", rs.getInt(1) + " row, granularity " + rs.getInt(2)
                + ", report " + rs.getInt(3) + ", user " + rs.getInt(4));
        }
        finally
        {
            // In MySQL, DROP TEMPORARY TABLE removes only a temporary table, so a permanent
            // SUMMARYREPORT with the same name is left alone.
            st.execute("DROP TEMPORARY TABLE IF EXISTS SUMMARYREPORT");
            st.close();
            DSUtil.releaseTransactionConnection(ctx, conn);
        }
    }
}
