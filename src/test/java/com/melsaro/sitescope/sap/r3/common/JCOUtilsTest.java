/*
 * Exercises JCOUtils on tables built in memory with the JCO library, so only the last test reaches
 * out to a host. Table rows are copied into a JCOTable as ServerActivityLine objects in row order.
 * Date and time strings in a compact and a separated layout become the same calendar, while a date
 * of the wrong length throws LocalizedException.
 */
package com.melsaro.sitescope.sap.r3.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.common.SAPCommonDefinitions;
import com.melsaro.sitescope.sap.r3.workprocess.data.ServerActivityLine;
import com.sap.mw.jco.JCO;

import java.util.Calendar;

import org.junit.Test;

public class JCOUtilsTest
{
    /**
     * Builds an empty table with two fields: WP_NO holds characters and WP_ITYPE holds a two-byte
     * integer, the two fields the row test fills.
     */
    private static JCO.Table workProcessTable()
    {
        JCO.MetaData metaData = new JCO.MetaData("WP_INFO");
        metaData.addInfo("WP_NO", JCO.TYPE_CHAR, "work process number", null);
        metaData.addInfo("WP_ITYPE", JCO.TYPE_INT2, "work process type", null);
        return new JCO.Table(metaData);
    }

    @Test
    public void rowsOfATableBecomeLinesOfTheRowClass() throws Exception
    {
        JCO.Table table = workProcessTable();
        // appendRow moves the table's cursor to the new row, so each following setValue fills that
        // row; the Short matches the INT2 field.
        table.appendRow();
        table.setValue("0", "WP_NO");
        table.setValue(Short.valueOf((short) 1), "WP_ITYPE");
        table.appendRow();
        table.setValue("1", "WP_NO");
        table.setValue(Short.valueOf((short) 2), "WP_ITYPE");

        JCOTable result = new JCOTable();
        JCOUtils.populateFromJCOTable(result, table, ServerActivityLine.class);

        // Index 1 is the second appended row, so this checks that lines keep the table's row
        // order.
        ServerActivityLine second = (ServerActivityLine) result.getLine(1);
        assertEquals("1", second.getWPNo());
        assertEquals(Short.valueOf((short) 2), second.getWPIType());
        assertEquals("0", ((ServerActivityLine) result.getLine(0)).getWPNo());
    }

    @Test
    public void emptyTableAddsNoLines() throws Exception
    {
        JCOTable result = new JCOTable();
        JCOUtils.populateFromJCOTable(result, workProcessTable(), ServerActivityLine.class);
        assertTrue(result.isEmpty());
    }

    @Test
    public void sapDateAndTimeInBothFormsGiveTheSameCalendar() throws Exception
    {
        Calendar compact = JCOUtils.convertSAPDateAndTimeToCalendar("20260314", "152607");
        Calendar separated = JCOUtils.convertSAPDateAndTimeToCalendar("2026-03-14", "15:26:07");
        assertEquals(2026, compact.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, compact.get(Calendar.MONTH));
        assertEquals(15, separated.get(Calendar.HOUR_OF_DAY));
        // Dividing by 1000 compares both instants to the whole second, dropping any millisecond
        // part in which the two calendars may differ.
        assertEquals(compact.getTimeInMillis() / 1000, separated.getTimeInMillis() / 1000);
    }

    @Test
    public void sapDateOfWrongLengthIsRejected()
    {
        try
        {
            // Seven characters fit neither the eight-character compact form nor the ten-character
            // separated one.
            JCOUtils.convertSAPDateAndTimeToCalendar("2026031", "152607");
            fail("a 7 character date must be rejected");
        }
        catch (LocalizedException expected)
        {
        }
    }

    @Test
    public void unreachableSystemFailsVerification()
    {
        // Expects no system to answer at localhost; the check then returns false rather than
        // throwing.
        assertFalse(SAPCommonDefinitions.verifySAPConnection("localhost", "000", "00", "user", "secret", ""));
    }
}
