/*
 * Checks the ORDER BY clause that SystemNotificationsImpl builds for system tickets by capturing
 * the class's debug log and not touching the query result. The sort columns and their directions
 * are passed as two parallel arrays, matched by index.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * The order of the system tickets query, as written to the debug log.
 */
public class SystemNotificationsImplTest {

    /** Asking for severity, then start date, orders by those columns in that order. */
    @Test
    public void theTicketsAreSortedByTheRequestedColumns() throws Exception {
        // The appender is attached and the level forced to DEBUG only for this call, so the
        // generated SQL reaches the in-memory writer.
        Logger logger = Logger.getLogger(SystemNotificationsImpl.class);
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        logger.addAppender(appender);
        logger.setLevel(Level.DEBUG);
        try {
            new SystemNotificationsImpl().getSystemTickets(new SystemTicket(),
                new int[] {SystemNotificationsTBP.ORDER_BY_SEVERITY, SystemNotificationsTBP.ORDER_BY_START_DATE},
                new int[] {SystemNotificationsTBP.ORDER_DESC, SystemNotificationsTBP.ORDER_ASC}, -1, -1);
        } finally {
            // A null level makes the logger inherit its parent's level again, and removing the
            // appender leaves the shared log4j state unchanged for other tests.
            logger.setLevel(null);
            logger.removeAppender(appender);
        }
        assertTrue(log.toString(), log.toString().contains("ORDER BY TMS_SYSTEM_TICKETS.TST_SEVERITY DESC, TMS_SYSTEM_TICKETS.TST_START_DATE ASC"));
    }
}
